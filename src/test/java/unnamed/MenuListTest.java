/*
 * Checks MenuList: selection skips disabled items and wraps at both ends, and each item's frames
 * cycle, with nextFrame wrapping back to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuListTest
{
	private static BitmapFont[] texts(int count)
	{
		BitmapFont[] texts = new BitmapFont[count];

		for (int i = 0; i < count; i++)
		{
			// Each item gets a font built from the single glyph code -1, which is enough for a
			// MenuList entry.
			texts[i] = new BitmapFont(new short[] { -1 });
		}

		return texts;
	}

	@Test
	public void selectionSkipsDisabledItemsAndWraps()
	{
		MenuList menu = new MenuList(texts(5));
		menu.setEnabled(0, false);
		menu.setEnabled(1, false);
		menu.selectItem(4);
		// From 4, next wraps past the end and skips the disabled 0 and 1 to reach 2.
		menu.selectNext();
		assertEquals(2, menu.selected);
		menu.selectPrevious();
		assertEquals(4, menu.selected);
		menu.setEnabled(3, false);
		menu.selectPrevious();
		assertEquals(2, menu.selected);
	}

	@Test
	public void framesCycleAndWrap()
	{
		MenuList menu = new MenuList(texts(2));
		menu.setFrames(1, texts(3));
		menu.setFrame(1, 1);
		// Item 1 has three frames: from frame 1, nextFrame returns 2 and then 0, so each call also
		// stores the frame it returns.
		assertEquals(2, menu.nextFrame(1));
		assertEquals(0, menu.nextFrame(1));
	}
}
