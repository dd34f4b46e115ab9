/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer
{
	private int[] indices;
	private int[] stripLengths;

	/**
	 * No checks on the arrays, unlike M3G.
	 */
	public TriangleStripArray(int[] indices, int[] stripLengths)
	{
		this.indices = indices;
		this.stripLengths = stripLengths;
	}
}
