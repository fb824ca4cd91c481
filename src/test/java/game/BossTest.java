package game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** JOBS 5: 封神榜, its two bosses and the victory screen. */
public class BossTest extends GameTestSupport {

    @Test
    public void bothBossesBeatenWinTheGame() throws Exception {
        newGame();
        GameThread.stageUnlocked[6] = true;
        GameThread.lockStartTime = System.currentTimeMillis() - 31 * 60000L;
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        waitForText("封神榜");
        press(FIRE);
        waitForText("HP");
        assertTrue(GameThread.bonusMode);
        monsterBeforePlayer(0, 18, 1);
        monsterBeforePlayer(1, 19, 1);
        KMemoryApp.instance.canvas.keyPressed(FIRE);
        waitForText("恭喜取得封神榜");
        KMemoryApp.instance.canvas.keyReleased(FIRE);
        settle();
        press(FIRE);
        waitForText("1级可以进入");
    }
}
