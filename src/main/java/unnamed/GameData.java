package unnamed;

/**
 * Ids of the game's series and avatars, read from config.ini by GameConfig.load.
 */
public final class GameData
{
	/**
	 * Starting values; being public and static, any class may reassign them.
	 */
	public static int seriesId = 0;

	public static int avatarsId = 100;
}
