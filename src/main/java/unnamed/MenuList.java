package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical list of text items, one per line step, with an optional caption above them and an
 * optional value after each item. The pointer sprite marks the selected item.
 */
public final class MenuList
{
	/** Drawn left of the selected item */
	public static Sprite pointer = null;

	public int selected = 0;

	/**
	 * All items start enabled.
	 */
	public boolean[] enabled;

	public int offsetX = 0;

	public int offsetY = 0;

	private BitmapFont[] items;

	/** The values each item can show, and which one it shows */
	private BitmapFont[][] frames;

	private byte[] frameIndex;

	private BitmapFont caption = null;

	public MenuList(BitmapFont[] items)
	{
		this.items = items;
		enabled = new boolean[items.length];
		frames = new BitmapFont[items.length][];
		frameIndex = new byte[items.length];

		for (int i = 0; i < items.length; ++i)
		{
			enabled[i] = true;
		}
	}

	/**
	 * @param x Left edge in pixels, or -1 to centre across the screen
	 * @param y Top edge in pixels, or -2 to centre down the screen
	 */
	public final void setOffsets(int x, int y)
	{
		// The block width is the widest of the caption and the items, each item counted with its
		// shown value.
		int width = caption == null ? 0 : caption.width;

		for (int i = 0; i < items.length; ++i)
		{
			if (width < itemWidth(i))
			{
				width = itemWidth(i);
			}
		}

		// >> 1 halves the free space. For example, screen 240 and width 100 give x 70.
		offsetX = x == -1 ? (GameConfig.screenWidth - width) >> 1 : x;
		offsetY = y == -2 ? (GameConfig.screenHeight - getHeight()) >> 1 : y;
	}

	private int itemWidth(int i)
	{
		// The value follows the item after one space width.
		return items[i].width + (frames[i] == null ? 0 : BitmapFont.spaceWidth + frames[i][frameIndex[i]].width);
	}

	public final void setFrames(int i, BitmapFont[] values)
	{
		frames[i] = values;
		// A new set of values starts at its first.
		frameIndex[i] = 0;
	}

	public final void setFrame(int i, int frame)
	{
		// frame must index frames[i]; it is not checked here.
		frameIndex[i] = (byte) frame;
	}

	/**
	 * Shows the next value of item i, wrapping after the last.
	 * @return The value's index
	 */
	public final byte nextFrame(int i)
	{
		// With two values the index runs 0, 1, 0.
		if (++frameIndex[i] >= frames[i].length)
		{
			frameIndex[i] = 0;
		}

		return frameIndex[i];
	}

	public final void setItem(int i, BitmapFont item)
	{
		items[i] = item;
	}

	public final void setEnabled(int i, boolean enable)
	{
		enabled[i] = enable;
	}

	public final void selectItem(int i)
	{
		selected = i;
	}

	/** Selects the next enabled item, wrapping from the last to the first */
	public final void selectNext()
	{
		step(1);
	}

	/** Selects the previous enabled item, wrapping from the first to the last */
	public final void selectPrevious()
	{
		// Adding length - 1 modulo length steps back one without going negative: from 0 in 5 items
		// it gives 4.
		step(items.length - 1);
	}

	private void step(int delta)
	{
		int i = selected;

		do
		{
			// The loop stops on returning to the start item. With every other item disabled, the
			// selection stays where it was, even on a disabled item.
			i = (i + delta) % items.length;
		}
		while (!enabled[i] && i != selected);

		selected = i;
	}

	/** The caption drawn above the items */
	public final void setCursor(BitmapFont text)
	{
		caption = text;
	}

	public final int getHeight()
	{
		// The caption takes one line step above the items.
		return (items.length + (caption == null ? 0 : 1)) * BitmapFont.lineStep;
	}

	private int itemY(int i)
	{
		return offsetY + (i + (caption == null ? 0 : 1)) * BitmapFont.lineStep;
	}

	public final void paint(Graphics g)
	{
		if (caption != null)
		{
			caption.drawCentered(g, -199, offsetY);
		}

		for (int i = 0; i < items.length; ++i)
		{
			// The returned x is where the value is drawn, one space width further on.
			int x = items[i].drawCentered(g, offsetX, itemY(i));

			if (frames[i] != null)
			{
				frames[i][frameIndex[i]].drawCentered(g, x + BitmapFont.spaceWidth, itemY(i));
			}
		}

		if (pointer != null)
		{
			// The pointer sits 2 pixels left of the items, centred on the selected line. With
			// lineStep 20 and frame height 10 it is 5 pixels down.
			pointer.setPositionPixels(offsetX - pointer.frameWidth - 2, itemY(selected) + ((BitmapFont.lineStep - pointer.frameHeight) >> 1));
			pointer.paint(g);
		}
	}

	/**
	 * Scrolls a list taller than the screen so the selected item stays between the top line and
	 * the soft key bar.
	 * @return True when the list moved
	 */
	public final boolean tick()
	{
		// A list that fits the screen never scrolls.
		if (getHeight() <= GameConfig.screenHeight)
		{
			return false;
		}

		int y = itemY(selected);
		int top = BitmapFont.lineStep;
		// The selected line must stay at or above two line steps from the bottom.
		int bottom = GameConfig.screenHeight - (BitmapFont.lineStep << 1);

		if (y < top)
		{
			// Moves just enough to bring the item to the limit in one tick.
			offsetY += top - y;
			return true;
		}

		if (y > bottom)
		{
			offsetY -= y - bottom;
			return true;
		}

		return false;
	}
}
