/*
 * A full-screen canvas that passes platform callbacks on: paint renders through GameController,
 * key events set KeyInput state, pointer events are queued in KeyInput, and visibility changes
 * pause or resume the Midlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import phone.Midlet;

public final class GameCanvas extends Canvas
{
    private static GameController controller;
    public static volatile boolean isPainting=false;
    
    public GameCanvas(GameController controller)
    {
        setFullScreenMode(true);
        // Screen size is captured once, at construction, as shorts.
        GameConfig.screenWidth=(short)getWidth();
        GameConfig.screenHeight=(short)getHeight();
        GameCanvas.controller=controller;
    }

    public final void paint(Graphics graphics) {
        try {
            // Nothing is drawn while paused or before the controller has initialised.
            if (Midlet.paused || !GameController.initialized) {
                return;
            }
            GameController.render(graphics);
        } finally {
            // Runs on every exit, including the early return and exceptions, so isPainting is
            // always cleared.
            isPainting=false;
        }
    }

    public final void keyPressed(int keyCode) {
        KeyInput.setKeyState(keyCode, true);
    }

    public final void keyReleased(int keyCode) {
        KeyInput.setKeyState(keyCode, false);
    }
    
    public final void pointerPressed(int x, int y) {
        KeyInput.queuePointerPress(x, y);
    }

    public final void pointerDragged(int x, int y) {
        KeyInput.queuePointerDrag(x, y);
    }

    public final void pointerReleased(int x, int y) {
        KeyInput.queuePointerRelease(x, y);
    }

    public final void hideNotify() {
        Midlet.pause();
    }

    public final void showNotify() {
        Midlet.resume();
    }
    
    public static void drawRegion(Graphics g, Image image, int x1, int y1, int width, int height, int transform, int x2, int y2, int anchor)
    {
        g.drawRegion(image, x1, y1, width, height, transform, x2, y2, anchor);
    }
}
