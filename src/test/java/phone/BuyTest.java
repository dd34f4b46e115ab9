/*
 * Tries to buy a pack from the main menu's item 1 on a host that cannot send. It then checks when
 * item 1 is enabled, with GameController.purchased set and then cleared.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameController;

public class BuyTest
{
	@Test
	public void refusedPurchaseLeavesTheGameLocked()
	{
		Emulator.startToMenu();
		Emulator.choose(GameController.mainMenu, 1);
		Emulator.waitForState(111);
		// Only the first pack is on sale
		Emulator.press(56);
		assertEquals(0, GameController.packMenu.selected);
		Emulator.press(53);
		// Key code 53 is the 5 key, which fires; the status screen shows the send failure.
		Emulator.waitForState(14);
		assertEquals(GameController.texts[28], GameController.statusMessage);
		assertTrue(GameController.purchased);
		Emulator.press(53);
		Emulator.waitForState(8);
		assertTrue(GameController.mainMenu.enabled[1]);

		// Unlocked, item 1 continues a game, so it waits for one
		GameController.purchased = false;
		// Item 3 and # come back to the main menu, which then disables item 1.
		Emulator.choose(GameController.mainMenu, 3);
		Emulator.press(35);
		Emulator.waitForState(8);
		assertFalse(GameController.mainMenu.enabled[1]);
	}
}
