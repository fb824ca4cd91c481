/*
 * The MIDlet entry point: it creates the engine and canvas, runs one-time start-up on the first
 * startApp, and forwards soft-key commands to the engine's event queue. Pausing and resuming only
 * toggle GameThread.gcEnabled, and destroyApp disposes the engine before notifying the platform.
 */
package game;

import app.ImageCache;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class KMemoryApp extends MIDlet implements CommandListener {
    public Display display;
    private GameThread engine;
    public GameCanvas canvas;
    public static KMemoryApp instance;
    public Command menuCommand = new Command("菜单", 1, 1);
    public Command backCommand = new Command("返回", 2, 2);
    public Command okCommand = new Command("确定", 2, 2);
    public Command exitCommand = new Command("退出", 2, 2);
    /**
     * Static, so a resume after pauseApp skips the start-up sequence.
     */
    private static boolean firstRun = true;

    public KMemoryApp() {
        instance = this;
        this.display = Display.getDisplay(this);
        this.engine = new GameThread(this, 0);
        this.canvas = new GameCanvas(this.engine);
    }

    /**
     * Images load before the engine starts: after every slot is cleared, group 6 fills slots 0 to
     * 2 and the extra images fill slots 9 and 10. The commands and listener are attached before
     * the canvas is shown.
     */
    protected void startApp() {
        if (firstRun) {
            ImageCache.unloadAll();
            ImageCache.loadGroup(6);
            ImageCache.loadExtraImages();
            this.engine.start();
            this.engine.resetGame(false);
            firstRun = false;
            this.canvas.addCommand(this.okCommand);
            this.canvas.addCommand(this.exitCommand);
            this.canvas.setCommandListener(this);
            this.display.setCurrent(this.canvas);
        }

        GameThread.gcEnabled = true;
    }

    protected void pauseApp() {
        GameThread.gcEnabled = false;
    }

    protected void destroyApp(boolean unconditional) {
        this.engine.dispose();
        this.display.setCurrent(null);
        this.notifyDestroyed();
    }

    /**
     * OK and menu post event 10 with code 6, while back and exit post event 10 with code 7.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand || command == this.menuCommand) {
            GameThread.enqueueEvent(10, 6);
        } else if (command == this.backCommand || command == this.exitCommand) {
            GameThread.enqueueEvent(10, 7);
        }

    }
}
