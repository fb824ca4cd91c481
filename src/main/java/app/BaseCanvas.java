/*
 * Abstract MIDP canvas whose constructor sets shared static screen dimensions for subclasses to
 * read.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas {
    public static int screenWidth;
    public static int screenHeight;
    protected abstract void paint(Graphics graphics);

    public BaseCanvas() {
        // Fixed constants rather than values read from the device; each construction rewrites
        // them.
        screenWidth = 176;
        screenHeight = 138;
    }
}
