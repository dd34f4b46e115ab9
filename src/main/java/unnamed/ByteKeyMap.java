package unnamed;

/**
 * Byte-to-object map backed by parallel arrays, modelled on CharMap. names holds the values in
 * insertion order; only the first count entries are valid. It grows by 10 slots when full.
 */
public final class ByteKeyMap
{
	/** Byte keys array */
	private byte[] keys = new byte[10];

	/** Values, in insertion order */
	public Object[] names = new Object[10];

	/** Current number of items in the map */
	public int count = 0;

	/**
	 * Adds or replaces the value of a key
	 * @param key Byte key for the entry
	 * @param value Object value to associate
	 */
	public final void put(byte key, Object value)
	{
		int index;
		// A key already present keeps its slot and position; only its value is replaced.
		if ((index = indexOf(key)) == -1)
		{
			// Grow before appending, so count never exceeds keys.length.
			if (count >= keys.length)
			{
				grow();
			}

			index = count++;
			keys[index] = key;
		}

		names[index] = value;
	}

	/**
	 * @param key Byte key to look up
	 * @return Associated object or null if not found
	 */
	public final Object get(byte key)
	{
		int index = indexOf(key);
		return index == -1 ? null : names[index];
	}

	private int indexOf(byte key)
	{
		for (int i = 0; i < count; i++)
		{
			if (keys[i] == key)
			{
				return i;
			}
		}

		return -1;
	}

	private void grow()
	{
		// Both arrays grow by 10 together and stay parallel: 10 slots become 20, then 30.
		byte[] newKeys = new byte[keys.length + 10];
		Object[] newNames = new Object[keys.length + 10];
		System.arraycopy(keys, 0, newKeys, 0, count);
		System.arraycopy(names, 0, newNames, 0, count);
		keys = newKeys;
		names = newNames;
	}
}
