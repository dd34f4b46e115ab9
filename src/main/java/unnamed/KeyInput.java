package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Keyboard key tracking class
 * Maps key codes and game actions to held-state flags
 * Also records pending pointer positions
 */
public final class KeyInput 
{
	/** Reference to the attached GameCanvas instance */
	public static GameCanvas gameCanvas = null;
	
	/** Select/Fire button state */
	public static boolean selectHeld = false;
	
	/** Up directional input state */
	public static boolean upHeld = false;
	
	/** Down directional input state */
	public static boolean downHeld = false;
	
	/** Left directional input state */
	public static boolean leftHeld = false;
	
	/** Right directional input state */
	public static boolean rightHeld = false;
	
	/** Star key state */
	public static boolean starHeld = false;
	
	/** Fire button state */
	public static boolean fireHeld = false;
	
	/** Hash, second softkey or delete key state */
	public static boolean hashHeld = false;
	
	/** Delete key state */
	public static boolean clearHeld = false;

	/** Set when a key is pressed, cleared by releaseLastKey() */
	public static boolean keyChanged = false;

	/** Code of the last pressed key */
	public static int lastKeyCode = 0;
	
	/** Type of the pending pointer event */
	public static byte pendingPointerType = 0;
	
	/** X coordinate of the pending event */
	public static int pendingX = 0;
	
	/** Y coordinate of the pending event */
	public static int pendingY = 0;

	/** Key code sequences */
	private static final short[][] keySequences = 
	{
		{Canvas.KEY_NUM9, Canvas.KEY_NUM1, Canvas.KEY_NUM1},
		{Canvas.KEY_NUM1, Canvas.KEY_NUM9, Canvas.KEY_NUM9},
		{Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM1},
		{Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM3},
		{Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM9},
		{Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM7}
	};

	/** One flag per key code sequence */
	public static final boolean[] sequenceFlags = new boolean[keySequences.length];

	/** The last three pressed key codes, oldest first */
	private static final int[] recentKeys = new int[3];

	/** Reset all key states to false */
	public static void resetKeys()
	{
		// The pending pointer fields are not reset here.
		selectHeld = upHeld = downHeld = leftHeld = rightHeld = starHeld = fireHeld = hashHeld = clearHeld = keyChanged = false;
		lastKeyCode = 0;
	}

	/**
	 * Updates the pressed state of a specific key/action
	 * @param keyCode Code of the key to update
	 * @param pressed New state of the key
	 */
	public static void setKeyState(int keyCode, boolean pressed)
	{
		// Only presses are recorded, so lastKeyCode keeps the last pressed key after its release.
		if (pressed)
		{
			lastKeyCode = keyCode;
			keyChanged = true;
			matchSequence(keyCode);
		}

		// The first matching branch wins, so a configured softkey code that equals a numeric key
		// code is handled as the numeric key instead.
		if (keyCode == Canvas.KEY_NUM5)
		{
			fireHeld = selectHeld = pressed;
			return;
		}

		// softKey11Code and softKey3Code default to 0; while unset, a key event with code 0
		// matches this branch.
		if (keyCode == GameConfig.softKey1Code || keyCode == GameConfig.softKey11Code || keyCode == GameConfig.softKey3Code)
		{
			fireHeld = pressed;
			return;
		}

		if (keyCode == GameConfig.softKey2Code || keyCode == GameConfig.softKey22Code)
		{
			hashHeld = pressed;
			return;
		}

		// Delete also sets hashHeld, so code reading hashHeld reacts to delete as well.
		if (keyCode == GameConfig.deleteKeyCode)
		{
			hashHeld = clearHeld = pressed;
			return;
		}

		if (keyCode == Canvas.KEY_NUM2)
		{
			upHeld = pressed;
			return;
		}

		if (keyCode == Canvas.KEY_NUM4)
		{
			leftHeld = pressed;
			return;
		}

		if (keyCode == Canvas.KEY_NUM6)
		{
			rightHeld = pressed;
			return;
		}

		if (keyCode == Canvas.KEY_NUM8)
		{
			downHeld = pressed;
			return;
		}

		// Keys 1, 3, 7 and 9 return here so they never reach the game-action mapping below.
		if (keyCode == Canvas.KEY_NUM1)
		{
			return;
		}

		if (keyCode == Canvas.KEY_NUM3)
		{
			return;
		}

		if (keyCode == Canvas.KEY_NUM7)
		{
			return;
		}

		if (keyCode == Canvas.KEY_NUM9)
		{
			return;
		}

		if (keyCode == Canvas.KEY_STAR)
		{
			fireHeld = starHeld = pressed;
			return;
		}

		if (keyCode == Canvas.KEY_POUND)
		{
			hashHeld = pressed;
			return;
		}

		// Requires setCanvas() to have been called first; with a null gameCanvas any key not
		// matched above throws NullPointerException.
		int gameAction = gameCanvas.getGameAction(keyCode);

		switch (gameAction)
		{
			case Canvas.UP:

				upHeld = pressed;
				break;
			case Canvas.DOWN:

				downHeld = pressed;
				break;
			case Canvas.LEFT:

				leftHeld = pressed;
				break;
			case Canvas.RIGHT:

				rightHeld = pressed;
				break;
			case Canvas.FIRE:

				fireHeld = selectHeld = pressed;
		}
	}

	/**
	 * Toggles the flag of each key code sequence that the last three presses complete
	 * @param keyCode Code of the key just pressed
	 */
	private static void matchSequence(int keyCode)
	{
		recentKeys[0] = recentKeys[1];
		recentKeys[1] = recentKeys[2];
		recentKeys[2] = keyCode;

		for (int row = 0; row < keySequences.length; row++)
		{
			if (keySequences[row][0] == recentKeys[0] && keySequences[row][1] == recentKeys[1] && keySequences[row][2] == recentKeys[2])
			{
				sequenceFlags[row] = !sequenceFlags[row];
			}
		}
	}

	/**
	 * Attach GameCanvas instance for input handling
	 * @param canvas GameCanvas instance to attach
	 */
	public static void setCanvas(GameCanvas canvas)
	{
		gameCanvas = canvas;
	}

	/**
	 * Release the most recently pressed key
	 */
	public static void releaseLastKey()
	{
		keyChanged = false;
		// Passes through the same mapping as a release, clearing every flag that key had set.
		setKeyState(lastKeyCode, false);
	}

	/**
	 * Records pending event type 1 at the given position and requests a redraw
	 * @param x X coordinate of the event
	 * @param y Y coordinate of the event
	 */
	public static void queuePointerPress(int x, int y)
	{
		// Only one pointer event is kept; a later call overwrites the type and position.
		pendingPointerType = 1;
		pendingX = x;
		pendingY = y;
		GameController.needsRedraw = true;
	}

	/**
	 * Records pending event type 3 at the given position and requests a redraw
	 * @param x X coordinate of the event
	 * @param y Y coordinate of the event
	 */
	public static void queuePointerDrag(int x, int y)
	{
		pendingPointerType = 3;
		pendingX = x;
		pendingY = y;
		GameController.needsRedraw = true;
	}

	/**
	 * Records pending event type 2 at the given position and requests a redraw
	 * @param x X coordinate of the event
	 * @param y Y coordinate of the event
	 */
	public static void queuePointerRelease(int x, int y)
	{
		pendingPointerType = 2;
		pendingX = x;
		pendingY = y;
		GameController.needsRedraw = true;
	}	
}
