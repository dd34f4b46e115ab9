package unnamed;

/**
 * Game tables: links, resource names, the model records of each quality, texture sizes and the
 * speed and score of each level.
 */
public final class GameConfig2
{
	/** Bonus link; the WAP-Link application property replaces it */
	public static String siteUrl = "http://wap.publisher.example/";

	/** More games link; the WAP-Games application property replaces it */
	public static String mobileSiteUrl = "http://wap.publisher.example/games/";

	/** Images preloaded into ImageCache while loading */
	public static final String[] imageNames = { "gui", "eye", "cursor", "balls", "medals", "grid" };

	/** 0 music loop, 1 menu move, 2 confirm */
	public static final String[] soundNames = { "music", "move", "confirm" };

	/**
	 * Record ids of snake_models.z per model quality: floor, border, head, tail, cell,
	 * environment.
	 */
	public static final byte[][] ballLayouts = {
		{ Kind.PALE_1, 2, 3, 4, 5, 6 },
		{ Kind.PALE_2, 8, 9, 10, 11, 12 },
		{ Kind.PALE_3, 14, 15, 16, 17, 18 }
	};

	/** Every record id; the position of an id is its column in ballTypes */
	public static final String tileTypes = "\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22";

	/** Texture size index per texture quality and record column */
	public static final byte[][] ballTypes = {
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
		{ 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 }
	};

	/** Texture folder per size index */
	public static final ByteKeyMap sizeNames = new ByteKeyMap();

	/** Speed points per level; a step takes 45000 / points ms */
	public static final ByteIntMap levelPoints = new ByteIntMap();

	/** Keys 1..N: the score at which level k starts */
	public static final ByteIntMap levelThresholds = new ByteIntMap();

	private static final int[] points = { 150, 170, 190, 210, 230, 250, 270, 290, 310, 330 };

	private static final int[] thresholds = { 0, 300, 800, 1500, 2500, 4000, 6000, 8500, 11500, 15000 };

	public static void initTables()
	{
		sizeNames.put((byte) 0, "small");
		sizeNames.put((byte) 1, "medium");
		sizeNames.put((byte) 2, "large");

		for (byte level = 1; level <= points.length; ++level)
		{
			levelPoints.put(level, points[level - 1]);
			levelThresholds.put(level, thresholds[level - 1]);
		}
	}
}
