/*
 * With rotateScreen set before the game starts, key 2 steers the head: it sets turnDirection to
 * -64, after which the column falls. Key 4 raises the camera's moveSpeed, whereas the unrotated
 * game steers with 6.
 */
package phone;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.AppearanceCache;
import unnamed.GameConfig;
import unnamed.Kind;
import unnamed.StateController;

public class RotatedViewTest
{
	@Test
	public void rotatedViewSwapsKeys()
	{
		Emulator.startToMenu();
		GameConfig.rotateScreen = true;
		Emulator.newQuietGame();
		assertTrue(StateController.isScreenRotated());

		// 2 turns left: from heading down the rows to heading down the columns
		final int col = Kind.headCol;
		Emulator.pressUntil(50, new Emulator.Condition()
		{
			public boolean holds()
			{
				return Kind.turnDirection == -64;
			}
		});
		Emulator.playUntil(new Emulator.Condition()
		{
			public boolean holds()
			{
				return Kind.headCol < col;
			}
		});

		// 4 held pulls the camera back
		final float speed = AppearanceCache.moveSpeed;
		Emulator.pressUntil(52, new Emulator.Condition()
		{
			public boolean holds()
			{
				return AppearanceCache.moveSpeed > speed;
			}
		});
	}
}
