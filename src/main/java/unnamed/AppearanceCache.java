/*
 * Holds the static 3D scene state and runs it. initialize sets up the renderer once, loads the
 * model file and preloads images. draw runs each frame: it reads the head cell of Kind.board,
 * decodes its direction from the top two bits and interpolates the head position along the current
 * move. It then places the player Pose behind and above that point as a chase camera and renders
 * the 3D scene, followed by optional debug overlays and Kind.paint. checkpoint is shared across
 * draw so a failure message names the last stage reached.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import phone.Midlet;

public final class AppearanceCache
{
    /**
     * renderer is declared before frameStep, so static initialisation order gives it a value by
     * the time frameStep asks for its version.
     */
    public static Renderer3D renderer = new Renderer3D();
    public static Pose player = null;
    /**
     * Keeps renderer.init to a single call; draw returns early while this is still true.
     */
    private static boolean needsInit = true;
    private static boolean loaded=false;
    public static Hashtable cache = new Hashtable();
    public static Selection model = null; 

    public static long lastFrameTime = -1;
    public static long lastSampleTime = -1;
    
    public static float moveSpeed = 7.0f;
    /**
     * Chosen once at class load: zero when the renderer reports "MCv3", otherwise 0.006666667f.
     */
    public static final float frameStep = (renderer.getVersion().equals("MCv3") ? 0 : 0.006666667f);
    public static final float defaultFrameStep=frameStep;
    
    public static int checkpoint = 0;
    
    public static void initialize(Graphics g)
    {
        // Guards against repeat calls; loaded is set at the end even when the try block failed.
        if (loaded) return;
        GameConfig.initTables();
        try {
            if (needsInit) {
                needsInit = false;
                renderer.init();
            }
            player = new Pose(2f, 5.5f, 2f);
            player.rotate(-35);
            
            AppearanceCache.model = ZFileLoader.load("/res/snake_models.z");
            if(AppearanceCache.model==null)
                ImageCache.showMessage("*.z file not loaded"); 
            
            // Each byte in the active quality's layout is one model start index; each is loaded in
            // turn by setting startIndex and calling ensureLoaded, with endIndex -1 for all.
            byte[] modelSelection=GameConfig.ballLayouts[GameConfig.modelQualityActive];
            
            model.endIndex=-1;
            for (int k = 0; k < modelSelection.length; k++) {
            model.startIndex=modelSelection[k];
            renderer.ensureLoaded(model);
            // Stops loading further entries once the controller state is 13.
            if(GameController.state==13) break;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            ImageCache.showMessage("Engine3D init failed: ^" + e); 
        }
        ImageCache.cacheIndex=0;
        // The loop has no increment of its own, so it ends only once preloadImages moves
        // cacheIndex up to the length of imageNames.
        for(;ImageCache.cacheIndex<GameConfig.imageNames.length;) ImageCache.preloadImages(GameConfig.imageNames, false);
        loaded=true;
    }
    
    public static void onStart(){}

    public static void clear()
    {
        cache.clear();
    }
    
    public static void update()
    {
        Kind.updateGame();
    }
    
    public static void draw(Graphics g)
    {
        // Each checkpoint number marks a stage, so the failure message reports how far the frame
        // got.
        checkpoint = 0;
        
        try 
        {
            // This return also skips the debug overlays and Kind.paint.
            if (AppearanceCache.needsInit) return;

            checkpoint = 1;
            
            AppearanceCache.renderer.beginFrame(g);
            
            checkpoint = 2;
            
            checkpoint = 3;
            
            byte flags=Kind.board[Kind.headRow][Kind.headCol ];
            // The top two bits of the head cell hold the move direction; dirX and dirY turn them
            // into unit steps.
            byte flagBits=(byte) (flags&0xC0);
            byte dx=Kind.dirX(flagBits);
            byte dy=Kind.dirY(flagBits);
            
            checkpoint = 4;
            // interpolation progress of the current move
            Kind.moveProgress = (float)Kind.moveTimer.getElapsed() / Kind.moveDuration;
            // 0/0 in float gives NaN, for example with zero elapsed time and zero duration;
            // forcing 0 keeps the head at the start of its tile.
            if(Float.isNaN(Kind.moveProgress)) Kind.moveProgress=0;
            
            checkpoint = 5;
             
            Kind.offsetX=dx*Kind.moveProgress;
            Kind.offsetY=dy*Kind.moveProgress;
            float tileSize=0.2f;
            float height=0.0f;
            // Row maps to X and column to Z, centred in the tile: row 3 at progress 0.5 gives (3 +
            // 0.5) * 0.2 + 0.1 = 0.8.
            AppearanceCache.player.posX=(Kind.headRow+Kind.offsetX)*tileSize+tileSize/2; 
            AppearanceCache.player.posY=height;
            AppearanceCache.player.posZ=(Kind.headCol+Kind.offsetY)*tileSize+tileSize/2;
            
            
            checkpoint = 6;
            float targetYaw=0;
            // Heading per direction: dx=1 gives 270, dx=-1 gives 90, dy=1 gives 180, dy=-1 gives
            // 0; no direction stays 0.
            if (dx!=0) targetYaw=180+dx*90;
            else if (dy!=0) targetYaw=90+dy*90;
            
            checkpoint = 7;
            // A new turn starts only when the target changes; prevYaw is taken from the
            // interpolated heading, so a change mid-turn continues from the current angle.
            if (Math.abs(targetYaw - AppearanceCache.player.targetYaw)>0.010f) {
                AppearanceCache.player.prevYaw = AppearanceCache.player.currentYaw();
                AppearanceCache.player.targetYaw = targetYaw;
                AppearanceCache.player.turnStartTime=Midlet.frameStart;
            }
            checkpoint = 8;
            // In Pose, yaw is the vertical tilt; -35 points the direction downward before the
            // backward move.
            AppearanceCache.player.yaw=-35;
            AppearanceCache.player.updateDirection();
            checkpoint = 9;
            // Steps -1.4 units along the direction; with a tilt of -35, dirY is about -0.574, so
            // the camera rises about 0.80 and pulls back about 1.15 horizontally.
            AppearanceCache.player.move(-moveSpeed*tileSize);
            
            checkpoint = 10;
            if (StateController.isScreenRotated())
                AppearanceCache.player.pitch = 90;
            else AppearanceCache.player.pitch = 0;
            
            AppearanceCache.player.update();

            checkpoint = 11;
            AppearanceCache.renderer.applyCamera(AppearanceCache.player);

            checkpoint = 12;
            Kind.render3D();
            
            checkpoint = 13;
            AppearanceCache.renderer.endFrame();

            checkpoint = 14;
        } catch (Exception e) {
            e.printStackTrace();
            ImageCache.showMessage("Engine3D draw failed: ^checkpoint = " + checkpoint + " ^" + e); }
            
            // Debug overlay showing pose and renderer version.
            if (KeyInput.sequenceFlags[4])
            {
                g.setColor(0x000000);
                g.fillRect(0, 0, GameConfig.screenWidth - 1, 40);
                g.setColor(0xffffff);
                g.drawRect(0, 0, GameConfig.screenWidth - 1, 40);
                Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                g.drawString(AppearanceCache.player.describePosition(), 5, 5, 0);
                g.drawString(AppearanceCache.player.describeRotation(), 5, 20, 0);
                g.drawString(AppearanceCache.renderer.getVersion(), GameConfig.screenWidth - 50, 5, 0);
            }
                    
            if (KeyInput.sequenceFlags[5])
            {
                // Cleared before the ten spawn attempts, so each setting of the flag triggers them
                // only once.
                KeyInput.sequenceFlags[5]=false;
                for(int k=0;k<10;k++) Kind.trySpawnCell(true);
            }
        
        Kind.paint(g);
    }

    
}
