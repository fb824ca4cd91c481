package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** JOBS 5: 封神榜, its two bosses and the victory screen. */
public class BossTest extends GameTestSupport {

    @Test
    public void fieldGoesOnAfterOneBossAndTheOtherWinsTheGame() throws Exception {
        newGame();
        // every draw 0: a flat field, so each spawn is the open-ground one
        GameThread.random = fixedRandom(0);
        // Unlocking stage 6 and starting its lock clock 31 minutes ago (31 * 60000 ms) puts it one
        // minute past the 30-minute wait.
        GameThread.stageUnlocked[6] = true;
        GameThread.lockStartTime = System.currentTimeMillis() - 31 * 60000L;
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        waitForText("封神榜");
        press(FIRE);
        waitForText("HP");
        assertTrue(GameThread.towerMode);
        Enemy player = game.player;
        monsterBeforePlayer(0, 18, 1);
        monsterBeforePlayer(1, 19, 9999).posX += 140;
        KMemoryApp.instance.canvas.keyPressed(FIRE);
        waitFor("蛟龙 to fall", () -> GameThread.bossDefeated[0]);
        KMemoryApp.instance.canvas.keyReleased(FIRE);
        settle();
        assertFalse(GameThread.bossDefeated[1]);

        // walk on until the game spawns an ordinary monster into 蛟龙's slot
        KMemoryApp.instance.canvas.keyPressed(LEFT);
        waitFor("a monster in the freed slot", () -> game.enemies[0] != null);
        KMemoryApp.instance.canvas.keyReleased(LEFT);
        settle();
        // Ids 18 and 19 are the two bosses here, so any id below 18 is an ordinary monster.
        assertTrue(game.enemies[0].monsterId < 18);
        int x = player.posX;
        press(RIGHT);
        // The player can still walk on, so the field has not ended after one boss.
        assertTrue(player.posX > x);

        // Only with this second boss down does the victory text appear.
        monsterBeforePlayer(1, 19, 1);
        KMemoryApp.instance.canvas.keyPressed(FIRE);
        waitForText("恭喜取得封神榜");
        KMemoryApp.instance.canvas.keyReleased(FIRE);
        settle();
        press(FIRE);
        waitForText("1级可以进入");
    }
}
