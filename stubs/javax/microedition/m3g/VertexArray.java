/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class VertexArray
{
	private short[] values;
	private int componentCount;

	/**
	 * componentSize is ignored and values are always shorts; M3G keeps bytes for size 1.
	 */
	public VertexArray(int numVertices, int numComponents, int componentSize)
	{
		values = new short[numVertices * numComponents];
		componentCount = numComponents;
	}

	public void set(int firstVertex, int numVertices, short[] source)
	{
		System.arraycopy(source, 0, values, firstVertex * componentCount, numVertices * componentCount);
	}
}
