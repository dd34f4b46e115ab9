package unnamed;

import phone.Midlet;

/**
 * Global settings, mostly filled in by load() from config.ini and localized.ini; the initializers
 * are the values used before or without load(). Then the game tables: links, resource names, the
 * model records of each quality, texture sizes and the speed and score of each level.
 */
public final class GameConfig
{
	public static boolean touchInput = true;

	public static boolean soundEnabled = false;

	public static boolean musicEnabled = false;

	public static boolean vibrationEnabled = true;

	public static boolean pauseOnFocus = false;

	public static byte modelQuality = 0;

	/**
	 * Captured when the class initializes, so it starts as 0; load() sets it again after reading
	 * quality_model.
	 */
	public static byte modelQualityActive = modelQuality;

	public static byte textureQuality = 0;

	public static byte textureQualityActive = textureQuality;

	public static boolean enabledBorder = false;

	public static boolean enabledEnvironment = false;

	public static boolean rotateScreen = false;

	/**
	 * Stays -1 until something assigns it; currentLocale() throws ArrayIndexOutOfBoundsException
	 * while it is -1.
	 */
	public static byte localeIndex = -1;

	public static String[] localizedStrings = { "en" };

	 public static  int screenWidth = 176;

	 public static  int screenHeight = 208;

	 public static  int softKey1Code = -6;

	 public static  int softKey11Code = 0;

	 public static  int softKey2Code = -7;

	 public static  int softKey22Code = 0;

	 public static  int softKey3Code = 0;

	 public static  int deleteKeyCode = -8;

	 public static  boolean testJvmFreeze = false;

	 public static  boolean useManualRepaintWait = false;

	 public static  boolean fatalErrOnJpgLoad = false;

	 public static  boolean redrawSplash = false;

	 public static  boolean noSoftkeys = false;

	 public static  boolean forceAlpha  = false;

	 public static  boolean forceTouch = false;

	 public static  boolean disableRotate = false;

	 public static  boolean fixJsr184LightForNokia = false;

	 public static  boolean useManyPlayers  = false;

	 public static  boolean useResetPos = true;

	 public static  boolean enableStop = false;

	 public static  int threadSetting = -1;

	 public static  long stopWait = 1000L;

	private static IniFile configReader = null;

	/**
	 * Must run after Midlet.canvas exists, because the last step casts it to Canvas to query
	 * pointer support.
	 */
	public static void load()
	{
		configReader = new IniFile("config.ini");

		// Each default here matches the field initializer, so a missing key leaves the value
		// unchanged.
		softKey1Code = configReader.getInt("softkey1", -6);
		softKey11Code = configReader.getInt("softkey11", 0);
		softKey2Code = configReader.getInt("softkey2", -7);
		softKey22Code = configReader.getInt("softkey22", 0);
		softKey3Code = configReader.getInt("softkey3", 0);
		deleteKeyCode = configReader.getInt("deletekey", -8);

		GameData.seriesId = configReader.getInt("series_id", 0);
		GameData.avatarsId = configReader.getInt("avatars_id", 100);

		// The short cast wraps values over 32767, for example 40000 becomes -25536.
		screenWidth = (short)configReader.getInt("scr_width", screenWidth);
		screenHeight = (short)configReader.getInt("scr_height", screenHeight);

		// Flags are on only for exactly 1; any other number, including 2 or -1, reads as off.
		testJvmFreeze = (configReader.getInt("test_jvm_freeze", 0) == 1);

		useManualRepaintWait = (configReader.getInt("use_manual_repaint_wait", 0) == 1);

		fatalErrOnJpgLoad = (configReader.getInt("fatal_err_on_jpg_load", 0) == 1);

		redrawSplash = (configReader.getInt("redraw_splash", 0) == 1);

		noSoftkeys = (configReader.getInt("no_softkeys", 0) == 1);

		forceAlpha = (configReader.getInt("force_alpha", 0) == 1);

		forceTouch = (configReader.getInt("force_touch", 0) == 1);

		disableRotate = (configReader.getInt("disable_rotate", 0) == 1);

		fixJsr184LightForNokia = (configReader.getInt("fix_jsr184_light_for_nokia", 0) == 1);

		useManyPlayers = (configReader.getInt("use_many_players", 0) == 1);

		// The only flag whose default is 1, so it stays on unless the file sets a value other than
		// 1.
		useResetPos = (configReader.getInt("use_reset_pos", 1) == 1);

		enableStop = (configReader.getInt("enable_stop", 0) == 1);

		// Maps 1, 2, 3 to the Thread priorities 1, 5, 10; anything else yields -1, which
		// SoundPlayer.loadSounds treats as no background thread.
		switch (configReader.getInt("use_thread", -1))
		{
			case 1:
				threadSetting = Thread.MIN_PRIORITY;
				break;
			case 2:
				threadSetting = Thread.NORM_PRIORITY;
				break;
			case 3:
				threadSetting = Thread.MAX_PRIORITY;
				break;
			case -1:
			default:
					threadSetting = -1;
		}
		
		// Read as int and widened, so it cannot exceed Integer.MAX_VALUE milliseconds.
		stopWait = configReader.getInt("stop_wait", 1000);

		modelQuality = (byte)configReader.getInt("quality_model", 0);
		modelQualityActive = modelQuality;

		textureQuality = (byte)configReader.getInt("quality_texture", 0);
		textureQualityActive = textureQuality;

		enabledBorder = (configReader.getInt("enabled_border", 0) == 1);

		enabledEnvironment = (configReader.getInt("enabled_environment", 0) == 1);

		// The reader is dropped before the second file opens so only one parsed file is held at a
		// time.
		configReader = null;
		System.gc();

		configReader = new IniFile("localized.ini");

		String localized;
		if ((localized = configReader.getValue("localized")) != null)
		{
			localizedStrings = IniFile.splitList(localized);

			// On failure a message is shown but loading continues; localizedStrings keeps its
			// previous value only when the "localized" key is missing.
			if (localizedStrings == null)
			{
				ImageCache.showMessage("No localizations!");
			}
		}

		else
		{
			ImageCache.showMessage("No loc. param!");
		}

		configReader = null;
		System.gc();

		// forceTouch turns touch input on even when the canvas reports no pointer support.
		touchInput = (Midlet.canvas.hasPointerEvents() || Midlet.canvas.hasPointerMotionEvents() || forceTouch);
	}

	/**
	 * Throws if localeIndex is -1 or past the end of localizedStrings.
	 */
	public static String currentLocale()
	{
		return localizedStrings[localeIndex];
	}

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
