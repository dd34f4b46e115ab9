/*
 * Draws textured, lit models with the JSR-184 immediate-mode API. init builds the shared context,
 * camera, light and background once. Each frame is bracketed by beginFrame, which binds the
 * Graphics target, clears it and installs the light, and endFrame, which releases it; applyCamera
 * and drawModel are called in between. drawModel lazily builds a base mesh per start item from its
 * fixed-point vertex data and caches it, and when the selection has an end item it blends both
 * items' positions by the selection's progress into a second cached mesh. Texture appearances are
 * shared through AppearanceCache, keyed by texture name, and get a material on first draw.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

import phone.Midlet;

/**
 * <b>3D Renderer, JSR-184</b>
 */
public final class Renderer3D
{
	private Graphics3D		graphics3D		= null;

	/**
	 * Reused transforms: modelTransform and viewTransform are reset and rewritten in place on each
	 * use rather than allocated per frame, while lightTransform is set only once in init.
	 */
	private Transform		modelTransform	= null;
	private Transform		viewTransform	= null;
	private Transform		lightTransform	= null;
	
	
	private Group			world			= null;
	private Camera			camera			= null;
	private Light			light			= null;

	private Background		background		= null;



	/**
	 * Renderer version number
	 * @return 
	 */
	public final String getVersion()
	{
		return ("JSR-184");
	}

	
	/**
	 * Creates the 3D context, transforms, camera and light once
	 */
	public final void init()
	{

		// Returning early makes init idempotent, so repeated calls keep the existing context,
		// camera and light.
		if (graphics3D != null) {
			return;
		}
		
		
		graphics3D	= Graphics3D.getInstance();

		modelTransform	= new Transform();
		viewTransform	= new Transform();
		lightTransform	= new Transform();

		// A directional light shines along the -Z axis of its transform. The default -90° turn
		// about X points it straight down (-Y), while the alternative turn about Z leaves it
		// shining along -Z.
		if (GameConfig.fixJsr184LightForNokia) {
			lightTransform.postRotate(90, 0, 0, 1);
		} else {
			lightTransform.postRotate(-90, 1, 0, 0);
		}
		
		camera		= new Camera();

		// Aspect ratio comes from the configured screen size, e.g. 240x320 gives 0.75. Geometry
		// nearer than 0.1 or farther than 100 units is clipped.
		camera.setPerspective(
			/*fovy		*/ 60.0f,
			/*aspectRatio*/ (float)GameConfig.screenWidth / (float)GameConfig.screenHeight,
			/*near		*/ 0.1f,
			/*far		*/ 100.0f
			);
		
		world	= new Group();
		world.addChild(camera);

		light		= new Light();
		light.setMode(Light.DIRECTIONAL);
		light.setColor(0xFFFFFF);
		light.setIntensity(1.7f);

		background = new Background();
		background.setColor(0x000000);
	}

	
	public final void beginFrame(Graphics graphics)
	{
		// bindTarget must precede every render call and be matched by endFrame's releaseTarget.
		// clear fills the whole viewport with the black background.
		graphics3D.bindTarget(graphics);
		graphics3D.setViewport(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		graphics3D.clear(background);
		// Lights are reset before adding, so the single light is not added again every frame.
		graphics3D.resetLights();
		graphics3D.addLight(light, lightTransform);
	}

	
	public final void endFrame()
	{
		graphics3D.releaseTarget();
	}
	
	
	public final void applyCamera(Pose cameraPose)
	{
		// Rebuilt from identity on each call so the previous frame's camera motion does not
		// compound. Translation comes first, so the rotations turn the camera about its own
		// position.
		viewTransform.setIdentity();

		viewTransform.postTranslate(cameraPose.posX, cameraPose.posY, cameraPose.posZ);

		// Euler angles
		viewTransform.postRotate(cameraPose.currentYaw(), 0, 1, 0);
		viewTransform.postRotate(cameraPose.yaw, 1, 0, 0);
		viewTransform.postRotate(cameraPose.pitch, 0, 0, 1);

		graphics3D.setCamera(camera, viewTransform);
	}
	
	
	/**
	 * 
	 * @param transform
	 * @param pose
	 */
	private static void computeTransform(Transform transform, Pose pose)
	{
	    // With post-multiplication the order translate, scale, rotate means a vertex is rotated
	    // first, then scaled, then moved, so the model turns about its own origin.
	    transform.setIdentity();
		transform.postTranslate(pose.posX, pose.posY, pose.posZ);
		
		// Scale dimensions
		transform.postScale(pose.scaleX, pose.scaleY, pose.scaleZ);
	    
	    // Yaw rotation, Y-axis
	    transform.postRotate(pose.yaw, 0, 1, 0);

		// Pitch rotation, X-axis
	    transform.postRotate(pose.pitch, 1, 0, 0);

	}

	/**
	 * Builds the base mesh only when the start item's mesh cache is empty; later calls reuse the
	 * mesh that buildMesh stored under key 10.
	 */
	public final void ensureLoaded(Selection selection)
		throws IOException
	{
		// Build the mesh when none is cached yet
		if (selection.getStartItem().meshCache.count == 0) {
			buildMesh(selection);
		}
		
	}

	public final void drawModel(Selection selection)
		throws IOException
	{
		Object o = null;
		
		// Nothing is drawn without a start item.
		if (selection.getStartItem() != null) {
			// Start–End Meshes
			Mesh currentMesh;
			
			// Without an end item the cached base mesh is drawn. With one, a blended mesh is
			// regenerated on every call, since progress may have changed, and read back from the
			// start item's morph cache under the end item's id.
			if (selection.getEndItem() == null) {
				ensureLoaded(selection);
				currentMesh = (Mesh)selection.getStartItem().meshCache.get((byte) 10);
			}
			else
			{
				ensureLoaded(selection);
				morphMesh(selection, true, false, false);
				currentMesh = (Mesh)selection.getStartItem().morphCache.get(selection.getEndItem().id);
			}
			
			
			// Material for world-object
			
			Appearance appearance		= (Appearance)AppearanceCache.cache.get(selection.getStartItem().textures.names[selection.getStartItem().textureIndex]);

			// Material and polygon mode are attached only the first time a cached appearance is
			// drawn. Because appearances are shared per texture name, the emissive level picked
			// for the first kind drawn stays for every later mesh using that texture.
			if (appearance.getMaterial() == null) {

				Material material = new Material();

				material.setColor(Material.DIFFUSE, 0xFF999999);
				material.setColor(Material.SPECULAR, 0xFFFFFFFF);
				material.setShininess(100.0f);

				// The three PALE kinds get a bright emissive term, so they still look lit on faces
				// turned away from the light.
				if (selection.startIndex == Kind.PALE_1 || selection.startIndex == Kind.PALE_2 || selection.startIndex == Kind.PALE_3) {
					material.setColor(Material.EMISSIVE, 0xDDDDDD);
				} else {
					material.setColor(Material.EMISSIVE, 0x444444);
				}
				appearance.setMaterial(material);

				PolygonMode polygonMode = new PolygonMode();
				polygonMode.setPerspectiveCorrectionEnable(true);
				// With back-face culling and CCW winding, triangles must be listed
				// counter-clockwise as seen from the front, or they are not drawn.
				polygonMode.setCulling(PolygonMode.CULL_BACK);
				polygonMode.setShading(PolygonMode.SHADE_SMOOTH);
				polygonMode.setWinding(PolygonMode.WINDING_CCW);
				appearance.setPolygonMode(polygonMode);
			}
			// Set on every draw because morph meshes are created with whatever appearance the base
			// mesh held at that time.
			currentMesh.setAppearance(0, appearance);
			
			computeTransform(modelTransform, selection.getStartItem());
			graphics3D.render(currentMesh, modelTransform);
		}

	}


	/**
	 * Builds the base mesh from the start item's arrays and stores it under key 10. The vertex,
	 * normal and texture-coordinate counts must not exceed the lengths of their arrays.
	 */
	private static void buildMesh(Selection selection)
		throws IOException
	{
		// 1.
		VertexBuffer	vertexBuffer= new VertexBuffer();
		// Fixed point scale, 1 / 32760
		float		scale		= 3.0525032e-05f;
		// With zero bias and the 1/32760 scale, a stored short of 32760 maps to 1.0 and -16380
		// maps to -0.5 in model units.
		float		bias[]		= new float[] { 0, 0, 0 };
		{
			// Positions
			VertexArray	position	= new VertexArray(selection.getStartItem().vertexCount, 3, 2);
			{
				// Interleaves the separate X, Y and Z arrays into x,y,z triples, the layout a
				// VertexArray with 3 components of 2 bytes each expects.
				short[] positions	= new short[selection.getStartItem().vertexCount * 3];
				for (int vn = 0; vn < selection.getStartItem().vertexCount; vn++) {
					positions[vn * 3 + 0]	= selection.getStartItem().vertexX[vn];	//x
					positions[vn * 3 + 1]	= selection.getStartItem().vertexY[vn];	//y
					positions[vn * 3 + 2]	= selection.getStartItem().vertexZ[vn];	//z
				}
				position.set(0, selection.getStartItem().vertexCount, positions);
	
				vertexBuffer.setPositions(position, scale, bias);
			}
			
			// Normals
			VertexArray	normal		= new VertexArray(selection.getStartItem().normalCount, 3, 2);
			{
				short[] normals		= new short[selection.getStartItem().normalCount * 3];
				for (int vn = 0; vn < selection.getStartItem().normalCount; vn++) {
					normals[vn * 3 + 0]	= selection.getStartItem().normalX[vn];		//x
					normals[vn * 3 + 1]	= selection.getStartItem().normalY[vn];		//y
					normals[vn * 3 + 2]	= selection.getStartItem().normalZ[vn];		//z
				}
				normal.set(0, selection.getStartItem().normalCount, normals);
				vertexBuffer.setNormals(normal);
			}
	
			// UV
			VertexArray texcoord	= new VertexArray(selection.getStartItem().texCoordCount, 2, 2);
			{
				// Float UVs in 0..1 become shorts that the same 1/32760 scale maps back. For
				// example, u 0.5 becomes 16380, and v 0.25 becomes (1 - 0.25) * 32760 = 24570.
				short[] texcoords	= new short[selection.getStartItem().texCoordCount * 2];
				for (int vn = 0; vn < selection.getStartItem().texCoordCount; vn++) {
					texcoords[vn * 2 + 0]	= (short) (selection.getStartItem().texU[vn] * 32760.0f);	//u
					// V axis is flipped
					texcoords[vn * 2 + 1]	= (short) ((1 - selection.getStartItem().texV[vn]) * 32760.0f);	//v
				}
				texcoord.set(0, selection.getStartItem().texCoordCount, texcoords);
			}
			vertexBuffer.setTexCoords(0, texcoord, scale, bias);
		}

		
		// Triangle–Strip
		TriangleStripArray	triangleStripArray;
		{
			// Every three consecutive vertices form one separate triangle, given as strips of
			// length 3. For example, 9 vertices give {0,1,2}, {3,4,5}, {6,7,8}; vertices left over
			// past a multiple of three are not indexed.
			int stripLengthter			= selection.getStartItem().vertexCount / 3;
			int strip[]				= new int[selection.getStartItem().vertexCount];
			int stripLengths[]		= new int[stripLengthter];
			
			for (int i = 0; i < selection.getStartItem().vertexCount / 3; i++)
			{
				strip[i * 3 + 0]	= i * 3 + 0;
				strip[i * 3 + 1]	= i * 3 + 1;
				strip[i * 3 + 2]	= i * 3 + 2;
				// for each strip, we have 3 indices
				stripLengths[i]		= 3;
			}
			triangleStripArray = new TriangleStripArray(strip, stripLengths);
		}

		
		// Texture appearances
		Appearance appearance;
		// Loads every texture of the item, not only the active one, so a later change of
		// textureIndex finds its appearance already cached.
		for (byte vn = 0; vn < selection.getStartItem().textures.count; vn++)
		{
			String textureFilename = "";
			InputStream textureStream = null;
			try {
				// The size folder is chosen by the active texture quality and the kind's position
				// in tileTypes, giving paths of the form /res/<size>/<name>.png.
				byte sizeIndex		= GameConfig.ballTypes[GameConfig.textureQualityActive][GameConfig.tileTypes.indexOf(selection.startIndex)];
				String	sizeFolder	= (String)GameConfig.sizeNames.get(sizeIndex);
				textureFilename		= (String)selection.getStartItem().textures.names[vn];


				appearance			= (Appearance)AppearanceCache.cache.get(textureFilename);
				if (appearance == null)
				{
					appearance = new Appearance();
					// No material
					appearance.setMaterial(null);
					
					textureStream		= Midlet.openResource(
							"/res/" + sizeFolder + "/" + textureFilename + ".png"
							);
					Image textureImage	= Image.createImage(textureStream);

					Texture2D texture2d = new Texture2D(new Image2D(Image2D.RGBA, textureImage));
					appearance.setTexture(0, texture2d);
					
					AppearanceCache.cache.put(textureFilename, appearance);
				}
			}

			catch (Exception e) {
				e.printStackTrace();
				// On any load failure a message is shown and the loop stops, so textures after the
				// failing one are not loaded; the finally block still closes the stream.
				ImageCache.showMessage(textureFilename + ".png" + " texture load failed");

				break;
			}

			finally {
				if (textureStream != null) {
					textureStream.close();
				}
			}
		}

		// The mesh starts with the active texture's appearance; drawModel sets it again on each
		// draw.
		appearance						= (Appearance) AppearanceCache.cache.get(selection.getStartItem().textures.names[selection.getStartItem().textureIndex]);
		Mesh mesh						= new Mesh(vertexBuffer, triangleStripArray, appearance);
		
		// Appending
		selection.getStartItem().meshCache.put((byte) 10, mesh);
	}


	/**
	 * Linearly blends the start and end items by selection.progress and stores the result in the
	 * start item's morph cache under the end item's id. The base mesh must exist, since its index
	 * buffer and appearance are reused and channels that are not blended are copied from it. Loops
	 * use the start item's counts, so the end item needs at least as many entries.
	 */
	private static void morphMesh(Selection selection, boolean vertices, boolean normals, boolean texture)
		throws IOException
	{
		Mesh mesh = (Mesh)selection.getStartItem().meshCache.get((byte) 10);

		// Fixed point scale, 1 / 32760
		final float SCALE = 3.0525032e-05f;
		final float [] BIAS = new float[] { 0, 0, 0 }; 
		VertexBuffer vertexBuffer = new VertexBuffer();

		
		if (vertices == true) {
			// Vertices
			VertexArray vertexPositions = new VertexArray(selection.getStartItem().vertexCount, 3, 2);
			{
				short[] vertGroup = new short[selection.getStartItem().vertexCount * 3];
				for (int vn = 0; vn < selection.getStartItem().vertexCount; vn++) {
					float deltaA	= selection.getEndItem().vertexX[vn] - selection.getStartItem().vertexX[vn];
					// Each coordinate is start + (end - start) * progress, truncated to short. For
					// example, start 100, end 300 and progress 0.25 give 150.
					vertGroup[vn * 3 + 0]	= (short) ( selection.getStartItem().vertexX[vn] + deltaA * selection.progress );		//x

					float deltaB	= selection.getEndItem().vertexY[vn] - selection.getStartItem().vertexY[vn];
					vertGroup[vn * 3 + 1]	= (short) ( selection.getStartItem().vertexY[vn] + deltaB * selection.progress );			//y

					float deltaC	= selection.getEndItem().vertexZ[vn] - selection.getStartItem().vertexZ[vn];
					vertGroup[vn * 3 + 2]	= (short) ( selection.getStartItem().vertexZ[vn] + deltaC * selection.progress );			//z
				}
				vertexPositions.set(0, selection.getStartItem().vertexCount, vertGroup);
			}
			vertexBuffer.setPositions(vertexPositions, SCALE, BIAS);
		} else {
			ImageCache.showMessage("Morph vertices must be on.");
		}


		if (normals == true) {
			// Normals
			VertexArray	normalVectors = new VertexArray(selection.getStartItem().normalCount, 3, 2);
			{
				short[] normalGroup			= new short[selection.getStartItem().normalCount * 3];
				for (int vn = 0; vn < selection.getStartItem().normalCount; vn++) {
					float deltaA	= selection.getEndItem().normalX[vn] - selection.getStartItem().normalX[vn];
					normalGroup[vn * 3 + 0]	= (short) ( selection.getStartItem().normalX[vn] + deltaA * selection.progress );		//x

					float deltaB	= selection.getEndItem().normalY[vn] - selection.getStartItem().normalY[vn];
					normalGroup[vn * 3 + 1]	= (short) ( selection.getStartItem().normalY[vn] + deltaB * selection.progress );		//y

					float deltaC	= selection.getEndItem().normalZ[vn] - selection.getStartItem().normalZ[vn];
					normalGroup[vn * 3 + 2]	= (short) ( selection.getStartItem().normalZ[vn] + deltaC * selection.progress );		//z
				}
				normalVectors.set(0, selection.getStartItem().normalCount, normalGroup);
			}
			vertexBuffer.setNormals(normalVectors);
		} else {
			// Normals that are not blended are taken unchanged from the base mesh's vertex buffer.
			vertexBuffer.setNormals(mesh.getVertexBuffer().getNormals());
		}


		if (texture == true) {
			// Texture coordinates
			VertexArray	texcoordVectors = new VertexArray(selection.getStartItem().texCoordCount, 2, 2);
			{
				short[] textureGroup			= new short[selection.getStartItem().texCoordCount * 2];
				for (int vn = 0; vn < selection.getStartItem().texCoordCount; vn++) {
					float deltaA	= selection.getEndItem().texU[vn] - selection.getStartItem().texU[vn];
					textureGroup[vn * 2 + 0]	= (short) ( (selection.getStartItem().texU[vn] + deltaA * selection.progress) * 32760.0f);		//u
	
					float deltaB	= selection.getEndItem().texV[vn] - selection.getStartItem().texV[vn];
					textureGroup[vn * 2 + 1]	= (short) ( (1 - (selection.getStartItem().texV[vn] + deltaB * selection.progress)) * 32760.0f);		//v
				}
				texcoordVectors.set(0, selection.getStartItem().texCoordCount, textureGroup);
			}
			vertexBuffer.setTexCoords(0, texcoordVectors, SCALE, BIAS);
		} else {
			vertexBuffer.setTexCoords(0, mesh.getVertexBuffer().getTexCoords(0, BIAS), SCALE, BIAS);
		}

		// The new mesh shares the base mesh's triangle indices and appearance; only the vertex
		// buffer differs.
		Mesh mesh2 = new Mesh(vertexBuffer, mesh.getIndexBuffer(0), mesh.getAppearance(0));
		selection.getStartItem().morphCache.put(selection.getEndItem().id, mesh2);
	}

}
