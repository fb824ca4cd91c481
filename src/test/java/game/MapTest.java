/*
 * Walks the map with RIGHT and LEFT and checks that FIRE enters a stage only when the level, the
 * unlock flag and the 30-minute lock allow it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** JOBS 3: the map, with its level check and the 30 minutes of 封神榜. */
public class MapTest extends GameTestSupport {

    @Test
    public void mapMovesAndEntersByLevelUnlockAndTime() throws Exception {
        newGame();
        press(RIGHT);
        waitForText("牧野");
        waitForText("30级可以进入");
        press(FIRE);
        waitForText("你的级别不够啊");

        press(RIGHT);
        press(RIGHT);
        waitForText("封神榜");
        press(FIRE);
        waitForText("30分钟后可以进入");

        press(LEFT);
        press(LEFT);
        // The flag lets a level 1 player into 牧野, and entering clears it, so it admits only once.
        GameThread.stageUnlocked[2] = true;
        press(FIRE);
        waitForText("HP");
        assertEquals(2, GameThread.stage);
        assertFalse(GameThread.stageUnlocked[2]);

        // Pause menu entry 5 returns to the map, still on 牧野; enterTown then walks LEFT to stage
        // 0.
        command(KMemoryApp.instance.menuCommand);
        choose(5);
        waitForText("牧野");
        enterTown();
        waitForText("商店");
    }
}
