/*
 * Checks the board rules by calling Kind.updateGame directly: turns, hitting the wall or the
 * chain, eating, removing and scoring runs, achievements, and saving a game. Before each test the
 * clock is set to a fixed frameStart, the game is reset and marked running, and keys are cleared.
 * A test that needs a second board calls newBoard itself. Time moves only through advance, so each
 * step of the head happens just where a test asks for it.
 */
package phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameConfig;
import unnamed.GameController;
import unnamed.GameIds;
import unnamed.KeyInput;
import unnamed.Kind;
import unnamed.StateController;

/**
 * The board rules, driven step by step on a held game loop with the clock set by hand.
 */
public class PlayRulesTest
{
	@BeforeClass
	public static void startGame()
	{
		Emulator.startToMenu();
		// With the loop held, only the test's own advance calls update the game.
		Emulator.hold(true);
	}

	@Before
	public void newBoard()
	{
		// Every test's timing starts from the same fixed clock, which advance then adds to.
		Midlet.frameStart = 1000000;
		Kind.resetGame();
		Kind.startTimers();
		Kind.gameState = 2;
		StateController.state = 1;
		GameController.gameStarted = true;
		// Clearing keys stops a key held in one test from turning the head in the next.
		KeyInput.resetKeys();
	}

	/** Moves the clock on and runs one update */
	private static void advance(long ms)
	{
		Midlet.frameStart += ms;
		Kind.updateGame();
	}

	@Test
	public void turnsAreQuarterTurnsFromTheHeading()
	{
		Emulator.layChain(new int[] { 1, 2 }, 0);
		KeyInput.leftHeld = true;
		// Each advance(0) takes in the held key without moving time, and two left presses before a
		// step still give a single quarter turn.
		advance(0);
		KeyInput.leftHeld = true;
		advance(0);
		// A turn takes effect from the cell the head steps onto next
		advance(301);
		// The 301 ms gives one step and each 300 ms after it gives one more: the first step still
		// goes down column 10 to row 4, and the second turns to column 9.
		advance(300);
		assertEquals(4, Kind.headRow);
		assertEquals(9, Kind.headCol);

		KeyInput.rightHeld = true;
		advance(0);
		// After one right press, the next step still goes to column 8, and then the head turns to
		// row 5.
		advance(300);
		advance(300);
		assertEquals(5, Kind.headRow);
		assertEquals(8, Kind.headCol);
	}

	@Test
	public void wallAndOwnChainEndTheGame()
	{
		// Seventeen balls lay the chain so that one step brings the head to row 19, the last row
		// of the 20 by 20 board, and the next step would leave it.
		Emulator.layChain(new int[] { 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2 }, 0);
		advance(301);
		assertEquals(19, Kind.headRow);
		assertEquals(2, Kind.gameState);
		advance(300);
		assertEquals(3, Kind.gameState);
		assertFalse(GameController.gameStarted);
		assertTrue(Kind.playTimer.running);

		newBoard();
		// Each cell keeps the direction to the next chain cell in bits 192 (0 is row - 1, 64 is
		// row + 1, 128 is col + 1, 192 is col - 1, as the cells laid here show), bit 32 on every
		// chain cell, and a colour in the low bits.
		byte[][] board = new byte[20][20];
		board[4][10] = 64 | 32 | 1;
		board[5][10] = 64 | 32 | 2;
		board[6][10] = (byte) (-128 | 32 | 3);
		board[6][11] = 0 | 32 | 1;
		board[5][11] = (byte) (-64 | 32);
		Kind.board = board;
		Kind.tailRow = 4;
		Kind.tailCol = 10;
		Kind.headRow = 5;
		Kind.headCol = 11;
		// The head at (5,11) faces column 10, and (5,10) is part of the chain, so its next step
		// ends the game with the head left in column 11.
		Kind.turnDirection = -64;
		Kind.pendingSpawns = 100;
		advance(301);
		assertEquals(3, Kind.gameState);
		assertEquals(11, Kind.headCol);
	}

	@Test
	public void eatenBallJoinsAtTheTail()
	{
		Emulator.layChain(new int[] { 1, 2 }, 3);
		// The ball of colour 3 ahead is eaten: the head steps to row 4 and the ball becomes the
		// new tail at row 1, just before the old tail's colour 1.
		advance(301);
		assertEquals(4, Kind.headRow);
		assertEquals(1, Kind.tailRow);
		assertEquals(32 | 3, Kind.board[1][10] & 63);
		assertEquals(32 | 1, Kind.board[2][10] & 63);
		assertEquals(99, Kind.pendingSpawns);
	}

	@Test
	public void runAfterTheFirstIsRemovedAndScored() throws Exception
	{
		// A run of three at the tail stays
		Emulator.layChain(new int[] { 2, 2, 2 }, 2);
		// Eating another 2 only lengthens the tail's own run, which is the first run, so no
		// removal starts.
		advance(301);
		assertNull(Kind.cellAlive);

		// Behind a new tail colour it is removed, one cell per cellTimeout, for 10, 20 and 30
		newBoard();
		Emulator.layChain(new int[] { 2, 2, 2 }, 1);
		Kind.score = 280;
		// Eating a 1 puts a new colour at the tail, so the three 2s are no longer the first run
		// and their removal starts.
		advance(301);
		assertNotNull(Kind.cellAlive);
		// Each removed cell scores 10 more than the one before: 280 + 10 = 290, + 20 = 310, + 30 =
		// 340, and the level is 2 once the score has passed 300.
		long[] scores = { 290, 310, 340 };
		int[] levels = { 1, 2, 2 };

		for (int i = 0; i < 3; i++)
		{
			advance(Kind.cellTimeout + 1);
			Kind.render3D();
			assertEquals(scores[i], Kind.score);
			assertEquals(levels[i], Kind.level);
		}

		Kind.render3D();
		assertNull(Kind.cellAlive);
		// The tail's 1 now sits right behind the head
		int next = Kind.tailRow + Kind.dirX(Kind.board[Kind.tailRow][Kind.tailCol] & 192);
		assertEquals(Kind.headRow, next);
		assertEquals(32 | 1, Kind.board[Kind.tailRow][Kind.tailCol] & 63);
	}

	@Test
	public void achievementIsWonSavedAndShownOnce()
	{
		int[] run = { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
		// Eleven 2s removed behind a new tail colour unlock achievement 0, set bit 1 of
		// achievementFlags and write the storage.
		Emulator.layChain(run, 1);
		advance(301);
		assertTrue(GameIds.isUnlocked(0));
		assertEquals(1, Kind.achievementFlags);
		assertTrue(Kind.storageSize > 0);
		// The next update moves StateController.state to 2 and clears the flags, so the win is
		// shown only once.
		advance(0);
		assertEquals(2, StateController.state);
		assertEquals(0, Kind.achievementFlags);

		newBoard();
		// GameIds keeps the unlock across newBoard, so the same run again sets no flag.
		Emulator.layChain(run, 1);
		advance(301);
		assertEquals(0, Kind.achievementFlags);
	}

	@Test
	public void gameInProgressSurvivesSaveAndLoad() throws Exception
	{
		Emulator.layChain(new int[] { 3, 1, 2 }, 0);
		Kind.score = 120;
		advance(301);
		// The timers are stopped so that the elapsed play time compared after loading cannot move
		// on.
		Kind.stopTimers();
		GameConfig.modelQuality = 2;
		GameConfig.enabledBorder = true;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GameController.save(new DataOutputStream(bytes));
		byte[][] board = Kind.board;
		long played = Kind.playTimer.getElapsed();

		newBoard();
		// The board and settings are changed before loading, so the asserts show that the values
		// come back from the saved bytes.
		GameConfig.modelQuality = 0;
		GameConfig.enabledBorder = false;
		GameController.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(120, Kind.score);
		assertEquals(5, Kind.headRow);
		assertEquals(2, Kind.tailRow);
		for (int row = 0; row < 20; row++)
		{
			assertArrayEquals(board[row], Kind.board[row]);
		}
		assertEquals(played, Kind.playTimer.getElapsed());
		assertEquals(2, GameConfig.modelQuality);
		assertTrue(GameConfig.enabledBorder);
		assertTrue(GameController.gameStarted);
	}
}
