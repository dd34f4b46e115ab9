package unnamed;

/**
 * Simple character-to-object map backed by parallel arrays
 * Provides basic key/value association for character-based lookups
 * Automatically resizes when capacity is exceeded
 */
public final class CharMap
{
	/** Character keys array */
	private char[] keys;
	
	/** Object values array */
	public Object[] values;
	
	/** Current capacity of the map */
	private int capacity;
	
	/** Current number of items in the map */
	private int size;

	/** Default constructor initializes with capacity of 10 */
	public CharMap()
	{
		this((short)10);
	}

	/**
	 * Private constructor with specific initial capacity
	 * @param capacity Initial capacity for the internal arrays
	 */
	private CharMap(short capacity)
	{
		keys = new char[capacity];
		values = new Object[capacity];
		this.capacity = capacity;
		size = 0;
	}

	/**
	 * Adds or updates an entry in the map
	 * @param key Character key for the entry
	 * @param value Object value to associate (null removes entry)
	 */
	public final void put(char key, Object value)
	{
		// Keys are unique; a lookup is a linear scan over size entries.
		int index;
		if ((index = indexOf(key)) != -1)
		{
			// Passing null for an existing key removes it, but for a new key the null is stored as
			// an entry.
			if (value != null)
			{
				values[index] = value;
			}

			else
			{
				removeKey(key);
			}
		}

		else
		{
			// Grows by a fixed 10 slots, for example from 10 to 20 when the eleventh key arrives.
			if (size >= capacity)
			{
				grow();
			}

			keys[size] = key;
			values[size] = value;
			size++;
		}
	}

	/**
	 * Retrieves an object associated with a character key
	 * @param key Character key to look up
	 * @return Associated object or null if not found
	 */
	public final Object get(char key)
	{
		int index = indexOf(key);
		Object value = null;
		if (index != -1)
		{
			value = values[index];
		}

		return value;
	}

	/**
	 * Removes an entry from the map
	 * @param key Character key to remove
	 */
	private void removeKey(char key)
	{
		int index;
		if ((index = indexOf(key)) != -1)
		{
			// Shifting keeps entries contiguous and in insertion order, which indexOf depends on.
			if (index + 1 < size)
			{
				for (int i = index + 1; i < size; i++)
				{
					keys[i - 1] = keys[i];
					values[i - 1] = values[i];
				}
			}

			size--;
			// Clearing the freed slot drops its reference so the removed value can be collected.
			keys[size] = '\0';
			values[size] = null;
		}
	}

	/**
	 * Finds the index of a key in the internal arrays
	 * @param key Character key to find
	 * @return Index of the key or -1 if not found
	 */
	private int indexOf(char key)
	{
		int index = -1;
		for (int j = 0; j < size; j++)
		{
			if (keys[j] == key)
			{
				index = j;
				break;
			}
		}

		return index;
	}

	/** Increases the capacity of the internal arrays by 10 */
	private void grow()
	{
		char[] newKeys = new char[capacity + 10];
		Object[] newValues = new Object[capacity + 10];

		for (int i = 0; i < size; i++)
		{
			newKeys[i] = keys[i];
			newValues[i] = values[i];
		}

		keys = newKeys;
		values = newValues;
		capacity += 10;
	}
}
