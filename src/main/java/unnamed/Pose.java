/*
 * Position, direction and rotation of a camera or object. The heading eases from prevYaw to
 * targetYaw over 1500 ms, timed by Midlet.frameStart, while yaw serves as a separate vertical
 * angle. update recomputes the unit direction from both, and move then steps along it. The
 * constructor's coordinates are kept so reset can return to them.
 */
package unnamed;

import phone.Midlet;

public class Pose
{
    public float posX, posY, posZ;
    private float initX, initY, initZ;
    public float dirX, dirY, dirZ;
    public float yaw;
    public float prevYaw;
    public float targetYaw;
    public long turnStartTime;
    public float pitch;

    public float scaleX = 1, scaleY = 1, scaleZ = 1;

    public final void setScale(float scale)
    {
        scaleY = scaleX = scaleZ = scale;
    }

    public Pose()
    {
        this(0, 0, 0);
    }

    public Pose(float x, float y, float z)
    {
        initX = x;
        initY = y;
        initZ = z;
        reset();
    }
    
    public final void reset()
    {
        posX = initX;
        posY = initY;
        posZ = initZ;
        dirX = dirY = 0;
        dirZ = -1;
        yaw = pitch = 0;
        prevYaw = 0;
        targetYaw = 0;
        turnStartTime=0;
    }
    
    public final String describePosition()
    {
        return "Position: (" + round2(posX) + ", " + round2(posY) + ", " + round2(posZ) + ")";
    }
    
    /**
     * Adds 0.005 then truncates to two decimals: 1.234 becomes 1.23.
     */
    private static double round2(double num) { return (int)((num + 0.005) * 100) / 100.0; }
    
    public final String describeRotation() {
        return "Rotations: (" + yaw + ", " + currentYaw() + ", " + pitch + ")";
    }
    
    private static final int turnDurationMs=1500;
    public final float currentYaw()
    {
        // Shifts prevYaw so the turn takes the shorter way: from 0 to 270, prevYaw becomes 360 and
        // the turn is -90. This changes the stored prevYaw.
        if (targetYaw - prevYaw > 180) prevYaw += 360;
        if (targetYaw - prevYaw < -180) prevYaw -= 360;

        long elapsed=Midlet.frameStart-turnStartTime;
        // Linear easing: at 750 ms, 360 + (-90) * 0.5 = 315.
        if (elapsed < turnDurationMs) 
            return prevYaw + (targetYaw - prevYaw) * elapsed / turnDurationMs;
        else return targetYaw;
    }
    
    public final boolean isTurning()
    {
        long elapsed=Midlet.frameStart-turnStartTime;
        return elapsed < turnDurationMs;
    }

    public final void rotate(float dYaw)
    {
        // Java's % keeps the sign, so -35 stays -35 and -400 becomes -40.
        yaw = (yaw + dYaw) % 360;
        update();
    }

    public final void updateDirection()
    {
        float planeYaw = currentYaw();
        
        // Heading 0 gives 90 degrees here, so x = 0 and z = -1, facing -Z; cos(yaw) scales the
        // horizontal part and sin(yaw) gives dirY, keeping unit length.
        float rad = (float) Math.toRadians(planeYaw + 90);
        float x = (float) Math.cos(rad);
        float z = (float) -Math.sin(rad);
        float rad2 = (float) Math.toRadians(yaw);
        float y = (float) Math.cos(rad2);
        float h = (float) Math.sin(rad2);
        dirX = x * y;
        dirY = h;
        dirZ = z * y;
    }

    public final void updateAxes()
    {
        float rad = (float) Math.toRadians(currentYaw() + 90);
        float rightDirX = (float) Math.cos(rad);
        float rightDirZ = (float) Math.sin(rad);
        float rad2 = (float) Math.toRadians(yaw + 90);
        float upDirX = (float) Math.cos(rad2);
        float upDirY = (float) Math.sin(rad2);
    }
    
    public final void update()
    {
        updateDirection();
        updateAxes();
    }

    /**
     * A negative delta moves backward along the direction.
     */
    public final void move(double delta) {
        posX += dirX * delta;
        posY += dirY * delta;
        posZ += dirZ * delta;
    }
}
