package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a vertical track outline and a filled block inside it
 */
public final class BorderRenderer 
{
	/**
	 * Draws the track and the block
	 * @param graphics Graphics context for drawing operations
	 * @param xOffset Left x of the track
	 * @param topHeight Top y of the track
	 * @param middleY Top y of the block
	 * @param bottomHeight Height of the track
	 * @param rightWidth Height of the block
	 */
	public static void drawFrame(Graphics graphics, int xOffset, int topHeight, int middleY, int bottomHeight, int rightWidth)
	{
		// All offsets assume a 5-pixel-wide column starting at xOffset; for example xOffset 10
		// spans x 10 to 14 for the block outline.
		graphics.setColor(0x18191A);
		graphics.drawLine(xOffset + 2, topHeight + 1, xOffset + 2, topHeight + bottomHeight - 2);

		graphics.setColor(0xCDCDCD);
		graphics.drawRect(xOffset + 1, topHeight, 2, bottomHeight - 1);

		graphics.setColor(0xA6E4D9);
		graphics.fillRect(xOffset + 1, middleY + 1, 3, rightWidth - 2);

		graphics.setColor(0x5372A4);
		// Drawn last so the block's outline sits over the track lines.
		graphics.drawRect(xOffset, middleY, 4, rightWidth - 1);
	}
}
