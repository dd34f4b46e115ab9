package phone;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.GameController;
import unnamed.KeyInput;

/**
 * Owns the game loop thread. The constructor starts the loop before startApp runs, so run() may
 * begin before display is set.
 */
public class Midlet extends MIDlet implements Runnable {


	public static volatile boolean	running = true;			// True: the game loop is running.
	public static volatile boolean	paused = false;
	private static GameController	game = null;
	private static Thread thread = null;
	public static GameCanvas canvas = null;
	public static Display display = null;
	public static long frameStart;
	public static Midlet instance = null;
	
	

	public Midlet() {
		instance = this;

		game = new GameController();
		canvas = new GameCanvas( game );
		KeyInput.setCanvas( canvas );

		// Create a new thread for the game loop
		thread = new Thread(this);

		// Starts the game
		thread.start();
	}

	/**
	 * Start the application
	 * 
	 * @throws javax.microedition.midlet.MIDletStateChangeException 
	 */
	public void startApp() throws MIDletStateChangeException {
		// display is first set here.
		display = Display.getDisplay( this );
		display.setCurrent( canvas );
		display.numAlphaLevels();
		// Has no effect on first start because paused starts false. It only matters after
		// pauseApp.
		resume();
	} 
	
	public void pauseApp() {
		pause();
		notifyPaused();
	} 
	
	public static synchronized void resume() {
		if (paused) {
			// Releases any held key first, so a key pressed before the pause does not stay down
			// afterwards.
			KeyInput.releaseLastKey();
			paused = false;
			GameController.onResume();
		}
	}

	public static synchronized void pause() {
		if (!paused) {
			KeyInput.releaseLastKey();
			paused = true;
			GameController.stopAll();
		}
	}

	public void destroyApp(boolean unconditional) {
		Display.getDisplay( this ).setCurrent( null );

		GameController.shutdown();
		
		notifyDestroyed();
	}

	public void run() {
		GameConfig.load();
		GameController.init();
		
		// Main loop
		while (running) {
			// While paused the loop polls every 500 ms instead of updating or repainting.
			if (paused) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {}
				continue;
			}
			
			frameStart = System.currentTimeMillis();
			GameController.update();
			repaintAndWait();

			// Game loop FPS, limiter, idle
			long currentFrameTime = System.currentTimeMillis() - frameStart;
			// A frame taking over 3 s is treated as a stall. Cycling pause and resume releases
			// keys and runs the resume hooks.
			if (GameConfig.testJvmFreeze && currentFrameTime > 3000) {
				pause();
				resume();
			}
			
			// Caps the loop at about 33 fps. For example, a 12 ms frame sleeps 18 ms. Slower
			// frames still sleep 10 ms so other threads get time.
			if (currentFrameTime < 30) {
				try {
					Thread.sleep(30 - currentFrameTime);
				} catch (Exception e) {}
			} else {
				try {
					Thread.sleep(10);
				} catch (Exception e) {}
				Thread.yield();
			}
		}
		
		// Runs on the loop thread once stopLoop clears running.
		destroyApp(false);
	}
	
	
	/**
	 * Stops the game loop
	 */
	public static void stopLoop() {
		running = false;
	}


	// Requests a repaint and waits until it has been serviced
	public static void repaintAndWait() {
		// The flag must be set before repaint(). With the manual wait, the loop spins until the
		// canvas clears it, and setting it late could hang or skip the wait.
		GameCanvas.isPainting = true;
		canvas.repaint();
		if (GameConfig.useManualRepaintWait) {
			while (GameCanvas.isPainting)
				Thread.yield();
		} else {
			canvas.serviceRepaints();
		}
	}

	/**
	 * Opens a resource file bundled with the application.
	 */
	public static final InputStream openResource(String filename) {
		// Returns whatever getResourceAsStream gives, including null for a missing file. It needs
		// instance, so call it only after construction.
		return instance.getClass().getResourceAsStream(filename);
	}
	

	/*******************************************************************
	* Platform Requests...
	********************************************************************/
	/**
	* request and open URL
	* @param url, URL for open.
	* @return TRUE if completed successfully, FALSE if failure.
	*/
	public static boolean openUrl(String url) {
	    // Any platform exception is reported as false.
	    try {
			return instance.platformRequest(url);
	    } catch (Exception e) {
	        // Catch All
	    }
	    return false;
	}
	
	public static boolean vibrate(int duration) {
		// Vibration is gated on GameConfig.vibrationEnabled. Without that flag this always returns
		// false.
		if (GameConfig.vibrationEnabled) {
			try {
				return display.vibrate(duration);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
}
