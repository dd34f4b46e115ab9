package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.GameConfig;
import unnamed.GameController;
import unnamed.ScrollList;

public class BonusTest
{
	private static void sendFails()
	{
		// Key -6 sends. The host cannot send, so state 14 shows texts[28], then 5 (code 53)
		// returns to state 8.
		Emulator.press(-6);
		Emulator.waitForState(14);
		assertSame(GameController.texts[28], GameController.statusMessage);
		Emulator.press(53);
		Emulator.waitForState(8);
	}

	@Test
	public void bonusTextsLinkAndTellAFriend()
	{
		Emulator.startToMenu();
		Emulator.choose(GameController.mainMenu, 7);
		Emulator.waitForState(109);
		Emulator.choose(GameController.bonusMenu, 0);
		Emulator.waitForState(15);
		assertSame(GameController.texts[35], GameController.infoText);
		Emulator.press(35);
		Emulator.waitForState(109);

		// The bonus codes' left key opens the link, which the host does not: the menu stays
		Emulator.choose(GameController.bonusMenu, 1);
		assertTrue(GameController.payPending);
		Emulator.press(53);
		Emulator.waitForState(109);
		assertTrue(Midlet.running);

		// About ends with the version, then the text after it
		Emulator.choose(GameController.bonusMenu, 3);
		Emulator.waitForState(15);
		BitmapFont about = GameController.infoText;
		short[] after = GameController.texts[38].codes;
		// Only the last code of each text is compared.
		assertEquals(after[after.length - 1], about.codes[about.codes.length - 1]);
		Emulator.press(35);
		Emulator.waitForState(109);

		// Digits, one per press, and delete; the host refuses to send
		Emulator.choose(GameController.bonusMenu, 2);
		Emulator.waitForState(110);
		Emulator.press(49);
		Emulator.press(50);
		Emulator.press(51);
		Emulator.press(GameConfig.deleteKeyCode);
		// 1, 2, 3 typed and one deleted. The + was already in the field.
		assertEquals("+12", GameController.scrollList.text);
		sendFails();

		// An empty number fails too; a touch on the icon opens the on-screen keyboard
		Emulator.choose(GameController.mainMenu, 7);
		Emulator.choose(GameController.bonusMenu, 2);
		Emulator.waitForState(110);
		// Three deletes clear "+12", the + included.
		for (int i = 0; i < 3; i++)
		{
			Emulator.press(GameConfig.deleteKeyCode);
		}
		assertEquals("", GameController.scrollList.text);
		// The icon lies 7 pixels right of the centred field and one line below centre. Screen 240
		// and field 100 give x = 70 + 100 + 7 = 177.
		int x = (GameConfig.screenWidth - GameController.scrollList.fieldWidth >> 1) + GameController.scrollList.fieldWidth + 7;
		int y = (GameConfig.screenHeight >> 1) - (BitmapFont.lineHeight >> 1) + BitmapFont.lineHeight + 2;
		Midlet.canvas.pointerReleased(x, y);
		// Gives the game loop time to handle the touch.
		Emulator.sleep(200);
		assertTrue(ScrollList.isKeyboardShown());
		sendFails();
	}
}
