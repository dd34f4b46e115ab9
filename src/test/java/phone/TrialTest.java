package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameController;
import unnamed.Kind;

public class TrialTest
{
	@Test
	public void levelTwoStopsTheTrial()
	{
		Emulator.startToMenu();
		assertTrue(GameController.purchased);
		Emulator.newGame();

		// Eating a 1 behind a run of three 2s removes the run for 60 points, and 290 + 60 reaches
		// level 2 at 300.
		Emulator.hold(true);
		Emulator.layChain(new int[] { 2, 2, 2 }, 1);
		Kind.score = 290;
		Emulator.hold(false);
		Emulator.playUntil(new Emulator.Condition()
		{
			public boolean holds()
			{
				return Kind.score == 350;
			}
		});
		assertEquals(2, Kind.level);

		// After the 3 s level banner the trial ends in the pack menu
		Emulator.waitForState(111);
		// The timer's running flag stays set after the trial ends the game.
		assertTrue(Kind.playTimer.running);
	}
}
