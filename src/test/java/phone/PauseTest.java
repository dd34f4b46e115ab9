package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameController;
import unnamed.Kind;

public class PauseTest
{
	@Test
	public void pauseFreezesAndContinueResumes()
	{
		Emulator.startToMenu();
		Emulator.newQuietGame();
		Emulator.press(35);
		Emulator.waitForState(8);
		// Pausing keeps the timer's running flag set, yet the head and the elapsed time must not
		// change over a second.
		assertTrue(Kind.playTimer.running);
		final int row = Kind.headRow;
		long played = Kind.playTimer.getElapsed();
		Emulator.sleep(1000);
		assertEquals(row, Kind.headRow);
		assertEquals(played, Kind.playTimer.getElapsed());

		// Continue is the full version's item 1
		GameController.purchased = false;
		// Key 2 must land the selection on Continue, item 1.
		Emulator.press(50);
		assertEquals(1, GameController.mainMenu.selected);
		Emulator.press(53);
		Emulator.waitForState(12);
		Emulator.playUntil(new Emulator.Condition()
		{
			public boolean holds()
			{
				return Kind.headRow > row;
			}
		});

		// Hiding the window pauses; showing it again returns to the menu on Continue
		Midlet.canvas.hideNotify();
		// Hiding sets the paused flag but leaves the timer's running flag set.
		assertTrue(Midlet.paused);
		assertTrue(Kind.playTimer.running);
		Midlet.canvas.showNotify();
		Emulator.waitForState(8);
		assertEquals(1, GameController.mainMenu.selected);

		// New game over the paused one asks first; key 5 on Yes starts it, and it keeps running.
		// The controls hint, which would take the key, shows on the first three games only.
		Kind.livesLeft = 0;
		Emulator.choose(GameController.mainMenu, 2);
		Emulator.waitForState(19);
		Emulator.press(53);
		Emulator.waitForState(12);
		final int startRow = Kind.headRow;
		final int startCol = Kind.headCol;
		Emulator.playUntil(new Emulator.Condition()
		{
			public boolean holds()
			{
				return Kind.headRow != startRow || Kind.headCol != startCol;
			}
		});
		assertEquals(12, GameController.state);
	}
}
