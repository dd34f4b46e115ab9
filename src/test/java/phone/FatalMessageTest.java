/*
 * Makes the next start fail on a language with no font, then checks that the message screen, state
 * 13, ends the MIDlet on the 0 key.
 */
package phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameController;
import unnamed.GameConfig;
import unnamed.ImageCache;

public class FatalMessageTest
{
	@Test
	public void messageScreenExitsOnZero()
	{
		// A language whose font is missing stops the next start
		Emulator.startToMenu();
		GameConfig.localizedStrings = new String[] { "xx" };
		// State 3 reruns the start, as Emulator.restart does.
		GameController.setState((byte) 3, null);
		Emulator.waitForState(13);
		assertNotNull(ImageCache.messageItem);

		Emulator.press(48);
		Emulator.waitFor(new Emulator.Condition()
		{
			public boolean holds()
			{
				return MIDletBridge.getCurrentMIDlet() != Midlet.instance;
			}
		});
		assertFalse(Midlet.running);
	}
}
