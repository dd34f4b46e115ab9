package unnamed;

/**
 * The records of a .z file by id, and the pick of which to draw: the start record, and when
 * endIndex is not -1 the end record it is morphed toward by progress.
 */
public final class Selection
{
	/** ZFileRecord by id */
	public CharMap list = new CharMap();

	public byte startIndex = -1;

	/** -1 means no morph */
	public byte endIndex = -1;

	/** Morph weight from the start record (0) to the end record (1) */
	public float progress = 0;

	public final ZFileRecord getStartItem()
	{
		return getItem(startIndex);
	}

	public final ZFileRecord getEndItem()
	{
		return getItem(endIndex);
	}

	private ZFileRecord getItem(byte index)
	{
		// The byte is widened to a char key. -1 returns null without a lookup; another negative
		// index such as -2 becomes 65534.
		return index == -1 ? null : (ZFileRecord) list.get((char) index);
	}
}
