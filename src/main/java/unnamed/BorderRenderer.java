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
	 * @param x Left x of the track
	 * @param trackY Top y of the track
	 * @param blockY Top y of the block
	 * @param trackHeight Height of the track
	 * @param blockHeight Height of the block
	 */
	public static void drawFrame(Graphics graphics, int x, int trackY, int blockY, int trackHeight, int blockHeight)
	{
		// All offsets assume a 5-pixel-wide column starting at x; for example x 10 spans x 10 to 14
		// for the block outline.
		graphics.setColor(0x18191A);
		graphics.drawLine(x + 2, trackY + 1, x + 2, trackY + trackHeight - 2);

		graphics.setColor(0xCDCDCD);
		graphics.drawRect(x + 1, trackY, 2, trackHeight - 1);

		graphics.setColor(0xA6E4D9);
		graphics.fillRect(x + 1, blockY + 1, 3, blockHeight - 2);

		graphics.setColor(0x5372A4);
		// Drawn last so the block's outline sits over the track lines.
		graphics.drawRect(x, blockY, 4, blockHeight - 1);
	}
}
