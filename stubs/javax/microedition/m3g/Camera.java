/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class Camera extends Node
{
	private float[] perspective;

	/**
	 * No range checks here, unlike M3G, which throws IllegalArgumentException.
	 */
	public void setPerspective(float fovy, float aspectRatio, float near, float far)
	{
		perspective = new float[] { fovy, aspectRatio, near, far };
	}
}
