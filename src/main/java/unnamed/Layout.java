/*
 * Holds constant tables and three values fixed by screen height, with no behaviour of its own; the
 * height-based fields are read from GameConfig once when the class initialises, so later changes
 * to screenHeight are not seen.
 */
package unnamed;

public final class Layout {
  /**
   * Eight groups; in each, every row but the last holds three values and the last row holds two.
   */
  public static final short[][][] segments = {
    {{0, 49, 0}, {18, 28, 0}, {11, 4, 12}, {4, 121, 19}, {8, 96, 19}, {145, 0}},
    {{1, 0, 128}, {3, 0, 101}, {2, 24, 117}, {19, 96, 117}, {12, 117, 113}, {0, 146}},
    {{6, 0, 0}, {9, 33, 0}, {0, 0}},
    {{10, 123, 129}, {5, 92, 133}, {146, 146}},
    {{7, 112, 110}, {146, 146}},
    {{13, 120, 119}, {146, 146}},
    {{17, 12, 119}, {17, 69, 119}, {16, 67, 119}, {16, 65, 119}, {16, 63, 119},
     {16, 61, 119}, {16, 59, 119}, {16, 57, 119}, {16, 55, 119}, {16, 53, 119},
     {16, 51, 119}, {16, 49, 119}, {16, 47, 119}, {16, 45, 119}, {16, 43, 119},
     {16, 41, 119}, {16, 39, 119}, {16, 37, 119}, {16, 35, 119}, {16, 33, 119},
     {16, 31, 119}, {16, 29, 119}, {16, 27, 119}, {16, 25, 119}, {16, 23, 119},
     {16, 21, 119}, {16, 19, 119}, {16, 17, 119}, {16, 15, 119}, {16, 13, 119},
     {0, 152}},
    {{14, 41, 84}, {41, 97}}
  };
  /**
   * Twenty rows of four values each.
   */
  public static final short[][] regions = {
    {0, 0, 96, 19},
    {0, 19, 96, 18},
    {0, 37, 25, 11},
    {0, 48, 24, 27},
    {0, 75, 24, 26},
    {25, 37, 31, 13},
    {24, 50, 33, 46},
    {33, 97, 24, 20},
    {57, 37, 25, 10},
    {61, 47, 22, 4},
    {57, 52, 23, 17},
    {57, 69, 24, 20},
    {57, 90, 24, 20},
    {82, 40, 13, 11},
    {99, 20, 2, 13},
    {96, 33, 1, 16},
    {98, 33, 2, 16},
    {100, 33, 1, 16},
    {82, 52, 21, 29},
    {82, 81, 21, 29}
  };
  /**
   * Heights 205 and 208 give 118, 220 gives 127, and any other height falls through to 90.
   */
  public static final int eyeTop = GameConfig.screenHeight == 205 ? 118 :
                                     GameConfig.screenHeight == 208 ? 118 :
                                     GameConfig.screenHeight == 220 ? 127 : 90;
  /**
   * Same height test: -3 for 205, 208 and 220, otherwise -2.
   */
  public static final int eyeGap = GameConfig.screenHeight == 205 ? -3 :
                                           GameConfig.screenHeight == 208 ? -3 :
                                           GameConfig.screenHeight == 220 ? -3 : -2;
  /**
   * 0.70 for the three listed heights and 1.0 for any other.
   */
  public static final float eyeStep = GameConfig.screenHeight == 205 ? 0.70f :
                                          GameConfig.screenHeight == 208 ? 0.70f :
                                          GameConfig.screenHeight == 220 ? 0.70f : 1.0f;
}
