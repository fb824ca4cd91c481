package game;

import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet once per JVM in MicroEmulator's headless runner (surefire forks a JVM per class)
 * and drives it as a player does: keys through the canvas, soft keys through commandAction.
 */
public abstract class GameTestSupport {
    /**
     * Negative key codes that the canvas reads as the arrow and fire keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static GameThread game;

    interface Condition {
        boolean met() throws Exception;
    }

    @BeforeClass
    public static void startMidlet() throws Exception {
        // The MIDlet starts only once per JVM; any later class in the same JVM reuses it and its
        // state.
        if (KMemoryApp.instance == null) {
            Headless.main(new String[] {"--usesystemclassloader", "game.KMemoryApp"});
        }
        // Reading the engine before the loop has drawn a frame could give null.
        waitFor("the game loop", () -> GameCanvas.frameCount > 0);
        // The engine field is private, so it is read by reflection.
        Field engine = KMemoryApp.class.getDeclaredField("engine");
        engine.setAccessible(true);
        game = (GameThread) engine.get(KMemoryApp.instance);
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // The limit is 15 seconds, polled every 20 ms; a timeout reports every string drawn on
        // screen.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + "; the screen shows:\n" + screen());
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the game loop has taken every queued event and drawn a frame after it. */
    static void settle() throws Exception {
        // Equal head and tail means the event queue is empty.
        waitFor("the event queue", () -> GameThread.eventHead == GameThread.eventTail);
        // The frame count is taken after the queue empties, so the frame waited for is drawn after
        // the last event.
        int frame = GameCanvas.frameCount;
        waitFor("a frame", () -> GameCanvas.frameCount > frame);
    }

    static void press(int keyCode) throws Exception {
        KMemoryApp.instance.canvas.keyPressed(keyCode);
        // Settling between press and release makes the game take the press before the release is
        // queued.
        settle();
        KMemoryApp.instance.canvas.keyReleased(keyCode);
        settle();
    }

    static void command(Command command) throws Exception {
        KMemoryApp.instance.commandAction(command, KMemoryApp.instance.canvas);
        settle();
    }

    /** Moves the menu cursor down to the entry and fires it. */
    static void choose(int index) throws Exception {
        // After at most 20 DOWN presses it fires whatever entry the cursor rests on, reached or
        // not.
        for (int i = 0; i < 20 && GameThread.menuCursor != index; ++i) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** The strings that the canvas draws now. */
    static String screen() {
        // Painting goes into an off-screen 240x240 image and records each drawString text, one per
        // line.
        J2SEMutableImage image = new J2SEMutableImage(240, 240);
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, 240, 240);
        final StringBuffer text = new StringBuffer();
        KMemoryApp.instance.canvas.paint(new J2SEDisplayGraphics(awt, image) {
            public void drawString(String str, int x, int y, int anchor) {
                text.append(str).append('\n');
                super.drawString(str, x, y, anchor);
            }
        });
        return text.toString();
    }

    /** Whether the screen shows the text; a frame drawn while the game swaps its images (ImageCache.reloadImage) counts as no. */
    static boolean shows(String text) {
        try {
            return screen().contains(text);
        } catch (NullPointerException e) {
            return false;
        }
    }

    static void waitForText(final String text) throws Exception {
        waitFor(text, () -> shows(text));
    }

    /** From the title to the main menu's buttons. */
    static void mainMenu() throws Exception {
        // Up to three FIRE presses get past the title; none are pressed if the menu already shows.
        for (int i = 0; i < 3 && !shows("游戏帮助"); ++i) {
            press(FIRE);
        }
        waitForText("游戏帮助");
    }

    /** 新游戏: to the map, on 昆仑山麓. */
    static void newGame() throws Exception {
        mainMenu();
        choose(0);
        waitForText("1级可以进入");
    }

    static void enterTown() throws Exception {
        // Stage 0 is the town on the map.
        while (GameThread.stage != 0) {
            press(LEFT);
        }
        press(FIRE);
        waitForText("镶嵌");
    }

    /** A random source whose every draw gives the same value. */
    static Random fixedRandom(final int value) {
        return new Random() {
            // Only nextInt() is fixed; nextInt(bound), nextBoolean() and the other Random methods
            // still draw real values.
            public int nextInt() {
                return value;
            }
        };
    }

    /** Puts a standing monster right in front of the player, facing it. */
    static WalkingMonster monsterBeforePlayer(int slot, int monsterId, int hp) {
        // The monster is placed 10 to the right of the player, at the same height.
        WalkingMonster monster = new WalkingMonster(42 + monsterId * 3, game.player.posX + 10, game.player.posY, 0, (byte) 2, hp);
        game.enemies[slot] = monster;
        return monster;
    }

    /** How many of that item the bag holds in that row. */
    static int count(int row, int type, int level, int bonus) {
        Inventory inventory = game.inventory;
        int total = 0;
        // Each row has 12 slots; only slots with a count above 0 and matching type, level and
        // bonus are summed.
        for (int slot = 0; slot < 12; ++slot) {
            int id = inventory.items[row][slot].id;
            if (inventory.items[row][slot].count > 0 && inventory.typeOf(id) == type && inventory.levelOf(id) == level && inventory.bonusOf(id) == bonus) {
                total += inventory.items[row][slot].count;
            }
        }
        return total;
    }
}
