package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameController;
import unnamed.GameIds;
import unnamed.Kind;
import unnamed.StateController;

public class LinksTest
{
	@Test
	public void moreGamesAndSurveyStayInTheMenu()
	{
		Emulator.startToMenu();
		Emulator.choose(GameController.mainMenu, 6);
		// The host opens no link, so state 8 remains.
		Emulator.sleep(300);
		assertEquals(8, GameController.state);
		assertTrue(Midlet.running);

		// With a save from an earlier start the survey comes first
		Emulator.restart();
		assertTrue(GameIds.savedGameExists);
		assertEquals(0, GameController.mainMenu.selected);
		Emulator.press(53);
		Emulator.waitFor(new Emulator.Condition()
		{
			public boolean holds()
			{
				return GameController.state == 12 && StateController.state == 3;
			}
		});
		Emulator.press(53);
		Emulator.waitForState(8);
		assertTrue(Kind.surveyTaken);
		assertTrue(Midlet.running);

		// Taken once, it is offered no more after a game (one without a new best)
		Kind.bestScore = 1000000;
		Emulator.choose(GameController.mainMenu, 2);
		Emulator.waitForState(12);
		Emulator.playToGameOver();
		Emulator.press(53);
		Emulator.waitForState(8);
		// The selection moved off item 0 after this game.
		assertFalse(GameController.mainMenu.selected == 0);
	}
}
