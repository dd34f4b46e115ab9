/*
 * Stand-in for the JSR-184 (M3G) class of this name, which no registry serves: it keeps only the
 * members the game calls, stores what it is given and draws nothing.
 */
package javax.microedition.m3g;

public class Transform
{
	private float[] matrix = new float[16];

	public Transform()
	{
		setIdentity();
	}

	public void setIdentity()
	{
		for (int i = 0; i < 16; i++)
			matrix[i] = (i % 5 == 0) ? 1 : 0;
	}

	public void postTranslate(float tx, float ty, float tz)
	{
		postMultiply(new float[] { 1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1 });
	}

	public void postScale(float sx, float sy, float sz)
	{
		postMultiply(new float[] { sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1 });
	}

	// Rotation of angle degrees about the axis (ax, ay, az)
	public void postRotate(float angle, float ax, float ay, float az)
	{
		float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		// A zero axis leaves the matrix unchanged; M3G throws IllegalArgumentException unless the
		// angle is also zero.
		if (length == 0)
			return;
		ax /= length;
		ay /= length;
		az /= length;
		float c = (float) Math.cos(Math.toRadians(angle));
		float s = (float) Math.sin(Math.toRadians(angle));
		float t = 1 - c;
		postMultiply(new float[] {
			t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
			t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
			t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
			0, 0, 0, 1 });
	}

	private void postMultiply(float[] m)
	{
		float[] result = new float[16];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				for (int k = 0; k < 4; k++)
					result[row * 4 + col] += matrix[row * 4 + k] * m[k * 4 + col];
		matrix = result;
	}
}
