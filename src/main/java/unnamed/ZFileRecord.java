package unnamed;

public final class ZFileRecord extends Pose
{
  public char glyph = '\u0000';
  public int frameCount = 0;
  public short[] indices = null;
  public short[] uvs = null;
  public short[] colors = null;
  public int vertexCount = 0;
  public short[] faceIndices = null;
  public short[] edges = null;
  public short[] flags = null;
  public int edgeCount = 0;
  public float[] xCoords = null;
  public float[] yCoords = null;
  public ByteKeyMap position = new ByteKeyMap();
  public transient byte state = 0;
  public transient ByteKeyMap velocity = new ByteKeyMap();
  public transient CharMap bounds = new CharMap();
}
