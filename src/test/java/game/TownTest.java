/*
 * Runs each town service in name order on one new game, with gold, items and task fields set
 * directly between steps. Each test leaves the town menu showing for the next one. The forge,
 * recycle and inlay tests build on the weapons and head pieces that earlier tests leave in the
 * bag.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** JOBS 8: the town's shop, market, tavern, forge, recycling and inlaying. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest extends GameTestSupport {

    @Test
    public void a_shopSellsPotionsForGold() throws Exception {
        newGame();
        enterTown();
        // Ten red potions cost 7500, which a new game's gold can't pay; with 100000 the purchase
        // gives 20 + 10 = 30 potions and 92500 gold. At 99 potions the purchase is refused and the
        // gold is unchanged.
        choose(0);
        waitForText("购买红10个  7500");
        press(FIRE);
        waitForText("金钱不足");
        game.player.gold = 100000;
        press(FIRE);
        assertEquals(30, game.inventory.potions[0]);
        assertEquals(92500, game.player.gold);
        game.inventory.potions[0] = 99;
        press(FIRE);
        waitForText("药品已满");
        assertEquals(92500, game.player.gold);
        command(KMemoryApp.instance.backCommand);
        waitForText("镶嵌");
    }

    @Test
    public void b_marketBuysAllButTheWornPiece() throws Exception {
        // Two plain copies are added and the first is worn; the first sale gets 2500 (92500 to
        // 95000), and the second is refused because only the worn copy is left.
        game.inventory.addItem(0, 1, 0);
        game.inventory.addItem(0, 1, 0);
        game.player.equipment[0] = game.inventory.items[0][0].id;
        choose(1);
        choose(0);
        waitForText("斩将刀");
        press(FIRE);
        waitForText("是否卖");
        press(FIRE);
        assertEquals(95000, game.player.gold);
        assertEquals(1, count(0, 0, 1, 0));
        waitForText("斩将刀");
        press(FIRE);
        waitForText("是否卖");
        press(FIRE);
        waitForText("不能卖身上的装备");
        assertEquals(1, count(0, 0, 1, 0));
        command(KMemoryApp.instance.backCommand);
        command(KMemoryApp.instance.backCommand);
        waitForText("镶嵌");
    }

    @Test
    public void c_tavernGivesAndPaysTasks() throws Exception {
        choose(2);
        waitForText("是否接受任务");
        // The task fields are set while the offer is shown, and the text then reads 取得3个玄武盔.
        GameThread.taskType = 1;
        GameThread.taskId = 2;
        GameThread.taskTier = 1;
        GameThread.taskCount = 3;
        waitForText("取得3个玄武盔");
        press(FIRE);
        waitForText("已接受此任务");
        command(KMemoryApp.instance.backCommand);
        for (int i = 0; i < 3; ++i) {
            game.inventory.addItem(2, 1, 0);
        }
        // Three tier 1 head pieces are in the bag, but one is worn, so the hand-in is refused and
        // all three stay.
        game.player.equipment[1] = game.inventory.items[1][0].id;
        choose(2);
        waitForText("任务装备使用中");
        assertEquals(3, count(1, 2, 1, 0));

        // Once nothing is worn and the task is accepted again, the three tier 1 pieces become one
        // tier 2 piece (巨斗盔).
        game.player.equipment[1] = 0;
        GameThread.taskType = 1;
        GameThread.taskId = 2;
        GameThread.taskTier = 1;
        GameThread.taskCount = 3;
        GameThread.taskAccepted = true;
        command(KMemoryApp.instance.backCommand);
        choose(2);
        waitForText("获得巨斗盔");
        assertEquals(0, count(1, 2, 1, 0));
        assertEquals(1, count(1, 2, 2, 0));

        // A task of type 0 whose progress equals its count pays taskGold; equipReward -1 goes with
        // a gold-only reward here.
        GameThread.taskType = 0;
        GameThread.taskCount = 1;
        GameThread.taskProgress = 1;
        GameThread.taskGold = 5000;
        GameThread.equipReward = -1;
        GameThread.taskAccepted = true;
        int gold = game.player.gold;
        command(KMemoryApp.instance.backCommand);
        choose(2);
        waitForText("获得金钱5000");
        assertEquals(gold + 5000, game.player.gold);
        command(KMemoryApp.instance.backCommand);
    }

    @Test
    public void d_forgeRaisesOrLosesTheWeapon() throws Exception {
        game.player.equipment[0] = 0;
        game.player.gold = 100000;
        // With every draw at 0 the forge succeeds: 2500 is paid (100000 to 97500), and the plain
        // weapon becomes +1. The auto-save message appears with it.
        GameThread.random = fixedRandom(0);
        choose(3);
        waitForText("斩将刀");
        press(FIRE);
        waitForText("是否锻造");
        press(FIRE);
        waitForText("自动存盘完成");
        waitForText("锻造成功");
        assertEquals(97500, game.player.gold);
        assertEquals(0, count(0, 0, 1, 0));
        assertEquals(1, count(0, 0, 1, 1));

        // With draws of 99 the +1 forge costs 5000 (97500 to 92500) and the weapon is lost;
        // recycleItem keeps its bonus of 1.
        GameThread.random = fixedRandom(99);
        waitForText("斩将刀+1");
        press(FIRE);
        press(FIRE);
        waitForText("锻造失败");
        assertEquals(92500, game.player.gold);
        assertEquals(0, count(0, 0, 1, 1));
        assertEquals(1, game.inventory.bonusOf(GameThread.recycleItem));

        game.inventory.addItem(0, 1, 0);
        // With draws of -2, a plain forge costs 2500 (92500 to 90000) and leaves neither a plain
        // copy nor a +1.
        GameThread.random = fixedRandom(-2);
        waitForText("斩将刀");
        press(FIRE);
        press(FIRE);
        waitFor("the forge", () -> count(0, 0, 1, 0) == 0);
        assertEquals(0, count(0, 0, 1, 1));
        assertEquals(90000, game.player.gold);

        // A +9 weapon is refused and nothing is charged.
        game.inventory.addItem(0, 1, 9);
        waitForText("斩将刀+9");
        press(FIRE);
        press(FIRE);
        waitForText("9级武器，无法锻造");
        assertEquals(1, count(0, 0, 1, 9));
        assertEquals(90000, game.player.gold);
        command(KMemoryApp.instance.backCommand);
    }

    @Test
    public void e_recycleTakesPlainCopiesForTheLostWeapon() throws Exception {
        game.inventory.addItem(0, 1, 0);
        // The worn id is built from the plain copy's slot with bonus 1, and while it is worn the
        // recycle is refused; once it is taken off, the plain copy is traded for the lost +1, and
        // the screen then shows nothing left to recycle.
        game.player.equipment[0] = game.inventory.idOf(game.inventory.findSlot(0, 0), 1);
        choose(4);
        waitForText("回收：斩将刀+1");
        press(FIRE);
        waitForText("回收的条件不足");
        game.player.equipment[0] = 0;
        press(FIRE);
        waitForText("回收成功");
        assertEquals(1, count(0, 0, 1, 1));
        assertEquals(0, count(0, 0, 1, 0));
        waitForText("没有要回收的武器");
        command(KMemoryApp.instance.backCommand);
    }

    @Test
    public void f_inlayCostsTheListedPriceAndIsDoneOnce() throws Exception {
        // addItem(6, 1, 0) puts one 红葫芦 in row 5. An inlay costs 20000, so 15000 is refused with
        // nothing changed, and 30000 leaves 10000, a head piece with bonus 1 and no 红葫芦. A second
        // 红葫芦 can't go into the same piece.
        game.inventory.addItem(6, 1, 0);
        game.player.gold = 15000;
        GameThread.random = fixedRandom(0);
        inlayTheHeadPiece();
        waitForText("金钱不足");
        assertEquals(15000, game.player.gold);
        assertEquals(1, count(1, 2, 2, 0));
        assertEquals(1, count(5, 6, 1, 0));

        game.player.gold = 30000;
        inlayTheHeadPiece();
        waitForText("镶嵌成功");
        assertEquals(10000, game.player.gold);
        assertEquals(1, count(1, 2, 2, 1));
        assertEquals(0, count(5, 6, 1, 0));

        game.inventory.addItem(6, 1, 0);
        inlayTheHeadPiece();
        waitForText("道具只能镶嵌一次");
        assertEquals(10000, game.player.gold);
        assertEquals(1, count(5, 6, 1, 0));
    }

    /** 镶嵌 -> 镶嵌头部装备 -> the level 2 head piece (20000) -> 红葫芦 -> 是 */
    private void inlayTheHeadPiece() throws Exception {
        // Town entry 5 opens inlaying and its entry 0 the head pieces; each FIRE then picks the
        // piece, the 红葫芦 and 是.
        choose(5);
        choose(0);
        waitForText("20000");
        press(FIRE);
        waitForText("红葫芦");
        press(FIRE);
        waitForText("是否镶嵌");
        press(FIRE);
    }
}
