/*
 * Builds each data file the game loads and writes it under RES: three ini files, two bitmap fonts,
 * the texts table in those fonts' glyph codes, single-colour PNG images and textures in three
 * sizes, one model file and three silent WAV sounds. main calls one writer per file. Each writer
 * builds its bytes in a DataOutputStream, which writes big-endian, and hands them to write. A
 * glyph code in the texts table is a position in TEXT_CHARS or NUMBER_CHARS, so those strings must
 * keep the order in which font draws and indexes the glyphs.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files into src/main/resources/res/: the settings, the fonts drawn from a
 * system font, the texts table in those fonts' glyph codes, plain placeholder images and
 * textures, the model file and silent sounds. Run from the project's root:
 * java tools/MakeResources.java
 */
public class MakeResources
{
	/**
	 * This path is relative to the working directory, and write does not create folders, so main
	 * makes the folder first.
	 */
	static final String RES = "src/main/resources/res/";

	/** Glyphs of en.fnt: printable ASCII but the space, the digits and the '^' and '&' markers */
	static final String TEXT_CHARS = "!\"#$%'()*+,-./:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]_`abcdefghijklmnopqrstuvwxyz{|}~";

	/** Glyphs of num.fnt */
	static final String NUMBER_CHARS = "0123456789";

	/**
	 * Ball colours as RGB without alpha, which has to be added before they become frames or
	 * textures.
	 */
	static final int[] COLORS = { 0xE03030, 0x30C030, 0x3060E0, 0xE0D030, 0xC040C0, 0x30C0C0 };

	/**
	 * The table has 119 slots by index; the static block fills them in groups and leaves the gaps
	 * blank.
	 */
	static final String[] TEXTS = new String[119];

	static
	{
		String[] texts = { "Continue", "New game", "Records", "Settings", "Help", "Bonus", "Exit", "Select", "Back",
			"Yes", "No", "Exit the game?", "Cancel", "OK", "About bonuses", "Bonus codes", "Tell a friend", "About",
			"Sound", "Music", "On", "Off", "Enable sound?", "Vibration", "More games", "Language", "Open",
			"Sending...", "Sending failed", "Sent", "Enter your friend's phone number:", "Full version",
			"Start a new game?" };
		// The first 33 texts take indices 0 to 32, leaving 33 and 34 blank.
		System.arraycopy(texts, 0, TEXTS, 0, texts.length);
		TEXTS[35] = "Send the game's link to a friend and get a bonus for every message sent.";
		TEXTS[36] = "Bonus codes are given on our site. Press Open to go there.";
		TEXTS[37] = "Snake game^Version ";
		TEXTS[38] = "Steer the chain, eat the balls and line up colours.";
		TEXTS[39] = "Steer the head of the chain with 4 and 6 or left and right. Hold 2 or 8 to move the camera.^"
			+ "Eat a loose ball and it joins the chain at its tail.^"
			+ "A run of 3 or more balls of one colour after the first run is removed, and each of its balls scores "
			+ "10 more than the one before.^Do not hit the wall or the chain.^# or 5 pauses the game.";
		texts = new String[] { "Choose a pack", "Unlimited", "31 days", "7 days", "Price:", "Press any key",
			"Achievements", "Reset records" };
		System.arraycopy(texts, 0, TEXTS, 40, texts.length);
		texts = new String[] { "Game over", "Time", "Score", "Best", "", "", "Graphics", "Low", "Medium", "High",
			"Models", "Textures", "Border", "Environment", "Restart the game to apply the new quality.",
			"Turn with 4 and 6, hold 2 or 8 to move the camera.", "Runs of 3 or more of one colour after the first run are removed.",
			"Well done!", "A run over 10", "A run over 35", "A chain over 150", "Over 100 rounds", "All levels",
			"Rotate screen", "Level", "up!", "Yes", "Later" };
		// These 28 texts take indices 80 to 107, with two blanks at 84 and 85; the 8 before them
		// took 40 to 47.
		System.arraycopy(texts, 0, TEXTS, 80, texts.length);

		for (int i = 0; i < 10; i++)
		{
			// Ten numbered variants fill indices 108 to 117, so Survey at 118 is the last slot.
			TEXTS[108 + i] = "Tell us what you think of the game in a short survey? (" + (i + 1) + ")";
		}

		TEXTS[118] = "Survey";

		for (int i = 0; i < TEXTS.length; i++)
		{
			// Gaps become empty strings so that texts writes them with length 0 instead of failing
			// on null.
			if (TEXTS[i] == null)
				TEXTS[i] = "";
		}
	}

	public static void main(String[] args) throws IOException
	{
		new File(RES).mkdirs();
		ini("config.ini", "softkey1=-6", "softkey2=-7", "deletekey=-8", "series_id=0", "avatars_id=100",
			"quality_model=0", "quality_texture=0", "enabled_border=1", "enabled_environment=1");
		ini("localized.ini", "localized=en");
		ini("sms.ini", "prices=3 USD;2 USD;1 USD", "numbers=1111;2222;3333", "text=UNLOCK");

		// A single bold 11-point font serves both font files; where the named font is missing, AWT
		// substitutes a default one, which changes the glyph widths.
		Font font = new Font("DejaVu Sans", Font.BOLD, 11);
		font("en.fnt", font, TEXT_CHARS, Color.WHITE);
		font("num.fnt", font, NUMBER_CHARS, new Color(0xFFE060));
		texts("texts_en.bin");

		image("logo0.png", 120, 60, 0xFF404080);
		image("splash.png", 176, 220, 0xFF204060);
		strip("progress.png", 8, 8, new int[] { 0xFF40A040, 0xFF60C060, 0xFF40A040 });
		image("gui.png", 104, 118, 0x80808080);
		image("eye.png", 10, 10, 0xFFFFFFFF);
		image("cursor.png", 6, 8, 0xFFFFC000);
		strip("balls.png", 25, 25, opaque(COLORS));
		strip("medals.png", 16, 16, new int[] { 0xFFC08030, 0xFFC0C0C0, 0xFFE0C030, 0xFF80C0E0, 0xFFE06060 });
		image("grid.png", 24, 24, 0xC0203050);
		// TYPE_INT_RGB, because ImageIO's JPEG writer does not take an alpha channel.
		BufferedImage back = new BufferedImage(176, 220, BufferedImage.TYPE_INT_RGB);
		fill(back, 0x102030);
		ImageIO.write(back, "jpg", new File(RES + "menu_back.jpg"));

		String[] sizes = { "small", "medium", "large" };
		String[] names = { "floor", "border", "head", "tail", "ground", "ball0", "ball1", "ball2", "ball3", "ball4", "ball5" };
		int[] colors = { 0xFF306030, 0xFF806040, 0xFFF0F0F0, 0xFFB0B0B0, 0xFF203020 };

		for (int s = 0; s < sizes.length; s++)
		{
			// Each size gets its own folder before its images are written, since FileOutputStream
			// does not create folders.
			new File(RES + sizes[s]).mkdirs();

			for (int n = 0; n < names.length; n++)
			{
				// Sizes 16 << s give 16, 32 and 64 pixels. The first five names take colors, and
				// ball0 to ball5 take COLORS with full alpha, so n = 5 gives ball0 in COLORS[0].
				image(sizes[s] + "/" + names[n] + ".png", 16 << s, 16 << s, n < colors.length ? colors[n] : 0xFF000000 | COLORS[n - colors.length]);
			}
		}

		models("snake_models.z");

		for (String sound : new String[] { "music", "move", "confirm" })
		{
			silence(sound + ".wav");
		}
	}

	static void ini(String name, String... lines) throws IOException
	{
		StringBuilder text = new StringBuilder();

		// Lines end in CRLF, and ISO-8859-1 keeps one byte per character.
		for (String line : lines)
			text.append(line).append("\r\n");

		write(name, text.toString().getBytes("ISO-8859-1"));
	}

	/**
	 * BitmapFont.loadFont's format: a byte count, the characters, each glyph's x and width in the
	 * strip, then the strip as PNG.
	 */
	static void font(String name, Font font, String chars, Color color) throws IOException
	{
		// The 1 by 1 image only supplies a Graphics2D to measure the font with.
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
		int width = 0;

		// The strip is as wide as all the glyphs side by side, each glyph taking its advance
		// width.
		for (char c : chars.toCharArray())
			width += metrics.charWidth(c);

		BufferedImage strip = new BufferedImage(width, metrics.getAscent() + metrics.getDescent(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = strip.createGraphics();
		// With antialiasing off, glyph pixels stay in the one plain colour.
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(font);
		g.setColor(color);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The count is a single byte, so a font holds at most 255 characters; writeChars then
		// stores each character as two bytes.
		out.writeByte(chars.length());
		out.writeChars(chars);
		int x = 0;

		for (char c : chars.toCharArray())
		{
			// Glyphs are drawn on the baseline at the ascent, and each table entry records the x
			// where the glyph starts and its width, which together give the next glyph's x.
			g.drawString(String.valueOf(c), x, metrics.getAscent());
			out.writeShort(x);
			out.writeShort(metrics.charWidth(c));
			x += metrics.charWidth(c);
		}

		byte[] png = png(strip);
		// The PNG's length is written in 16 bits, so the strip's PNG must fit that size.
		out.writeShort(png.length);
		out.write(png);
		write(name, bytes.toByteArray());
	}

	/**
	 * GameController.loadTexts' format: a short count, then each text as a short length and its
	 * glyph codes. The game loads en.fnt, num.fnt and en.fnt as sets 0, 1 and 2, and a character is
	 * taken from the last set that holds it.
	 */
	static void texts(String name) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(TEXTS.length);

		for (String text : TEXTS)
		{
			// The length counts characters, and each character below becomes exactly one short.
			out.writeShort(text.length());

			for (char c : text.toCharArray())
			{
				// A code holds the set in its high byte and the glyph index in its low byte: 'A',
				// at index 21 of TEXT_CHARS, becomes 21 + 512 = 533, and '5' becomes 5 + 256 =
				// 261. '^' becomes -2, and anything in neither string, such as the space, becomes
				// -1.
				if (c == '^')
					out.writeShort(-2);
				else if (TEXT_CHARS.indexOf(c) >= 0)
					out.writeShort(TEXT_CHARS.indexOf(c) + (2 << 8));
				else if (NUMBER_CHARS.indexOf(c) >= 0)
					out.writeShort(NUMBER_CHARS.indexOf(c) + (1 << 8));
				else
					out.writeShort(-1);
			}
		}

		write(name, bytes.toByteArray());
	}

	/**
	 * ZFileLoader's format: 'z', version 1, the record count, then per record its header, id, name,
	 * positions, normals, texture coordinates and texture names. Per model quality the records are
	 * floor, border, head, tail, cell and environment (GameConfig.ballLayouts).
	 */
	static void models(String name) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte('z');
		out.writeByte(1);
		// The count 18 is three model qualities of six records each.
		out.writeChar(18);
		String[] balls = { "ball0", "ball1", "ball2", "ball3", "ball4", "ball5" };

		for (int quality = 0; quality < 3; quality++)
		{
			// Quality q uses ids 6q + 1 to 6q + 6, so quality 0 has 1 to 6 and quality 2 has 13 to
			// 18.
			int id = quality * 6 + 1;
			record(out, id, "floor", quad(), new String[] { "floor" });
			record(out, id + 1, "border", quad(), new String[] { "border" });
			record(out, id + 2, "head", octahedron(), new String[] { "head" });
			record(out, id + 3, "tail", octahedron(), new String[] { "tail" });
			// The cell record carries all six ball textures, while every other record carries one.
			record(out, id + 4, "cell", octahedron(), balls);
			record(out, id + 5, "environment", quad(), new String[] { "ground" });
		}

		write(name, bytes.toByteArray());
	}

	static void record(DataOutputStream out, int id, String name, float[][] vertices, String[] textures) throws IOException
	{
		out.writeByte(1);
		out.writeByte(1);
		out.writeInt(0);
		out.writeChar(id);
		// The name's length is a single byte, and writeBytes keeps only the low byte of each
		// character; the texture names below are written the same way.
		out.writeByte(name.length());
		out.writeBytes(name);
		out.writeBoolean(true);
		out.writeInt(vertices.length);

		for (float[] v : vertices)
			for (int k = 0; k < 3; k++)
				out.writeShort((int) (v[k] * 32760));

		out.writeBoolean(true);
		out.writeInt(vertices.length);

		for (float[] v : vertices)
		{
			float length = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);

			for (int k = 0; k < 3; k++)
				out.writeShort(length == 0 ? (k == 1 ? 32767 : 0) : (int) (v[k] / length * 32767));
		}

		out.writeBoolean(true);
		out.writeInt(vertices.length);

		for (float[] v : vertices)
		{
			// Texture coordinates map x and z from the range -0.5 to 0.5 onto 0 to 1, as floats.
			out.writeFloat(v[0] + 0.5f);
			out.writeFloat(v[2] + 0.5f);
		}

		out.writeByte(textures.length);

		for (String texture : textures)
		{
			out.writeByte(texture.length());
			out.writeBytes(texture);
		}
	}

	/** Two triangles on y = 0 from -0.5 to 0.5 */
	static float[][] quad()
	{
		// Each triangle lists its own three corners, so the two shared corners appear twice.
		return new float[][] { { -0.5f, 0, -0.5f }, { -0.5f, 0, 0.5f }, { 0.5f, 0, 0.5f },
			{ -0.5f, 0, -0.5f }, { 0.5f, 0, 0.5f }, { 0.5f, 0, -0.5f } };
	}

	/** Eight triangles, radius 0.5 */
	static float[][] octahedron()
	{
		float[][] axes = { { 0.5f, 0, 0 }, { 0, 0, 0.5f }, { -0.5f, 0, 0 }, { 0, 0, -0.5f } };
		float[][] vertices = new float[24][];

		for (int i = 0; i < 8; i++)
		{
			// Triangles 0 to 3 meet at the top apex and 4 to 7 at the bottom one, each spanning
			// two neighbouring points on the equator; (i + 1) % 4 closes the ring back to the
			// first point.
			vertices[i * 3] = new float[] { 0, i < 4 ? 0.5f : -0.5f, 0 };
			vertices[i * 3 + 1] = axes[i % 4];
			vertices[i * 3 + 2] = axes[(i + 1) % 4];
		}

		return vertices;
	}

	/** Half a second of 8 kHz 8-bit mono silence */
	static void silence(String name) throws IOException
	{
		int samples = 4000;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("RIFF");
		// WAV fields are little-endian, so each number is byte-reversed before DataOutputStream
		// writes it big-endian. 36 + samples is the RIFF size: everything after the first 8 bytes,
		// which is the rest of the header plus the data.
		out.writeInt(Integer.reverseBytes(36 + samples));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		// In order: PCM format, one channel, 8000 samples a second, 8000 bytes a second, one byte
		// per sample frame and 8 bits per sample.
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 8));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(samples));

		for (int i = 0; i < samples; i++)
			out.writeByte(128);

		write(name, bytes.toByteArray());
	}

	static int[] opaque(int[] colors)
	{
		int[] result = new int[colors.length];

		// Sets alpha to 0xFF, so 0xE03030 becomes 0xFFE03030.
		for (int i = 0; i < colors.length; i++)
			result[i] = 0xFF000000 | colors[i];

		return result;
	}

	static void image(String name, int width, int height, int argb) throws IOException
	{
		strip(name, width, height, new int[] { argb });
	}

	/** Frames of one plain colour each, side by side */
	static void strip(String name, int width, int height, int[] argb) throws IOException
	{
		// Frames go left to right, so balls.png, with six 25-pixel frames, is 150 by 25.
		BufferedImage image = new BufferedImage(width * argb.length, height, BufferedImage.TYPE_INT_ARGB);

		for (int i = 0; i < argb.length; i++)
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					image.setRGB(i * width + x, y, argb[i]);

		write(name, png(image));
	}

	static void fill(BufferedImage image, int rgb)
	{
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb);
	}

	static byte[] png(BufferedImage image) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	static void write(String name, byte[] data) throws IOException
	{
		// Any existing file of that name under RES is overwritten.
		FileOutputStream out = new FileOutputStream(RES + name);
		out.write(data);
		out.close();
	}
}
