package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game screen, GameController state 12: the play view with the messages and dialogs shown
 * over it, or a dialog over the menu background.
 */
public final class StateController
{
	/** 1 play, 2 message over play, 3 end dialog */
	public static byte state = 1;

	/** 0 no game yet, 1 game view, 3 dialog after the graphics menu */
	public static int phase = 0;

	public static void setState(byte newState)
	{
		state = newState;
	}

	public static void startGame()
	{
		Kind.resetGame();
		phase = 1;
		state = 1;
	}

	/** Returns to the game where it stopped */
	public static void continueGame()
	{
		phase = 1;
		state = 1;
		// Unlike startGame, this does not call Kind.resetGame.
		Kind.gameState = 1;
	}

	/** True while the screen is rotated */
	public static boolean isScreenRotated()
	{
		return GameConfig.rotateScreen;
	}

	public static void update()
	{
		// Play advances only in phase 1, state 1. Messages, dialogs and other phases go to
		// Navigator.
		if (phase == 1 && state == 1)
		{
			AppearanceCache.update();
		}
		else
		{
			Navigator.update();
		}
	}

	public static void render(Graphics g)
	{
		if (phase == 1)
		{
			// Text draws rotated along with the rotated game view.
			BitmapFont.rotated = isScreenRotated();
			AppearanceCache.draw(g);

			// Messages and dialogs are not drawn over play while Kind.gameState is 3.
			if ((state == 2 || state == 3) && Kind.gameState != 3)
			{
				Navigator.render(g);
			}

			// Reset so the other screens draw unrotated text.
			BitmapFont.rotated = false;
		}
		else
		{
			// The background is drawn before text rotation is turned on.
			GameController.drawBackground(g);
			BitmapFont.rotated = isScreenRotated();
			Navigator.render(g);
			BitmapFont.rotated = false;
		}
	}
}
