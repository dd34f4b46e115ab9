/*
 * Draws one animation frame of an image at a position, in one of three ways. With sequences, a
 * frame is a composite: each entry picks a rectangle from rects plus an offset, and the last entry
 * holds the anchor. With frameRects, each frame is one source rectangle; otherwise the image is
 * read as a grid of equal frameWidth x frameHeight cells. frameOrder maps the frame index to a
 * sequence, rectangle or cell. The static transformMode, shared by all sprites, selects a flip or
 * rotation, and paint adjusts placement for it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite 
{
	public Image				image 			= null;
	public int 		frameWidth, frameHeight;
	public short				frameRects[][] 	= null;
	public short				rects[][]		= null;
	public short				sequences[][][]	= null;
	
	// Primary variables
	private byte	frameCount;
	public byte		frameIndex;
	public byte	 	frameOrder[]  	= null;
	private short	anchorX, anchorY;
 	public short	posX, posY;
 	/**
 	 * Static, so one setting applies to every sprite; every constructor calls reset, which sets it
 	 * back to 0.
 	 */
 	public static byte		transformMode = 0;
	
	
	/**
	 * Primary initialization
	 */
	private void reset()
	{
		// Image and image def.
		frameWidth = 0;
		frameHeight = 0;
		
		// Count of the animation
		frameCount = 0;
		
		// Anchor of the sequence
		anchorX	= 0;
		anchorY	= 0;
		
		// Current sprite position
		posX = 0;
		posY = 0;
		
		// Current frame index.
		frameIndex = 0;
		
		// Transform mode reset
		transformMode = 0x00;
	}
	
	
	/**
	 * Default constructor
	 */
	private Sprite()
	{
	}
	
	
	/**
	 * 
	 * @param image
	 * @param frameWidth
	 * @param frameHeight
	 */
	public Sprite(Image image, short frameWidth, short frameHeight)
	{
		// Primary initialization
		reset();
		this.image = image;
		
		this.frameWidth		= frameWidth;
		this.frameHeight	= frameHeight;
		// Number of whole cells in the grid. For example, a 64x32 image with 16x16 frames gives 4
		// * 2 = 8.
		frameCount	= (byte)((image.getWidth() / frameWidth) * (image.getHeight() / frameHeight));

		// Init. remaining...
		setFrameOrder(null);
	}

	
	/**
	 * Overload constructor+
	 * @param image
	 * @param frameWidth
	 * @param frameHeight
	 */
	public Sprite(Image image, int frameWidth, int frameHeight)
	{
		// Primary initialization
		reset();
		this.image = image;
		
		this.frameWidth		= frameWidth;
		this.frameHeight	= frameHeight;
		frameCount	= (byte)((image.getWidth() / frameWidth) * (image.getHeight() / frameHeight));

		// Init. remaining...
		setFrameOrder(null);
	}

	
	/**
	 * Overload constructor++
	 *
	 * @param image
	 * @param rects
	 * @param sequences
	 */
	public Sprite(Image image, short[][] rects, short[][][] sequences)
	{
		// Primary initialization
		reset();
		this.image			= image;
		this.rects			= rects;
		this.sequences		= sequences;
		// One frame per sequence, with frameOrder built as the identity mapping 0..frameCount-1.
		this.frameCount	= (byte)sequences.length;
		
		// Init. remaining...
		byte i, frameOrder[];
		{
			frameOrder = new byte[i = frameCount];
			while (--i >= 0) {
				frameOrder[i] = i;
			}
		}
		setFrameOrder(frameOrder);
	}

	
	/**
	 * Armature of the sprite X,Y
	 * 
	 * @param x
	 * @param y
	 */
	private void setAnchor(short x, short y)
	{
		anchorX = x;
		anchorY	= y;
	}
	
	
	/**
	 * Bias of the sprite X,Y
	 * 
	 * @param x
	 * @param y
	 */
	public final void setPosition(short x, short y)
	{
		posX = x;
		posY = y;
	}

	
	public final void setPositionPixels(int x, int y)
	{
		posX = (short)x;
		posY = (short)y;
	}
	
	
	/**
	 * Frame access method
	 * @param frameOrder
	 */
	private void setFrameOrder(byte[] frameOrder)
	{

		// Handling...
		if (frameOrder == null)
		{
			// A null order becomes the identity 0..frameCount-1.
			frameOrder = new byte[frameCount];
			int i = frameCount;
			while (--i >= 0) {
				frameOrder[i] = (byte)i;
			}
		}
		
		this.frameOrder	= frameOrder;
		frameIndex		= 0;
		
		if (sequences != null) {
			// The last entry of a sequence holds its anchor, so selecting a frame also moves the
			// anchor.
			int seq = this.frameOrder[frameIndex], size = sequences[seq].length - 1;
			setAnchor(sequences[seq][size][0], sequences[seq][size][1]);
		}
	}

	
	/**
	 * 
	 * @param frame
	 */
	public final void setFrame(int frame)
	{
		// frame indexes frameOrder directly, so it must be below frameOrder.length.
		frameIndex = (byte)frame;
		
		if (sequences != null) {
			int seq = frameOrder[frame], size = sequences[seq].length - 1;
			setAnchor(sequences[seq][size][0], sequences[seq][size][1]);
		}
	}
	
	
	/**
	 * Draws the current frame at the sprite position.
	 * 
	 * @param	graphics
	 */
	public final void paint(Graphics graphics)
	{
		if (sequences != null)
		{
			// The anchor box spans posX±anchorX and posY±anchorY; flipped parts are mirrored
			// inside it.
			short drawX	= (short)(posX - anchorX);
			short drawY	= (short)(posY - anchorY);
			
			short maxX	= (short)(posX + anchorX);
			short maxY	= (short)(posY + anchorY);
			
			short seq[][] = sequences[frameOrder[frameIndex]];
			{
				// size stops before the last entry, which is the anchor rather than a part. Each
				// part entry holds a rect index, an x offset and a y offset.
				for (int i = 0, size = seq.length - 1; i < size; ++i)
				{
					short rect[] = rects[seq[i][0]];
					switch (transformMode)
					{
					case 0:
						GameCanvas.drawRegion(
							graphics,
							image,
							rect[0], rect[1], rect[2], rect[3],
							transformMode, drawX + seq[i][1], drawY + seq[i][2], 0
							);
						break;

					// Bottom to top, 1
					case 1:
						// Vertical flip: a part at y offset oy with height h lands at maxY - oy -
						// h. For example, maxY 50, oy 10 and h 8 give y 32.
						GameCanvas.drawRegion(
							graphics,
							image,
							rect[0], rect[1], rect[2], rect[3],
							transformMode, drawX + seq[i][1], maxY - seq[i][2] - rect[3], 0
							);
						break;
						
					
					// Right to left, 2
					case 2:
						GameCanvas.drawRegion(
							graphics,
							image,
							rect[0], rect[1], rect[2], rect[3],
							transformMode, maxX - seq[i][1] - rect[2], drawY + seq[i][2], 0
							);
						break;
						
					
					// Rotated, 5
					case 5:
						// Rotation swaps axes: the part's y offset and height decide its x
						// position, and its x offset decides its y.
						GameCanvas.drawRegion(
							graphics,
	 						image,
							rect[0], rect[1], rect[2], rect[3],
							transformMode,
							posX + anchorY		- seq[i][2] - rect[3],
							posY - anchorX		+ seq[i][1],
							0 
							);
						break;

					// Unsupported modes only show a message and draw nothing for that part.
					default:
						ImageCache.showMessage("Sprite: Not supported trans1 = " + transformMode);
						break;
					}
				}

			}
		}
		else 
		{
			if (frameRects != null)
			{
				short frame[] = frameRects[frameOrder[frameIndex]];
				
				switch (transformMode)
				{
				case 0:
					GameCanvas.drawRegion(
							graphics,
							image,
							frame[0], frame[1], frame[2], frame[3],
							transformMode, posX - anchorX, posY - anchorY, 0
							);
					break;

				// Bottom to top, 1
				case 1:
					GameCanvas.drawRegion(
							graphics,
							image,
							frame[0], frame[1], frame[2], frame[3],
							transformMode, posX - anchorX, posY + anchorY - frame[3], 0
							);
					break;
					
				
				// Right to left, 2
				case 2:
					GameCanvas.drawRegion(
							graphics,
							image,
							frame[0], frame[1], frame[2], frame[3],
							transformMode, posX + anchorX - frame[2], posY - anchorY, 0
							);
					break;


				// Rotated, 7
				case 7:
					GameCanvas.drawRegion(
							graphics,
	 						image,
							frame[0], frame[1], frame[2], frame[3],
							transformMode,
							posX - anchorY,
							posY + anchorX - frame[2],
							0 
							);
					break;
					
					
				default:
					// Outsiders
					ImageCache.showMessage("Sprite: Not supported trans2 = " + transformMode);
					return;
				}
				
			}
			else
			{
				// Frame offset in the image strip
				short imageX, imageY; 
				// The cell is found from its linear pixel offset; imageY holds the image width.
				// For example, with width 64, frameWidth 16 and frame 5, the offset 80 is past the
				// first row, so x = 80 % 64 = 16 and y = (80 / 64) * frameHeight = frameHeight.
				imageX  = (short)(frameOrder[frameIndex] *  frameWidth);
				imageY	= (short)image.getWidth();
				
	
				switch (transformMode) 
				{
				// DEFAULT, NORMAL
				case 0:
					if (imageX < imageY) {
						GameCanvas.drawRegion(
								graphics,
								image,
								imageX, 0, frameWidth, frameHeight,
								transformMode, posX - anchorX, posY - anchorY, 0
								);
					} else {
						GameCanvas.drawRegion(
								graphics,
								image,
								imageX % imageY, (imageX / imageY) * frameHeight, frameWidth, frameHeight,
								transformMode, posX - anchorX, posY - anchorY, 0
								);
					}
					break;
					
				case 5:
					// In the rotated mode the anchor components swap roles, and x is shifted back
					// by frameHeight, the turned frame's width.
					if (imageX < imageY) {
						GameCanvas.drawRegion(
								graphics,
								image,
								imageX, 0, frameWidth, frameHeight,
								transformMode, posX - anchorY - frameHeight, posY + anchorX, 0
								);
					} else {
						GameCanvas.drawRegion(
								graphics,
								image,
								imageX % imageY, (imageX / imageY) * frameHeight, frameWidth, frameHeight,
								transformMode, posX - anchorY - frameHeight, posY + anchorX, 0
								);
					}
					break;

				// Outsiders
				default:
					ImageCache.showMessage("Sprite: Not supported trans3 = " + transformMode);
					break;
				}

			}
		}
		
	}

}
