/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class VertexBuffer
{
	private VertexArray positions;
	private VertexArray normals;
	private VertexArray[] texCoords = new VertexArray[2];

	public void setPositions(VertexArray positions, float scale, float[] bias)
	{
		this.positions = positions;
	}

	public void setNormals(VertexArray normals)
	{
		this.normals = normals;
	}

	public VertexArray getNormals()
	{
		return normals;
	}

	public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias)
	{
		this.texCoords[index] = texCoords;
	}

	/**
	 * scaleBias is left unfilled; M3G writes the scale and bias into it.
	 */
	public VertexArray getTexCoords(int index, float[] scaleBias)
	{
		return texCoords[index];
	}
}
