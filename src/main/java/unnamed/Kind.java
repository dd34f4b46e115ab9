/*
 * Runs a snake-style game on a 20 by 20 byte board where a chain of colored cells steps across the
 * board, eats loose colored cells and loses runs of three or more same-colored cells for points.
 * All state is static and shared by every method. resetGame builds a new game and must come before
 * updateGame, paint or render3D. updateGame moves the game forward once per frame and runs the
 * state machine held in gameState. paint draws the 2D heads-up display and turns touches into key
 * flags that updateGame reads. render3D draws the 3D scene and also pays out points for removed
 * cells, setting needsRunCheck so the next updateGame step looks for a further run; save and load
 * write and read the same fields in one fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

import phone.Midlet;

/**
 * Holds only static fields and methods, so one game exists at a time and every method reads and
 * writes the same board and counters.
 */
public final class Kind {
    // Floor record ids of the three model qualities
    public static final byte PALE_1 = 1;
    public static final byte PALE_2 = 7;
    public static final byte PALE_3 = 13;
    // Byte length of the last saved record
    public static long storageSize = 0;
    /**
     * Set the first time a run check finds runCounts.values[0] of 3 or more; the tip dialog built
     * from text 17 is then never shown again. It is saved, and resetBest clears it.
     */
    public static boolean tipShown = false;
    public static boolean surveyTaken = false;
    public static int surveyPromptCount = 0;
    /**
     * Raised only by updateBestScore, and only when score is strictly greater.
     */
    public static long bestScore = 0;
    public static int attemptCount = 0;
    /**
     * Direction bits written into the head cell after each successful step, so they decide the
     * next step; 64 moves row +1. resetGame sets it back to 64, matching the direction of the
     * starting chain.
     */
    public static byte turnDirection = 64;
    /**
     * 0 after resetGame, 1 before any game is set up, 2 while playing, 3 after the chain can no
     * longer move; updateGame turns 0 and 1 into 2.
     */
    public static byte gameState = 1;
    public static Stopwatch spawnTimer = new Stopwatch();
    /**
     * Loose cells placed by trySpawnCell minus those eaten; timed spawns stop once it goes past
     * 30.
     */
    public static long pendingSpawns = 0;
    public static Stopwatch moveTimer = new Stopwatch();
    /**
     * Milliseconds allowed per removed cell, set by startRound; it is 0 until a round starts, so
     * the cell timer check in updateGame passes on every frame before that.
     */
    public static long cellTimeout = 0L;
    public static Stopwatch cellTimer = new Stopwatch();
    public static long score = 0L;
    /**
     * Counts startRound calls; going past 100 unlocks id 3.
     */
    public static int roundsPlayed = 0;
    /**
     * Set from score by updateLevel; it is the key into GameConfig.levelPoints for step and
     * removal timing, and it bounds how many colors randomValue can pick.
     */
    public static byte level = 1;
    // Cell bits: 0xc0 direction, 0x20 part of the chain, 0x0f color (0 = empty)
    public static byte[][] board = new byte[][]{new byte[0]};
    /**
     * The chain is followed from the tail cell by each cell's direction bits until the head cell
     * is reached.
     */
    public static byte headRow = -1;
    public static byte headCol = -1;
    public static byte tailRow = -1;
    public static byte tailCol = -1;
    /**
     * During a removal round, the chain square just before the cells being removed; -1 when no
     * round is running.
     */
    public static byte targetRow = -1;
    public static byte targetCol = -1;
    /**
     * Last chain cell before the run found by a walk; startRound copies it into the target.
     */
    public static byte branchRow = -1;
    public static byte branchCol = -1;
    /**
     * Cells still to remove in the current round; reaching 0 clears the target.
     */
    public static int remainingCells = -1;
    /**
     * Length of the run found by hasMatchingRun, or -1 when none was found.
     */
    public static int chainLength = -1;
    /**
     * Set when a cell is eaten or a removal round ends; updateGame clears it on its next step and
     * runs hasMatchingRun.
     */
    private static boolean needsRunCheck;
    public static Stopwatch playTimer = new Stopwatch();
    public static long moveDuration;
    /**
     * One slot per cell of the current round, -1 while that cell is still in place; moveChain
     * fills slot pendingCount on each shrink step, and render3D turns each filled slot into points
     * and sets it back to -1.
     */
    public static short[] pendingX = null;
    public static short[] pendingY = null;
    public static short pendingCount = 0;
    /**
     * Decremented each time updateGame handles state 0 while it is above zero; resetGame does not
     * restore it.
     */
    public static byte livesLeft = 3;
    public static Random random = new Random();
    /**
     * Parallel maps filled by hasMatchingRun: entry k holds the color and the cell count of the
     * k-th same-colored run counted from the tail.
     */
    public static IntMap runCounts = new IntMap();
    public static IntMap runColors = new IntMap();
    /**
     * HUD copy of the first three runs from the tail, rebuilt by computeRuns; paint stops drawing
     * icons at the first value of 0.
     */
    public static int[] runLengths = null;
    public static int[] runValues = null;
    public static BitmapFont[] runLabels = null;
    /**
     * Points the tail run would give if it were removed, worked out by computeRuns;
     * projectedPercent adds it to score for the blinking part of the bar.
     */
    public static int bonusScore = 0;
    public static BitmapFont bonusLabel = null;
    public static Sprite colorIcon = null;
    public static BitmapFont scoreLabel = null;
    public static BitmapFont levelLabel = null;
    public static BitmapFont bestLabel = null;
    /**
     * Non-null while a removal round is running; startRound creates it, and render3D sets it back
     * to null once no slot is true, which lets a new round start.
     */
    public static boolean[] cellAlive = null;
    private static BitmapFont timeLabel = null;
    public static Stopwatch timeLabelTimer = new Stopwatch();
    public static Stopwatch flashTimer = new Stopwatch();
    private static BitmapFont infoLabel = null;
    /**
     * Bits 1, 2, 4, 8 and 16 queue the dialogs for unlock ids 0, 1, 2, 3 and 4; updateGame shows
     * one per call, lowest bit first, and clears that bit.
     */
    public static int achievementFlags = 0;
    /**
     * Scratch values reused by paint and render3D between calls; in render3D stepX and stepY also
     * carry the head's row and column step from the loose-cell pass into the chain walk.
     */
    private static int runDrawX;
    private static int runDrawY;
    private static int stepX;
    private static int stepY;
    private static int targetNextRow;
    private static int targetNextCol;
    private static int cellIndex;
    private static int cellSize;
    private static int aliveCount;
    private static byte walkRow;
    private static byte walkCol;
    private static byte nextRow;
    private static byte nextCol;
    private static byte dirBits;
    private static byte visitedFlag;
    private static byte cellColor;
    private static byte nextValue;
    private static byte targetDirBits;
    private static byte nextLevel;
    private static boolean reverseMode;
    public static long pendingElapsed;
    /**
     * Fraction of the current step or removal time that has passed, used by render3D to place
     * cells between squares and to scale shrinking cells.
     */
    public static float moveProgress;
    public static float offsetX;
    public static float offsetY;
    /**
     * Model indices read from the active quality's row of GameConfig.ballLayouts at the start of
     * each render3D call: column 0 for floor, 4 for cells, 2 for head, 3 for tail, 1 for border
     * and 5 for environment.
     */
    public static byte floorModel;
    public static byte cellModel;
    public static byte headModel;
    public static byte tailModel;
    public static byte borderModel;
    public static byte environmentModel;

    /**
     * Builds a new game: a three-cell chain in column 10 from row 1 (tail) to row 3 (head), each
     * cell pointing row +1, then up to 15 loose cells and fresh HUD runs. It calls startTimers
     * first and stopTimers last, and leaves gameState at 0 so the next updateGame runs its state 0
     * branch. It always returns true.
     */
    public static boolean resetGame() {
        startTimers();
        needsRunCheck = false;
        level = 1;
        levelLabel = null;
        // Restamping the banner timer here puts its window at the start of the game; paint only
        // shows the banner when level is above 1.
        flashTimer.elapsed = Midlet.frameStart;
        bestLabel = null;
        roundsPlayed = 0;
        score = 0L;
        scoreLabel = null;
        cellAlive = null;
        pendingX = null;
        pendingY = null;
        pendingCount = 0;
        cellTimer = new Stopwatch();
        targetRow = -1;
        targetCol = -1;
        branchRow = -1;
        branchCol = -1;
        remainingCells = -1;
        chainLength = -1;
        playTimer.elapsed = Midlet.frameStart;
        timeLabel = null;
        timeLabelTimer.elapsed = Midlet.frameStart;
        // The board is fixed at 20 by 20 here; render3D also loops over 20 rows and columns and
        // spaces them 0.2 units apart.
        board = new byte[20][20];

        int i;
        int j;
        for(i = 0; i < 20; ++i) {
            for(j = 0; j < 20; ++j) {
                board[i][j] = 0;
            }
        }

        // headCol is 20 >> 1 = 10 and tailRow is 3 - 2 = 1, so the chain covers rows 1 to 3 of
        // column 10.
        headRow = 3;
        headCol = (byte)(board[0].length >> 1);
        tailRow = (byte)(headRow - 2);
        tailCol = headCol;

        for(i = tailRow; i <= headRow; ++i) {
            // 96 is the chain bit 0x20 plus direction 64 (row +1); + binds tighter than |, so the
            // color is randomValue() + 1, at most 3 at level 1.
            board[i][tailCol] = (byte)(96 | randomValue() + 1);
        }

        // The head keeps the direction and the chain bit but gets color 0; moveChain carries that
        // 0 forward on every step, so the head stays colorless.
        board[headRow][headCol] = 96;
        pendingSpawns = 0L;
        spawnTimer.elapsed = Midlet.frameStart - 3000L;

        for(i = 0; i < 15; ++i) {
            // trySpawnCell restamps the spawn timer after each success, so it is set 3000 ms back
            // before every call to get past the 1500 ms gap; pendingSpawns stays under the cap of
            // 30 across the 15 calls.
            spawnTimer.elapsed = Midlet.frameStart - 3000L;
            trySpawnCell(false);
        }

        computeRuns();
        turnDirection = 64;
        moveTimer.elapsed = Midlet.frameStart;
        infoLabel = null;
        gameState = 0;
        stopTimers();
        return true;
    }

    /**
     * Reads playTimer.running directly; render3D frees a finished removal round only while this is
     * false.
     */
    private static boolean isPlaying() {
        return playTimer.running;
    }

    /**
     * Calls start on all six stopwatches, while startTimers calls stop on the same six. The saves
     * in moveChain, startRound and updateLevel are wrapped as stopTimers, then save, then
     * startTimers.
     */
    public static void stopTimers() {
        spawnTimer.start();
        moveTimer.start();
        cellTimer.start();
        playTimer.start();
        timeLabelTimer.start();
        flashTimer.start();
    }

    public static void startTimers() {
        spawnTimer.stop();
        moveTimer.stop();
        cellTimer.stop();
        playTimer.stop();
        timeLabelTimer.stop();
        flashTimer.stop();
    }

    /**
     * Returns a color index from 0 to bound - 1, where bound is level + 2 capped at the texture
     * count of the cell model; at level 1 that is 0 to 2. It leaves
     * AppearanceCache.model.startIndex pointing at the cell model. The unsigned shift keeps the
     * random value non-negative before the modulo.
     */
    private static byte randomValue() {
        Selection model;
        (model = AppearanceCache.model).startIndex = GameConfig.ballLayouts[GameConfig.modelQualityActive][4];
        int bound;
        if ((bound = level + 2) > model.getStartItem().textures.count) {
            bound = model.getStartItem().textures.count;
        }

        return (byte)((random.nextInt() >>> 1) % bound);
    }

    /**
     * Picks a row from 0 to board.length - 1; randomCol below does the same for columns.
     */
    private static short randomRow() {
        return (short)((random.nextInt() >>> 1) % board.length);
    }

    private static short randomCol() {
        return (short)((random.nextInt() >>> 1) % board[0].length);
    }

    /**
     * Places one loose colored cell, with no chain bit and direction bits 0, on an empty square.
     * && binds tighter than ||, so force skips both the cap of 30 pending cells and the 1500 ms
     * gap. It probes at most 11 random squares and gives up without a change if every one is
     * taken, leaving the counter and the timer as they were.
     */
    public static void trySpawnCell(boolean force) {
        if (pendingSpawns <= 30L && spawnTimer.getElapsed() > 1500L || force) {
            short row = randomRow();
            short col = randomCol();

            long attempts;
            for(attempts = 0L; board[row][col] != 0 && attempts < 10L; ++attempts) {
                row = randomRow();
                col = randomCol();
            }

            if (board[row][col] == 0) {
                board[row][col] = (byte)(randomValue() + 1);
                ++pendingSpawns;
                spawnTimer.elapsed = Midlet.frameStart;
            }

        }
    }

    /**
     * Points for the cell at a 0-based position within a removed run: 10, 20, 30 and so on, so a
     * run of 4 totals 10 + 20 + 30 + 40 = 100.
     */
    private static long pointsForRun(int runIndex) {
        return (1 + runIndex) * 10;
    }

    /**
     * Walks the chain from tail to head and groups consecutive cells of equal color into at most
     * three runs for the HUD, then prices the tail run as a bonus. The walk also sets
     * branchRow/branchCol when run 0 ends and chainLength when run 1 ends, and leaves them
     * untouched when those runs do not end.
     */
    private static void computeRuns() {
        if (runLengths == null) {
            runLengths = new int[3];
            runValues = new int[3];
            runLabels = new BitmapFont[3];
        }

        for(int n = 0; n < 3; ++n) {
            runLengths[n] = 0;
            runValues[n] = 0;
            runLabels[n] = null;
        }

        byte prevRow = -1;
        byte prevCol = -1;
        byte row = tailRow;
        byte col = tailCol;
        byte dir = (byte)(board[row][col] & 192);
        byte chainBit = (byte)(board[row][col] & 32);
        byte color = (byte)(board[row][col] & 15);
        int run = 0;
        boolean reachedHead = false;

        // The walk follows each cell's direction bits and stops when it leaves the chain, leaves
        // the board, passes the head, or a fourth run would start.
        while (chainBit == 32) {
            if (row == headRow && col == headCol) {
                reachedHead = true;
            }

            if (run >= 3) {
                break;
            }

            // A run slot holding 0 takes the current color, so the first cell always opens run 0.
            if (runValues[run] == 0) {
                runValues[run] = color;
            }

            // Example: tail colors 2, 2, 1, 1, 1 then the head's 0 give run 0 = color 2 with 2
            // cells and the branch at its second cell, run 1 = color 1 with 3 cells and
            // chainLength 3 when the head closes it, and run 2 = value 0 with 1 cell.
            if (runValues[run] == color) {
                runLengths[run]++;
            } else {
                if (run == 0) {
                    branchRow = prevRow;
                    branchCol = prevCol;
                } else if (run == 1) {
                    chainLength = runLengths[1];
                }

                ++run;
                // Guards the index when the change comes on the third run; the next pass then
                // stops on run >= 3.
                if (run < runLengths.length) {
                    runValues[run] = color;
                    runLengths[run]++;
                }
            }

            byte stepRow = (byte)(row + dirX(dir));
            byte stepCol = (byte)(col + dirY(dir));
            prevRow = row;
            prevCol = col;
            row = stepRow;
            col = stepCol;
            if (!inBounds(row, col)) {
                break;
            }

            dir = (byte)(board[row][col] & 192);
            chainBit = (byte)(board[row][col] & 32);
            color = (byte)(board[row][col] & 15);
            // Stopping here, after the head cell has been counted, keeps the walk from going on
            // past the head's square.
            if (reachedHead) {
                break;
            }
        }

        for(int n = 0; n < 3; ++n) {
            runLabels[n] = new BitmapFont(Integer.toString(runLengths[n]));
        }

        // Only a tail run of 3 or more earns a bonus: a run of 3 gives 10 + 20 + 30 = 60 and the
        // label +60.
        if (runLengths[0] > 2) {
            bonusScore = 0;

            for(int n = 0; n < runLengths[0]; ++n) {
                bonusScore = (int)(bonusScore + pointsForRun(n));
            }

            bonusLabel = new BitmapFont("+" + bonusScore);
        } else {
            bonusScore = 0;
            bonusLabel = null;
        }
    }

    /**
     * Walks tail to head like computeRuns but with any number of runs, looking for the first run
     * after run 0 that has 3 or more cells and is closed by a different color. On success
     * chainLength holds that run's length and branchRow/branchCol the last cell of the run before
     * it, which startRound uses as the removal target. Returns whether such a run was found.
     */
    private static boolean hasMatchingRun() {
        branchRow = -1;
        branchCol = -1;
        chainLength = -1;
        byte prevRow = -1;
        byte prevCol = -1;
        byte row = tailRow;
        byte col = tailCol;
        byte dir = (byte)(board[row][col] & 192);
        byte chainBit = (byte)(board[row][col] & 32);
        byte color = (byte)(board[row][col] & 15);
        int run = 0;
        runCounts.clear();
        runColors.clear();
        boolean reachedHead = false;

        while (chainBit == 32) {
            if (row == headRow && col == headCol) {
                reachedHead = true;
            }

            // Only the first cell adds an entry here; each later run gets its entry in the else
            // branch below.
            if (run >= runColors.count) {
                runColors.put(runColors.firstMissing(), color);
                runCounts.put(runCounts.firstMissing(), 0);
            }

            if (runColors.values[run] == color) {
                runCounts.values[run]++;
            } else {
                // A run that ends at the head is closed by the head's color 0, so a run of 3 right
                // behind the head also counts; with colors 2, 1, 1, 1 then the head, chainLength
                // becomes 3 and the branch is the color-2 tail cell.
                if (chainLength == -1 && run > 0 && runCounts.values[run] >= 3) {
                    chainLength = runCounts.values[run];

                    // Drops run - 1 entries from the front; each pass removes whatever key is
                    // first at that moment.
                    for(int n = 0; n < run - 1; ++n) {
                        runCounts.remove(runCounts.keys[0]);
                        runColors.remove(runColors.keys[0]);
                    }
                    break;
                }

                // The branch follows every run boundary until a match is found, so it ends on the
                // cell just before the matching run.
                if (chainLength == -1) {
                    branchRow = prevRow;
                    branchCol = prevCol;
                }

                ++run;
                runColors.put(runColors.firstMissing(), color);
                runCounts.put(runCounts.firstMissing(), 1);
            }

            byte stepRow = (byte)(row + dirX(dir));
            byte stepCol = (byte)(col + dirY(dir));
            prevRow = row;
            prevCol = col;
            row = stepRow;
            col = stepCol;
            if (!inBounds(row, col)) {
                break;
            }

            dir = (byte)(board[row][col] & 192);
            chainBit = (byte)(board[row][col] & 32);
            color = (byte)(board[row][col] & 15);
            if (reachedHead) {
                break;
            }
        }

        return chainLength != -1;
    }

    /**
     * Shifts every chain color one square toward the head: each cell's old color is written into
     * the next square, which keeps its own direction bits and gains the chain bit. moveHead lets
     * the square ahead of the head join the chain and become the new head, moveTail clears the old
     * tail square, and shrinking stops the shift at the target, so the square just past it loses
     * its color; this is how a run is removed one cell per call. Returns false when a shifted
     * color would leave the board or the square ahead of the head is already in the chain.
     */
    private static boolean moveChain(boolean moveHead, boolean moveTail, boolean shrinking) {
        boolean moved = true;
        int steps = 0;
        byte row = tailRow;
        byte col = tailCol;
        byte dir = (byte)(board[row][col] & 192);
        byte chainBit = (byte)(board[row][col] & 32);
        byte color = (byte)(board[row][col] & 15);
        if (moveHead) {
            if (!inBounds(headRow, headCol)) {
                moved = false;
            }

            byte currentDir = (byte)(board[headRow][headCol] & 192);
            byte aheadRow = (byte)(headRow + dirX(currentDir));
            byte aheadCol = (byte)(headCol + dirY(currentDir));
            // A chain square ahead of the head means the chain would run into itself.
            if (inBounds(aheadRow, aheadCol) && (byte)(board[aheadRow][aheadCol] & 32) == 32) {
                moved = false;
            }
        }

        boolean done = false;
        while (chainBit == 32) {
            byte toRow = (byte)(row + dirX(dir));
            byte toCol = (byte)(col + dirY(dir));
            if (!inBounds(toRow, toCol)) {
                moved = false;
                break;
            }

            // toColor is read before the write so the next pass carries this square's old color
            // forward, not the one just written.
            byte toDir = (byte)(board[toRow][toCol] & 192);
            byte toColor = (byte)(board[toRow][toCol] & 15);
            // At the head, the square ahead takes the head's direction, so the new head keeps
            // going the same way until updateGame writes turnDirection into it.
            if (row == headRow && col == headCol) {
                toDir = dir;
                done = true;
            }

            if (shrinking && row == targetRow && col == targetCol) {
                done = true;
            }

            // The tail square is never written, so it keeps its old color; the caller either
            // clears it through moveTail or, after eating, recolors it in updateGame.
            board[toRow][toCol] = (byte)(toDir | 32 | color);
            // Each shrink step fills one pendingX/pendingY slot, which render3D later turns into
            // points.
            if (shrinking && row == targetRow && col == targetCol) {
                pendingX[pendingCount] = (short)(row * cellSize);
                pendingY[pendingCount] = (short)(col * cellSize);
                ++pendingCount;
            }

            row = toRow;
            col = toCol;
            color = toColor;
            dir = toDir;
            chainBit = (byte)(board[row][col] & 32);
            ++steps;
            if (done) {
                break;
            }
        }

        // Both squares keep their direction bits through the shift: the head square's write reuses
        // its own direction, and the tail square is never written.
        byte headDir = (byte)(board[headRow][headCol] & 192);
        byte tailDir = (byte)(board[tailRow][tailCol] & 192);
        if (moved) {
            if (shrinking) {
                --remainingCells;
                if (remainingCells == 0) {
                    targetRow = -1;
                    targetCol = -1;
                }
            }

            // The target square's contents moved forward one, so the target follows them along its
            // own direction.
            if (targetRow != -1) {
                byte targetDir = (byte)(board[targetRow][targetCol] & 192);
                targetRow += dirX(targetDir);
                targetCol += dirY(targetDir);
            }

            if (moveTail) {
                board[tailRow][tailCol] = 0;
                tailRow += dirX(tailDir);
                tailCol += dirY(tailDir);
            }

            if (moveHead) {
                headRow += dirX(headDir);
                headCol += dirY(headDir);
            }
        }

        // steps counts shifted squares, about the chain length, so a chain of more than 150 cells
        // unlocks id 2 once.
        if (!GameIds.isUnlocked(2) && steps > 150) {
            achievementFlags |= 4;
            GameIds.setUnlocked(2, true);
            stopTimers();
            GameIds.save(false);
            startTimers();
        }

        return moved;
    }

    /**
     * Row step for a direction: 0 gives -1, 64 gives +1, the other two give 0. Callers pass bytes,
     * which Java sign-extends, so 0x80 and 0xc0 arrive as -128 and -64.
     */
    public static byte dirX(int direction) {
        int delta = 0;
        if (direction == 0) {
            delta = -1;
        } else if (direction == 64) {
            delta = 1;
        }

        return (byte)delta;
    }

    /**
     * Column step: -128 (0x80) gives +1, -64 (0xc0) gives -1, and the two row directions give 0.
     */
    public static byte dirY(int direction) {
        int delta = 0;
        if (direction == -128) {
            delta = 1;
        } else if (direction == -64) {
            delta = -1;
        }

        return (byte)delta;
    }

    /**
     * Uses board[0].length for every row, so the board must be rectangular with at least one row.
     */
    private static boolean inBounds(int row, int col) {
        return row >= 0 && row < board.length && col >= 0 && col < board[0].length;
    }

    /**
     * Advances one frame by gameState. In state 2 it shows at most one queued achievement dialog
     * and returns; otherwise it checks the menu keys, spawns, steps the chain once per stepDelay,
     * runs a pending run check, shrinks an active removal once per cellTimeout, and reads turn and
     * speed input. Turns read here take effect on the next step, since the head's direction is
     * only rewritten after a move.
     */
    public static void updateGame() {
        if (gameState == 0) {
            BitmapFont message;
            // Each pass through state 0 spends one life and shows the dialog built from texts 18
            // and 16; with no lives left it calls startTimers instead.
            if (livesLeft > 0) {
                --livesLeft;
                BitmapFont.iconSheet = GameController.medalSheet;
                (message = new BitmapFont("")).append(GameController.getText(18));
                message.append(new BitmapFont(" ^"));
                message.append(GameController.getText(16));
                Navigator.showDialog(message, (byte)-1, (byte)1, -1, 13, (byte)-1, true, true);
                StateController.state = 2;
            } else {
                startTimers();
            }

            gameState = 2;
            return;
        } else if (gameState == 1) {
            startTimers();
            gameState = 2;
            GameController.needsRedraw = true;
        } else if (gameState == 2) {
            BitmapFont message;
            // One flag is handled per call, lowest bit first; bits 1, 2, 4, 8 and 16 show texts 19
            // to 23, and the call returns right after so the dialog comes before any more play.
            if (achievementFlags != 0) {
                stopTimers();
                BitmapFont.iconSheet = GameController.medalSheet;
                if ((achievementFlags & 1) != 0) {
                    (message = new BitmapFont("")).append(GameController.getText(18));
                    message.append(new BitmapFont(" ^"));
                    message.append(GameController.getText(19));
                    Navigator.showDialog(message, (byte)-1, (byte)1, -1, 13, (byte)-1, true, true);
                    StateController.state = 2;
                    achievementFlags &= -2;
                    GameController.needsRedraw = true;
                    return;
                }

                if ((achievementFlags & 2) != 0) {
                    (message = new BitmapFont("")).append(GameController.getText(18));
                    message.append(new BitmapFont(" ^"));
                    message.append(GameController.getText(20));
                    Navigator.showDialog(message, (byte)-1, (byte)1, -1, 13, (byte)-1, true, true);
                    StateController.state = 2;
                    achievementFlags &= -3;
                    GameController.needsRedraw = true;
                    return;
                }

                if ((achievementFlags & 4) != 0) {
                    (message = new BitmapFont("")).append(GameController.getText(18));
                    message.append(new BitmapFont(" ^"));
                    message.append(GameController.getText(21));
                    Navigator.showDialog(message, (byte)-1, (byte)1, -1, 13, (byte)-1, true, true);
                    StateController.state = 2;
                    achievementFlags &= -5;
                    GameController.needsRedraw = true;
                    return;
                }

                if ((achievementFlags & 8) != 0) {
                    (message = new BitmapFont("")).append(GameController.getText(18));
                    message.append(new BitmapFont(" ^"));
                    message.append(GameController.getText(22));
                    Navigator.showDialog(message, (byte)-1, (byte)1, -1, 13, (byte)-1, true, true);
                    StateController.state = 2;
                    achievementFlags &= -9;
                    GameController.needsRedraw = true;
                    return;
                }

                if ((achievementFlags & 16) != 0) {
                    (message = new BitmapFont("")).append(GameController.getText(18));
                    message.append(new BitmapFont(" ^"));
                    message.append(GameController.getText(23));
                    Navigator.showDialog(message, (byte)-1, (byte)1, -1, 13, (byte)-1, true, true);
                    StateController.state = 2;
                    achievementFlags &= -17;
                    GameController.needsRedraw = true;
                    return;
                }
            }

            // The menu keys depend on orientation: fire or select when rotated, hash or select
            // otherwise; paint sets fireHeld or hashHeld from a touch on the menu button. Play
            // still goes on for the rest of this call.
            if (StateController.state == 1) {
                if (StateController.isScreenRotated()) {
                    if (KeyInput.fireHeld || KeyInput.selectHeld) {
                        KeyInput.resetKeys();
                        stopTimers();
                        GameController.setState((byte)8, GameController.mainMenu);
                    }
                } else if (KeyInput.hashHeld || KeyInput.selectHeld) {
                    KeyInput.resetKeys();
                    stopTimers();
                    GameController.setState((byte)8, GameController.mainMenu);
                }
            }

            trySpawnCell(false);
            boolean canMove = true;
            // Step time in ms is 45000 divided by the level's points value; a value of 90 gives
            // 500 ms. render3D uses the same formula for its step animation.
            long stepDelay = 45000L / GameConfig.levelPoints.get(level);
            if (moveTimer.getElapsed() > stepDelay) {
                byte headDir = (byte)(board[headRow][headCol] & 192);
                byte aheadRow = (byte)(headRow + dirX(headDir));
                byte aheadCol = (byte)(headCol + dirY(headDir));
                byte aheadColor = 0;
                // When the square ahead is off the board, aheadColor stays 0, the plain move is
                // tried, and moveChain returns false, which ends the game.
                if (inBounds(aheadRow, aheadCol)) {
                    aheadColor = (byte)(board[aheadRow][aheadCol] & 15);
                    if ((byte)(board[aheadRow][aheadCol] & 32) == 32) {
                        canMove = false;
                    }
                }

                if (canMove) {
                    // A colored square ahead is a loose cell: the chain grows at the head without
                    // clearing the tail, and the duplicated tail square takes the eaten color, so
                    // new colors enter at the tail end.
                    if (aheadColor != 0) {
                        if (canMove = moveChain(true, false, false)) {
                            byte tailDir = (byte)(board[tailRow][tailCol] & 192);
                            board[tailRow][tailCol] = (byte)(tailDir | 32 | aheadColor);
                            // One fewer loose cell is on the board; the spawn timer is restamped
                            // only when its gap has already passed, so the next spawn waits a full
                            // 1500 ms after eating.
                            --pendingSpawns;
                            if (spawnTimer.getElapsed() > 1500L) {
                                spawnTimer.elapsed = Midlet.frameStart;
                            }
                            needsRunCheck = true;
                        }
                    } else {
                        canMove = moveChain(true, true, false);
                    }
                }

                if (canMove) {
                    // & 63 keeps the chain bit and color and clears the direction before
                    // turnDirection is put in; headRow/headCol already point at the new head after
                    // moveChain.
                    board[headRow][headCol] = (byte)(board[headRow][headCol] & 63);
                    board[headRow][headCol] = (byte)(board[headRow][headCol] | turnDirection);
                    moveTimer.adjust(stepDelay);
                } else {
                    // The chain cannot move: the game ends, the best score is updated and saved,
                    // and the end dialog shows the info label.
                    stopTimers();
                    if (GameConfig.vibrationEnabled) {
                        Midlet.vibrate(500);
                    }

                    gameState = 3;
                    GameController.gameStarted = false;
                    boolean newBest = updateBestScore();
                    GameIds.save(false);
                    // Navigator mode: 4 after a new best. Otherwise 7 if surveyTaken is false and
                    // surveyPromptCount is under 10, and 3 in all other cases.
                    Navigator.showDialog(getInfoLabel(), (byte)-1, newBest ? (byte)4 : !surveyTaken && surveyPromptCount < 10 ? (byte)7 : (byte)3, -1, 13, (byte)-1, true, true);
                }

                if (needsRunCheck) {
                    needsRunCheck = false;
                    // A new round starts only when none is running; the check itself runs either
                    // way and resets branch and chainLength.
                    if (hasMatchingRun() && cellAlive == null) {
                        startRound();
                    }

                    if (!tipShown && runCounts.values[0] >= 3) {
                        tipShown = true;
                        stopTimers();
                        (message = new BitmapFont("")).append(GameController.getText(18));
                        message.append(new BitmapFont(" ^"));
                        message.append(GameController.getText(17));
                        Navigator.showDialog(message, (byte)-1, (byte)1, -1, 13, (byte)-1, true, true);
                        StateController.state = 2;
                    }
                }

                // Refreshes the HUD runs after every completed step.
                if (canMove) {
                    computeRuns();
                }
            }

            // cellTimeout is 0 until a round starts, so outside a round this block runs every
            // frame and only calls adjust on the cell timer.
            if (canMove && cellTimer.getElapsed() > cellTimeout) {
                boolean shrunk = false;
                if (remainingCells > 0) {
                    shrunk = moveChain(false, true, true);
                }

                cellTimer.adjust(cellTimeout);
                if (shrunk) {
                    computeRuns();
                }
            }

            byte currentDir = (byte)(board[headRow][headCol] & 192);
            boolean turnLeft = false;
            boolean turnRight = false;
            boolean lowerSpeed = false;
            boolean raiseSpeed = false;
            // Turn keys are cleared when read, so one press gives one turn; speed keys are left
            // set, so holding them keeps changing the speed.
            if (StateController.isScreenRotated()) {
                if (KeyInput.upHeld) {
                    KeyInput.upHeld = false;
                    turnLeft = true;
                } else if (KeyInput.downHeld) {
                    KeyInput.downHeld = false;
                    turnRight = true;
                } else if (KeyInput.rightHeld) {
                    lowerSpeed = true;
                } else if (KeyInput.leftHeld) {
                    raiseSpeed = true;
                }
            } else if (KeyInput.leftHeld) {
                KeyInput.leftHeld = false;
                turnLeft = true;
            } else if (KeyInput.rightHeld) {
                KeyInput.rightHeld = false;
                turnRight = true;
            } else if (KeyInput.upHeld) {
                lowerSpeed = true;
            } else if (KeyInput.downHeld) {
                raiseSpeed = true;
            }

            // Turns are worked out from the head's current direction, not from turnDirection, so
            // several presses within one step still give a direction at a right angle to the
            // current one, never the reverse. Left goes 0, -128, 64, -64 (row -1, column +1, row
            // +1, column -1) and round again.
            if (turnLeft) {
                if (currentDir == 0) {
                    turnDirection = -128;
                } else if (currentDir == -128) {
                    turnDirection = 64;
                } else if (currentDir == 64) {
                    turnDirection = -64;
                } else if (currentDir == -64) {
                    turnDirection = 0;
                }
            }

            // Right runs the same cycle backwards.
            if (turnRight) {
                if (currentDir == 0) {
                    turnDirection = -64;
                } else if (currentDir == -64) {
                    turnDirection = 64;
                } else if (currentDir == 64) {
                    turnDirection = -128;
                } else if (currentDir == -128) {
                    turnDirection = 0;
                }
            }

            // While held, the speed drops 0.07 for each whole 10 ms since the last update, with a
            // floor of 7; holding 50 ms takes 0.35 off. A lastFrameTime of -1 marks the key as
            // released, so the next hold counts from its own first frame.
            if (lowerSpeed) {
                if (AppearanceCache.lastFrameTime == -1L) {
                    AppearanceCache.lastFrameTime = Midlet.frameStart;
                }

                while(Midlet.frameStart - AppearanceCache.lastFrameTime > 10L) {
                    AppearanceCache.moveSpeed -= 0.07F;
                    if (AppearanceCache.moveSpeed < 7.0F) {
                        AppearanceCache.moveSpeed = 7.0F;
                    }

                    AppearanceCache.lastFrameTime += 10L;
                }
            } else if (AppearanceCache.lastFrameTime != -1L) {
                AppearanceCache.lastFrameTime = -1L;
            }

            // The raise works the same way up to a cap of 14, with its own timestamp so both keys
            // can be tracked apart.
            if (raiseSpeed) {
                if (AppearanceCache.lastSampleTime == -1L) {
                    AppearanceCache.lastSampleTime = Midlet.frameStart;
                }

                while(Midlet.frameStart - AppearanceCache.lastSampleTime > 10L) {
                    AppearanceCache.moveSpeed += 0.07F;
                    if (AppearanceCache.moveSpeed > 14.0F) {
                        AppearanceCache.moveSpeed = 14.0F;
                    }

                    AppearanceCache.lastSampleTime += 10L;
                }
            } else if (AppearanceCache.lastSampleTime != -1L) {
                AppearanceCache.lastSampleTime = -1L;
            }

            // Runs Navigator action 6 on every frame once the 3000 ms banner window that paint
            // uses has passed, for levels above 1.
            if (flashTimer.getElapsed() > 3000L && level > 1) {
                Navigator.runAction((byte)6);
            }
        } else if (gameState == 3) {
            Navigator.update();
        }

        GameController.needsRedraw = true;
    }

    /**
     * Starts removing the run found by hasMatchingRun: the target is the square just before it and
     * remainingCells its length, which is always 3 or more, so the division below is never by
     * zero. Each cell gets cellTimeout = (100000 / level points) / length ms; with points 100 and
     * a run of 4 that is 1000 / 4 = 250 ms.
     */
    private static void startRound() {
        ++roundsPlayed;
        targetRow = branchRow;
        targetCol = branchCol;
        remainingCells = chainLength;
        long totalTime = 100000L / GameConfig.levelPoints.get(level);
        cellTimeout = totalTime / remainingCells;
        cellTimer.elapsed = Midlet.frameStart;
        pendingCount = 0;
        cellAlive = new boolean[remainingCells];
        pendingX = new short[remainingCells];
        pendingY = new short[remainingCells];

        for(int n = 0; n < remainingCells; ++n) {
            cellAlive[n] = true;
            pendingX[n] = -1;
            pendingY[n] = -1;
        }

        // runCounts.values[1] is checked against 10 and 35 for unlock ids 0 and 1; each unlock
        // saves at once, wrapped by stopTimers and startTimers.
        if (!GameIds.isUnlocked(0) && runCounts.values[1] > 10) {
            achievementFlags |= 1;
            GameIds.setUnlocked(0, true);
            stopTimers();
            GameIds.save(false);
            startTimers();
        }

        if (!GameIds.isUnlocked(1) && runCounts.values[1] > 35) {
            achievementFlags |= 2;
            GameIds.setUnlocked(1, true);
            stopTimers();
            GameIds.save(false);
            startTimers();
        }

        if (!GameIds.isUnlocked(3) && roundsPlayed > 100) {
            achievementFlags |= 8;
            GameIds.setUnlocked(3, true);
            stopTimers();
            GameIds.save(false);
            startTimers();
        }

    }

    /**
     * Counts the attempt and records the score only when it is strictly greater; the cached label
     * is dropped so the new value is drawn.
     */
    private static boolean updateBestScore() {
        ++attemptCount;
        boolean isBest;
        if (isBest = score > bestScore) {
            bestScore = score;
            bestLabel = null;
        }

        return isBest;
    }

    /**
     * The level becomes the position of the first threshold the score is still below, or the
     * threshold count once all are passed, which also unlocks id 4 once. On a change the level
     * label is rebuilt and the banner timer restarts, but only when it is outside its 0 to 3000 ms
     * window, so a second level-up during a banner does not restart it. The timer's running state
     * is kept across the restamp.
     */
    private static boolean updateLevel() {
        byte newLevel = -1;

        for(byte n = 0; n < GameConfig.levelThresholds.size; ++n) {
            byte key = GameConfig.levelThresholds.keys[n];
            long threshold = GameConfig.levelThresholds.get(key);
            if (score < threshold) {
                newLevel = n;
                break;
            }
        }

        if (newLevel == -1) {
            newLevel = (byte)GameConfig.levelThresholds.size;
            if (!GameIds.isUnlocked(4)) {
                achievementFlags |= 16;
                GameIds.setUnlocked(4, true);
                stopTimers();
                GameIds.save(false);
                startTimers();
            }
        }

        boolean changed = level != newLevel;
        level = newLevel;
        if (changed) {
            levelLabel = null;
            if (flashTimer.getElapsed() < 0L || flashTimer.getElapsed() > 3000L) {
                boolean wasRunning = flashTimer.running;
                flashTimer.stop();
                flashTimer.elapsed = Midlet.frameStart;
                if (wasRunning) {
                    flashTimer.start();
                }
            }
        }

        return changed;
    }

    /**
     * Percent of the way from the current level's threshold to the next one, with levels used as
     * keys into levelThresholds. At the top level both ends are the same threshold, the span is 0,
     * and it returns 0. Example: thresholds 100 and 300 with score 150 give 100 * 50 / 200 = 25.
     */
    private static int progressPercent() {
        nextLevel = (byte)(level + 1);
        if (nextLevel > GameConfig.levelThresholds.size) {
            nextLevel = level;
        }

        long levelStart = GameConfig.levelThresholds.get(level);
        long levelEnd = GameConfig.levelThresholds.get(nextLevel);
        long span = levelEnd - levelStart;
        long gained = score - levelStart;
        if (span == 0L) {
            return 0;
        } else {
            return (int)(100L * gained / span);
        }
    }

    /**
     * Same as progressPercent but with bonusScore added to the score, giving the blinking
     * projected fill.
     */
    private static int projectedPercent() {
        nextLevel = (byte)(level + 1);
        if (nextLevel > GameConfig.levelThresholds.size) {
            nextLevel = level;
        }

        long levelStart = GameConfig.levelThresholds.get(level);
        long levelEnd = GameConfig.levelThresholds.get(nextLevel);
        long span = levelEnd - levelStart;
        long gained = score + bonusScore - levelStart;
        if (span == 0L) {
            return 0;
        } else {
            return (int)(100L * gained / span);
        }
    }

    /**
     * Rebuilt only after the cache is set to null, which happens on every score change.
     */
    private static BitmapFont getScoreLabel() {
        if (scoreLabel == null) {
            scoreLabel = new BitmapFont(Long.toString(score));
        }

        return scoreLabel;
    }

    private static BitmapFont getLevelLabel() {
        if (levelLabel == null) {
            levelLabel = new BitmapFont(String.valueOf(level));
        }

        return levelLabel;
    }

    private static BitmapFont getBestLabel() {
        if (bestLabel == null) {
            bestLabel = new BitmapFont(Long.toString(bestScore));
        }

        return bestLabel;
    }

    /**
     * Rebuilt at most about once a second; the label timer is stamped at the whole second, so
     * refreshes line up with second boundaries. 75000 ms gives 1 minute and 15 seconds, shown as
     * 01:15.
     */
    private static BitmapFont getTimeLabel() {
        if (timeLabel == null || timeLabelTimer.getElapsed() > 1000L) {
            timeLabelTimer.elapsed = Midlet.frameStart - Midlet.frameStart % 1000L;
            long elapsed = playTimer.getElapsed();
            short minutes = (short)(elapsed / 1000L / 60L);
            short seconds = (short)((elapsed - minutes * 1000 * 60) / 1000L);
            timeLabel = new BitmapFont((minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
        }

        return timeLabel;
    }

    /**
     * Built once per game for the end dialog: drops the time, score and best caches first so the
     * dialog shows current values, then joins texts 1 to 4 with them. resetGame sets it back to
     * null.
     */
    private static BitmapFont getInfoLabel() {
        if (infoLabel == null) {
            timeLabel = null;
            scoreLabel = null;
            bestLabel = null;
            infoLabel = new BitmapFont("");
            infoLabel.append(GameController.getText(1));
            infoLabel.append(new BitmapFont(" ^"));
            infoLabel.append(GameController.getText(2));
            infoLabel.append(new BitmapFont(": "));
            infoLabel.append(getTimeLabel());
            infoLabel.append(new BitmapFont(" ^"));
            infoLabel.append(GameController.getText(3));
            infoLabel.append(new BitmapFont(": "));
            infoLabel.append(getScoreLabel());
            infoLabel.append(new BitmapFont(" ^"));
            infoLabel.append(GameController.getText(4));
            infoLabel.append(new BitmapFont(": "));
            infoLabel.append(getBestLabel());
        }

        return infoLabel;
    }

    /**
     * Draws the 2D HUD over the scene: corner frames, level progress bar, score and bonus, level
     * number, the first three chain runs with their counts, and the level-up banner. Both
     * orientations draw the same items; the rotated one sets Sprite.transformMode 5 and swaps
     * width and height in the positions. In state 2 it also draws the menu button and touch arrows
     * and turns pending touches into the key flags updateGame reads; in state 3 Navigator draws.
     */
    public static void paint(Graphics graphics) {
        if (StateController.isScreenRotated()) {
            Sprite.transformMode = 5;
            GameController.guiSheet.setFrame(2);
            GameController.guiSheet.setPositionPixels(GameConfig.screenWidth, 0);
            GameController.guiSheet.paint(graphics);
            GameController.guiSheet.setFrame(0);
            GameController.guiSheet.setPositionPixels(GameConfig.screenWidth, GameConfig.screenHeight);
            GameController.guiSheet.paint(graphics);
            GameController.guiSheet.setFrame(1);
            GameController.guiSheet.setPositionPixels(0, 0);
            GameController.guiSheet.paint(graphics);
            GameController.guiSheet.setFrame(3);
            GameController.guiSheet.setPositionPixels(0, GameConfig.screenHeight);
            GameController.guiSheet.paint(graphics);
            GameController.guiSheet.setFrame(6);
            GameController.guiSheet.setPositionPixels(0, 0);
            GameController.guiSheet.paint(graphics);
            short[][] barSegments = Layout.segments[6];
            short[][] barFrames = Layout.segments[7];
            short[] barRegion = Layout.regions[barFrames[0][0]];
            int barCount;
            // Segments drawn are barCount * percent / 100, raised to 1 when there is any progress;
            // with 10 segments and 7 percent that is 0, raised to 1. The loop never draws index
            // barCount - 1.
            int filled = (barCount = barSegments.length - 2) * progressPercent() / 100;
            if (progressPercent() > 0 && filled == 0) {
                ++filled;
            }

            for(int n = 0; n < filled; ++n) {
                if (n + 1 < barCount) {
                    GameController.guiSheet.setFrame(7);
                    GameController.guiSheet.setPositionPixels(18, 13 + n * barRegion[2]);
                    GameController.guiSheet.paint(graphics);
                }
            }

            // The projected fill blinks, shown for 300 ms out of every 600; it gets one extra
            // segment when the bonus adds percent but not a whole segment, so the blink stays
            // visible.
            if ((int)(Midlet.frameStart / 300L % 2L) == 0) {
                int projected = barCount * projectedPercent() / 100;
                if (projectedPercent() - progressPercent() > 0 && projected - filled == 0) {
                    ++projected;
                }

                for(int n = 0; n < projected; ++n) {
                    if (n + 1 < barCount) {
                        GameController.guiSheet.setFrame(7);
                        GameController.guiSheet.setPositionPixels(18, 13 + n * barRegion[2]);
                        GameController.guiSheet.paint(graphics);
                    }
                }
            }

            int scoreX = 13 + (barRegion[2] * barCount - getScoreLabel().width) / 2;
            int bonusX = 13 + barRegion[2] * barCount;
            int labelY = GameConfig.screenWidth - 18 - BitmapFont.lineStep - (barRegion[3] - BitmapFont.lineStep >> 1);
            getScoreLabel().drawCentered(graphics, scoreX, labelY);
            if (bonusLabel != null) {
                bonusLabel.drawCentered(graphics, bonusX, labelY);
            }

            getLevelLabel().drawCentered(graphics, 18 - (getLevelLabel().width >> 1), 34 - (BitmapFont.lineStep >> 1));
            runDrawX = GameConfig.screenHeight - (BitmapFont.spaceWidth << 1) - 25;
            runDrawY = BitmapFont.lineHeight * 2 / 3;
            stepY = 25 - BitmapFont.lineStep >> 1;
            if (runLengths == null) {
                computeRuns();
            }

            // Icons go right to left, 25 pixels plus half a space apart, and stop at the first run
            // whose color is 0, such as the head's run.
            for(int n = 0; n < 3 && runValues[n] > 0; ++n) {
                colorIcon.setFrame(runValues[n] - 1);
                colorIcon.setPositionPixels(GameConfig.screenWidth - runDrawY, runDrawX);
                colorIcon.paint(graphics);
                stepX = 25 - runLabels[n].width >> 1;
                runLabels[n].drawCentered(graphics, runDrawX + stepX, runDrawY + stepY);
                runDrawX -= (BitmapFont.spaceWidth >> 1) + 25;
            }

            // The two banner texts slide in from opposite edges over the first 30 percent of 3000
            // ms, hold centered until 70 percent, then slide out. slide runs 0 to 0.5 and then 0.5
            // to 1; at 0.5 the position (W + w) * 0.5 - w equals (W - w) / 2, the centered value,
            // so nothing jumps. At progress 0.15, slide is 0.25.
            if (flashTimer.getElapsed() >= 0L && flashTimer.getElapsed() <= 3000L && level > 1) {
                float progress = flashTimer.getElapsed() / 3000.0F;
                int firstY = (GameConfig.screenWidth >> 1) - (BitmapFont.lineStep >> 1);
                int secondY = (GameConfig.screenWidth >> 1) + (BitmapFont.lineStep >> 1);
                int firstX;
                int secondX;
                if (progress < 0.3F) {
                    float slide = progress * 10.0F / 3.0F / 2.0F;
                    firstX = (int)((GameConfig.screenHeight + GameController.getText(25).width) * slide) - GameController.getText(25).width;
                    secondX = (int)((GameConfig.screenHeight + GameController.getText(26).width) * (1.0F - slide)) - GameController.getText(26).width;
                } else if (progress < 0.7F) {
                    firstX = GameConfig.screenHeight - GameController.getText(25).width >> 1;
                    secondX = GameConfig.screenHeight - GameController.getText(26).width >> 1;
                } else {
                    float slide = (progress - 0.7F) * 10.0F / 3.0F / 2.0F + 0.5F;
                    firstX = (int)((GameConfig.screenHeight + GameController.getText(25).width) * slide) - GameController.getText(25).width;
                    secondX = (int)((GameConfig.screenHeight + GameController.getText(26).width) * (1.0F - slide)) - GameController.getText(26).width;
                }

                GameController.getText(25).drawCentered(graphics, firstX, firstY);
                GameController.getText(26).drawCentered(graphics, secondX, secondY);
            }

            Sprite.transformMode = 0;
        } else {
            GameController.guiSheet.setFrame(2);
            GameController.guiSheet.setPositionPixels(0, 0);
            GameController.guiSheet.paint(graphics);
            GameController.guiSheet.setFrame(0);
            GameController.guiSheet.setPositionPixels(GameConfig.screenWidth, 0);
            GameController.guiSheet.paint(graphics);
            GameController.guiSheet.setFrame(1);
            GameController.guiSheet.setPositionPixels(0, GameConfig.screenHeight);
            GameController.guiSheet.paint(graphics);
            GameController.guiSheet.setFrame(3);
            GameController.guiSheet.setPositionPixels(GameConfig.screenWidth, GameConfig.screenHeight);
            GameController.guiSheet.paint(graphics);
            GameController.guiSheet.setFrame(6);
            GameController.guiSheet.setPositionPixels(0, GameConfig.screenHeight);
            GameController.guiSheet.paint(graphics);
            short[][] barSegments = Layout.segments[6];
            short[][] barFrames = Layout.segments[7];
            short[] barRegion = Layout.regions[barFrames[0][0]];
            int barCount;
            int filled = (barCount = barSegments.length - 2) * progressPercent() / 100;
            if (progressPercent() > 0 && filled == 0) {
                ++filled;
            }

            for(int n = 0; n < filled; ++n) {
                if (n + 1 < barCount) {
                    GameController.guiSheet.setFrame(7);
                    GameController.guiSheet.setPositionPixels(13 + n * barRegion[2], GameConfig.screenHeight - 18);
                    GameController.guiSheet.paint(graphics);
                }
            }

            if ((int)(Midlet.frameStart / 300L % 2L) == 0) {
                int projected = barCount * projectedPercent() / 100;
                if (projectedPercent() - progressPercent() > 0 && projected - filled == 0) {
                    ++projected;
                }

                for(int n = 0; n < projected; ++n) {
                    if (n + 1 < barCount) {
                        GameController.guiSheet.setFrame(7);
                        GameController.guiSheet.setPositionPixels(13 + n * barRegion[2], GameConfig.screenHeight - 18);
                        GameController.guiSheet.paint(graphics);
                    }
                }
            }

            int scoreX = 13 + (barRegion[2] * barCount - getScoreLabel().width) / 2;
            int bonusX = 13 + barRegion[2] * barCount;
            int labelY = GameConfig.screenHeight - 18 - BitmapFont.lineStep - (barRegion[3] - BitmapFont.lineStep >> 1);
            getScoreLabel().drawCentered(graphics, scoreX, labelY);
            if (bonusLabel != null) {
                bonusLabel.drawCentered(graphics, bonusX, labelY);
            }

            getLevelLabel().drawCentered(graphics, 18 - (getLevelLabel().width >> 1), 34 - (BitmapFont.lineStep >> 1));
            runDrawX = GameConfig.screenWidth - (BitmapFont.spaceWidth << 1) - 25;
            runDrawY = BitmapFont.lineHeight * 2 / 3;
            stepY = 25 - BitmapFont.lineStep >> 1;
            if (runLengths == null) {
                computeRuns();
            }

            for(int n = 0; n < 3 && runValues[n] > 0; ++n) {
                colorIcon.setFrame(runValues[n] - 1);
                colorIcon.setPositionPixels(runDrawX, runDrawY);
                colorIcon.paint(graphics);
                stepX = 25 - runLabels[n].width >> 1;
                runLabels[n].drawCentered(graphics, runDrawX + stepX, runDrawY + stepY);
                runDrawX -= (BitmapFont.spaceWidth >> 1) + 25;
            }

            if (flashTimer.getElapsed() >= 0L && flashTimer.getElapsed() <= 3000L && level > 1) {
                float progress = flashTimer.getElapsed() / 3000.0F;
                int firstY = (GameConfig.screenHeight >> 1) - (BitmapFont.lineStep >> 1);
                int secondY = (GameConfig.screenHeight >> 1) + (BitmapFont.lineStep >> 1);
                int firstX;
                int secondX;
                if (progress < 0.3F) {
                    float slide = progress * 10.0F / 3.0F / 2.0F;
                    firstX = (int)((GameConfig.screenWidth + GameController.getText(25).width) * slide) - GameController.getText(25).width;
                    secondX = (int)((GameConfig.screenWidth + GameController.getText(26).width) * (1.0F - slide)) - GameController.getText(26).width;
                } else if (progress < 0.7F) {
                    firstX = GameConfig.screenWidth - GameController.getText(25).width >> 1;
                    secondX = GameConfig.screenWidth - GameController.getText(26).width >> 1;
                } else {
                    float slide = (progress - 0.7F) * 10.0F / 3.0F / 2.0F + 0.5F;
                    firstX = (int)((GameConfig.screenWidth + GameController.getText(25).width) * slide) - GameController.getText(25).width;
                    secondX = (int)((GameConfig.screenWidth + GameController.getText(26).width) * (1.0F - slide)) - GameController.getText(26).width;
                }

                GameController.getText(25).drawCentered(graphics, firstX, firstY);
                GameController.getText(26).drawCentered(graphics, secondX, secondY);
            }
        }

        // Touch input is read here: a pointer of type 2 on the menu button corner sets fireHeld or
        // hashHeld, and a type 1 press on the left or right half, or top or bottom half when
        // rotated, sets the turn key flags. A touch exactly on the midline sets nothing, and
        // touches within 48 pixels of the bottom edge, or of the left edge when rotated, are
        // ignored.
        if (gameState == 2) {
            if (StateController.state == 1) {
                if (StateController.isScreenRotated()) {
                    Sprite.transformMode = 5;
                    GameController.guiSheet.setFrame(5);
                    GameController.guiSheet.setPositionPixels(0, GameConfig.screenHeight);
                    GameController.guiSheet.paint(graphics);
                    Sprite.transformMode = 0;
                } else {
                    GameController.guiSheet.setFrame(5);
                    GameController.guiSheet.setPositionPixels(GameConfig.screenWidth, GameConfig.screenHeight);
                    GameController.guiSheet.paint(graphics);
                }

                if (StateController.isScreenRotated()) {
                    if (GameConfig.touchInput && KeyInput.pendingPointerType == 2) {
                        short[] lastSegment = Layout.segments[5][Layout.segments[5].length - 1];
                        short[] firstSegment = Layout.segments[5][0];
                        if (KeyInput.pendingX < lastSegment[1] - firstSegment[2] && KeyInput.pendingY > GameConfig.screenHeight - (lastSegment[0] - firstSegment[1])) {
                            KeyInput.pendingPointerType = 0;
                            KeyInput.fireHeld = true;
                        }
                    }
                } else if (GameConfig.touchInput && KeyInput.pendingPointerType == 2) {
                    short[] lastSegment = Layout.segments[5][Layout.segments[5].length - 1];
                    short[] firstSegment = Layout.segments[5][0];
                    if (KeyInput.pendingY > GameConfig.screenHeight - (lastSegment[1] - firstSegment[2]) && KeyInput.pendingX > GameConfig.screenWidth - (lastSegment[0] - firstSegment[1])) {
                        KeyInput.pendingPointerType = 0;
                        KeyInput.hashHeld = true;
                    }
                }
            }

            if (StateController.isScreenRotated()) {
                if (GameConfig.touchInput) {
                    int center = GameConfig.screenWidth >> 1;
                    int arrowDepth;
                    int arrowWidth = (arrowDepth = GameConfig.screenWidth / 10) << 1;
                    // 65280 is green (0x00FF00); each arrow is a chevron arrowDepth deep and twice
                    // that wide, arrowDepth being a tenth of the screen width.
                    graphics.setColor(65280);
                    graphics.drawLine(center, 12, center + (arrowWidth >> 1), 12 + arrowDepth);
                    graphics.drawLine(center, 12, center - (arrowWidth >> 1), 12 + arrowDepth);
                    graphics.drawLine(center, GameConfig.screenHeight - 12, center + (arrowWidth >> 1), GameConfig.screenHeight - 12 - arrowDepth);
                    graphics.drawLine(center, GameConfig.screenHeight - 12, center - (arrowWidth >> 1), GameConfig.screenHeight - 12 - arrowDepth);
                    if (KeyInput.pendingPointerType == 1 && KeyInput.pendingX > 48) {
                        if (KeyInput.pendingY < GameConfig.screenHeight >> 1) {
                            KeyInput.pendingPointerType = 0;
                            KeyInput.upHeld = true;
                        }

                        if (KeyInput.pendingY > GameConfig.screenHeight >> 1) {
                            KeyInput.pendingPointerType = 0;
                            KeyInput.downHeld = true;
                        }
                    }
                    return;
                }
            } else if (GameConfig.touchInput) {
                int center = GameConfig.screenHeight >> 1;
                int arrowDepth;
                int arrowWidth = (arrowDepth = GameConfig.screenWidth / 10) << 1;
                graphics.setColor(65280);
                graphics.drawLine(12, center, 12 + arrowDepth, center + (arrowWidth >> 1));
                graphics.drawLine(12, center, 12 + arrowDepth, center - (arrowWidth >> 1));
                graphics.drawLine(GameConfig.screenWidth - 12, center, GameConfig.screenWidth - 12 - arrowDepth, center + (arrowWidth >> 1));
                graphics.drawLine(GameConfig.screenWidth - 12, center, GameConfig.screenWidth - 12 - arrowDepth, center - (arrowWidth >> 1));
                if (KeyInput.pendingPointerType == 1 && KeyInput.pendingY < GameConfig.screenHeight - 48) {
                    if (KeyInput.pendingX < GameConfig.screenWidth >> 1) {
                        KeyInput.pendingPointerType = 0;
                        KeyInput.leftHeld = true;
                    }

                    if (KeyInput.pendingX > GameConfig.screenWidth >> 1) {
                        KeyInput.pendingPointerType = 0;
                        KeyInput.rightHeld = true;
                    }
                }
                return;
            }
        } else if (gameState == 3) {
            Navigator.render(graphics);
        }

    }

    /**
     * Draws the 3D scene: environment and floor, loose cells, the chain from tail to head at
     * in-between positions, and the border. Every piece goes through the one shared Selection, so
     * each draw first sets startIndex and the item's position, scale and yaw. It also pays out
     * removed cells: each pendingX slot filled by moveChain adds pointsForRun of its index to
     * score and may change the level, and a finished round sets needsRunCheck for updateGame.
     */
    public static void render3D() throws Exception {
        Selection model = AppearanceCache.model;
        floorModel = GameConfig.ballLayouts[GameConfig.modelQualityActive][0];
        cellModel = GameConfig.ballLayouts[GameConfig.modelQualityActive][4];
        headModel = GameConfig.ballLayouts[GameConfig.modelQualityActive][2];
        tailModel = GameConfig.ballLayouts[GameConfig.modelQualityActive][3];
        borderModel = GameConfig.ballLayouts[GameConfig.modelQualityActive][1];
        environmentModel = GameConfig.ballLayouts[GameConfig.modelQualityActive][5];
        if (GameConfig.enabledEnvironment) {
            model.startIndex = environmentModel;
            model.getStartItem().posX = 2.0F;
            model.getStartItem().posY = -0.040000003F;
            model.getStartItem().posZ = 2.0F;
            model.getStartItem().setScale(4.5F);
            AppearanceCache.renderer.drawModel(model);
        }

        model.startIndex = floorModel;
        // The board spans 20 cells of 0.2 units, from 0 to 4, so the floor and environment are
        // centered at 2, 2.
        model.getStartItem().posX = 2.0F;
        model.getStartItem().posY = 0.0F;
        model.getStartItem().posZ = 2.0F;
        model.getStartItem().setScale(2.04F);
        AppearanceCache.renderer.drawModel(model);
        moveProgress = (float) moveTimer.getElapsed() / moveDuration;
        offsetX = stepX * moveProgress;
        offsetY = stepY * moveProgress;
        // stepX and stepY now hold the head's row and column step, used to find the loose cell
        // being eaten.
        dirBits = (byte) (board[headRow][headCol] & 192);
        stepX = dirX(dirBits);
        stepY = dirY(dirBits);
        model.startIndex = cellModel;
        model.getStartItem().posY = AppearanceCache.frameStep;
        model.getStartItem().setScale(0.2F);

        for (int row = 0; row < 20; ++row) {
            // Cell centers: row 0 sits at 0.1 and row 19 at 3.9.
            model.getStartItem().posX = 0.2F * row + 0.1F;

            for (int col = 0; col < 20; ++col) {
                byte color;
                // Only loose cells are drawn here: chain bit clear and a color, with texture index
                // color - 1.
                if ((byte) (board[row][col] & 32) == 0 && (color = (byte) ((board[row][col] & 15) - 1)) >= 0) {
                    model.getStartItem().textureIndex = color;
                    model.getStartItem().posZ = 0.2F * col + 0.1F;
                    // The loose cell right ahead of the head shrinks from 0.2 toward 0 as the step
                    // goes on.
                    if (row == headRow + stepX && col == headCol + stepY) {
                        model.getStartItem().setScale(0.2F * (1.0F - moveProgress));
                    } else {
                        model.getStartItem().setScale(0.2F);
                    }

                    AppearanceCache.renderer.drawModel(model);
                }
            }
        }

        walkRow = tailRow;
        walkCol = tailCol;
        dirBits = (byte) (board[walkRow][walkCol] & 192);
        visitedFlag = (byte) (board[walkRow][walkCol] & 32);
        cellColor = (byte) ((board[walkRow][walkCol] & 15) - 1);
        // Same step time as updateGame, so the chain animation and the step timing stay in line.
        moveDuration = 45000L / GameConfig.levelPoints.get(level);
        // While a run is removed, the cells from the tail up to the target shift with the cell
        // timer.
        reverseMode = targetRow != -1;

        while (visitedFlag == 32) {
            stepX = dirX(dirBits);
            stepY = dirY(dirBits);
            if (reverseMode) {
                moveProgress = (float) cellTimer.getElapsed() / cellTimeout;
                offsetX = stepX * moveProgress;
                offsetY = stepY * moveProgress;
            } else {
                moveProgress = (float) moveTimer.getElapsed() / moveDuration;
                offsetX = stepX * moveProgress;
                offsetY = stepY * moveProgress;
            }

            if (walkRow == headRow && walkCol == headCol) {
                nextRow = (byte) (walkRow + stepX);
                nextCol = (byte) (walkCol + stepY);
                nextValue = 0;
                if (inBounds(nextRow, nextCol)) {
                    nextValue = (byte) (board[nextRow][nextCol] & 15);
                }

                // With a colored cell ahead, the head blends from the head model to the tail model
                // by sin(p * 0.75 pi): 0 at the start of the step, 1 at two thirds, about 0.71 at
                // the end.
                if (nextValue == 0) {
                    model.startIndex = headModel;
                } else {
                    model.startIndex = headModel;
                    model.endIndex = tailModel;
                    model.progress = (float) Math.sin(moveProgress * 3.141592653589793 * 0.75);
                }

                // Yaw for each direction: 0 gives 0, 64 gives 180, -128 gives 90, -64 gives 270
                // degrees.
                if (dirBits == 0) {
                    model.getStartItem().yaw = 0.0F;
                } else if (dirBits == 64) {
                    model.getStartItem().yaw = 180.0F;
                } else if (dirBits == -128) {
                    model.getStartItem().yaw = 90.0F;
                } else if (dirBits == -64) {
                    model.getStartItem().yaw = 270.0F;
                }

                model.getStartItem().textureIndex = 0;
                model.getStartItem().posX = 0.2F * (walkRow + offsetX) + 0.1F;
                model.getStartItem().posY = AppearanceCache.defaultFrameStep;
                model.getStartItem().posZ = 0.2F * (walkCol + offsetY) + 0.1F;
                model.getStartItem().setScale(0.2F);
                AppearanceCache.renderer.drawModel(model);
                // The blend is cleared so later draws use one model, and the walk ends at the
                // head.
                model.endIndex = -1;
                break;
            }

            // The square just past the target is the one being removed; its cell shrinks from full
            // size to 0 over one cellTimeout, so 100 ms into 250 leaves 0.6 of 0.2.
            targetNextRow = -1;
            targetNextCol = -1;
            if (targetRow != -1 && targetCol != -1) {
                targetDirBits = (byte) (board[targetRow][targetCol] & 192);
                targetNextRow = (short) (targetRow + dirX(targetDirBits));
                targetNextCol = (short) (targetCol + dirY(targetDirBits));
            }

            model.startIndex = cellModel;
            if (walkRow == targetNextRow && walkCol == targetNextCol) {
                pendingElapsed = cellTimer.getElapsed();
                float scale;
                if ((scale = 1.0F - (float) pendingElapsed / cellTimeout) < 0.0F) {
                    scale = 0.0F;
                }

                model.getStartItem().textureIndex = cellColor;
                model.getStartItem().posX = 0.2F * (walkRow + offsetX) + 0.1F;
                model.getStartItem().posY = AppearanceCache.frameStep;
                model.getStartItem().posZ = 0.2F * (walkCol + offsetY) + 0.1F;
                model.getStartItem().setScale(0.2F * scale);
                AppearanceCache.renderer.drawModel(model);
            } else {
                model.getStartItem().textureIndex = cellColor;
                model.getStartItem().posX = 0.2F * (walkRow + offsetX) + 0.1F;
                model.getStartItem().posY = AppearanceCache.frameStep;
                model.getStartItem().posZ = 0.2F * (walkCol + offsetY) + 0.1F;
                model.getStartItem().setScale(0.2F);
                AppearanceCache.renderer.drawModel(model);
            }

            if (walkRow == targetRow && walkCol == targetCol) {
                reverseMode = false;
            }

            walkRow += stepX;
            walkCol += stepY;
            // Stops the walk if a direction leads off the board.
            if (!inBounds(walkRow, walkCol)) {
                break;
            }

            dirBits = (byte) (board[walkRow][walkCol] & 192);
            visitedFlag = (byte) (board[walkRow][walkCol] & 32);
            cellColor = (byte) ((board[walkRow][walkCol] & 15) - 1);
        }

        // aliveCount is counted before this frame's payouts, so a round is freed no sooner than
        // the frame after its last cell pays out, and only while isPlaying() is false. Removing a
        // run of 4 pays 10 + 20 + 30 + 40 = 100 over the round.
        if (cellAlive != null) {
            aliveCount = 0;
            for (cellIndex = 0; cellIndex < cellAlive.length; ++cellIndex) {
                if (cellAlive[cellIndex]) {
                    ++aliveCount;
                }

                if (pendingX[cellIndex] != -1) {
                    score += pointsForRun(cellIndex);
                    scoreLabel = null;
                    updateLevel();
                    pendingX[cellIndex] = -1;
                    cellAlive[cellIndex] = false;
                }
            }

            if (aliveCount == 0 && !isPlaying()) {
                cellAlive = null;
                // Freeing the round lets updateGame look for a further run on its next step.
                needsRunCheck = true;
            }
        }

        // Four copies of the border model sit just outside the 0 to 4 board on each side, turned
        // 0, 90, 180 and 270 degrees.
        if (GameConfig.enabledBorder) {
            model.startIndex = borderModel;
            model.getStartItem().posX = 4.02F;
            model.getStartItem().posY = 0.0F;
            model.getStartItem().posZ = 2.0F;
            model.getStartItem().setScale(2.06F);
            model.getStartItem().yaw = 0.0F;
            AppearanceCache.renderer.drawModel(model);
            model.getStartItem().posX = 2.0F;
            model.getStartItem().posZ = -0.02F;
            model.getStartItem().yaw = 90.0F;
            AppearanceCache.renderer.drawModel(model);
            model.getStartItem().posX = -0.02F;
            model.getStartItem().posZ = 2.0F;
            model.getStartItem().yaw = 180.0F;
            AppearanceCache.renderer.drawModel(model);
            model.getStartItem().posX = 2.0F;
            model.getStartItem().posZ = 4.02F;
            model.getStartItem().yaw = 270.0F;
            AppearanceCache.renderer.drawModel(model);
        }
    }

    /**
     * Writes the game as a fixed sequence that load reads back in the same order, so any change
     * here must be matched in load. Arrays go out as a length and then the items, with 0 written
     * for null.
     */
    public static void save(DataOutputStream stream) throws IOException {
        stream.writeBoolean(tipShown);
        stream.writeBoolean(surveyTaken);
        stream.writeInt(surveyPromptCount);
        stream.writeLong(bestScore);
        stream.writeInt(attemptCount);
        stream.writeByte(turnDirection);
        stream.writeByte(gameState);
        spawnTimer.write(stream);
        stream.writeLong(pendingSpawns);
        moveTimer.write(stream);
        stream.writeLong(cellTimeout);
        cellTimer.write(stream);
        stream.writeLong(score);
        stream.writeInt(roundsPlayed);
        stream.writeByte(level);
        // Board dimensions go first so load can size the board before reading its cells.
        stream.writeInt(board.length);
        stream.writeInt(board[0].length);

        int i;
        for(i = 0; i < board.length; ++i) {
            for(int j = 0; j < board[0].length; ++j) {
                stream.writeByte(board[i][j]);
            }
        }

        stream.writeByte(headRow);
        stream.writeByte(headCol);
        stream.writeByte(tailRow);
        stream.writeByte(tailCol);
        stream.writeByte(targetRow);
        stream.writeByte(targetCol);
        stream.writeByte(branchRow);
        stream.writeByte(branchCol);
        // remainingCells and chainLength are written as shorts, so they must fit in 16 bits.
        stream.writeShort(remainingCells);
        stream.writeShort(chainLength);
        stream.writeBoolean(needsRunCheck);
        playTimer.write(stream);
        stream.writeLong(moveDuration);
        if (cellAlive == null) {
            stream.writeInt(0);
        } else {
            stream.writeInt(cellAlive.length);

            for(i = 0; i < cellAlive.length; ++i) {
                stream.writeBoolean(cellAlive[i]);
            }
        }

        if (pendingX == null) {
            stream.writeInt(0);
        } else {
            stream.writeInt(pendingX.length);

            for(i = 0; i < pendingX.length; ++i) {
                stream.writeShort(pendingX[i]);
            }
        }

        if (pendingY == null) {
            stream.writeInt(0);
        } else {
            stream.writeInt(pendingY.length);

            for(i = 0; i < pendingY.length; ++i) {
                stream.writeShort(pendingY[i]);
            }
        }

        stream.writeShort(pendingCount);
        stream.writeByte(livesLeft);
    }

    /**
     * Reads the sequence written by save. Fields up to pendingCount need save version 0 or later
     * and livesLeft version 1 or later; an older record leaves livesLeft as it was. A length of 0
     * loads as null, so an empty array and a null one read back the same. Each stopwatch is
     * replaced by a new one read from the stream.
     */
    public static void load(DataInputStream stream) throws IOException {
        int i;
        if (GameController.saveVersion >= 0) {
            tipShown = stream.readBoolean();
            surveyTaken = stream.readBoolean();
            surveyPromptCount = stream.readInt();
            bestScore = stream.readLong();
            attemptCount = stream.readInt();
            turnDirection = stream.readByte();
            gameState = stream.readByte();
            spawnTimer = (new Stopwatch()).read(stream);
            pendingSpawns = stream.readLong();
            moveTimer = (new Stopwatch()).read(stream);
            cellTimeout = stream.readLong();
            cellTimer = (new Stopwatch()).read(stream);
            score = stream.readLong();
            roundsPlayed = stream.readInt();
            level = stream.readByte();
            int rows = stream.readInt();
            int cols = stream.readInt();
            board = new byte[rows][cols];

            for(int row = 0; row < rows; ++row) {
                for(int col = 0; col < cols; ++col) {
                    board[row][col] = stream.readByte();
                }
            }

            headRow = stream.readByte();
            headCol = stream.readByte();
            tailRow = stream.readByte();
            tailCol = stream.readByte();
            targetRow = stream.readByte();
            targetCol = stream.readByte();
            branchRow = stream.readByte();
            branchCol = stream.readByte();
            remainingCells = stream.readShort();
            chainLength = stream.readShort();
            needsRunCheck = stream.readBoolean();
            playTimer = (new Stopwatch()).read(stream);
            moveDuration = stream.readLong();
            int aliveLength;
            if ((aliveLength = stream.readInt()) == 0) {
                cellAlive = null;
            } else {
                cellAlive = new boolean[aliveLength];

                for(i = 0; i < aliveLength; ++i) {
                    cellAlive[i] = stream.readBoolean();
                }
            }

            int pendingXLength;
            if ((pendingXLength = stream.readInt()) == 0) {
                pendingX = null;
            } else {
                pendingX = new short[pendingXLength];

                for(i = 0; i < pendingXLength; ++i) {
                    pendingX[i] = stream.readShort();
                }
            }

            int pendingYLength;
            if ((pendingYLength = stream.readInt()) == 0) {
                pendingY = null;
            } else {
                pendingY = new short[pendingYLength];

                for(i = 0; i < pendingYLength; ++i) {
                    pendingY[i] = stream.readShort();
                }
            }

            pendingCount = stream.readShort();
        }

        if (GameController.saveVersion >= 1) {
            livesLeft = stream.readByte();
        }

    }

    /**
     * Clears only the best score and the tip flag; attempts and the survey fields are kept.
     */
    public static void resetBest() {
        tipShown = false;
        bestScore = 0L;
    }
}
