/*
 * Runs the pause menu in name order. It equips a weapon and reads the status, tries the continue,
 * help, book and map entries, then saves, changes the game and loads. Later tests depend on the
 * weapon and gold that earlier ones set.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** JOBS 6 (the pause menu) and 7 (save and load). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest extends GameTestSupport {

    @Test
    public void a_equipWeaponAndSeeStatus() throws Exception {
        newGame();
        // addItem(0, 1, 0) adds a plain level 1 weapon of type 0 (斩将刀) to items[0][0]; equipping
        // it marks it "E" and raises attack to 18.
        game.inventory.addItem(0, 1, 0);
        press(FIRE);
        waitForText("HP");
        command(KMemoryApp.instance.menuCommand);
        choose(0);
        waitForText("武器:无");
        choose(0);
        waitForText("斩将刀");
        press(FIRE);
        waitForText("E");
        assertEquals(game.inventory.items[0][0].id, game.player.equipment[0]);
        command(KMemoryApp.instance.backCommand);
        waitForText("武器:斩将刀");
        assertEquals(18, game.player.attack);
        command(KMemoryApp.instance.backCommand);
        choose(1);
        waitForText("攻击力:18");
        command(KMemoryApp.instance.backCommand);
        waitForText(GameConfig.pauseMenuItems[1]);
    }

    @Test
    public void b_continueHelpBookAndMap() throws Exception {
        // Pause entries 2 to 5 are continue, help, monster book and map, in that order.
        choose(2);
        waitForText("HP");
        command(KMemoryApp.instance.menuCommand);
        choose(3);
        waitForText("==游戏介绍==");
        command(KMemoryApp.instance.backCommand);
        choose(4);
        waitForText("雪妖");
        command(KMemoryApp.instance.backCommand);
        choose(5);
        waitForText("1级可以进入");
    }

    @Test
    public void c_saveThenLoadRestoresTheGame() throws Exception {
        // Gold and potions are changed after the save; loading restores gold 4321, 20 blue potions
        // and the worn weapon.
        game.player.gold = 4321;
        press(FIRE);
        waitForText("HP");
        command(KMemoryApp.instance.menuCommand);
        choose(6);
        waitForText("存盘成功");
        game.player.gold = 0;
        game.inventory.potions[1] = 3;
        choose(7);
        waitForText("游戏帮助");
        choose(1);
        waitForText("1级可以进入");
        assertEquals(4321, game.player.gold);
        assertEquals(20, game.inventory.potions[1]);
        assertEquals(1, count(0, 0, 1, 0));
        assertEquals(game.inventory.items[0][0].id, game.player.equipment[0]);
    }
}
