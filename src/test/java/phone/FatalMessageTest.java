package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameController;
import unnamed.ImageCache;

public class FatalMessageTest
{
	@Test
	public void messageScreenExitsOnZero()
	{
		Emulator.start();
		ImageCache.showMessage("Test message");
		assertEquals(13, GameController.state);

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
