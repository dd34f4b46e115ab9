/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class Light extends Node
{
	public static final int DIRECTIONAL = 129;

	private int mode;
	private int color;
	private float intensity;

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public void setIntensity(float intensity)
	{
		this.intensity = intensity;
	}
}
