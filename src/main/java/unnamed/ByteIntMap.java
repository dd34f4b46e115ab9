package unnamed;

/**
 * Byte-to-integer map backed by parallel arrays
 * Simple key-value storage for byte keys mapping to integer values
 * Provides dynamic resizing when capacity is exceeded
 */
public final class ByteIntMap
{
	/** Array of byte keys */
	public byte[] keys;

	/** Array of integer values */
	private int[] values;

	/** Maximum capacity of the arrays */
	private short capacity;

	/** Current number of elements in the map */
	public short size;

	/**
	 * Initializes the map with default capacity of 10
	 */
	public ByteIntMap()
	{
		this((short)10);
	}

	/**
	 * Initializes the map with specified capacity
	 * @param initialCapacity Initial maximum size of the map
	 */
	public ByteIntMap(short initialCapacity)
	{
		keys = new byte[initialCapacity];
		values = new int[initialCapacity];
		capacity = initialCapacity;
		size = 0;
	}

	/**
	 * Adds or updates a key-value pair in the map
	 * @param key Byte key to store
	 * @param value Integer value to associate with key
	 */
	public final void put(byte key, int value)
	{
		// An existing key is overwritten; there is no removal.
		short index;
		if ((index = indexOf(key)) != -1)
		{
			this.values[index] = value;
		}

		else
		{
			if (this.size >= this.capacity)
			{
				grow();
			}

			this.keys[this.size] = key;
			this.values[this.size] = value;
			// size is a short, so it wraps past 32767 entries.
			this.size = (short)(this.size + 1);
		}
	}

	/**
	 * Retrieves the value associated with a key
	 * @param key Byte key to look up
	 * @return Associated integer value or -1 if not found
	 */
	public final int get(byte key)
	{
		// -1 means absent, so a stored value of -1 cannot be told apart from a missing key.
		short index = indexOf(key);
		int value = -1;

		if (index != -1)
		{
			value = this.values[index];
		}

		return value;
	}

	/**
	 * Finds the index of a key in the arrays
	 * @param key Byte key to find
	 * @return Index of key or -1 if not found
	 */
	private short indexOf(byte key)
	{
		short index = -1;
		for (short j = 0; j < this.size; j = (short)(j + 1))
		{
			if (this.keys[j] == key)
			{
				index = j;
				break;
			}
		}

		return index;
	}

	/**
	 * Increases the capacity of the internal arrays by 10
	 * Copies existing elements to new larger arrays
	 */
	private void grow()
	{
		// The short arithmetic wraps once capacity passes 32767, which would give a negative array
		// size.
		byte[] newKeys = new byte[(short)(this.capacity + 10)];
		int[] newValues = new int[(short)(this.capacity + 10)];

		for (int i = 0; i < this.size; i++)
		{
			newKeys[i] = this.keys[i];
			newValues[i] = this.values[i];
		}

		this.keys = newKeys;
		this.values = newValues;
		this.capacity = (short)(this.capacity + 10);
	}
}
