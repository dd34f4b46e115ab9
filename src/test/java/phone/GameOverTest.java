package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameController;
import unnamed.GameIds;
import unnamed.Kind;
import unnamed.StateController;

public class GameOverTest
{
	@Test
	public void wallEndsGameWithRecordsOrSurvey()
	{
		Emulator.startToMenu();
		Emulator.newQuietGame();
		// Set before play, so game over records 50 as the best.
		Kind.score = 50;
		Emulator.playToGameOver();
		assertFalse(GameController.gameStarted);
		assertEquals(50, Kind.bestScore);

		// A new best goes on to the records screen with the best score selected
		Emulator.press(53);
		Emulator.waitForState(17);
		// Item 2 of the records menu is the best score.
		assertEquals(2, GameIds.menu.selected);
		Emulator.press(35);
		Emulator.waitForState(8);

		// Without a new best the survey prompt follows; # leaves it for the menu
		Emulator.newQuietGame();
		// The new game's score stays below 50, so there is no new best.
		Emulator.playToGameOver();
		Emulator.press(53);
		Emulator.waitFor(new Emulator.Condition()
		{
			public boolean holds()
			{
				return StateController.state == 3;
			}
		});
		Emulator.press(35);
		Emulator.waitForState(8);
		assertTrue(Kind.surveyPromptCount > 0);
	}
}
