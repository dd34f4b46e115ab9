/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D
{
	private static Graphics3D instance = null;

	private Graphics target;
	private int viewportX, viewportY, viewportWidth, viewportHeight;
	private Camera camera;
	private Transform cameraTransform;
	private int lightCount;

	public static Graphics3D getInstance()
	{
		if (instance == null)
			instance = new Graphics3D();
		return instance;
	}

	/**
	 * Replaces any bound target, unlike M3G, which throws IllegalStateException.
	 */
	public void bindTarget(Object target)
	{
		this.target = (Graphics) target;
	}

	public void releaseTarget()
	{
		target = null;
	}

	public void setViewport(int x, int y, int width, int height)
	{
		viewportX = x;
		viewportY = y;
		viewportWidth = width;
		viewportHeight = height;
	}

	// Fills the viewport with the background colour
	public void clear(Background background)
	{
		target.setColor(background == null ? 0 : background.getColor());
		target.fillRect(viewportX, viewportY, viewportWidth, viewportHeight);
	}

	public void resetLights()
	{
		lightCount = 0;
	}

	public int addLight(Light light, Transform transform)
	{
		return lightCount++;
	}

	public void setCamera(Camera camera, Transform transform)
	{
		this.camera = camera;
		cameraTransform = transform;
	}

	public void render(Node node, Transform transform)
	{
	}
}
