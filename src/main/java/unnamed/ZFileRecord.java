package unnamed;

public final class ZFileRecord extends Pose
{
  public char id = '\u0000';
  public int vertexCount = 0;
  public short[] vertexX = null;
  public short[] vertexY = null;
  public short[] vertexZ = null;
  public int normalCount = 0;
  public short[] normalX = null;
  public short[] normalY = null;
  public short[] normalZ = null;
  public int texCoordCount = 0;
  public float[] texU = null;
  public float[] texV = null;
  public ByteKeyMap textures = new ByteKeyMap();
  public transient byte textureIndex = 0;
  public transient ByteKeyMap meshCache = new ByteKeyMap();
  public transient CharMap morphCache = new CharMap();
}
