/*
 * Runs the title screen, the main menu, help, the monster book, loading without a save and exit in
 * name order, so each test starts on the screen the previous one left.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** JOBS 1 (start), 2 (main menu: load with no save, exit), 9 (help) and 10 (monster book), in one run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest extends GameTestSupport {

    @Test
    public void a_titleThenMainMenu() throws Exception {
        waitFor("the title", () -> screen().contains("按任意键继续"));
        mainMenu();
        waitForText("新游戏");
        waitForText("读取存盘");
        // The menu is painted into a 240×240 image and two pixels are read, (220, 10) near the top
        // right and (239, 100) on the right edge; both must be opaque black.
        Image image = Image.createImage(240, 240);
        KMemoryApp.instance.canvas.paint(image.getGraphics());
        int[] border = new int[2];
        image.getRGB(border, 0, 1, 220, 10, 1, 1);
        image.getRGB(border, 1, 1, 239, 100, 1, 1);
        assertEquals(0xFF000000, border[0]);
        assertEquals(0xFF000000, border[1]);
    }

    @Test
    public void b_helpTurnsPagesAndGoesBack() throws Exception {
        // Entry 2 opens help; DOWN turns to page 1, whose first line is helpTexts[1][0], and UP
        // goes back.
        choose(2);
        waitForText("==游戏介绍==");
        press(DOWN);
        waitForText(GameConfig.helpTexts[1][0]);
        press(UP);
        waitForText("==游戏介绍==");
        command(KMemoryApp.instance.backCommand);
        waitForText("游戏帮助");
    }

    @Test
    public void c_monsterBookShowsKnownMonsters() throws Exception {
        // Only monster 1 is marked known, so entry 0 (雪妖) shows its HP as question marks while 靖人
        // shows HP 150.
        GameThread.known[1] = true;
        choose(3);
        waitForText("雪妖");
        waitForText("HP：？？？");
        press(DOWN);
        waitForText("靖人");
        waitForText("HP：150");
        command(KMemoryApp.instance.backCommand);
        waitForText("游戏帮助");
    }

    @Test
    public void d_loadWithNoSaveGoesToMap() throws Exception {
        // Entry 1 loads; with no save it reports 没有存盘 and goes on to the map.
        choose(1);
        waitForText("没有存盘");
        waitForText("1级可以进入");
    }

    @Test
    public void e_exitStopsTheGame() throws Exception {
        // From the field, pause menu entry 7 leads back to the main menu, where entry 4 exits. The
        // test checks that frameCount stays unchanged for a second after a short wait; settle is
        // not used, because no frames follow.
        press(FIRE);
        waitForText("HP");
        command(KMemoryApp.instance.menuCommand);
        choose(7);
        waitForText("游戏帮助");
        while (GameThread.menuCursor != 4) {
            press(DOWN);
        }
        KMemoryApp.instance.canvas.keyPressed(FIRE);
        Thread.sleep(500);
        int frame = GameCanvas.frameCount;
        Thread.sleep(1000);
        assertEquals(frame, GameCanvas.frameCount);
    }
}
