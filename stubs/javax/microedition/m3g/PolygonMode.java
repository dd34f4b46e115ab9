/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class PolygonMode
{
	public static final int CULL_BACK = 160;
	public static final int SHADE_SMOOTH = 165;
	public static final int WINDING_CCW = 168;

	private boolean perspectiveCorrection;
	private int culling, shading, winding;

	public void setPerspectiveCorrectionEnable(boolean enable)
	{
		perspectiveCorrection = enable;
	}

	/**
	 * Any value is stored; M3G rejects unknown modes.
	 */
	public void setCulling(int mode)
	{
		culling = mode;
	}

	public void setShading(int mode)
	{
		shading = mode;
	}

	public void setWinding(int mode)
	{
		winding = mode;
	}
}
