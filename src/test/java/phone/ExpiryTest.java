/*
 * Saves a purchase window of start and expiry times, then restarts through the RMS load. It checks
 * GameController.purchased for a window still open, one with no expiry (-1), one already passed,
 * and one that starts in the future.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameController;
import unnamed.GameIds;

public class ExpiryTest
{
	private static final long DAY = 86400000L;

	/** Saves a timed unlock and starts again */
	private static void restartUnlocked(long started, long expires)
	{
		GameController.purchased = false;
		GameController.startTime = started;
		GameController.expiryTime = expires;
		GameIds.save(false);
		Emulator.restart();
	}

	@Test
	public void timedUnlockLocksAgainWhenPassedOrClockSetBack()
	{
		Emulator.startToMenu();
		long now = System.currentTimeMillis();

		restartUnlocked(now - DAY, now + DAY);
		assertFalse(GameController.purchased);

		restartUnlocked(now - DAY, -1L);
		assertFalse(GameController.purchased);

		restartUnlocked(now - 2 * DAY, now - DAY);
		assertTrue(GameController.purchased);
		// A passed window also comes back with expiryTime cleared to 0.
		assertEquals(0, GameController.expiryTime);

		restartUnlocked(now + DAY, now + 2 * DAY);
		assertTrue(GameController.purchased);
	}
}
