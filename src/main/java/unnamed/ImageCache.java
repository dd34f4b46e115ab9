package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads images from /res/, keeps the preloaded ones by name, and shows the fatal message screen.
 */
public final class ImageCache
{
	/** Text of the fatal message screen, GameController state 13 */
	public static BitmapFont messageItem = null;

	/** Index of the next name preloadImages loads */
	public static int cacheIndex = 0;

	/** Images preloadImages has loaded */
	public static int loadedCount = 0;

	/**
	 * Image by name, filled only by preloadImages.
	 */
	private static Hashtable images = new Hashtable();

	/**
	 * Shows the text on the fatal message screen, from which only the 0 key exits.
	 */
	public static void showMessage(String text)
	{
		System.out.println(text);
		messageItem = new BitmapFont(text);

		// Before a font is loaded lineStep is 0 and the text cannot be laid out.
		if (BitmapFont.lineStep > 0)
		{
			// The text is laid out 20 pixels shorter than the screen.
			messageItem.layoutLines(GameConfig.screenWidth, GameConfig.screenHeight - 20);
		}

		GameController.setState((byte) 13, null);
	}

	/**
	 * @return The image /res/name.png, or .jpg when jpg is set; null when it cannot be loaded
	 */
	public static Image loadImage(String name, boolean jpg)
	{
		try
		{
			return Image.createImage("/res/" + name + (jpg ? ".jpg" : ".png"));
		}
		catch (Exception e)
		{
			// Only a failed jpg, with fatalErrOnJpgLoad set, shows the message here. Any other
			// failure just returns null.
			if (jpg && GameConfig.fatalErrOnJpgLoad)
			{
				showMessage(name + ".jpg not loaded");
			}
		}

		return null;
	}

	/**
	 * Loads the next image of names into the cache.
	 * @return Percent of names loaded, 100 when all are in
	 */
	public static int preloadImages(String[] names, boolean jpg)
	{
		// Loads one image per call, so the caller can draw progress between calls. Once all are
		// loaded, further calls load nothing.
		if (cacheIndex < names.length)
		{
			Image image = loadImage(names[cacheIndex], jpg);

			if (image == null)
			{
				// A missing image still counts toward progress.
				showMessage(names[cacheIndex] + " not loaded");
			}
			else
			{
				images.put(names[cacheIndex], image);
			}

			++cacheIndex;
			loadedCount = cacheIndex;
		}

		// Integer percent: 3 of 8 gives 37. An empty names array divides by zero.
		return cacheIndex * 100 / names.length;
	}

	public static Image getImage(String name)
	{
		return (Image) images.get(name);
	}

	/**
	 * Drops the image from the cache, so only its holders keep it.
	 */
	public static void freeImage(Image image)
	{
		for (Enumeration names = images.keys(); names.hasMoreElements();)
		{
			Object name = names.nextElement();

			// Compares by reference and removes every name that holds this image.
			if (images.get(name) == image)
			{
				images.remove(name);
			}
		}
	}

	public static Image createImage(byte[] data)
	{
		return Image.createImage(data, 0, data.length);
	}
}
