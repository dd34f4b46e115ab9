/*
 * Checks the in-game key sequences 0 0 9, which toggles sequenceFlags[4], and 0 0 7, which queues
 * spawns.
 */
package phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Kind;
import unnamed.KeyInput;

public class DebugKeysTest
{
	@Test
	public void keySequencesToggleOverlayAndSpawn()
	{
		Emulator.startToMenu();
		Emulator.newQuietGame();
		Emulator.press(48);
		Emulator.press(48);
		Emulator.press(57);
		assertTrue(KeyInput.sequenceFlags[4]);

		// Zeroed so the check below counts only what 0 0 7 queued, not the 100 that newQuietGame's
		// chain set.
		Kind.pendingSpawns = 0;
		Emulator.press(48);
		Emulator.press(48);
		Emulator.press(55);
		assertTrue(Kind.pendingSpawns >= 10);
		assertFalse(KeyInput.sequenceFlags[5]);

		Emulator.press(48);
		Emulator.press(48);
		Emulator.press(57);
		assertFalse(KeyInput.sequenceFlags[4]);
	}
}
