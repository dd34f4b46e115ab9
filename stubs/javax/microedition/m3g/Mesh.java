/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class Mesh extends Node
{
	private VertexBuffer vertices;
	private IndexBuffer[] submeshes;
	private Appearance[] appearances;

	/**
	 * No null checks, unlike M3G's NullPointerException for vertices or submesh.
	 */
	public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance)
	{
		this.vertices = vertices;
		submeshes = new IndexBuffer[] { submesh };
		appearances = new Appearance[] { appearance };
	}

	public VertexBuffer getVertexBuffer()
	{
		return vertices;
	}

	public IndexBuffer getIndexBuffer(int index)
	{
		return submeshes[index];
	}

	public Appearance getAppearance(int index)
	{
		return appearances[index];
	}

	public void setAppearance(int index, Appearance appearance)
	{
		appearances[index] = appearance;
	}
}
