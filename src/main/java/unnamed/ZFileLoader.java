package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import phone.Midlet;

/**
 * Resource file loader class
 * Handles loading of custom .z format files containing game resources
 * Supports versioned file format with different record types
 * Reads short triples, float pairs and string resources
 * 
 * Call load() with a file name to parse it into a Selection object
 */
public final class ZFileLoader
{
	/** Current file format version */
	public static final Byte formatVersion = new Byte((byte)1);

	/** List of supported format versions */
	public static final Vector knownVersions = new Vector();

	/** Static initializer for supported versions */
	static
	{
		// Only version 1 is known, so any other version byte makes load() return null.
		knownVersions.addElement(formatVersion);
	}

	/**
	 * Loads and parses a z-file resource
	 * @param filename Path to the .z file to load
	 * @return Parsed Selection object, or null if the header or version is not recognised
	 * @throws Exception If loading or parsing fails
	 */
	public static Selection load(String filename) throws Exception
	{
		Selection work = new Selection();

		DataInputStream inputStream = null;

		try
		{
			inputStream = new DataInputStream(Midlet.openResource(filename));

			// The first byte must be 'z'; otherwise null is returned.
			if ('z' != (char)inputStream.readByte())
			{
				return null;
			}

			Byte currentVersion = new Byte(inputStream.readByte());
			// Unsigned 16-bit count, from 0 to 65535 records.
			char recordsCount = inputStream.readChar();

			if (!knownVersions.contains(currentVersion))
			{
				return null;
			}

			if (currentVersion.byteValue() == formatVersion.byteValue())
			{
				for (int i = 0; i < recordsCount; i++)
				{
					byte recordType = inputStream.readByte();

					byte recordLength = inputStream.readByte();

					// This 4-byte field is read and ignored.
					inputStream.readInt();

					// A record of any other type or length has no body read, so the following
					// bytes are parsed as the next record header.
					if (recordType == 1 && recordLength == 1)
					{
						char tmpId = inputStream.readChar();

						ZFileRecord record;

						// A repeated id reuses the existing record, so later sections replace
						// earlier arrays.
						if ((record = (ZFileRecord)work.list.get(tmpId)) == null)
						{
							record = new ZFileRecord();
							record.id = tmpId;
							work.list.put(record.id, record);
						}

						byte tmpLen = inputStream.readByte();
						StringBuffer tmpStr = new StringBuffer();
						// A negative length byte, 128 or more unsigned, reads nothing.
						for (int j = 0; j < tmpLen; j++)
						{
							tmpStr.append((char)inputStream.readByte());
						}

						// The name is read only to advance the stream; its value is discarded.
						tmpStr.toString();

						if (inputStream.readBoolean())
						{
							// Each present section holds a count followed by that many entries;
							// three shorts each, so 10 entries take 60 bytes after the count.
							record.vertexCount = inputStream.readInt();
							record.vertexX = new short[record.vertexCount];
							record.vertexY = new short[record.vertexCount];
							record.vertexZ = new short[record.vertexCount];

							for (int j = 0; j < record.vertexCount; j++)
							{
								record.vertexX[j] = inputStream.readShort();
								record.vertexY[j] = inputStream.readShort();
								record.vertexZ[j] = inputStream.readShort();
							}
						}

						if (inputStream.readBoolean())
						{
							record.normalCount = inputStream.readInt();
							record.normalX = new short[record.normalCount];
							record.normalY = new short[record.normalCount];
							record.normalZ = new short[record.normalCount];

							for (int j = 0; j < record.normalCount; j++)
							{
								record.normalX[j] = inputStream.readShort();
								record.normalY[j] = inputStream.readShort();
								record.normalZ[j] = inputStream.readShort();
							}
						}

						if (inputStream.readBoolean())
						{
							// Two floats per entry, so 10 entries take 80 bytes.
							record.texCoordCount = inputStream.readInt();
							record.texU = new float[record.texCoordCount];
							record.texV = new float[record.texCoordCount];

							for (int j = 0; j < record.texCoordCount; j++)
							{
								record.texU[j] = inputStream.readFloat();
								record.texV[j] = inputStream.readFloat();
							}
						}

						// A negative count reads no strings; keys are indices 0 up to count minus
						// 1.
						byte stringCount = inputStream.readByte();
						for (byte index = 0; index < stringCount; index++)
						{
							byte textureNameLength = inputStream.readByte();

							StringBuffer str = new StringBuffer();

							for (int j = 0; j < textureNameLength; j++)
							{
								str.append((char)inputStream.readByte());
							}

							record.textures.put(index, str.toString());
						}
					}
				}
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("ZFile '" + filename + "' cant load");
		}

		finally
		{
			try
			{
				inputStream.close();
			}
			catch (Exception e)
			{
			}
		}

		return work;
	}
}
