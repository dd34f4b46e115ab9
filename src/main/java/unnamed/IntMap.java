/*
 * Maps int keys to int values in two public parallel arrays kept contiguous in insertion order,
 * with count marking how many slots are used; each lookup scans those entries linearly. put
 * overwrites or appends, growing by ten slots when full; remove shifts later entries down;
 * firstMissing sorts a copy of the keys to find a gap.
 */
package unnamed;

public final class IntMap
{
    public int[] keys;
    public int[] values;
    private int capacity;
    public int count;

    public IntMap()
    {
        this(10);
    }

    private IntMap(final int capacity)
    {
        this.keys = new int[capacity];
        this.values = new int[capacity];
        this.capacity = capacity;
        this.count = 0;
    }

    public final void put(final int key, final int value)
    {
        final int index;
        if ((index = this.indexOf(key)) != -1)
        {
            this.values[index] = value;
            return;
        }
        if (this.count >= this.capacity)
        {
            this.grow();
        }
        this.keys[this.count] = key;
        this.values[this.count] = value;
        ++this.count;
    }

    /**
     * Shifting keeps entries contiguous and in order; the vacated last slot is set to -1, and an
     * absent key changes nothing.
     */
    public final void remove(final int key)
    {
        final int index;
        if ((index = this.indexOf(key)) != -1)
        {
            if (index + 1 < this.count)
            {
                for (int i = index + 1; i < this.count; ++i)
                {
                    this.keys[i - 1] = this.keys[i];
                    this.values[i - 1] = this.values[i];
                }
            }
            --this.count;
            this.keys[this.count] = -1;
            this.values[this.count] = -1;
        }
    }

    /**
     * Starts one above the smallest key and walks up while the next sorted key matches, returning
     * the first value missing above that minimum; an empty map gives 0. Keys 3, 4, 5 give 6; keys
     * 1, 3 give 2.
     */
    public final int firstMissing()
    {
        final int[] sortedKeys = this.sortedKeys();
        int n = (sortedKeys.length == 0) ? 0 : (sortedKeys[0] + 1);
        for (int i = 0; i < sortedKeys.length; ++i, ++n)
        {
            if (i < sortedKeys.length - 1 && n == sortedKeys[i + 1])
            {
                continue;
            }
            break;
        }
        return n;
    }

    private int indexOf(final int key)
    {
        int index = -1;
        for (int i = 0; i < this.count; ++i)
        {
            if (this.keys[i] == key)
            {
                index = i;
                break;
            }
        }
        return index;
    }

    private void grow()
    {
        final int[] newKeys = new int[this.capacity + 10];
        final int[] newValues = new int[this.capacity + 10];
        for (int i = 0; i < this.count; ++i)
        {
            newKeys[i] = this.keys[i];
            newValues[i] = this.values[i];
        }
        this.keys = newKeys;
        this.values = newValues;
        this.capacity += 10;
    }

    /**
     * Only resets count; old entries stay in the arrays beyond count, so lookups ignore them and
     * later puts overwrite them.
     */
    public final void clear()
    {
        this.count = 0;
    }

    /**
     * Sorts a copy so the keys and values arrays keep their pairing.
     */
    private int[] sortedKeys()
    {
        final int[] sorted = new int[this.count];
        for (int i = 0; i < this.count; ++i)
        {
            sorted[i] = this.keys[i];
        }
        IntQuickSort.sort(sorted);
        return sorted;
    }
}
