package phone;

import org.microemu.app.Headless;

import unnamed.GameController;
import unnamed.Kind;
import unnamed.MenuList;
import unnamed.StateController;

/**
 * Starts phone.Midlet once in MicroEmulator's headless host, in this JVM, and drives it with key
 * presses on its canvas. Each test class runs in a JVM of its own.
 */
public final class Emulator
{
	public interface Condition
	{
		boolean holds();
	}

	public static void start()
	{
		// The host has no display, so AWT must run headless.
		System.setProperty("java.awt.headless", "true");
		// Memory RMS starts each JVM with an empty store. The system class loader lets the test
		// read the same static fields the MIDlet writes.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "phone.Midlet" });
		waitFor(new Condition()
		{
			public boolean holds()
			{
				// Set by the game thread, so it is polled.
				return GameController.initialized;
			}
		});
	}

	/** Starts the game and passes the loading screen with a key press */
	public static void startToMenu()
	{
		start();
		toMenu();
	}

	/** Goes through the start again, from the RMS load to the main menu, as the next start does */
	public static void restart()
	{
		// State 3 runs the start again, RMS load included.
		GameController.setState((byte) 3, null);
		toMenu();
	}

	private static void toMenu()
	{
		waitFor(new Condition()
		{
			public boolean holds()
			{
				// Load step 100 is where the loading screen waits for a key.
				return GameController.state == 7 && GameController.loadStep == 100;
			}
		});

		// The frames of the loading screen drop keys pressed while they draw: press till one is
		// taken, giving each a second.
		for (int i = 0; i < 10; i++)
		{
			// Key 5 (code 53).
			press(53);

			if (within(1000, new Condition()
			{
				public boolean holds()
				{
					return GameController.state == 8;
				}
			}))
			{
				return;
			}
		}

		waitForState(8);
	}

	/** Holds the key down until the condition holds */
	public static void pressUntil(int keyCode, Condition condition)
	{
		Midlet.canvas.keyPressed(keyCode);
		waitFor(condition);
		Midlet.canvas.keyReleased(keyCode);
		// Gives the loop time to see the release before the next key.
		sleep(150);
	}

	/** From the main menu with New game selected: starts a game and dismisses the controls hint */
	public static void newGame()
	{
		newGame(false);
	}

	/** The same, laying a short chain with nothing to eat while the hint shows, so no message comes */
	public static void newQuietGame()
	{
		newGame(true);
	}

	private static void newGame(boolean quiet)
	{
		press(53);
		waitForState(12);
		waitFor(new Condition()
		{
			public boolean holds()
			{
				return StateController.state == 2;
			}
		});

		if (quiet)
		{
			// Pausing makes the board change between frames, not during one.
			hold(true);
			layChain(new int[] { 1, 2 }, 0);
			hold(false);
		}

		pressUntil(53, new Condition()
		{
			public boolean holds()
			{
				return StateController.state == 1 && Kind.gameState == 2;
			}
		});
	}

	/** Plays on, dismissing the messages shown over play, until the condition holds */
	public static void playUntil(final Condition condition)
	{
		waitFor(new Condition()
		{
			public boolean holds()
			{
				// Dismisses a message with 5, then waits up to 1 s for it to close.
				if (GameController.state == 12 && StateController.state == 2 && Kind.gameState == 2)
				{
					press(53);
					within(1000, new Condition()
					{
						public boolean holds()
						{
							return StateController.state != 2;
						}
					});
				}

				return condition.holds();
			}
		});
	}

	public static void playToGameOver()
	{
		playUntil(new Condition()
		{
			public boolean holds()
			{
				return Kind.gameState == 3;
			}
		});
		// The frame that ends the game goes on to lay out its message, dropping any key held so far
		sleep(300);
	}

	/** Holds or frees the game loop, which idles in 500 ms sleeps while paused */
	public static void hold(boolean held)
	{
		Midlet.paused = held;
		// 600 ms outlasts one 500 ms pause sleep, so the loop has seen the flag.
		sleep(600);
	}

	/**
	 * Lays a chain down column 10 from row 1, tail first, then the head (colour 0), heading down the
	 * rows, with a loose ball of the given colour ahead of the head when it is not 0. Nothing
	 * spawns after it, and no run is being removed.
	 */
	public static void layChain(int[] colors, int ahead)
	{
		byte[][] board = new byte[20][20];

		for (int i = 0; i < colors.length; i++)
		{
			// Each tail cell is 96 with its colour in the low bits. Colours {1, 2} give 97 and 98
			// in rows 1 and 2, the head 96 in row 3 and ahead in row 4. At most 17 colours fit the
			// 20 rows.
			board[1 + i][10] = (byte) (96 | colors[i]);
		}

		board[1 + colors.length][10] = 96;
		board[2 + colors.length][10] = (byte) ahead;
		Kind.board = board;
		Kind.tailRow = 1;
		Kind.tailCol = 10;
		Kind.headRow = (byte) (1 + colors.length);
		Kind.headCol = 10;
		Kind.turnDirection = 64;
		Kind.pendingSpawns = 100;
		Kind.remainingCells = -1;
		Kind.targetRow = -1;
		Kind.targetCol = -1;
		Kind.cellAlive = null;
	}

	/** Moves down the menu to the item and fires on it */
	public static void choose(MenuList menu, int item)
	{
		// Presses down at most 20 times, then fires even if the item was not reached.
		for (int i = 0; i < 20 && menu.selected != item; i++)
		{
			press(56);
		}

		press(53);
	}

	/** Waits up to 20 s for the condition, and fails when it does not come */
	public static void waitFor(Condition condition)
	{
		if (!within(20000, condition))
		{
			// The message carries the states to show where the run stopped.
			throw new AssertionError("timed out; game state " + GameController.state + " load step " + GameController.loadStep + " play " + StateController.state + "/" + Kind.gameState);
		}
	}

	private static boolean within(long ms, Condition condition)
	{
		long end = System.currentTimeMillis() + ms;

		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				return false;
			}

			// Polls every 20 ms.
			sleep(20);
		}

		return true;
	}

	public static void waitForState(final int state)
	{
		waitFor(new Condition()
		{
			public boolean holds()
			{
				return GameController.state == state;
			}
		});
	}

	/** Presses and releases a key, leaving the game loop a few frames to see it */
	public static void press(int keyCode)
	{
		Midlet.canvas.keyPressed(keyCode);
		sleep(150);
		Midlet.canvas.keyReleased(keyCode);
		sleep(150);
	}

	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}
}
