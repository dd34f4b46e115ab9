/*
 * Exits from the main menu through the state 9 confirmation, then reads the record back with
 * GameIds.load. This shows that the exit saved the game, the best score, an achievement and a
 * setting.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameConfig;
import unnamed.GameController;
import unnamed.GameIds;
import unnamed.Kind;

public class ExitTest
{
	@Test
	public void exitAsksThenSavesForTheNextStart()
	{
		Emulator.startToMenu();
		Emulator.newQuietGame();
		Emulator.press(35);
		Emulator.waitForState(8);
		// The paused game's head row, and below it values unlike their defaults, so the reload can
		// show that each one was saved.
		final int headRow = Kind.headRow;
		Kind.bestScore = 40;
		GameIds.setUnlocked(1, true);
		GameConfig.vibrationEnabled = false;

		// # asks; No returns to the menu
		Emulator.press(35);
		Emulator.waitForState(9);
		Emulator.press(56);
		Emulator.press(53);
		Emulator.waitForState(8);
		assertTrue(Midlet.running);

		// The last item asks too; Yes stops the loop, saves and destroys the MIDlet
		Emulator.choose(GameController.mainMenu, 8);
		Emulator.waitForState(9);
		Emulator.press(56);
		Emulator.press(53);
		Emulator.waitFor(new Emulator.Condition()
		{
			public boolean holds()
			{
				return MIDletBridge.getCurrentMIDlet() != Midlet.instance;
			}
		});
		assertFalse(Midlet.running);

		// What the next start reads
		Kind.resetGame();
		// Each value is overwritten before loading, so only the record can bring the saved ones
		// back.
		Kind.bestScore = 0;
		GameIds.setUnlocked(1, false);
		GameConfig.vibrationEnabled = true;
		GameController.gameStarted = false;
		// Reads the store directly, without starting the MIDlet again.
		GameIds.load();
		assertTrue(GameIds.savedGameExists);
		assertEquals(40, Kind.bestScore);
		assertTrue(GameIds.isUnlocked(1));
		assertFalse(GameConfig.vibrationEnabled);
		assertTrue(GameController.gameStarted);
		assertTrue(GameController.purchased);
		assertEquals(headRow, Kind.headRow);
	}
}
