/*
 * Drives one field through tests that JUnit runs in name order, so each test starts where the one
 * before it left the game. The first enters 昆仑山麓 from a new game and moves, jumps, spends MP and
 * drinks potions by key and by touch. The second forces a kill with a fixed random source and
 * checks the rewards. The third lets a monster kill the player, and the last walks to the field's
 * end. All of them share the static game and the static fields of GameThread.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** JOBS 4: a field, from walking and potions to kills, level-ups, death and the field's end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldTest extends GameTestSupport {

    @Test
    public void a_walkJumpSkillAndPotions() throws Exception {
        // newGame stops on the map at 昆仑山麓; FIRE enters the field, and "HP" on the screen marks
        // that the field is shown.
        newGame();
        press(FIRE);
        waitForText("HP");
        final Enemy player = game.player;
        final int startX = player.posX;
        // The key is held rather than pressed so that several frames can move the player; waitFor
        // polls until posX has grown.
        KMemoryApp.instance.canvas.keyPressed(RIGHT);
        waitFor("a walk", () -> player.posX > startX);
        KMemoryApp.instance.canvas.keyReleased(RIGHT);
        settle();
        KMemoryApp.instance.canvas.keyPressed('3');
        // In this field the ground is at posY 75, so a jump lowers posY and the landing brings it
        // back to exactly 75.
        waitFor("a jump", () -> player.posY < 75);
        KMemoryApp.instance.canvas.keyReleased('3');
        waitFor("the landing", () -> player.posY == 75);

        KMemoryApp.instance.canvas.keyPressed(DOWN);
        waitFor("the skill to take MP", () -> player.mp < player.maxMp);
        KMemoryApp.instance.canvas.keyReleased(DOWN);
        settle();
        int mp = player.mp;
        // '9' drinks from potions[1] and '7' from potions[0]; after one drink each count is 19, so
        // a new game holds 20 of each.
        press('9');
        assertTrue(player.mp > mp);
        assertEquals(19, game.inventory.potions[1]);

        player.hp = 50;
        press('7');
        assertTrue(player.hp > 50);
        assertEquals(19, game.inventory.potions[0]);
        player.hp = 50;
        // Touching (60, 190) drinks a red potion just as '7' does, taking potions[0] from 19 to
        // 18.
        KMemoryApp.instance.canvas.pointerPressed(60, 190);
        KMemoryApp.instance.canvas.pointerReleased(60, 190);
        settle();
        assertTrue(player.hp > 50);
        assertEquals(18, game.inventory.potions[0]);
    }

    @Test
    public void b_killGivesExperienceLevelGoldAndDrops() throws Exception {
        // With every draw at 0 the kill's drops and gold are the same on each run; experience 16
        // is set so that this single kill reaches level 2.
        GameThread.random = fixedRandom(0);
        game.player.experience = 16;
        int gold = game.player.gold;
        int redPotions = game.inventory.potions[0];
        // A monster with 1 HP in slot 0 falls to one blow, and the slot turning null marks the
        // kill.
        monsterBeforePlayer(0, 0, 1);
        KMemoryApp.instance.canvas.keyPressed(FIRE);
        waitFor("the kill", () -> game.enemies[0] == null);
        KMemoryApp.instance.canvas.keyReleased(FIRE);
        waitForText("获得：斩将刀");
        waitForText("等级提升到2");
        assertEquals(2, game.player.level);
        assertTrue(game.player.gold > gold);
        assertTrue(GameThread.known[0]);
        // a monster that came during the walk may fall too: at least one drop of each
        assertTrue(count(0, 0, 1, 0) > 0);
        assertTrue(count(1, 2, 1, 0) > 0);
        assertTrue(count(3, 4, 1, 0) > 0);
        assertTrue(count(0, 1, 2, 0) > 0);
        assertTrue(game.inventory.potions[0] > redPotions);
    }

    @Test
    public void c_deathSendsHomeAndCostsATenthOfTheGold() throws Exception {
        // With hp 1 a single blow from a monster with 1000 HP ends the player; losing a tenth of
        // 1000 gold leaves 900.
        game.player.gold = 1000;
        game.player.hp = 1;
        monsterBeforePlayer(0, 5, 1000);
        waitForText("身受重伤，回城休养");
        assertEquals(900, game.player.gold);
        waitForText(GameConfig.monsterNames[5]);
        command(KMemoryApp.instance.backCommand);
        waitForText("崇城大营");
    }

    @Test
    public void d_fieldEndOpensTheNextField() throws Exception {
        // From 崇城大营, RIGHT moves to 昆仑山麓 on the map.
        press(RIGHT);
        waitForText("昆仑山麓");
        press(FIRE);
        waitForText("HP");
        // Columns are 15 pixels wide, so this puts the player four columns before the last one;
        // that brings up the 进入牧野 prompt, and FIRE moves to stage 2 with a new enemies array.
        game.player.posX = (GameConfig.columnCount - 4) * 15;
        waitForText("进入牧野");
        press(FIRE);
        waitForText("HP");
        assertEquals(2, GameThread.stage);
        assertNotNull(game.enemies);
    }
}
