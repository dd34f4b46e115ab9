/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class Material
{
	public static final int DIFFUSE = 2048;
	public static final int EMISSIVE = 4096;
	public static final int SPECULAR = 8192;

	private int diffuse, emissive, specular;
	private float shininess;

	/**
	 * The AMBIENT bit is ignored here; M3G sets the ambient colour.
	 */
	public void setColor(int target, int color)
	{
		if ((target & DIFFUSE) != 0) diffuse = color;
		if ((target & EMISSIVE) != 0) emissive = color;
		if ((target & SPECULAR) != 0) specular = color;
	}

	public void setShininess(float shininess)
	{
		this.shininess = shininess;
	}
}
