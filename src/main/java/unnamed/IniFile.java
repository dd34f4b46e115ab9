/*
 * Reads a resource of key=value lines into a Hashtable when constructed, then answers string and
 * int lookups from it. splitList is separate and breaks ';'-separated values into arrays.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import phone.Midlet;

public final class IniFile
{
    private Hashtable entries = null;

    /**
     * Reading ends at the first exception, which is how the end of the stream stops the loop. If
     * the resource cannot be opened, the table stays empty, so lookups return null or their
     * default.
     */
    public IniFile(String path)
    {
        this.entries = new Hashtable();

        try
        {
            DataInputStream dis = new DataInputStream(Midlet.openResource("/res/" + path));
            boolean endOfFile = false;

            while (!endOfFile)
            {
                StringBuffer buf = new StringBuffer();
                byte b;
                int eqPos = -1;
                int pos = 0;

                try
                {
                    // A line ends at byte 13, and the byte after it is skipped. Byte 61 is '=',
                    // and eqPos keeps the last one, so "a=b=c" stores "c" under "a=b". A last line
                    // with no 13 is still stored, because the exception is caught before the put.
                    while ((b = dis.readByte()) != 13)
                    {
                        if (b == 61)
                            eqPos = pos;

                        buf.append((char) b);
                        ++pos;
                    }

                    dis.readByte();
                }
                catch (Exception e)
                {
                    endOfFile = true;
                }

                if (eqPos == -1)
                    eqPos = 0;

                if (buf.length() > 0)
                {
                    String line = buf.toString();
                    // A later line with the same key replaces the earlier value.
                    this.entries.put(line.substring(0, eqPos), line.substring(eqPos + 1));
                }
            }

            try
            {
                dis.close();
                System.gc();
            }
            catch (Exception e)
            {
            }
        }
        catch (Exception e)
        {
        }
    }

    public final String getValue(String key)
    {
        return (String) this.entries.get(key);
    }

    /**
     * Returns defaultVal when the key is missing or its value is not a decimal int.
     */
    public final int getInt(String key, int defaultVal)
    {
        String val = (String) this.entries.get(key);

        if (val == null)
            return defaultVal;

        int result;

        try
        {
            result = Integer.parseInt(val);
        }
        catch (Exception e)
        {
            result = defaultVal;
        }

        return result;
    }

    /**
     * Counts ';' to size the array, then takes items off the end, each time after the last ';'.
     * Example: "a;b;;c" gives count 4 and the items a, b, an empty item, and c. A trailing ';'
     * gives an empty last item, and empty input returns null.
     */
    public static final String[] splitList(String input)
    {
        int count = 1;
        int len;

        if ((len = input.length()) == 0)
            return null;

        for (int i = 0; i < len; ++i)
        {
            if (input.charAt(i) == ';')
                ++count;
        }

        String[] items = new String[count];

        while (--count > 0)
        {
            items[count] = input.substring(input.lastIndexOf(';') + 1);
            input = input.substring(0, input.lastIndexOf(';'));
        }

        items[0] = input;
        return items;
    }
}
