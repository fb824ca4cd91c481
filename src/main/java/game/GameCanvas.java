/*
 * A full-screen canvas that turns key and touch input into events queued on GameThread and paints
 * each frame by handing drawing to the engine. A key is matched against GameConfig.keyMap, and the
 * paired keyRemap code is posted with event 10 on press and 12 on release. Two touch rectangles
 * post press events and set the engine's held flags, which any pointer release clears. paint
 * blacks out the margins, then lets the engine draw with its origin moved to (32, 34), through an
 * off-screen buffer when the device is not double buffered.
 */
package game;

import app.BaseCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends BaseCanvas {
    private GameThread engine;
    public static GameCanvas instance = null;
    private Image buffer;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int frameCount = 0;
    public static boolean active = true;
    /**
     * Touch buttons kept as parallel arrays: entry 0 is the left button and entry 1 the right,
     * both 88 by 35 at y 172.
     */
    static int[] buttonX = new int[]{32, 120};
    static int[] buttonY = new int[]{172, 172};
    static int[] buttonWidth = new int[]{88, 88};
    static int[] buttonHeight = new int[]{35, 35};

    /**
     * Publishes itself as instance for refresh and records the canvas size once. The buffer is
     * created only when the platform does not double buffer.
     */
    public GameCanvas(GameThread engine) {
        this.engine = engine;
        instance = this;
        canvasWidth = this.getWidth();
        canvasHeight = this.getHeight();
        if (!this.isDoubleBuffered()) {
            System.out.println("KMemoryCanvas() ::isDoubleBuffered !!");
            this.buffer = Image.createImage(canvasWidth, canvasHeight);
        }

    }

    protected void keyPressed(int keyCode) {
        for(int i = 0; i < GameConfig.keyMap.length; ++i) {
            if (GameConfig.keyMap[i] == keyCode) {
                GameThread.enqueueEvent(10, GameConfig.keyRemap[i]);
                break;
            }
        }

    }

    /**
     * The comparisons are strict, so a point on a button's edge does not count as inside.
     */
    private boolean isInside(int x, int y, int left, int top, int width, int height) {
        return x > left && x < left + width && y > top && y < top + height;
    }

    protected void pointerPressed(int x, int y) {
        for(int i = 0; i < buttonX.length; ++i) {
            if (this.isInside(x, y, buttonX[i], buttonY[i], buttonWidth[i], buttonHeight[i])) {
                if (i == 0) {
                    GameThread.enqueueEvent(10, 11);
                    GameThread.leftKeyHeld = true;
                } else {
                    GameThread.enqueueEvent(10, 12);
                    GameThread.rightKeyHeld = true;
                }
                break;
            }
        }

    }

    /**
     * Clears both held flags wherever the pointer lifts, and queues no release event.
     */
    protected void pointerReleased(int x, int y) {
        GameThread.leftKeyHeld = false;
        GameThread.rightKeyHeld = false;
    }

    protected void keyReleased(int keyCode) {
        for(int i = 0; i < GameConfig.keyMap.length; ++i) {
            if (GameConfig.keyMap[i] == keyCode) {
                GameThread.enqueueEvent(12, GameConfig.keyRemap[i]);
                break;
            }
        }

    }

    protected void paint(Graphics graphics) {
        graphics.setFont(GameConfig.defaultFont);
        // target is either the off-screen buffer or the screen Graphics itself, and its origin
        // moves to (32, 34) for the engine.
        Graphics target = this.buffer != null ? this.buffer.getGraphics() : graphics;
        target.translate(32, 34);
        // Black out the borders around the game area.
        graphics.translate(-32, 0);
        // When target is graphics itself, its origin at this point is (0, 34), so this clip covers
        // 240 by 240 from the canvas corner. The translations from here add back up to (32, 34)
        // before paintScreen.
        graphics.setClip(0, -34, 240, 240);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 32, BaseCanvas.screenHeight);
        graphics.fillRect(BaseCanvas.screenWidth + 32, 0, 32, BaseCanvas.screenHeight);
        graphics.translate(0, -34);
        graphics.fillRect(0, 0, 240, 34);
        graphics.fillRect(0, 172, 240, 68);
        graphics.translate(32, 34);
        this.engine.paintScreen(target);
        // The finished buffer is copied at (0, 0) with TOP | LEFT anchoring.
        if (this.buffer != null) {
            graphics.drawImage(this.buffer, 0, 0, 16 | 4);
        }

    }

    /**
     * Does nothing until a canvas has been constructed.
     */
    public static void refresh() {
        if (instance != null) {
            instance.repaint();
        }

    }
}
