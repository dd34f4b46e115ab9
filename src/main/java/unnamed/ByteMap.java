/*
 * Maps byte keys to byte values in parallel arrays filled in insertion order, so each lookup scans
 * the first size entries; put overwrites an existing key or appends, growing both arrays by ten
 * slots when full.
 */
package unnamed;

public final class ByteMap {
  private byte[] keys;
  private byte[] values;
  private short capacity;
  private short size;

  public ByteMap() {
    this((short)10);
  }

  public ByteMap(short initialCapacity) {
    keys = new byte[initialCapacity];
    values = new byte[initialCapacity];
    capacity = initialCapacity;
    size = 0;
  }

  public final void put(byte key, byte value) {
    short index;
    if ((index = indexOf(key)) != -1) {  // Key exists
      values[index] = value;
    } else {  // Key not found
      if (size >= capacity) {
        grow();
      }
      keys[size] = key;
      values[size] = value;
      size++;
    }
  }

  /**
   * Returns -1 when the key is absent.
   */
  public final byte get(byte key) {
    short index = indexOf(key);
    byte result = (byte)-1;
    if (index != -1) {
      result = values[index];
    }
    return result;
  }

  private short indexOf(byte key) {
    short result = (short)-1;

    for (short i = 0; i < size; i++) {
      if (keys[i] == key) {
        result = i;
        break;
      }
    }

    return result;
  }

  /**
   * Copies only the first size entries into arrays ten slots longer; a map built with capacity 0
   * grows to 10 on its first put.
   */
  private void grow() {
    byte[] newKeys = new byte[capacity + 10];
    byte[] newValues = new byte[capacity + 10];

    for (int i = 0; i < size; i++) {
      newKeys[i] = keys[i];
      newValues[i] = values[i];
    }

    keys = newKeys;
    values = newValues;
    capacity += 10;
  }
}
