/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class Appearance
{
	private Material material;
	private PolygonMode polygonMode;
	private Texture2D[] textures = new Texture2D[2];

	public Material getMaterial()
	{
		return material;
	}

	public void setMaterial(Material material)
	{
		this.material = material;
	}

	public void setPolygonMode(PolygonMode polygonMode)
	{
		this.polygonMode = polygonMode;
	}

	/**
	 * Two texture slots here; in M3G the count depends on the implementation.
	 */
	public void setTexture(int index, Texture2D texture)
	{
		textures[index] = texture;
	}
}
