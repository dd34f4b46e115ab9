/*
 * Starts a quiet new game and checks that the head first moves down the rows while its column
 * stays fixed. Once key 6 has set turnDirection to -128, the head must reach higher columns.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameController;
import unnamed.Kind;
import unnamed.StateController;

public class NewGameTest
{
	@Test
	public void newGameRunsAndSteers()
	{
		Emulator.startToMenu();
		Emulator.newQuietGame();
		assertEquals(1, StateController.phase);
		assertTrue(GameController.gameStarted);

		final int row = Kind.headRow;
		final int col = Kind.headCol;
		Emulator.playUntil(new Emulator.Condition()
		{
			public boolean holds()
			{
				// The head's first steps must raise its row, and the column check after this shows
				// they do not change the column.
				return Kind.headRow > row;
			}
		});
		assertEquals(col, Kind.headCol);

		// 6 turns right: from heading down the rows to heading up the columns
		Emulator.pressUntil(54, new Emulator.Condition()
		{
			public boolean holds()
			{
				return Kind.turnDirection == -128;
			}
		});
		Emulator.playUntil(new Emulator.Condition()
		{
			public boolean holds()
			{
				return Kind.headCol > col;
			}
		});
	}
}
