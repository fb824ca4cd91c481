/*
 * Runs the game on its own thread: run calls updateGame about every 100 ms, and screenState
 * selects the active update, input and paint branch. Key events arrive through a static ten-slot
 * ring that processEvents drains one entry per frame into the current screen's handler. Field play
 * uses a flat terrain array of seven rows by GameConfig.columnCount columns, two enemy slots and
 * the player, and resolves hits, movement, despawning and spawning each frame. Menu paint methods
 * set menuSize and slotIndexes, which the input handlers read later. Progress is one record in the
 * "fs" store, written and read in the same field order.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import app.BaseCanvas;
import app.ImageCache;

/**
 * 游戏线程：主循环、地形/敌人管理、全部界面绘制、
 * 输入处理、战斗逻辑、存档读档。
 */
public class GameThread extends Thread {
    /**
     * The owning application object. Its canvas gets soft commands added and removed as screens
     * change, and destroyApp is called from the main menu exit choices.
     */
    private KMemoryApp app;
    private String statusText;
    /**
     * Loop flag for run. dispose clears it, and the loop exits after finishing its current sleep.
     */
    private boolean running;
    /**
     * When false, run keeps sleeping each 100 ms cycle but skips updateGame and the collector
     * call. The constructor sets it to true.
     */
    public static boolean gcEnabled;
    /**
     * Values used here: 0 idle (no update, no paint), 1 title, 2 any menu chosen by menuType, 3
     * stage map, 4 field play, 5 help pages, 6 stage entry notice, 7 victory screen.
     */
    private int screenState; // 当前界面状态（标题/菜单/战斗等）
    /**
     * Stays true until the first key on the main menu. That key is swallowed and only records
     * startTick, and paintMenu hides the main menu buttons until then.
     */
    private boolean firstRun = true;
    private boolean paused = false;
    private Display display;
    //---地形数据：7行，按行存储方块类型---
    public static int[] grid  = null;
    /**
     * Frame number at which the message at messageHead began showing. paintMessages keeps it on
     * screen for 15 frames from here.
     */
    private int messageStart = 0;
    //---消息队列：滚动显示提示消息---
    private static String[] messages = new String[6];
    private static int messageHead = 0;

    /**
     * Shared generator. The code takes (nextInt() >>> 1) % n everywhere: the unsigned shift clears
     * the sign bit, so the remainder always falls in 0..n-1.
     */
    public static Random random = null;
    //---主角与敌人---
    public Enemy player = null;
    /**
     * Two slots, where null means free. spawnEnemy, updateGame and onEnemyDefeated keep enemyCount
     * equal to the number of non-null slots.
     */
    public WalkingMonster[] enemies = null;
    public WalkingMonster[] extraEnemies = null;

    /**
     * Monster index shown by the bestiary menu (menuType 9). Keys 1 and 2 step it, wrapping over
     * the 20 entries of known.
     */
    public static int selectedIndex = 0;
    /**
     * Indexed by monster id 0..19. An entry is set when that monster is defeated, and the bestiary
     * needs it before showing the monster's HP, attack and defense.
     */
    public static boolean[] known = new boolean[20];
    /**
     * 20 monsters times five drop slots, indexed monsterId * 5 + slot. A slot is marked once its
     * drop roll succeeds.
     */
    public static boolean[] knownDrops = new boolean[100];
    /**
     * Set while key 2 is held in field play and cleared when it is released. While it is set,
     * updateCombat tries to spend MP for skill damage each frame.
     */
    public static boolean skillOn = false;
    public static boolean skillTriggered = false;
    /**
     * Counts combat frames. updateCombat only fires the skill when this is more than 10 ahead of
     * lastSkillTick, and releasing key 2 resets it to 0.
     */
    public static int skillTimer = 0;
    public static int lastSkillTick = 0;
    public static final int ROW_LIMIT = 10;
    //---菜单状态---
    public static int menuType = 1; // 当前菜单类型：0暂停/1主菜单/2状态/3装备...
    /**
     * setMenuType resets it to 0. In list menus it is the row of the highlighted entry.
     */
    public static int menuCursor = 0; // 菜单光标位置
    /**
     * The paint method of the current menu writes this on every paint, so the cursor wrap in
     * updateGame uses the size from the last painted frame.
     */
    public static int menuSize = 0; // 菜单项总数
    /**
     * Inventory row that the current item list or action works on. Row 0 holds weapons, and row 5
     * is what the gem list reads.
     */
    public int targetSlot = 0;
    /**
     * Reused for two things: a list row in the sell, forge and inlay menus, and an item id after a
     * choice in the equipment list.
     */
    public int selectedItem = 0;
    /**
     * 1 while the up key is held, -1 while the down key is held, and 0 after release. updateGame
     * moves menuCursor according to it.
     */
    public int cursorDir = 0;
    /**
     * Frames since the held key started. The cursor steps on every third frame, counting from 0.
     */
    public int moveTick = 0;
    /**
     * Carries the menu to return to, or the pending confirm action. 0 or 1 return from help and
     * the bestiary to the pause or main menu. 12, 16 and 18 select forge, sell and inlay in the
     * dialog. 8 returns to town after an inlay, and 19 marks the bestiary shown after the player
     * falls.
     */
    public int actionCode = 0;
    /**
     * Help page 0..4, clamped by handleHelpKey.
     */
    public int helpPage = 0;
    /**
     * On the stage map this is the node index 0..7, with 0 the town. During play handleStageKey
     * stores node - 1, which picks the terrain art, monster table and backgrounds. In tower mode
     * it becomes a random 0..5.
     */
    public static int stage = 0;
    /**
     * Id of a weapon destroyed by a failed forge while it already had a bonus. 0 means there is
     * nothing to recover.
     */
    public static int recycleItem = 0;
    /**
     * Indexed by node - 1. An entry is set when the end of the previous stage is reached and
     * cleared on entry, so it lets that one entry skip the level requirement.
     */
    public static boolean[] stageUnlocked = new boolean[7];
    /**
     * Set by updateCombat when the player passes the last five columns outside tower mode.
     * updateGame handles it on the next frame.
     */
    public static boolean levelEnd;
    public static boolean towerMode = false;
    /**
     * In tower mode slot 0 holds monster 18 and slot 1 holds monster 19, so the enemy slot index
     * doubles as the boss index. When both are true the game switches to the victory screen.
     */
    public static boolean[] bossDefeated = new boolean[2];
    /**
     * Reference time for the node 7 wait: entry is refused until 30 minutes have passed since it.
     * It is saved as an elapsed duration.
     */
    public static long lockStartTime = 0L;
    /**
     * Armour id picked in the inlay armour list. It is removed from targetSlot if the inlay runs.
     */
    public static int targetItem = 0;
    /**
     * Gem id picked in the gem list. On success its level becomes the armour's new bonus.
     */
    public static int targetGem = 0;
    /**
     * Even values are kill tasks and odd values are collect tasks. taskType / 2 is the level band
     * 0..2 used when the task was generated.
     */
    public static int taskType = 0;
    /**
     * Monster id for a kill task, item type for a collect task. paintTaskDialog treats a negative
     * value as no task.
     */
    public static int taskId = 0;
    /**
     * Item type rewarded by a kill task, or -1 for no item.
     */
    public static int equipReward = 0;
    /**
     * Item tier. For kill tasks it is the reward tier; for collect tasks it is the tier to hand
     * in, and the next tier is given back.
     */
    public static int taskTier = 0;
    public static int taskCount = 0;
    /**
     * Kills of the task monster, counted by onEnemyDefeated. It is reset when a task is generated
     * or a kill task is paid out.
     */
    public static int taskProgress = 0;
    public static int taskGold = 0;
    /**
     * Time of the last visit to the task desk. Together with lastHintTime it limits new task
     * offers to one per 180000 ms (three minutes).
     */
    public static long currentTime = 0L;
    public static long lastHintTime = 0L;
    public static boolean taskAccepted = false;
    /**
     * True until the first task desk visit, which always produces a task.
     */
    public static boolean firstHint = true;
    public Inventory inventory = null;
    public static int enemyCount = 0;
    /**
     * Player x seen at the last spawn attempt that placed nothing. spawnEnemy only tries again
     * once the player has moved.
     */
    public static int lastPlayerX = 0;
    //---事件队列：按键触发的异步事件---
    public static final int BUFFER_SIZE = 10;
    public static int[] eventTypes = new int[BUFFER_SIZE];
    public static int[] eventArgs = new int[BUFFER_SIZE];
    public static int eventHead = 0;
    public static int eventTail = 0;
    /**
     * Set by the move and attack keys, and cleared by key releases and by key 1.
     */
    public static boolean inCombat = false;
    /**
     * World x of the left edge of the view. Terrain columns are 15 px wide, so column = x / 15.
     */
    public static int cameraX = 0;
    /**
     * Frame at which the main menu buttons start sliding in. paintButtons measures its 11-frame
     * animation from it.
     */
    private int startTick = 0;
    /**
     * Maps each row of the last painted item list to its column in the inventory row, skipping
     * empty entries. Input handlers use it to turn menuCursor into an inventory entry.
     */
    public static int[] slotIndexes = new int[12];
    /**
     * Background layer scroll, moved 2 px per scrollCamera call. fgOffset moves 3 px per call, so
     * the two layers scroll at different speeds.
     */
    public static int bgOffset = 0;
    private static int fgOffset = 0;
    /**
     * Counts update calls. paintField uses it to drift and bob the clouds.
     */
    private static int frameCounter = 0;
    /**
     * Lights the left on-screen control in paintField. Both held flags are cleared on stage entry.
     */
    public static boolean leftKeyHeld = false;
    public static boolean rightKeyHeld = false;
    public static int attackDir = 0; // 攻击方向：0无/1左/-1右

    /**
     * Sets running and gcEnabled so the loop updates as soon as start is called, and initialises
     * both task timers to the current time.
     */
    public GameThread(KMemoryApp app, int startState) {
        this.app = app;
        running = true;
        gcEnabled = true;
        this.screenState = startState;
        currentTime = System.currentTimeMillis();
        lastHintTime = System.currentTimeMillis();
        this.display = app.display;
    }

    /** 设置当前关卡 */
    public void setStage(int level) {
        stage = level;
    }

    /** 检查存档是否存在 */
    public boolean hasSaveRecord() {
        RecordStore recordStore = null;
        try {
            // A missing store makes openRecordStore throw, and the catch then returns false.
            if ((recordStore = RecordStore.openRecordStore("fs", false)) == null) {
                return false;
            }
            // Side effect: callers get the main menu cursor on the second entry, which menuType 1
            // treats as continue.
            GameThread.menuCursor = 1;
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /** 重置游戏数据；restoreSave=true时尝试读档 */
    public void resetGame(boolean restoreSave) {
        // Clears what the bestiary knows about monsters and drops. loadGame fills these back in
        // when restoring.
        int i = 0;
        while (i < known.length) {
            known[i] = false;
            ++i;
        }
        i = 0;
        while (i < knownDrops.length) {
            knownDrops[i] = false;
            ++i;
        }
        // A new game starts the node 7 wait from now.
        GameThread.lockStartTime = System.currentTimeMillis();
        GameThread.taskType = 0;
        GameThread.taskId = 0;
        GameThread.currentTime = 0L;
        GameThread.lastHintTime = 0L;
        GameThread.taskAccepted = false;
        GameThread.firstHint = true;
        GameThread.skillOn = false;
        GameThread.skillTriggered = false;
        GameThread.bossDefeated[0] = false;
        GameThread.bossDefeated[1] = false;
        GameThread.recycleItem = 0;
        GameThread.inCombat = false;
        GameThread.cameraX = 0;
        GameThread.bgOffset = 0;
        fgOffset = 0;
        inventory = null;
        // Fresh inventory with 20 of each potion.
        inventory = new Inventory();
        for (i = 0; i < 2; ++i) {
            inventory.potions[i] = 20;
        }
        grid = null;
        random = null;
        enemies = null;
        extraEnemies = null;
        enemyCount = 0;
        // 1050 = 7 rows × 150 columns, the widest level that handleStageKey sets.
        grid = new int[1050];
        random = new Random();
        player = null;
        // The player starts at x 49, y 75, facing 3, with 100 HP and 100 MP. When restoring,
        // loadGame overwrites these fields afterwards.
        player = new Enemy(0, 49, 75, 4, (byte)3, 100, 100);
        taskAccepted = false;
        // loadGame needs player and inventory, so it must come after their creation. A failed load
        // queues a message and keeps the new game.
        if (restoreSave && !loadGame()) {
            addMessage("\u6ca1\u6709\u5b58\u76d8");
        }
        // Max HP/MP, attack and defense are derived from level and equipment, so they are
        // recomputed after a possible load.
        this.recalcPlayerStats();
        this.recalcDefense();
        enemies = new WalkingMonster[2];
        // The callers in handleMenuAction move on to the stage map straight after this.
        screenState = 1;
    }

    /** 重置当前关卡 */
    public void restartStage() {
        // Keeps level, gold and inventory. Only per-stage state, the camera and the enemy slots
        // are reset.
        GameThread.skillOn = false;
        GameThread.skillTriggered = false;
        GameThread.bossDefeated[0] = false;
        GameThread.bossDefeated[1] = false;
        GameThread.inCombat = false;
        GameThread.cameraX = 0;
        GameThread.bgOffset = 0;
        GameThread.fgOffset = 0;
        enemies = null;
        enemyCount = 0;
        // Moves the player back to the start point. State 50 is the same state a released move key
        // returns to.
        this.player.posX = 49;
        this.player.posY = 75;
        this.player.facing = 3;
        this.player.setState((byte)50);
        this.recalcPlayerStats();
        this.recalcDefense();
        enemies = new WalkingMonster[2];
        // Field play starts on the next update.
        screenState = 4;
    }

    /** 销毁线程和资源 */
    public void dispose() {
        // The loop exits after its current iteration. Meanwhile, screenState 0 stops update and
        // paint work.
        running = false;
        grid = null;
        random = null;
        player = null;
        enemies = null;
        inventory = null;
        screenState = 0;
    }

    /** 线程入口：游戏主循环 */
    public void run() {
        while (running) {
            int frameTime = 0;
            // State 0 still goes through the sleep, so an idle thread wakes ten times a second.
            if (screenState != 0) {
                long startTick = System.currentTimeMillis();
                if (gcEnabled) {
                    GameCanvas.frameCount++;
                    this.updateGame();
                    // Runs the collector after every update.
                    System.gc();
                }
                frameTime = (int)(System.currentTimeMillis() - startTick);
            }
            // Sleeps out the rest of a 100 ms frame, giving about ten frames a second. For
            // example, a 30 ms update sleeps 70 ms, and an update longer than 100 ms runs the next
            // frame at once.
            if (frameTime < 100) {
                try {
                    sleep(100 - frameTime);
                }
                catch (Exception e) {
                }
            }
        }
    }

    /** 清空地形数据 */
    private void clearGrid() {
        // Tower entry relies on this leaving the grid empty, since generateLevel is skipped for
        // node 7.
        for (int i = 0; i < grid.length; ++i) {
            grid[i] = 0;
        }
    }

    /** 随机生成关卡地形 */
    private void generateLevel() {
        // Walks left to right: places one random pattern at column, advances by its width, then
        // adds a random 9..13-column gap. It stops once column reaches columnCount - 5.
        int level_x1 = 0;
        int column = 5;
        do {
            // Cases 10, 1 and 2 lay high platforms of width 5, 3 and 4 on rows 0 and 1. Cases 3
            // and 4 lay low blocks on rows 4 and 5. Cases 5 to 9 combine low blocks with raised
            // pieces on rows 1 to 3. Case 0 places nothing, so only the gap applies.
            switch ((random.nextInt() >>> 1) % 11) {
            case 10: {
                int i = 0;
                while (i < 5) {
                    int index = column + i;
                    grid[index] = 2;
                    // Row 1 under each row 0 tile gets the 100 marker.
                    grid[GameConfig.columnCount + index] = 100;
                    ++i;
                }
                column += 5;
                break;
            }
            case 1: {
                int i = 0;
                while (i < 3) {
                    level_x1 = column + i;
                    grid[level_x1] = 2;
                    grid[GameConfig.columnCount + level_x1] = 100;
                    ++i;
                }
                column += 3;
                break;
            }
            case 2: {
                int i = 0;
                while (i < 4) {
                    level_x1 = column + i;
                    grid[level_x1] = 2;
                    grid[GameConfig.columnCount + level_x1] = 100;
                    ++i;
                }
                column += 4;
                break;
            }
            case 3: {
                // Single-column low block: a tile on row 4 and the 100 marker on row 5.
                grid[4 * GameConfig.columnCount + column] = 1;
                grid[5 * GameConfig.columnCount + column] = 100;
                ++column;
                break;
            }
            case 4: {
                int i = 0;
                while (i < 2) {
                    level_x1 = column + i;
                    grid[4 * GameConfig.columnCount + level_x1] = 1;
                    grid[5 * GameConfig.columnCount + level_x1] = 100;
                    ++i;
                }
                column += 2;
                break;
            }
            case 5: {
                int i = 0;
                while (i < 2) {
                    level_x1 = column + i;
                    grid[4 * GameConfig.columnCount + level_x1] = 1;
                    grid[5 * GameConfig.columnCount + level_x1] = 100;
                    grid[6 * GameConfig.columnCount + level_x1] = 100;
                    ++i;
                }
                level_x1 = column + 1;
                // The raised column sits over the second of the two low columns; case 6 puts it
                // over the first.
                grid[1 * GameConfig.columnCount + level_x1] = 1;
                grid[2 * GameConfig.columnCount + level_x1] = 100;
                grid[3 * GameConfig.columnCount + level_x1] = 100;
                column += 2;
                break;
            }
            case 6: {
                int i = 0;
                while (i < 2) {
                    level_x1 = column + i;
                    grid[4 * GameConfig.columnCount + level_x1] = 1;
                    grid[5 * GameConfig.columnCount + level_x1] = 100;
                    grid[6 * GameConfig.columnCount + level_x1] = 100;
                    ++i;
                }
                level_x1 = column + 0;
                grid[1 * GameConfig.columnCount + level_x1] = 1;
                grid[2 * GameConfig.columnCount + level_x1] = 100;
                grid[3 * GameConfig.columnCount + level_x1] = 100;
                column += 2;
                break;
            }
            case 7: {
                int i = 0;
                while (i < 3) {
                    level_x1 = column + i;
                    grid[4 * GameConfig.columnCount + level_x1] = 1;
                    grid[5 * GameConfig.columnCount + level_x1] = 100;
                    grid[6 * GameConfig.columnCount + level_x1] = 100;
                    ++i;
                }
                level_x1 = column + 1;
                grid[1 * GameConfig.columnCount + level_x1] = 1;
                grid[2 * GameConfig.columnCount + level_x1] = 100;
                grid[3 * GameConfig.columnCount + level_x1] = 100;
                column += 3;
                break;
            }
            case 8: {
                int i = 0;
                while (i < 2) {
                    int j = 0;
                    while (j < 2) {
                        level_x1 = column + j;
                        // i = 0 writes rows 4 and 5, and i = 1 writes rows 1 and 2, giving two
                        // stacked two-column blocks.
                        grid[(4 - 3 * i) * GameConfig.columnCount + level_x1] = 1;
                        grid[(5 - 3 * i) * GameConfig.columnCount + level_x1] = 100;
                        ++j;
                    }
                    ++i;
                }
                column += 2;
                break;
            }
            case 9: {
                int i = 0;
                while (i < 2) {
                    grid[(4 - 3 * i) * GameConfig.columnCount + column] = 1;
                    grid[(5 - 3 * i) * GameConfig.columnCount + column] = 100;
                    grid[(6 - 3 * i) * GameConfig.columnCount + column] = 100;
                    ++i;
                }
                ++column;
            }
            }
            // Example: a width-3 pattern at column 20 leaves column at 23, and a gap of 9..13 then
            // moves it to 32..36. With 150 columns the loop ends once column ≥ 145.
            column += (random.nextInt() >>> 1) % 5 + 9;
        } while (column < GameConfig.columnCount - 5);
    }

    /** 生成敌人 */
    private void spawnEnemy() {
        // Tries only when a slot is free, on odd frames, and after the player has moved since the
        // last empty attempt.
        if (enemyCount < 2 && GameCanvas.frameCount % 2 == 1 && this.player.posX != lastPlayerX) {
            // 70% of attempts look 12 to 16 columns ahead, with negative speed and facing 2. The
            // rest look 7 and 6 columns behind, with facing 3. Example: player x 300 is column 20,
            // so ahead scans columns 32..36 and behind scans columns 13..14.
            int roll = (random.nextInt() >>> 1) % 100;
            int i0 = 0;
            int speed = (random.nextInt() >>> 1) % 3 + 1;
            int start, end, direction;
            //---根据roll值判断敌人出现方向（左或右），并验证站位是否有效---
            if (roll < 70) {
                start = this.player.posX / 15 + 12;
                // Gives up when the start is past the last column. The end is clamped to the last
                // column.
                if (start > GameConfig.columnCount - 1) {
                    return;
                }
                end = start + 5;
                if (end > GameConfig.columnCount - 1) {
                    end = GameConfig.columnCount - 1;
                }
                direction = 2;
                speed = -speed;
            } else {
                start = this.player.posX / 15 - 7;
                // No spawn behind the player in the first nine columns.
                if (start < 9) {
                    return;
                }
                end = start + 2;
                direction = 3;
            }
            // Defaults to the stage's first monster. Columns from 60 on (section 2 and later) may
            // switch to the second or third monster.
            int monsterId = GameConfig.stageMonsters[GameThread.stage][0];
            int spawnChance = (random.nextInt() >>> 1) % 20;
            int lastSpawnX = 0;
            //---遍历场景寻找可行低空露地或悬空高地，生成敌人---
            for (int x = start; x < end; ++x) {
                // If row 0 is occupied, the enemy stands on that high platform at y 60 minus its
                // sprite height, since row 0 is drawn at y 60.
                if (grid[x] > 0) {
                    i0 = 0;
                    while (i0 < 2) {
                        if (enemies[i0] == null) {
                            int section = x / 30;
                            // Section is x / 30. Section 2 takes the second monster when
                            // spawnChance < 10 (half the time). Section 3 takes the second below
                            // 15 (three quarters), else the third. Section 4 always takes the
                            // third. Example: x 95 with spawnChance 12 gives the second monster.
                            switch (section) {
                                case 2: {
                                    if (spawnChance < 10) {
                                        monsterId = GameConfig.stageMonsters[GameThread.stage][1];
                                    }
                                    break;
                                }
                                case 3: {
                                    if (spawnChance < 15) {
                                        monsterId = GameConfig.stageMonsters[GameThread.stage][1];
                                        break;
                                    }
                                    monsterId = GameConfig.stageMonsters[GameThread.stage][2];
                                    break;
                                }
                                case 4: {
                                    monsterId = GameConfig.stageMonsters[GameThread.stage][2];
                                    break;
                                }
                            }
                            // The bestiary uses the same HP rule: ids 0..2 get 100 + 50 × id,
                            // others 200 + 100 × (id - 2). Id 5 gets 500.
                            int hp = monsterId < 3 ? 100 + monsterId * 50 : 200 + (monsterId - 2) * 100;
                            // The sprite index is 42 + 3 × id, and x is the column times 15.
                            enemies[i0] = new WalkingMonster(42 + monsterId * 3, x * 15, 60 - GameConfig.spriteHeights[42 + monsterId * 3], speed, (byte)direction, hp);
                            ++enemyCount;
                            return;
                        }
                        ++i0;
                    }
                }
                // A ground spawn needs rows 1..6 of the column to be empty, with neither a tile
                // nor a 100 marker. The enemy then stands at y 95 minus its sprite height.
                int emptyRows = 0;
                int line = 1;
                while (line < 7 && grid[line * GameConfig.columnCount + x] <= 0) {
                    ++emptyRows;
                    ++line;
                }
                if (emptyRows != 6) continue;
                i0 = 0;
                while (i0 < 2) {
                    if (enemies[i0] == null) {
                        int section = x / 30;
                        switch (section) {
                            // Unlike the platform branch, section 2 always uses the second monster
                            // here.
                            case 2: {
                                monsterId = GameConfig.stageMonsters[GameThread.stage][1];
                                break;
                            }
                            case 3: {
                                if (spawnChance < 15) {
                                    monsterId = GameConfig.stageMonsters[GameThread.stage][1];
                                    break;
                                }
                                monsterId = GameConfig.stageMonsters[GameThread.stage][2];
                                break;
                            }
                            case 4: {
                                monsterId = GameConfig.stageMonsters[GameThread.stage][2];
                            }
                        }
                        int hp = monsterId < 3 ? 100 + monsterId * 50 : 200 + (monsterId - 2) * 100;
                        // In tower mode slot 0 becomes boss 18 and slot 1 becomes boss 19 until
                        // each is beaten, with HP taken from bossStats. Once a boss is beaten, its
                        // slot spawns the regular monster.
                        if (towerMode) {
                            if (i0 == 0 && !GameThread.bossDefeated[0]) {
                                monsterId = 18;
                            } else if (i0 == 1 && !GameThread.bossDefeated[1]) {
                                monsterId = 19;
                            }
                            if (monsterId > 17) {
                                hp = GameConfig.bossStats[monsterId - 18][0];
                            }
                        }
                        enemies[i0] = new WalkingMonster(
                                42 + monsterId * 3, x * 15, 
                                95 - GameConfig.spriteHeights[42 + monsterId * 3], 
                                speed, (byte)direction, hp);
                        ++enemyCount;
                        return;
                    }
                    ++i0;
                }
            }
        }
        // Reached only when nothing was spawned.
        lastPlayerX = this.player.posX;
    }

    /** 根据当前界面状态调用对应绘制方法 */
    protected void paintScreen(Graphics g) {
        // State 2 also draws queued messages over the menu. State 0 and unknown states draw
        // nothing.
        switch (screenState) {
            case 1: {
                paintTitle(g);
                break;
            }
            case 2: {
                paintMenu(g);
                paintMessages(g);
                break;
            }
            case 3: {
                paintStageMap(g);
                break;
            }
            case 4: {
                paintGame(g);
                break;
            }
            case 5: {
                paintHelpPage(g);
                break;
            }
            case 6: {
                paintTowerEntry(g);
                break;
            }
            case 7: {
                paintVictory(g);
                break;
            }
        }
    }

    /** 绘制帮助页 */
    private void paintHelpPage(Graphics g) {
        paintBackground(g);
        paintSideIcons(g, 0);
        int line = 0;
        // One text line every 16 px, starting at y 10.
        while (line < GameConfig.helpTexts[helpPage].length) {
            g.setColor(0);
            g.drawString(GameConfig.helpTexts[helpPage][line], 10, line * 16 + 10, 20);
            ++line;
        }
        // The arrows blink, showing on two frames out of three. The up arrow needs a previous page
        // and the down arrow a next page within 0..4.
        if (helpPage > 0 && GameCanvas.frameCount % 3 != 0) {
            ImageCache.drawClipped(0, g, 
                    BaseCanvas.screenWidth / 2 - 15, 
                    BaseCanvas.screenHeight - 14, 
                    GameConfig.spriteSrcX[39], GameConfig.spriteSrcY[39], 
                    GameConfig.spriteWidths[39], GameConfig.spriteHeights[39], 
                    20, 0);
        }
        if (helpPage < 4 && GameCanvas.frameCount % 3 != 0) {
            ImageCache.drawClipped(0, g, 
                    BaseCanvas.screenWidth / 2 + 2, 
                    BaseCanvas.screenHeight - 14, 
                    GameConfig.spriteSrcX[40], GameConfig.spriteSrcY[40], 
                    GameConfig.spriteWidths[40], GameConfig.spriteHeights[40], 
                    20, 0);
        }
    }

    /** 绘制封神榜进入提示 */
    private void paintTowerEntry(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
        g.setColor(0xFFFFFF);
        // Outside tower mode, stage already holds node - 1, so stage + 1 names the node being
        // entered.
        if (towerMode) {
            g.drawString("\u8fdb\u5165\u5c01\u795e\u699c", BaseCanvas.screenWidth >> 1, 40, 1 | 16);
        } else {
            g.drawString(new StringBuffer().append("\u8fdb\u5165").append(GameConfig.mapNames[GameThread.stage + 1]).toString(), BaseCanvas.screenWidth >> 1, 40, 1 | 16);
        }
    }

    /** 绘制通关画面 */
    private void paintVictory(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString("\u606d\u559c\u53d6\u5f97\u5c01\u795e\u699c", BaseCanvas.screenWidth >> 1, 35, 1 | 16);
        g.drawString("\u6b22\u8fce\u7ee7\u7eed\u5728\u5c01\u795e", BaseCanvas.screenWidth >> 1, 50, 1 | 16);
        g.drawString("\u699c\u4e16\u754c\u4e2d\u5192\u9669", BaseCanvas.screenWidth >> 1, 65, 1 | 16);
    }

    /** 每帧游戏逻辑更新（调用各界面update） */
    private void updateGame() {
        // Input is handled first, so a state change caused by a key applies in this same frame.
        this.processEvents();
        ++frameCounter;
        switch (screenState) {
            case 0: {
                return;
            }
            case 1: {
                // After 40 frames the title moves to the main menu by itself, loading the menu
                // images and any save. setMenuType leaves state 1, so this runs once.
                if (GameCanvas.frameCount > 40) {
                    ImageCache.loadGroup(7);
                    this.setMenuType(1);
                    if (this.hasSaveRecord()) {
                        this.loadGame();
                        GameThread.menuCursor = 1;
                    }
                }
                break;
            }
            //---菜单光标按住时自动连续移动---
            case 2: {
                switch (cursorDir) {
                    case 1: {
                        // Example: holding down for seven frames moves the cursor on moveTick 0, 3
                        // and 6, which is three steps. Both directions wrap using menuSize.
                        if (moveTick % 3 == 0) {
                            --GameThread.menuCursor;
                        }
                        if (GameThread.menuCursor < 0) {
                            GameThread.menuCursor = GameThread.menuSize - 1;
                        }
                        ++moveTick;
                        GameCanvas.refresh();
                        return;
                    }
                    case -1: {
                        if (moveTick % 3 == 0) {
                            ++GameThread.menuCursor;
                        }
                        if (GameThread.menuCursor > GameThread.menuSize - 1) {
                            GameThread.menuCursor = 0;
                        }
                        ++moveTick;
                        GameCanvas.refresh();
                        return;
                    }
                }
                GameCanvas.refresh();
                return;
            }
            case 4: {
                // End of a non-tower stage, where stage holds node - 1. Adding 3 (or going from 5
                // to 7) names the next node directly. updateCombat has already set stageUnlocked
                // for that node, so handleStageKey(5) enters it without the level check. Example:
                // node 1 (stage 0) leads to node 3.
                if (levelEnd) {
                    if (stage < 6) {
                        stage = stage == 5 ? 7 : (stage += 3);
                        if (stage == 7) {
                            // Backdates the timer by 8,000,000 ms (over two hours), which is past
                            // the 30-minute wait, so node 7 opens right after node 6.
                            lockStartTime = System.currentTimeMillis() - 8000000L;
                        }
                        this.handleStageKey(5);
                        screenState = 6;
                        levelEnd = false;
                        return;
                    }
                    // Any other ending goes back to the stage map on node 1.
                    GameThread.stage = 1;
                    screenState = 3;
                    GameThread.levelEnd = false;
                    return;
                }
                // Order each frame: player hits, enemy hits, player movement, enemy movement and
                // despawning, then one spawn attempt.
                this.updateCombat();
                this.checkEnemyHits();
                player.update();
                int i = 0;
                for (int i0 = 0; i0 < 2; ++i0) {
                    if (enemies[i0] != null) {
                        enemies[i0].update();
                        i = player.posX - enemies[i0].posX;
                        if (i < 0) {
                            i = -i;
                        }
                        // Enemies more than 225 px (15 columns) from the player are dropped to
                        // free their slot.
                        if (i > 225) {
                            enemies[i0] = null;
                            --enemyCount;
                        }
                    }
                }
                this.spawnEnemy();
                break;
            }
        }
        GameCanvas.refresh();
    }

    // ========== 事件队列 ==========
    /** 压入事件队列（队满时覆盖最旧事件） */
    public static void enqueueEvent(int eventType, int eventArg) {
        // Writes at the tail and advances it with wrap. If the tail then meets the head, the head
        // moves on and the oldest entry is lost. Example: starting empty with head 0, the tenth
        // call writes slot 9, the tail wraps to 0, the head moves to 1, and the event in slot 0 is
        // lost.
        eventTypes[eventTail] = eventType;
        eventArgs[eventTail] = eventArg;
        ++eventTail;
        if (eventTail > eventTypes.length - 1) {
            eventTail = 0;
        }
        if (eventTail == eventHead) {
            ++eventHead;
            if (eventHead > eventTypes.length - 1) {
                eventHead = 0;
            }
        }
    }

    /** 弹出事件队列的事件 */
    public static void dequeueEvent(boolean advance) {
        // Does nothing when the head entry is already 0, including not advancing the head.
        if (eventTypes[eventHead] != 0) {
            eventTypes[eventHead] = 0;
            if (advance) {
                ++eventHead;
                if (eventHead > eventTypes.length - 1) {
                    eventHead = 0;
                }
            }
        }
    }

    /** 处理事件队列 */
    private void processEvents() {
        // Handles at most one event per frame, so a burst of keys plays out over the following
        // frames.
        if (eventHead != eventTail) {
            if (eventTypes[eventHead] == 10) {
                this.dispatchEvent(eventArgs[eventHead]);
                GameThread.dequeueEvent(true);
            } else if (eventTypes[eventHead] == 12) {
                this.onKeyRelease(eventArgs[eventHead]);
                GameThread.dequeueEvent(true);
            }
        }
    }

    /** 事件分发：按按键事件类型分发到对应界面的按键处理 */
    private void dispatchEvent(int keyCode) {
        switch (screenState) {
            // Any key skips the rest of the title wait, with the same loading as the automatic
            // path in updateGame.
            case 1: {
                ImageCache.loadGroup(7);
                if (this.hasSaveRecord()) {
                    this.loadGame();
                    GameThread.menuCursor = 1;
                }
                screenState = 2;
                break;
            }
            case 2: {
                this.handleMenuAction(keyCode);
                break;
            }
            case 3: {
                this.handleStageKey(keyCode);
                break;
            }
            case 4: {
                this.handleCombatKey(keyCode);
                break;
            }
            case 5: {
                this.handleHelpKey(keyCode);
                break;
            }
            case 6: {
                // Any key dismisses the entry notice and starts play.
                screenState = 4;
                break;
            }
            //---状态7按键：通关画面---
            case 7: {
                // Goes back to the stage map on node 1.
                ImageCache.loadGroup(7);
                GameThread.stage = 1;
                screenState = 3;
            }
        }
    }

    /** 帮助页按键：翻页 */
    private void handleHelpKey(int keyCode) {
        switch (keyCode) {
            // Key 7 leaves help for the menu recorded in actionCode, either 0 (pause) or 1 (main).
            // On the main menu an existing save again puts the cursor on entry 1.
            case 7: {
                this.setMenuType(actionCode);
                if (actionCode == 1 && this.hasSaveRecord()) {
                    GameThread.menuCursor = 1;
                }
                break;
            }
            case 2: {
                ++helpPage;
                if (helpPage >= 5) {
                    helpPage = 4;
                }
                break;
            }
            case 1: {
                --helpPage;
                if (helpPage < 0) {
                    helpPage = 0;
                }
                break;
            }
        }
    }

    /** 关卡地图按键：方向选择和确认 */
    private void handleStageKey(int keyCode) {
        // Keys 2 and 1 switch within a pair of nodes (1 and 2, 3 and 4, 5 and 6): key 2 goes from
        // odd to even, key 1 from even to odd. The town (0) and node 7 jump into the pairs. Keys 3
        // and 4 step two nodes back or forward, clamped to 0..7. Example: node 3 with key 4 goes
        // to 5, and node 6 with key 4 goes to 7.
        switch (keyCode) {
            case 2: {
                switch (GameThread.stage) {
                    case 0: {
                        GameThread.stage = 2;
                        break;
                    }
                    case 1: 
                    case 3: 
                    case 5: {
                        ++GameThread.stage;
                        break;
                    }
                    case 7: {
                        --GameThread.stage;
                    }
                }
                break;
            }
            case 1: {
                switch (GameThread.stage) {
                    case 0: {
                        ++GameThread.stage;
                        break;
                    }
                    case 2: 
                    case 4: 
                    case 6: {
                        --GameThread.stage;
                        break;
                    }
                    case 7: {
                        GameThread.stage = 5;
                    }
                }
                break;
            }
            case 3: {
                switch (GameThread.stage) {
                    case 1: {
                        --GameThread.stage;
                        break;
                    }
                    default: {
                        GameThread.stage -= 2;
                        if (GameThread.stage >= 0) break;
                        GameThread.stage = 0;
                    }
                }
                break;
            }
            case 4: {
                switch (GameThread.stage) {
                    case 0: {
                        ++GameThread.stage;
                        break;
                    }
                    case 6: {
                        ++GameThread.stage;
                        break;
                    }
                    default: {
                        GameThread.stage += 2;
                        if (GameThread.stage <= 7) break;
                        GameThread.stage = 7;
                    }
                }
                break;
            }
            case 6: 
            case 5: {
                // Key 5 or 6 enters the selected node. Node 0 opens the town menu instead.
                towerMode = false;
                switch (GameThread.stage) {
                    case 0: {
                        this.setMenuType(8);
                        break;
                    }
                    default: {
                        long elapsedMin = 0L;
                        if (GameThread.stage == 7) {
                            // Node 7 waits 30 minutes from lockStartTime. Example: with 12 minutes
                            // elapsed, the player is told 18 remain.
                            elapsedMin = (System.currentTimeMillis() - lockStartTime) / 60000L;
                            if (elapsedMin < 30L) {
                                addMessage(new StringBuffer().append("").append(30L - elapsedMin).append("\u5206\u949f\u540e\u53ef\u4ee5\u8fdb\u5165").toString());
                                return;
                            }
                            // The width must be set before generateLevel and before updateCombat
                            // checks for the level end. Node 7 is 40 columns wide and the others
                            // are 150.
                            GameConfig.columnCount = 40;
                        } else {
                            GameConfig.columnCount = 150;
                        }
                        // Required level: nodes 1 and 2 need 1, nodes 3 and 4 need 30, nodes 5 and
                        // 6 need 60, node 7 needs 90. Example: node 5 gives (4 / 2) × 30 = 60.
                        int neededLvl = ((GameThread.stage - 1) / 2) * 30;
                        if (neededLvl == 0) {
                            neededLvl = 1;
                        }
                        if (this.player.level < neededLvl && !stageUnlocked[GameThread.stage - 1]) {
                            addMessage("\u4f60\u7684\u7ea7\u522b\u4e0d\u591f\u554a");
                            break;
                        }
                        // An unlock is used up on entry.
                        stageUnlocked[GameThread.stage - 1] = false;
                        if (GameThread.stage == 7) {
                            // Each node 7 entry restarts the 30-minute wait.
                            lockStartTime = System.currentTimeMillis();
                        }
                        // restartStage and clearGrid run before generateLevel. Node 7 keeps an
                        // empty grid, so every column passes the ground spawn test.
                        this.restartStage();
                        this.clearGrid();
                        if (GameThread.stage != 7) {
                            this.generateLevel();
                        }
                        // From here on, stage is node - 1.
                        this.setStage(GameThread.stage - 1);
                        if (GameThread.stage == 6) {
                            GameThread.towerMode = true;
                            // Node 7 enters tower mode with the art and monster set of a random
                            // stage 0..5.
                            GameThread.stage = (random.nextInt() >>> 1) % 6;
                        }
                        // Stages 4 and 5 need buildSprite after their group loads.
                        ImageCache.loadGroup(GameThread.stage);
                        if (GameThread.stage == 4 || GameThread.stage == 5) {
                            ImageCache.buildSprite();
                        }
                        if (towerMode) {
                            ImageCache.reloadImage(0, 5, 23, true);
                        }
                        // During play the soft key offers the menu command instead of OK.
                        app.canvas.removeCommand(KMemoryApp.instance.okCommand);
                        app.canvas.addCommand(KMemoryApp.instance.menuCommand);
                        leftKeyHeld = false;
                        rightKeyHeld = false;
                        break;
                    }
                }
                break;
            }
        }
    }

    /** 战斗按键：攻击/跳跃/技能等 */
    private void handleCombatKey(int keyCode) {
        switch (keyCode) {
            // Key 6 opens the pause menu.
            case 6: {
                this.setMenuType(0);
                break;
            }
            case 11: {
                // A potion restores a third of the maximum, clamped to the maximum. Example: max
                // HP 300 and HP 250 gives 350, cut back to 300. The clamp also runs when no
                // potions are left.
                if (inventory.potions[0] > 0) {
                    this.player.hp += this.player.maxHp / 3;
                    inventory.potions[0]--;
                }
                if (this.player.hp <= this.player.maxHp) break;
                this.player.hp = this.player.maxHp;
                break;
            }
            case 12: {
                if (inventory.potions[1] > 0) {
                    this.player.mp += this.player.maxMp / 3;
                    inventory.potions[1]--;
                }
                if (this.player.mp <= this.player.maxMp) break;
                this.player.mp = this.player.maxMp;
                break;
            }
            case 9: {
                // Keys 9 and 8 set state 52, facing 3 or 2; keys 4 and 3 set state 51, facing 3 or
                // 2. State 51 never replaces 52, and neither replaces 54.
                inCombat = true;
                this.player.setFacing((byte)3);
                if (this.player.getState() == 54) break;
                this.player.setState((byte)52);
                break;
            }
            case 4: {
                inCombat = true;
                this.player.setFacing((byte)3);
                if (this.player.getState() == 52 || this.player.getState() == 54) break;
                this.player.setState((byte)51);
                break;
            }
            case 8: {
                inCombat = true;
                this.player.setFacing((byte)2);
                if (this.player.getState() == 54) break;
                this.player.setState((byte)52);
                break;
            }
            case 3: {
                inCombat = true;
                this.player.setFacing((byte)2);
                if (this.player.getState() == 52 || this.player.getState() == 54) break;
                this.player.setState((byte)51);
                break;
            }
            case 5: {
                // Key 5 switches to state 53 only from state 50 or 51. updateCombat treats 53 as
                // the player attacking.
                inCombat = true;
                if (this.player.getState() != 50 && this.player.getState() != 51 || !inCombat) break;
                this.player.setState((byte)53);
                break;
            }
            case 1: {
                // Key 1 sets state 52 without changing facing and clears inCombat.
                inCombat = false;
                if (this.player.getState() == 54) break;
                this.player.setState((byte)52);
                break;
            }
            case 2: {
                // The skill key is held; handleCombatRelease clears skillOn and skillTimer.
                skillOn = true;
            }
        }
    }

    /** 菜单按键：光标上下移动和选中 */
    private void handleMenuAction(int keyCode) {
        // The first key on the main menu only starts the button slide-in.
        if (this.firstRun && GameThread.menuType == 1) {
            this.firstRun = false;
            this.startTick = GameCanvas.frameCount;
            return;
        }
        switch (keyCode) {
            case 1: {
                // Starts cursor auto-repeat; updateGame moves menuCursor on the next frame because
                // moveTick is 0. In the bestiary the key also steps selectedIndex.
                cursorDir = 1;
                moveTick = 0;
                if (GameThread.menuType == 9) {
                    --GameThread.selectedIndex;
                    if (GameThread.selectedIndex < 0) {
                        GameThread.selectedIndex = known.length - 1;
                    }
                }
                break;
            }
            case 2: {
                moveTick = 0;
                cursorDir = -1;
                if (GameThread.menuType == 9) {
                    ++GameThread.selectedIndex;
                    if (GameThread.selectedIndex > known.length - 1) {
                        GameThread.selectedIndex = 0;
                    }
                }
                break;
            }
            case 5: 
            case 6: {
                int inlayCost = 0;
                // Confirm keys act according to menuType.
                switch (GameThread.menuType) {
                    case 0: {
                        actionCode = 0;
                        // Pause menu entries: 0 equipment, 1 status, 2 resume, 3 help, 4 bestiary,
                        // 5 stage map, 6 save, 7 main menu.
                        switch (GameThread.menuCursor) {
                            case 0: {
                                this.setMenuType(3);
                                break;
                            }
                            case 1: {
                                this.setMenuType(2);
                                break;
                            }
                            case 2: {
                                screenState = 4;
                                this.app.canvas.removeCommand(KMemoryApp.instance.okCommand);
                                this.app.canvas.removeCommand(KMemoryApp.instance.backCommand);
                                this.app.canvas.addCommand(KMemoryApp.instance.menuCommand);
                                break;
                            }
                            case 3: {
                                helpPage = 0;
                                screenState = 5;
                                this.app.canvas.removeCommand(KMemoryApp.instance.okCommand);
                                break;
                            }
                            case 4: {
                                actionCode = 0;
                                this.setMenuType(9);
                                break;
                            }
                            case 5: {
                                ImageCache.loadGroup(7);
                                // During play stage holds node - 1, so the increment puts the map
                                // marker back on the node just left.
                                ++GameThread.stage;
                                screenState = 3;
                                this.app.canvas.removeCommand(KMemoryApp.instance.backCommand);
                                break;
                            }
                            case 6: {
                                if (this.saveGame()) {
                                    addMessage("\u5b58\u76d8\u6210\u529f");
                                    break;
                                }
                                addMessage("\u5b58\u76d8\u5931\u8d25");
                                break;
                            }
                            case 7: {
                                ImageCache.loadGroup(7);
                                this.clearGrid();
                                this.setMenuType(1);
                                if (this.hasSaveRecord()) {
                                    GameThread.menuCursor = 1;
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        switch (GameThread.menuCursor) {
                            case 0: {
                                // New game: paintMenu forces stage to 0 while the main menu shows,
                                // so the increment lands on node 1. resetGame does not touch
                                // stage.
                                ++GameThread.stage;
                                this.resetGame(false);
                                screenState = 3;
                                this.app.canvas.removeCommand(KMemoryApp.instance.exitCommand);
                                break;
                            }
                            case 1: {
                                // Continue works like a new game but reads the save.
                                this.resetGame(true);
                                ++GameThread.stage;
                                screenState = 3;
                                this.app.canvas.removeCommand(KMemoryApp.instance.exitCommand);
                                break;
                            }
                            case 2: {
                                actionCode = 1;
                                helpPage = 0;
                                screenState = 5;
                                this.app.canvas.removeCommand(KMemoryApp.instance.okCommand);
                                this.app.canvas.removeCommand(KMemoryApp.instance.exitCommand);
                                this.app.canvas.addCommand(KMemoryApp.instance.backCommand);
                                break;
                            }
                            case 3: {
                                actionCode = 1;
                                this.setMenuType(9);
                                break;
                            }
                            case 4: {
                                this.app.destroyApp(false);
                                break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        // Opens the item list for the chosen equipment slot.
                        targetSlot = GameThread.menuCursor;
                        this.setMenuType(6);
                        break;
                    }
                    case 6: {
                        if (GameThread.menuSize > 0) {
                            // Equipping toggles: choosing the item already in the slot empties it
                            // (sets 0). Stats are recomputed only when this menu is left with key
                            // 7.
                            selectedItem = inventory.items[targetSlot][slotIndexes[GameThread.menuCursor]].id;
                            if (targetSlot < this.player.equipment.length) {
                                if (this.player.equipment[targetSlot] == selectedItem) {
                                    this.player.equipment[targetSlot] = 0;
                                } else {
                                    this.player.equipment[targetSlot] = selectedItem;
                                }
                            }
                        }
                        break;
                    }
                    case 7: {
                        // Confirm dialog: selectedItem is the list row picked before it, and
                        // cursor 0 means yes. Any other cursor skips straight to returning.
                        int itemId = inventory.items[targetSlot][slotIndexes[selectedItem]].id;
                        int itemCount = inventory.items[targetSlot][slotIndexes[selectedItem]].count;
                        int itemType = inventory.typeOf(itemId);
                        int itemLevel = inventory.levelOf(itemId);
                        int itemBonus = inventory.bonusOf(itemId);
                        int roll = (random.nextInt() >>> 1) % 100;
                        if (GameThread.menuCursor == 0) {
                            switch (actionCode) {
                                case 12: {
                                    // Forge cost is 2500 + 500 × (level - 1) + 2500 × bonus.
                                    // Example: level 3 with bonus 2 costs 8500.
                                    int cost = 2500 + (itemLevel - 1) * 500 + 2500 * itemBonus;
                                    // The bonus is raised before the check, so a +9 weapon is
                                    // refused.
                                    if (++itemBonus > 9) {
                                        addMessage("9\u7ea7\u6b66\u5668\uff0c\u65e0\u6cd5\u953b\u9020");
                                        break;
                                    }
                                    if (this.player.gold >= cost) {
                                        // Success when roll < 42 - 2 × level - new bonus, so level
                                        // 3 going to +3 succeeds 33 times in 100. Gold is taken
                                        // only if the upgraded item fits.
                                        if (roll < 42 - 2 * itemLevel - itemBonus) {
                                            if (inventory.addItem(itemType, itemLevel, itemBonus)) {
                                                this.player.gold -= cost;
                                                inventory.removeItem(0, itemId);
                                                if (this.saveGame()) {
                                                    addMessage("\u81ea\u52a8\u5b58\u76d8\u5b8c\u6210");
                                                }
                                                addMessage("\u953b\u9020\u6210\u529f");
                                            }
                                            break;
                                        }
                                        // Failure still charges the cost and destroys the weapon.
                                        // A weapon that already had a bonus becomes the recycle
                                        // item.
                                        this.player.gold -= cost;
                                        inventory.removeItem(0, itemId);
                                        if (itemBonus - 1 > 0) {
                                            GameThread.recycleItem = itemId;
                                        }
                                        if (this.saveGame()) {
                                            addMessage("\u81ea\u52a8\u5b58\u76d8\u5b8c\u6210");
                                        }
                                        addMessage("\u953b\u9020\u5931\u8d25");
                                        break;
                                    }
                                    addMessage("\u91d1\u94b1\u4e0d\u8db3");
                                    break;
                                }
                                case 16: {
                                    // The last copy of an equipped item cannot be sold.
                                    if (itemId == this.player.equipment[targetSlot] && itemCount == 1) {
                                        addMessage("\u4e0d\u80fd\u5356\u8eab\u4e0a\u7684\u88c5\u5907");
                                        this.setMenuType(actionCode);
                                        break;
                                    }
                                    int price;
                                    // Weapons sell for their forge cost. Rows 1..4 sell for 2500 +
                                    // 500 × (level - 1), doubled if there is any bonus. Other rows
                                    // sell for 1. Gold stays at most 999999.
                                    if (targetSlot == 0) {
                                        price = 2500 + (itemLevel - 1) * 500 + 2500 * itemBonus;
                                    } else if (targetSlot < 5) {
                                        price = 2500 + (itemLevel - 1) * 500;
                                        if (itemBonus > 0) {
                                            price *= 2;
                                        }
                                    } else {
                                        price = 1;
                                    }
                                    this.player.gold += price;
                                    if (this.player.gold > 999999) {
                                        this.player.gold = 999999;
                                    }
                                    inventory.removeItem(targetSlot, itemId);
                                    break;
                                }
                                case 18: {
                                    // After an inlay, the return goes to the town menu (8).
                                    actionCode = 8;
                                    int armorType = inventory.typeOf(targetItem);
                                    int armorLevel = inventory.levelOf(targetItem);
                                    int armorBonus = inventory.bonusOf(targetItem);
                                    // An inlay costs 10000 × armour level, or 99999 at level 10.
                                    // An item that already has a bonus cannot be inlaid again.
                                    inlayCost = armorLevel * 10000;
                                    if (armorLevel == 10) {
                                        inlayCost = 99999;
                                    }
                                    if (armorBonus > 0) {
                                        addMessage("\u9053\u5177\u53ea\u80fd\u9576\u5d4c\u4e00\u6b21");
                                        break;
                                    }
                                    if (this.player.gold >= inlayCost) {
                                        // Success when roll < 45 - 5 × level, which is 30 in 100
                                        // at level 3. The new armour takes the gem's level as its
                                        // bonus. Failure charges the cost and destroys both the
                                        // armour and the gem.
                                        if (roll < 45 - armorLevel * 5) {
                                            if (inventory.addItem(armorType, armorLevel, inventory.levelOf(targetGem))) {
                                                this.player.gold -= inlayCost;
                                                inventory.removeItem(targetSlot, targetItem);
                                                inventory.removeItem(5, targetGem);
                                                if (this.saveGame()) {
                                                    addMessage("\u81ea\u52a8\u5b58\u76d8\u5b8c\u6210");
                                                }
                                                addMessage("\u9576\u5d4c\u6210\u529f");
                                            }
                                            break;
                                        }
                                        this.player.gold -= inlayCost;
                                        inventory.removeItem(5, targetGem);
                                        inventory.removeItem(targetSlot, targetItem);
                                        if (this.saveGame()) {
                                            addMessage("\u81ea\u52a8\u5b58\u76d8\u5b8c\u6210");
                                        }
                                        addMessage("\u9576\u5d4c\u5931\u8d25");
                                        break;
                                    }
                                    addMessage("\u91d1\u94b1\u4e0d\u8db3");
                                    break;
                                }
                            }
                        }
                        // Whether the answer is yes or no, the dialog returns to actionCode: the
                        // sell or forge list, or the town after an inlay.
                        this.setMenuType(actionCode);
                        break;
                    }
                    case 16: {
                        actionCode = 16;
                        // Remembers the row for the confirm dialog. An empty list shows a message
                        // instead.
                        selectedItem = GameThread.menuCursor;
                        if (GameThread.menuSize > 0) {
                            this.setMenuType(7);
                            break;
                        }
                        addMessage("\u6ca1\u6709\u88c5\u5907");
                        break;
                    }
                    case 12: {
                        int itemId = inventory.items[0][slotIndexes[GameThread.menuCursor]].id;
                        actionCode = 12;
                        selectedItem = GameThread.menuCursor;
                        // The only copy of the equipped weapon cannot be forged.
                        if (this.player.equipment[0] == itemId && inventory.items[0][slotIndexes[GameThread.menuCursor]].count == 1) {
                            addMessage("\u5df2\u88c5\u5907\u6b66\u5668\u4e0d\u80fd\u953b\u9020");
                            break;
                        }
                        if (GameThread.menuSize > 0) {
                            this.setMenuType(7);
                            break;
                        }
                        addMessage("\u6ca1\u6709\u88c5\u5907");
                        break;
                    }
                    case 18: {
                        // The last copy of an equipped gem cannot be used. An empty list shows a
                        // message.
                        targetGem = inventory.items[5][slotIndexes[GameThread.menuCursor]].id;
                        if (this.player.equipment[5] == targetGem && inventory.items[5][slotIndexes[GameThread.menuCursor]].count == 1) {
                            addMessage("\u5df2\u88c5\u5907\u6cd5\u5b9d\u4e0d\u80fd\u9576\u5d4c");
                            return;
                        }
                        if (GameThread.menuSize > 0) {
                            actionCode = 18;
                            this.setMenuType(7);
                            break;
                        }
                        addMessage("\u6ca1\u6709\u5b9d\u7269");
                        break;
                    }
                    case 17: {
                        selectedItem = GameThread.menuCursor;
                        // Stores the armour for the inlay, then asks for a gem.
                        targetItem = inventory.items[targetSlot][slotIndexes[selectedItem]].id;
                        if (this.player.equipment[targetSlot] == targetItem && inventory.items[targetSlot][slotIndexes[selectedItem]].count == 1) {
                            addMessage("\u5df2\u88c5\u5907\u9632\u5177\u4e0d\u80fd\u9576\u5d4c");
                            break;
                        }
                        if (GameThread.menuSize > 0) {
                            this.setMenuType(18);
                            break;
                        }
                        addMessage("\u6ca1\u6709\u88c5\u5907");
                        break;
                    }
                    case 13: {
                        // Row 0 is weapons, so armour slots start at 1.
                        targetSlot = GameThread.menuCursor + 1;
                        this.setMenuType(17);
                        break;
                    }
                    case 11: {
                        targetSlot = GameThread.menuCursor;
                        this.setMenuType(16);
                        break;
                    }
                    case 10: {
                        // Potion price is 2500 + 2500 × (count / 10); example: with 25 potions the
                        // next purchase costs 7500. A purchase adds 10, capped at 99, and a full
                        // stack is refused.
                        int cost = 2500 + (inventory.potions[GameThread.menuCursor] / 10) * 2500;
                        if (this.player.gold >= cost) {
                            if (inventory.potions[GameThread.menuCursor] == 99) {
                                addMessage("\u836f\u54c1\u5df2\u6ee1");
                                break;
                            }
                            inventory.potions[GameThread.menuCursor] += 10;
                            if (inventory.potions[GameThread.menuCursor] > 99) {
                                inventory.potions[GameThread.menuCursor] = 99;
                            }
                            this.player.gold -= cost;
                            break;
                        }
                        addMessage("\u91d1\u94b1\u4e0d\u8db3");
                        break;
                    }
                    case 8: {
                        // Town menu entries: 0 potions, 1 sell, 2 task desk, 3 forge, 4 recycle, 5
                        // inlay.
                        switch (GameThread.menuCursor) {
                            case 5: {
                                this.setMenuType(13);
                                break;
                            }
                            case 4: {
                                this.setMenuType(15);
                                break;
                            }
                            case 3: {
                                targetSlot = 0;
                                this.setMenuType(12);
                                break;
                            }
                            case 2: {
                                GameThread.currentTime = System.currentTimeMillis();
                                // An accepted task that is finished pays out, and a new task is
                                // drawn at once.
                                if (GameThread.taskAccepted && this.checkTaskDone()) {
                                    GameThread.lastHintTime = GameThread.currentTime;
                                    this.generateTask();
                                }
                                // This reads as (more than three minutes passed and no task
                                // accepted) or first visit. Example: a visit 200000 ms after the
                                // last offer, with nothing accepted, draws a new task.
                                if (GameThread.currentTime - GameThread.lastHintTime > 180000L && !GameThread.taskAccepted || GameThread.firstHint) {
                                    GameThread.firstHint = false;
                                    GameThread.lastHintTime = GameThread.currentTime;
                                    this.generateTask();
                                }
                                this.setMenuType(14);
                                break;
                            }
                            case 1: {
                                this.setMenuType(11);
                                break;
                            }
                            case 0: {
                                this.setMenuType(10);
                                break;
                            }
                        }
                        break;
                    }
                    case 14: {
                        GameThread.taskAccepted = true;
                        break;
                    }
                    case 15: {
                        // Recovers the weapon lost in a failed forge by handing in plain copies of
                        // the same type and level, as many as its bonus. Example: a lost +4 level
                        // 2 weapon needs four plain level 2 copies. One equipped copy is not
                        // counted.
                        if (GameThread.recycleItem == 0) {
                            return;
                        }
                        int weaponType = inventory.typeOf(GameThread.recycleItem);
                        int weaponLevel = inventory.levelOf(GameThread.recycleItem);
                        int weaponBonus = inventory.bonusOf(GameThread.recycleItem);
                        int baseSlot = inventory.findSlot(0, weaponType);
                        int baseId = inventory.idOf(baseSlot, weaponLevel);
                        int index = 0;
                        while (index < 12) {
                            int available = inventory.items[0][index].count;
                            if (this.player.equipment[0] == baseId) {
                                --available;
                            }
                            if (baseId == inventory.items[0][index].id && available >= inventory.bonusOf(GameThread.recycleItem)) {
                                if (inventory.addItem(weaponType, weaponLevel, weaponBonus)) {
                                    inventory.items[0][index].count -= inventory.bonusOf(GameThread.recycleItem);
                                    GameThread.recycleItem = 0;
                                    addMessage("\u56de\u6536\u6210\u529f");
                                }
                                return;
                            }
                            ++index;
                        }
                        addMessage("\u56de\u6536\u7684\u6761\u4ef6\u4e0d\u8db3");
                        break;
                    }
                }
                break;
            }
            case 7: {
                // Key 7 goes back: from pause it returns to play, from the main menu it exits, and
                // other menus return to their parent.
                switch (GameThread.menuType) {
                    case 0: {
                        screenState = 4;
                        this.app.canvas.removeCommand(KMemoryApp.instance.okCommand);
                        this.app.canvas.removeCommand(KMemoryApp.instance.backCommand);
                        this.app.canvas.addCommand(KMemoryApp.instance.menuCommand);
                        return;
                    }
                    case 1: {
                        this.app.destroyApp(false);
                        break;
                    }
                    case 2: 
                    case 3: 
                    case 7: {
                        this.setMenuType(actionCode);
                        break;
                    }
                    case 6: {
                        // Leaving the equipment list applies the new equipment to the stats.
                        this.recalcPlayerStats();
                        this.recalcDefense();
                        this.setMenuType(3);
                        break;
                    }
                    case 8: {
                        // Stage is 0 in town, so leaving the town returns to the map on node 1.
                        ++GameThread.stage;
                        screenState = 3;
                        this.app.canvas.removeCommand(KMemoryApp.instance.backCommand);
                        break;
                    }
                    case 18: {
                        this.setMenuType(17);
                        break;
                    }
                    case 17: {
                        this.setMenuType(13);
                        break;
                    }
                    case 16: {
                        this.setMenuType(11);
                        break;
                    }
                    case 10: 
                    case 11: 
                    case 12: 
                    case 13: 
                    case 14: 
                    case 15: {
                        this.setMenuType(8);
                        break;
                    }
                    case 9: {
                        // Leaving the bestiary: after a fall (19) it goes to the map. From the
                        // main menu (1) it reloads the menu images and the save. Otherwise it
                        // reloads image 5 for the current stage, the image paintMonsterInfo
                        // loaded.
                        this.setMenuType(actionCode);
                        if (actionCode == 19) {
                            this.app.canvas.removeCommand(KMemoryApp.instance.backCommand);
                            screenState = 3;
                            return;
                        }
                        if (actionCode == 1) {
                            ImageCache.loadGroup(7);
                            if (this.loadGame()) {
                                GameThread.menuCursor = 1;
                            }
                        } else {
                            ImageCache.reloadImage(GameThread.stage, 5, 0, false);
                        }
                    }
                }
            }
        }
    }

    /** 检查任务是否完成 */
    private boolean checkTaskDone() {
        int taskSlot;
        int slot;
        // Collect task: weapons of types 0 and 1 share row 0, and other types sit in row taskId -
        // 1. The wanted id is looked up from the tier.
        if (taskType % 2 != 0) {
            taskSlot = 0;
            if (taskId < 2) {
                taskSlot = 0;
            } else {
                taskSlot = taskId - 1;
            }
            slot = 0;
            while (slot < inventory.items[taskSlot].length) {
                int orderedId = inventory.idOf(inventory.findSlot(0, taskId), taskTier);
                // Enough copies are taken. If that empties an equipped item, the copies are put
                // back and the task fails.
                if (inventory.items[taskSlot][slot].id == orderedId && inventory.items[taskSlot][slot].count >= taskCount) {
                    inventory.items[taskSlot][slot].count -= taskCount;
                    if (inventory.items[taskSlot][slot].count == 0) {
                        int equipSlot = taskSlot;
                        if (equipSlot < 0) {
                            equipSlot = 0;
                        }
                        if (this.player.equipment[equipSlot] == orderedId) {
                            inventory.items[taskSlot][slot].count += taskCount;
                            addMessage("\u4efb\u52a1\u88c5\u5907\u4f7f\u7528\u4e2d");
                            return false;
                        } else if (inventory.addItem(taskId, taskTier + 1, 0)) {
                            addMessage("\u4efb\u52a1\u5b8c\u6210");
                            addMessage(new StringBuffer().append("\u83b7\u5f97").append(GameConfig.itemNames[taskId][taskTier]).toString());
                        }
                    } else if (inventory.addItem(taskId, taskTier + 1, 0)) {
                        addMessage("\u4efb\u52a1\u5b8c\u6210");
                        addMessage(new StringBuffer().append("\u83b7\u5f97").append(GameConfig.itemNames[taskId][taskTier]).toString());
                    }
                    GameThread.taskAccepted = false;
                    return true;
                }
                ++slot;
            }
            return false;
        }
        // Kill task: pays taskGold, capped at 999999. Unless equipReward is -1, it also gives an
        // item of type equipReward at taskTier.
        if (taskProgress >= taskCount) {
            taskProgress = 0;
            this.player.gold += taskGold;
            if (this.player.gold > 999999) {
                this.player.gold = 999999;
            }
            addMessage("\u4efb\u52a1\u5b8c\u6210");
            addMessage(new StringBuffer().append("\u83b7\u5f97\u91d1\u94b1").append(taskGold).toString());
            if (equipReward >= 0) {
                if (inventory.addItem(equipReward, taskTier, 0)) {
                    addMessage(new StringBuffer().append("\u83b7\u5f97").append(GameConfig.itemNames[equipReward][taskTier - 1]).toString());
                }
            }
            GameThread.taskAccepted = false;
            return true;
        }
        return false;
    }

    /** 生成新任务 */
    private void generateTask() {
        int playerLevel = this.player.level;
        // Level is capped at 89, so the band level / 30 stays within 0..2.
        if (playerLevel >= 90) {
            playerLevel = 89;
        }
        taskProgress = 0;
        GameThread.taskType = playerLevel / 30 * 2 + (random.nextInt() >>> 1) % 2;
        if (GameThread.taskType % 2 == 0) {
            // Kill task: monster band × 6 + 0..5, count 25..50, gold (band + 1) × 5000 + 0..4999.
            // Example: at level 45 the band is 1, so monsters 6..11 and gold 10000..14999.
            GameThread.taskId = playerLevel / 30 * 6 + (random.nextInt() >>> 1) % 6;
            GameThread.taskCount = (random.nextInt() >>> 1) % 26 + 25;
            GameThread.taskGold = (playerLevel / 30 + 1) * 5000 + (random.nextInt() >>> 1) % 5000;
            int roll = 0;
            int[] chanceTable = new int[]{50, 30, 20};
            int i = 0;
            // Up to three reward rolls, at 50, 30 and 20 percent. The first success picks type
            // 0..5 at tier band × 3 + 2..4. All three fail 28 times in 100 (0.5 × 0.7 × 0.8),
            // which leaves equipReward at -1.
            while (i < 3) {
                roll = (random.nextInt() >>> 1) % 100;
                if (roll < chanceTable[i]) {
                    GameThread.equipReward = (random.nextInt() >>> 1) % 6;
                    GameThread.taskTier = playerLevel / 30 * 3 + (random.nextInt() >>> 1) % 3 + 2;
                    return;
                }
                GameThread.equipReward = -1;
                ++i;
            }
        } else {
            // Collect task: item type 0..5, tier band × 3 + 1..3, count 3..5.
            GameThread.taskId = (random.nextInt() >>> 1) % 6;
            GameThread.taskTier = playerLevel / 30 * 3 + (random.nextInt() >>> 1) % 3 + 1;
            GameThread.taskCount = (random.nextInt() >>> 1) % 3 + 3;
        }
    }

    /** 切换到指定菜单 */
    private void setMenuType(int menuType) {
        // Every menu switch resets the cursor and moves to state 2.
        GameThread.menuCursor = 0;
        GameThread.menuType = menuType;
        screenState = 2;
        // All four commands are removed before OK is re-added with either Exit (main menu) or
        // Back, so no command appears twice.
        this.app.canvas.removeCommand(KMemoryApp.instance.menuCommand);
        this.app.canvas.removeCommand(KMemoryApp.instance.okCommand);
        this.app.canvas.removeCommand(KMemoryApp.instance.backCommand);
        this.app.canvas.removeCommand(KMemoryApp.instance.exitCommand);
        this.app.canvas.addCommand(KMemoryApp.instance.okCommand);
        if (menuType == 1) {
            this.app.canvas.addCommand(KMemoryApp.instance.exitCommand);
        } else {
            this.app.canvas.addCommand(KMemoryApp.instance.backCommand);
        }
    }

    /** 按键释放事件处理 */
    private void onKeyRelease(int keyCode) {
        switch (screenState) {
            case 2: {
                // Releasing a key stops menu auto-repeat.
                cursorDir = 0;
                break;
            }
            case 4: {
                this.handleCombatRelease(keyCode);
            }
        }
    }

    /** 战斗模式下按键释放处理 */
    private void handleCombatRelease(int keyCode) {
        switch (keyCode) {
            case 9: {
                inCombat = false;
                break;
            }
            case 4: {
                // Releasing a move key returns to state 50, unless state 52 or 54 is under way.
                inCombat = false;
                this.player.setFacing((byte)3);
                if (this.player.getState() == 52 || this.player.getState() == 54) break;
                this.player.setState((byte)50);
                break;
            }
            case 3: {
                inCombat = false;
                this.player.setFacing((byte)2);
                if (this.player.getState() == 52 || this.player.getState() == 54) break;
                this.player.setState((byte)50);
                break;
            }
            case 2: {
                // Ending the skill also restarts skillTimer.
                skillOn = false;
                skillTimer = 0;
                break;
            }
            case 8: {
                inCombat = false;
            }
        }
    }

    /** 滚动场景画面 */
    public static void scrollCamera(int dx, boolean clamp) {
        // Each call shifts bgOffset by 2 px and fgOffset by 3 px, whatever the size of dx.
        GameThread.cameraX += dx;
        if (dx > 0) {
            bgOffset += 2;
            fgOffset += 3;
        } else {
            bgOffset -= 2;
            fgOffset -= 3;
        }
        if (clamp) {
            // With clamp, a move that would show past the world's right edge (15 × columnCount px)
            // is undone, and a move left of 0 resets the camera and both layers to 0. The main
            // menu scroll passes false.
            if (GameThread.cameraX + BaseCanvas.screenWidth > 15 * GameConfig.columnCount) {
                GameThread.cameraX -= dx;
                bgOffset -= 2;
                fgOffset -= 3;
            } else if (GameThread.cameraX < 0) {
                GameThread.cameraX = 0;
                GameThread.bgOffset = 0;
                fgOffset = 0;
            }
        }
    }

    /** 绘制标题画面 */
    private void paintTitle(Graphics g) {
        // Frames 0..19 show the first splash and frames 20..39 the second. The prompt blinks,
        // showing on two frames in four. From frame 40, updateGame leaves the title.
        if (GameCanvas.frameCount < 20) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
            g.drawImage(ImageCache.images[0], BaseCanvas.screenWidth / 2, BaseCanvas.screenHeight / 2, 3);
            if (GameCanvas.frameCount % 4 < 2) {
                g.setColor(65280);
                g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", BaseCanvas.screenWidth / 2, 118, 17);
            }
        } else if (GameCanvas.frameCount < 40) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
            g.drawImage(ImageCache.images[2], 2, 2, 20);
            g.drawImage(ImageCache.images[1], (BaseCanvas.screenWidth) / 2, BaseCanvas.screenHeight / 2 + 7, 3);
            if (GameCanvas.frameCount % 4 < 2) {
                g.setColor(65280);
                g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", BaseCanvas.screenWidth / 2, 111, 17);
            }
        }
    }

    /** 根据菜单类型绘制对应的菜单界面 */
    private void paintMenu(Graphics g) {
        switch (menuType) {
            //---暂停菜单---
            case 0: {
                this.paintBackground(g);
                this.paintSideIcons(g, 0);
                this.paintButtons(g, GameConfig.pauseMenuItems, 20, 5, 17, 96, false);
                break;
            }
            //---主菜单---
            case 1: {
                // Shifts the origin 32 px left and 34 px up to clear a 240 × 240 area around the
                // screen, then shifts it back.
                g.translate(-32, -34);
                g.setColor(0);
                g.setClip(0, 0, 240, 240);
                g.fillRect(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
                g.translate(32, 34);
                // The main menu forces stage 0 art and keeps the player 67 px from the camera
                // while the camera advances 4 px per paint, so the field scrolls behind.
                stage = 0;
                this.player.setState((byte)51);
                GameThread.scrollCamera(4, false);
                this.paintField(g);
                this.player.posX = cameraX + 67;
                this.player.posY = 75;
                this.player.render(g);
                g.setColor(53, 226, 255);
                g.fillRect(0, 0, BaseCanvas.screenWidth, 15);
                g.setColor(112, 78, 20);
                g.fillRect(0, BaseCanvas.screenHeight - 35, BaseCanvas.screenWidth, 35);
                if (!this.firstRun) {
                    this.paintButtons(g, GameConfig.mainMenuItems, 55, 3, 24, 75, true);
                }
                g.drawImage(ImageCache.images[3], (BaseCanvas.screenWidth) / 2, 5, 1 | 16);
                g.drawImage(ImageCache.images[5], 124, 41, 1 | 16);
                // The prompt shows only before the first key, blinking on two frames in four.
                if (GameCanvas.frameCount % 4 >= 2 || !this.firstRun) break;
                g.setColor(65280);
                g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", BaseCanvas.screenWidth / 2, 106, 17);
                break;
            }
            //---状态面板---
            case 2: {
                this.paintStatLines(g, GameConfig.statusLabels, 30, 4);
                this.paintSideIcons(g, 0);
                break;
            }
            //---装备列表---
            case 3: {
                this.paintEquipList(g, GameConfig.equipmentLabels, 40, 4);
                this.paintSideIcons(g, 0);
                break;
            }
            case 6: {
                this.paintItemList(g, 10, 17, targetSlot, 0);
                this.paintSideIcons(g, 0);
                break;
            }
            //---确认对话框---
            case 7: {
                String text = null;
                // The dialog title follows actionCode: 16 for sell, 18 for inlay, 12 for forge.
                switch (actionCode) {
                    case 16: {
                        text = "\u662f\u5426\u5356";
                        break;
                    }
                    case 18: {
                        text = "\u662f\u5426\u9576\u5d4c";
                        break;
                    }
                    case 12: {
                        text = "\u662f\u5426\u953b\u9020";
                    }
                }
                this.paintDialog(g, text, GameConfig.yesNoLabels, (BaseCanvas.screenWidth) >> 1, 1 | 16);
                break;
            }
            //---城镇功能菜单---
            case 8: {
                this.paintMenuList(g, GameConfig.shopLabels, (BaseCanvas.screenWidth) / 2, 25, 17, 1 | 16);
                this.paintMessageBar(g, "");
                this.paintSideIcons(g, 1);
                break;
            }
            case 9: {
                this.paintMonsterInfo(g);
                this.paintSideIcons(g, 3);
                break;
            }
            case 10: {
                this.paintShop(g);
                this.paintMessageBar(g, "");
                this.paintSideIcons(g, 1);
                break;
            }
            case 11: {
                this.paintMenuList(g, GameConfig.equipmentLabels, BaseCanvas.screenWidth / 2, 25, 17, 1 | 16);
                this.paintMessageBar(g, "\u9009\u62e9\u5356\u51fa\u4f4d\u7f6e");
                this.paintSideIcons(g, 1);
                break;
            }
            case 12: {
                this.paintItemList(g, 20, 16, 0, 2);
                this.paintMessageBar(g, "\u9009\u62e9\u953b\u9020\u88c5\u5907");
                this.paintSideIcons(g, 1);
                break;
            }
            case 13: {
                this.paintMenuList(g, GameConfig.smithLabels, (BaseCanvas.screenWidth) / 2, 35, 18, 1 | 16);
                this.paintMessageBar(g, "\u9009\u62e9\u9576\u5d4c\u4f4d\u7f6e");
                this.paintSideIcons(g, 1);
                break;
            }
            case 14: {
                this.paintTaskDialog(g);
                this.paintSideIcons(g, 0);
                break;
            }
            case 15: {
                this.paintRecycle(g);
                this.paintMessageBar(g, "");
                this.paintSideIcons(g, 1);
                break;
            }
            case 16: {
                this.paintItemList(g, 20, 16, targetSlot, 1);
                this.paintMessageBar(g, "\u9009\u62e9\u5356\u51fa\u88c5\u5907");
                this.paintSideIcons(g, 1);
                break;
            }
            case 17: {
                this.paintItemList(g, 20, 16, targetSlot, 3);
                this.paintMessageBar(g, "\u9009\u62e9\u9576\u5d4c\u88c5\u5907");
                this.paintSideIcons(g, 1);
                break;
            }
            case 18: {
                this.paintItemList(g, 20, 16, 5, 4);
                this.paintMessageBar(g, "\u9009\u62e9\u9576\u5d4c\u5b9d\u77f3");
                this.paintSideIcons(g, 1);
                break;
            }
        }
    }

    /** 绘制菜单按钮选项 */
    private void paintButtons(Graphics g, String[] labels, int top, int rowCount, int step, int height, boolean framed) {
        int col;
        int x = 50;
        col = step;
        int row = 0;
        while (row < rowCount) {
            // For 11 frames after startTick, the row spacing grows from 0 by 2 px per frame,
            // sliding the buttons apart. After that the spacing is step, and blinking arrows mark
            // the ends of the list.
            if (GameCanvas.frameCount - this.startTick < 11) {
                col = (GameCanvas.frameCount - this.startTick) * 2;
            } else {
                ImageCache.drawClipped(0, g, 
                        BaseCanvas.screenWidth / 2 - 5, top - 10 + GameCanvas.frameCount % 2 * 2, 
                        GameConfig.spriteSrcX[39], GameConfig.spriteSrcY[39], 
                        GameConfig.spriteWidths[39], GameConfig.spriteHeights[39], 
                        20, 0);
                ImageCache.drawClipped(0, g, 
                        BaseCanvas.screenWidth / 2 - 5, top + height - GameCanvas.frameCount % 2 * 2, 
                        GameConfig.spriteSrcX[40], GameConfig.spriteSrcY[40], 
                        GameConfig.spriteWidths[40], GameConfig.spriteHeights[40], 
                        20, 0);
            }
            int rowY = top + col * row;
            if (framed) {
                g.setColor(59, 16, 0);
                g.drawRect(x, rowY, 75, 25);
                g.drawRect(x + 2, rowY + 2, 71, 21);
                g.setColor(182, 112, 39);
                g.drawRect(x + 1, rowY + 1, 73, 23);
                g.setColor(216, 183, 97);
                g.fillRect(x + 3, rowY + 3, 70, 20);
            }
            // The list rotates with the cursor, so row 0 always shows the current item,
            // highlighted. Example: with 5 labels and cursor 3, the three rows show labels 3, 4
            // and 0.
            int labelIndex = (GameThread.menuCursor + row) % labels.length;
            if (row == 0) {
                g.setColor(66, 97, 148);
            } else {
                g.setColor(0);
            }
            g.drawString(labels[labelIndex], BaseCanvas.screenWidth / 2 + 1, rowY + 4, 1 | 16);
            ++row;
        }
        // menuSize counts all labels, not just the rows drawn.
        GameThread.menuSize = labels.length;
    }

    /** 绘制商店界面 */
    private void paintShop(Graphics g) {
        int price;
        this.paintBackground(g);
        int i0 = 0;
        while (i0 < GameConfig.shopOffers.length) {
            if (GameThread.menuCursor == i0) {
                g.setColor(66, 97, 148);
            } else {
                g.setColor(0);
            }
            // Uses the same price rule as the purchase in handleMenuAction.
            price = 2500 + (inventory.potions[i0] / 10) * 2500;
            g.drawString(new StringBuffer().append(GameConfig.shopOffers[i0]).append("  ").append(price).toString(), 20, 25 + 15 * i0, 20);
            ++i0;
        }
        GameThread.menuSize = GameConfig.shopOffers.length;
        g.setColor(0);
        g.drawString("\u73b0\u5728\u62e5\u6709", 20, 60, 20);
        g.drawString(new StringBuffer().append("\u7ea2").append(inventory.potions[0]).append("\u4e2a").toString(), 20, 75, 20);
        g.drawString(new StringBuffer().append("\u84dd").append(inventory.potions[1]).append("\u4e2a").toString(), 20, 90, 20);
    }

    /** 绘制回收界面 */
    private void paintRecycle(Graphics g) {
        int level = inventory.levelOf(recycleItem);
        int typeId = inventory.typeOf(recycleItem);
        int bonusId = inventory.bonusOf(recycleItem);
        this.paintBackground(g);
        g.setColor(0);
        // With nothing to recover, it shows a notice and only the back label.
        if (recycleItem == 0) {
            g.drawString("\u6ca1\u6709\u8981\u56de\u6536\u7684\u6b66\u5668", BaseCanvas.screenWidth >> 1, 30, 1 | 16);
            g.drawString("\u8fd4\u56de", BaseCanvas.screenWidth - 9, BaseCanvas.screenHeight - 9, 32 | 8);
            return;
        }
        String bonusStr = "";
        if (bonusId > 0) {
            bonusStr = new StringBuffer().append("+").append(bonusId).toString();
        }
        g.drawString(new StringBuffer().append("\u56de\u6536\uff1a").append(GameConfig.itemNames[typeId][level - 1]).append(bonusStr).toString(), BaseCanvas.screenWidth >> 1, 30, 17);
        // The needed count is the bonus, matching the recycle rule in handleMenuAction.
        g.drawString(new StringBuffer().append("\u9700\u8981\uff1a").append(GameConfig.itemNames[typeId][level - 1]).append(bonusId).append("\u628a").toString(), BaseCanvas.screenWidth >> 1, 45, 17);
        g.drawString("\u51b3\u5b9a\u56de\u6536\u5417\uff1f", BaseCanvas.screenWidth >> 1, 60, 17);
        g.drawString("\u786e\u8ba4", 9, BaseCanvas.screenHeight - 9, 32 | 4);
        g.drawString("\u8fd4\u56de", BaseCanvas.screenWidth - 9, BaseCanvas.screenHeight - 9, 32 | 8);
    }

    /** 绘制任务对话框 */
    private void paintTaskDialog(Graphics g) {
        this.paintBackground(g);
        // A negative taskId draws the no-task notice.
        if (taskId < 0) {
            g.setColor(0);
            g.drawString("\u6ca1\u6709\u4efb\u52a1\u53ef\u4ee5\u7ed9\u4f60", BaseCanvas.screenWidth / 2, 20, 1 | 16);
            g.drawString("\u8fd4\u56de", BaseCanvas.screenWidth - 9, BaseCanvas.screenHeight - 9, 32 | 8);
            return;
        }
        g.setColor(0);
        int cacheY = 50;
        if (GameThread.taskType % 2 == 0) {
            g.drawString(new StringBuffer().append("\u6740\u6b7b").append(GameThread.taskCount).append("\u53ea").append(GameConfig.monsterNames[GameThread.taskId]).toString(), BaseCanvas.screenWidth / 2, 20, 1 | 16);
            g.drawString(new StringBuffer().append("\u5c06\u5f97\u5230\u91d1\u94b1").append(GameThread.taskGold).toString(), BaseCanvas.screenWidth / 2, 38, 1 | 16);
            if (GameThread.equipReward >= 0) {
                // itemNames is indexed by tier - 1, so the kill reward is named at taskTier - 1. A
                // collect task names its hand-in item at taskTier - 1 and its one-tier-up reward
                // at taskTier.
                g.drawString(new StringBuffer().append("\u88c5\u5907").append(GameConfig.itemNames[GameThread.equipReward][GameThread.taskTier - 1]).toString(), BaseCanvas.screenWidth / 2, 56, 1 | 16);
                // cacheY places the accept prompt below the last line drawn.
                cacheY = 74;
            }
        } else {
            g.drawString(new StringBuffer().append("\u53d6\u5f97").append(GameThread.taskCount).append("\u4e2a").append(GameConfig.itemNames[GameThread.taskId][GameThread.taskTier - 1]).toString(), BaseCanvas.screenWidth / 2, 20, 1 | 16);
            g.drawString(new StringBuffer().append("\u5c06\u5f97\u5230").append(GameConfig.itemNames[GameThread.taskId][GameThread.taskTier]).toString(), BaseCanvas.screenWidth / 2, 38, 1 | 16);
            cacheY = 56;
        }
        if (GameThread.taskAccepted) {
            g.drawString("\u5df2\u63a5\u53d7\u6b64\u4efb\u52a1", BaseCanvas.screenWidth / 2, cacheY, 1 | 16);
            g.drawString("\u8fd4\u56de", BaseCanvas.screenWidth - 9, BaseCanvas.screenHeight - 9, 32 | 8);
        } else {
            g.drawString("\u662f\u5426\u63a5\u53d7\u4efb\u52a1", BaseCanvas.screenWidth / 2, cacheY, 1 | 16);
            g.drawString("\u63a5\u53d7", 9, BaseCanvas.screenHeight - 9, 32 | 4);
            g.drawString("\u62d2\u7edd", BaseCanvas.screenWidth - 9, BaseCanvas.screenHeight - 9, 32 | 8);
        }
    }

    /** 绘制怪物信息界面 */
    private void paintMonsterInfo(Graphics g) {
        int attack;
        int hp;
        this.paintBackground(g);
        int nameTop = 0;
        g.setColor(90, 16, 0);
        g.drawLine(3, 23, BaseCanvas.screenWidth - 4, 23);
        g.drawLine(32, 23, 32, BaseCanvas.screenHeight - 4);
        g.drawLine(32, 70, BaseCanvas.screenWidth - 4, 70);
        g.setColor(0);
        // Uses the same HP and attack rules as spawning and calcIncomingDamage, with defense 10 ×
        // id and bosses taken from bossStats. Example: id 9 has HP 900, attack 370 and defense 90.
        hp = GameThread.selectedIndex < 3 ? 100 + GameThread.selectedIndex * 50 : 200 + (GameThread.selectedIndex - 2) * 100;
        attack = GameThread.selectedIndex < 4 ? 20 + GameThread.selectedIndex * 30 : (GameThread.selectedIndex < 8 ? 110 + (GameThread.selectedIndex - 3) * 40 : (GameThread.selectedIndex < 12 ? 270 + (GameThread.selectedIndex - 7) * 50 : (GameThread.selectedIndex < 16 ? 470 + (GameThread.selectedIndex - 11) * 60 : 710 + (GameThread.selectedIndex - 15) * 70)));
        int cacheX = 40;
        int cacheY = 5;
        int lineHeight = 15;
        g.drawString(GameConfig.monsterNames[GameThread.selectedIndex], BaseCanvas.screenWidth >> 1, cacheY, 1 | 16);
        int defense = GameThread.selectedIndex * 10;
        if (GameThread.selectedIndex > 17) {
            hp = GameConfig.bossStats[GameThread.selectedIndex - 18][0];
            attack = GameConfig.bossStats[GameThread.selectedIndex - 18][1];
            defense = GameConfig.bossStats[GameThread.selectedIndex - 18][2];
        }
        if (known[GameThread.selectedIndex]) {
            g.drawString(new StringBuffer().append("HP\uff1a").append(hp).toString(), cacheX, cacheY + lineHeight + 4, 20);
            g.drawString(new StringBuffer().append("\u653b\u51fb\u529b\uff1a").append(attack).toString(), cacheX, cacheY + 3 + lineHeight * 2, 20);
            g.drawString(new StringBuffer().append("\u9632\u5fa1\u529b\uff1a").append(defense).toString(), cacheX, cacheY + 3 + lineHeight * 3, 20);
        } else {
            g.drawString("HP\uff1a\uff1f\uff1f\uff1f", cacheX, cacheY + lineHeight + 4, 20);
            g.drawString("\u653b\u51fb\u529b\uff1a\uff1f\uff1f\uff1f", cacheX, cacheY + 3 + lineHeight * 2, 20);
            g.drawString("\u9632\u5fa1\u529b\uff1a\uff1f\uff1f\uff1f", cacheX, cacheY + 3 + lineHeight * 3, 20);
        }
        int dropIndex = 0;
        while (dropIndex < 5) {
            int dropType = GameConfig.dropTypes[GameThread.selectedIndex][dropIndex];
            int dropLevel = GameConfig.dropLevels[GameThread.selectedIndex][dropIndex];
            String sb = "";
            // Types below 7 name an item, and types 8 and 9 have fixed names. Any other type draws
            // an empty string.
            if (dropType < 7) {
                sb = GameConfig.itemNames[dropType][dropLevel - 1];
            } else if (dropType == 8) {
                sb = "\u5c0f\u7ea2\u4e39";
            } else if (dropType == 9) {
                sb = "\u5c0f\u8fd8\u4e39";
            }
            if (knownDrops[GameThread.selectedIndex * 5 + dropIndex]) {
                // Drops are laid out at x 40 or 100 by slot parity, on one of three rows chosen by
                // slot % 3.
                g.drawString(sb, cacheX + 6 * (dropIndex % 2) * 10, cacheY + 4 * lineHeight + lineHeight * (dropIndex % 3) + 10, 20);
            } else {
                g.drawString("\uff1f\uff1f\uff1f", cacheX + 6 * (dropIndex % 2) * 10, cacheY + 4 * lineHeight + lineHeight * (dropIndex % 3) + 10, 20);
            }
            ++dropIndex;
        }
        int spriteIndex = 42 + GameThread.selectedIndex * 3;
        int iconX = 7;
        // Bosses draw from a reloaded image with their own x offset. Other monsters reload image 5
        // from imageIndexes before drawing from it.
        if (GameThread.selectedIndex > 17) {
            ImageCache.reloadImage(0, 5, 23, true);
            iconX = -2;
            if (GameThread.selectedIndex == 19) {
                iconX = 1;
            }
        } else {
            ImageCache.reloadImage(ImageCache.imageIndexes[8][GameThread.selectedIndex], 5, 0, false);
        }
        ImageCache.drawClipped(5, g, iconX, 30, GameConfig.spriteSrcX[spriteIndex], GameConfig.spriteSrcY[spriteIndex], GameConfig.spriteWidths[spriteIndex], GameConfig.spriteHeights[spriteIndex], 20, 0);
        g.setColor(0);
        char[] nameChars = GameConfig.mapNames[GameConfig.monsterMaps[GameThread.selectedIndex]].toCharArray();
        nameTop = 50;
        if (GameThread.selectedIndex > 17) {
            nameTop = 70;
        }
        int charIndex = 0;
        // The map name runs down the left column, one character every 14 px.
        while (charIndex < nameChars.length) {
            g.drawChar(nameChars[charIndex], 12, nameTop + 14 * charIndex, 20);
            ++charIndex;
        }
    }

    /** 绘制状态面板的数值 */
    private void paintStatLines(Graphics g, String[] labels, int startY, int anchor) {
        int y;
        this.paintBackground(g);
        // This order fixes the stat lines: level, HP, MP, attack, defense, experience, next-level
        // experience. labels must not have more than these seven entries.
        int[] values = new int[]{this.player.level, this.player.hp, this.player.mp, this.player.attack, this.player.defense, this.player.experience, this.player.nextLevelExperience};
        g.setColor(0);
        int i0 = 0;
        while (i0 < labels.length) {
            y = 10 + i0 * 17;
            // Here startY is used as the x position.
            g.drawString(new StringBuffer().append(labels[i0]).append(":").append(values[i0]).toString(), startY, y, 16 | anchor);
            ++i0;
        }
        GameThread.menuSize = labels.length;
    }

    /** 绘制装备面板 */
    private void paintEquipList(Graphics g, String[] labels, int startY, int anchor) {
        this.paintBackground(g);
        int rank = 0;
        String[] sb = new String[6];
        int rankIndex = 0;
        while (rankIndex < 6) {
            // Weapons show +bonus. Other slots show a rank label from rankLabels[(rank - 1) / 3]
            // plus a value: 4 × base when rank % 3 is 0, else (rank % 3) × base. base is 50 for
            // ranks 1..6 and 5 above that. Example: rank 5 gives label 1 and value 100; rank 9
            // gives label 2 and value 20.
            rank = inventory.bonusOf(this.player.equipment[rankIndex]);
            if (this.player.equipment[rankIndex] > 0) {
                sb[rankIndex] = GameConfig.itemNames[inventory.typeOf(this.player.equipment[rankIndex])][inventory.levelOf(this.player.equipment[rankIndex]) - 1];
                if (rankIndex == 0 && rank > 0) {
                    sb[rankIndex] = new StringBuffer().append(sb[rankIndex]).append("+").append(inventory.bonusOf(this.player.equipment[rankIndex])).toString();
                } else if (rankIndex > 0 && rank > 0) {
                    int stat;
                    if (rank > 0) {
                        sb[rankIndex] = new StringBuffer().append(sb[rankIndex]).append(GameConfig.rankLabels[(rank - 1) / 3]).toString();
                    }
                    stat = rank < 7 && rank > 0 ? 50 : 5;
                    if (rank > 0) {
                        if (rank % 3 == 0) {
                            sb[rankIndex] = new StringBuffer().append(sb[rankIndex]).append(4 * stat).toString();
                        } else {
                            sb[rankIndex] = new StringBuffer().append(sb[rankIndex]).append(rank % 3 * stat).toString();
                        }
                    }
                }
            } else {
                sb[rankIndex] = "\u65e0";
            }
            ++rankIndex;
        }
        rankIndex = 0;
        while (rankIndex < labels.length) {
            if (GameThread.menuCursor == rankIndex) {
                g.setColor(66, 97, 148);
            } else {
                g.setColor(0);
            }
            g.drawString(new StringBuffer().append(labels[rankIndex]).append(":").append(sb[rankIndex]).toString(), startY, 15 + rankIndex * 17, 16 | anchor);
            ++rankIndex;
        }
        GameThread.menuSize = labels.length;
    }

    /** 绘制通用边框背景 */
    private void paintBackground(Graphics g) {
        g.setColor(214, 182, 99);
        g.fillRect(0, 0, BaseCanvas.screenWidth - 1, BaseCanvas.screenHeight - 1);
        g.setColor(181, 113, 41);
        g.drawRect(0, 0, BaseCanvas.screenWidth - 1, BaseCanvas.screenHeight - 1);
        g.setColor(57, 8, 0);
        g.drawRect(1, 1, BaseCanvas.screenWidth - 3, BaseCanvas.screenHeight - 3);
        g.setColor(90, 16, 0);
        g.drawLine(2, 3, BaseCanvas.screenWidth - 3, 3);
        g.drawLine(2, BaseCanvas.screenHeight - 4, BaseCanvas.screenWidth - 3, BaseCanvas.screenHeight - 4);
        g.drawLine(3, 4, 3, BaseCanvas.screenHeight - 4);
        g.drawLine(BaseCanvas.screenWidth - 4, 4, BaseCanvas.screenWidth - 4, BaseCanvas.screenHeight - 4);
    }

    /** 绘制边框两侧的装饰图标 */
    private void paintSideIcons(Graphics g, int mode) {
        int iconY;
        // Four icons by default, eight for mode 2 and six for mode 3. Sprites 35..38 repeat every
        // four icons.
        int count = 4;
        switch (mode) {
            case 2: {
                count = 8;
                break;
            }
            case 3: {
                count = 6;
                break;
            }
        }
        int index = 0;
        while (index < count) {
            iconY = GameConfig.cornerIconY[index];
            // Mode 1 moves icons 2 and 3 down 16 px, below a divider line, which leaves room for
            // the message bar.
            if (mode == 1 && index > 1 && index < 4) {
                iconY += 16;
                g.drawLine(0, iconY, BaseCanvas.screenWidth - 2, iconY);
                ++iconY;
            }
            ImageCache.drawClipped(0, g, GameConfig.cornerIconX[index], iconY, 
                    GameConfig.spriteSrcX[35 + index % 4], GameConfig.spriteSrcY[35 + index % 4], 
                    GameConfig.spriteWidths[35 + index % 4], GameConfig.spriteHeights[35 + index % 4], 
                    20, 0);
            ++index;
        }
    }

    /** 绘制通用菜单列表 */
    private void paintMenuList(Graphics g, String[] labels, int startX, int startY, int step, int anchor) {
        this.paintBackground(g);
        int index = 0;
        while (index < labels.length) {
            if (GameThread.menuCursor == index) {
                g.setColor(66, 97, 148);
            } else {
                g.setColor(0);
            }
            g.drawString(labels[index], startX, startY + index * step, anchor | 0x10);
            ++index;
        }
        GameThread.menuSize = labels.length;
    }

    /** 绘制地形 */
    private void paintTerrain(Graphics g) {
        // Draws only the visible columns: firstCol = cameraX / 15, and lastCol rounds (cameraX +
        // width) / 15 up. Example: cameraX 100 with width 176 draws columns 6 to 18.
        int firstCol = cameraX / 15;
        int lastCol = (GameThread.cameraX + BaseCanvas.screenWidth + 15 - 1) / 15;
        int gridIndex = 23;
        int gx = 4;
        // The stage picks the first tile sprite and the image. A tile value of 1 or 2 selects that
        // base sprite or base + 1.
        switch (GameThread.stage) {
            case 1: {
                gridIndex = 25;
                gx = 7;
                break;
            }
            case 2: {
                gridIndex = 25;
                gx = 7;
                break;
            }
            case 3: {
                gridIndex = 27;
                gx = 4;
                break;
            }
            case 4: {
                gridIndex = 29;
                gx = 7;
                break;
            }
            case 5: {
                gridIndex = 29;
                gx = 7;
            }
        }
        int row = 0;
        while (row < 7) {
            int col = firstCol;
            while (col < lastCol) {
                // Only values 1 and 2 are drawn, so 100 markers stay invisible. Each row is drawn
                // 5 px lower than the one above, starting at y 60.
                if (grid[row * GameConfig.columnCount + col] > 0 && grid[row * GameConfig.columnCount + col] < 3) {
                    int sprite = gridIndex + grid[row * GameConfig.columnCount + col] - 1;
                    ImageCache.drawClipped(gx, g, col * 15 - cameraX, row * 5 + 60, 
                            GameConfig.spriteSrcX[sprite], GameConfig.spriteSrcY[sprite], 
                            GameConfig.spriteWidths[sprite], GameConfig.spriteHeights[sprite], 
                            20, 0);
                }
                ++col;
            }
            ++row;
        }
    }

    /** 绘制敌人和主角 */
    private void paintEnemies(Graphics g) {
        int i0 = 0;
        while (i0 < 2) {
            if (enemies[i0] != null) {
                enemies[i0].render(g);
            }
            ++i0;
        }
        // The player is drawn last, over the enemies.
        this.player.render(g);
    }

    /** 绘制消息提示条 */
    private void paintMessages(Graphics g) {
        // The head message stays for 15 frames from messageStart. Then its slot is freed and the
        // head moves on. The timer restarts only if the next slot holds a message, so an empty
        // head is skipped each frame.
        if (messageStart + 15 > GameCanvas.frameCount) {
            if (messages[messageHead] != null) {
                g.setColor(0);
                g.fillRect(0, 18, BaseCanvas.screenWidth, 19);
                g.setColor(0xFFFFFF);
                g.drawString(messages[messageHead], BaseCanvas.screenWidth >> 1, 19, 1 | 16);
            }
        } else {
            messages[messageHead] = null;
            ++messageHead;
            if (messageHead >= messages.length) {
                messageHead = 0;
            }
            if (messages[messageHead] != null) {
                messageStart = GameCanvas.frameCount;
            }
        }
    }

    /** 绘制顶部金钱栏和提示文字 */
    private void paintMessageBar(Graphics g, String message) {
        g.setColor(0);
        g.drawRect(0, 0, BaseCanvas.screenWidth - 1, 18);
        g.setColor(248, 248, 216);
        g.fillRect(1, 1, BaseCanvas.screenWidth - 2, 17);
        g.setColor(0);
        // Gold is right-aligned against the coin sprite at the top right.
        g.drawString(new StringBuffer().append("").append(this.player.gold).toString(), BaseCanvas.screenWidth - 12, 1, 16 | 8);
        g.drawString(message, 5, 1, 20);
        ImageCache.drawClipped(0, g, 
                BaseCanvas.screenWidth - 10, 6, 
                GameConfig.spriteSrcX[41], GameConfig.spriteSrcY[41], 
                GameConfig.spriteWidths[41], GameConfig.spriteHeights[41], 
                20, 0);
    }

    /** 绘制场景背景和状态栏 */
    private void paintField(Graphics g) {
        // In play, two control boxes are drawn from y screenHeight downward; the right box is lit
        // while rightKeyHeld is set.
        if (screenState == 4) {
            g.setColor(0, 228, 255);
            g.fillRect(0, BaseCanvas.screenHeight, BaseCanvas.screenWidth, 35);
            g.setColor(8, 41, 110);
            g.drawRoundRect(1, BaseCanvas.screenHeight + 1, BaseCanvas.screenWidth / 2 - 3, 32, 4, 4);
            g.drawRoundRect(2, BaseCanvas.screenHeight + 2, BaseCanvas.screenWidth / 2 - 5, 30, 4, 4);
            g.drawRoundRect(BaseCanvas.screenWidth / 2 + 1, BaseCanvas.screenHeight + 1, BaseCanvas.screenWidth / 2 - 3, 32, 4, 4);
            g.drawRoundRect(BaseCanvas.screenWidth / 2 + 2, BaseCanvas.screenHeight + 2, BaseCanvas.screenWidth / 2 - 5, 30, 4, 4);
            if (leftKeyHeld) {
                g.setColor(94, 139, 244);
            }
            g.fillRect(5, BaseCanvas.screenHeight + 5, BaseCanvas.screenWidth / 2 - 10, 25);
            if (rightKeyHeld) {
                g.setColor(94, 139, 244);
            } else {
                g.setColor(8, 41, 110);
            }
            g.fillRect(BaseCanvas.screenWidth / 2 + 5, BaseCanvas.screenHeight + 5, BaseCanvas.screenWidth / 2 - 10, 25);
            g.drawImage(ImageCache.images[9], 44, BaseCanvas.screenHeight + 5, 17);
            g.drawImage(ImageCache.images[10], 132, BaseCanvas.screenHeight + 6, 17);
        }
        if (stage != 4 && stage != 5) {
            g.setColor(53, 226, 255);
            switch (stage) {
                case 3: {
                    g.setColor(214, 81, 49);
                }
            }
        }
        g.fillRect(0, 15, BaseCanvas.screenWidth, 90);
        int cloudImage = 6;
        int gx = 20;
        int cloudSprite = 13;
        switch (stage) {
            case 3: {
                cloudSprite = 17;
                cloudImage = 4;
            }
        }
        // Clouds repeat every sprite width + 50 px, shifted by frameCounter. In stage 3 they also
        // move vertically through -10..85 over 20 frames.
        int cloudFirst = frameCounter / (GameConfig.spriteWidths[cloudSprite] + 50);
        int cloudLast = (frameCounter + BaseCanvas.screenWidth + GameConfig.spriteWidths[cloudSprite] + 50 - 1) / (GameConfig.spriteWidths[cloudSprite] + 50);
        if (stage < 4) {
            int cloudY = 30;
            if (stage == 3) {
                cloudY = frameCounter % 20 * 5 - 10;
            }
            int col = cloudFirst;
            while (col < cloudLast) {
                ImageCache.drawClipped(cloudImage, g, col * (GameConfig.spriteWidths[cloudSprite] + 50) - frameCounter, cloudY, 
                        GameConfig.spriteSrcX[cloudSprite], GameConfig.spriteSrcY[cloudSprite], 
                        GameConfig.spriteWidths[cloudSprite], GameConfig.spriteHeights[cloudSprite], 
                        20, 0);
                ++col;
            }
        } else if (stage == 4 || stage == 5) {
                int farSprite = 19 + (stage - 4) * 3;
                // Stages 4 and 5 tile the far image every twice the sprite width, scrolled by
                // bgOffset. Stage 5 adds hills every sprite width + 40 px, scrolled by fgOffset.
                int farFirst = bgOffset / (GameConfig.spriteWidths[farSprite] * 2);
                int farLast = (bgOffset + BaseCanvas.screenWidth + GameConfig.spriteWidths[farSprite] * 2 - 1) / (GameConfig.spriteWidths[farSprite] * 2);
                int col = farFirst;
                while (col < farLast) {
                    ImageCache.drawClipped(8, g, 
                            col * GameConfig.spriteWidths[farSprite] * 2 - bgOffset, 16, 
                            0, 0, 
                            ImageCache.images[8].getWidth(), ImageCache.images[8].getHeight(), 
                            20, 0);
                    ++col;
                }
                if (stage == 5) {
                    int hillSprite = 21;
                    int hillFirst = fgOffset / (GameConfig.spriteWidths[hillSprite] + 40);
                    int hillLast = (fgOffset + BaseCanvas.screenWidth + GameConfig.spriteWidths[hillSprite] + 40 - 1) / (GameConfig.spriteWidths[hillSprite] + 40);
                    col = hillFirst;
                    while (col < hillLast) {
                        ImageCache.drawClipped(4, g, 
                                col * (GameConfig.spriteWidths[hillSprite] + 40) - fgOffset, 35, 
                                GameConfig.spriteSrcX[hillSprite], GameConfig.spriteSrcY[hillSprite], 
                                GameConfig.spriteWidths[hillSprite], GameConfig.spriteHeights[hillSprite], 
                                20, 0);
                        ++col;
                    }
                }
            }
        g.setColor(112, 78, 20);
        switch (stage) {
            case 1: {
                g.setColor(143, 191, 4);
                break;
            }
            case 3: {
                g.setColor(74, 113, 90);
                break;
            }
            case 4: 
            case 5: {
                g.setColor(115, 105, 74);
            }
        }
        g.fillRect(0, 98, BaseCanvas.screenWidth, 5);
        g.setColor(255, 255, 255);
        switch (stage) {
            case 1: {
                g.setColor(215, 215, 215);
                break;
            }
            case 3: {
                g.setColor(148, 199, 156);
                break;
            }
            case 4: 
            case 5: {
                g.setColor(181, 182, 181);
            }
        }
        g.fillRect(0, 95, BaseCanvas.screenWidth, 3);
        int grassSprite = 13;
        int grassFirst = bgOffset / GameConfig.spriteWidths[grassSprite];
        int grassLast = (bgOffset + BaseCanvas.screenWidth + GameConfig.spriteWidths[grassSprite] - 1) / GameConfig.spriteWidths[grassSprite];
        // Stage 1 adds a grass strip that scrolls with bgOffset.
        if (stage == 1) {
            int col = grassFirst;
            while (col < grassLast) {
                ImageCache.drawClipped(4, g, col * GameConfig.spriteWidths[grassSprite] - bgOffset, 51, 
                        GameConfig.spriteSrcX[grassSprite], GameConfig.spriteSrcY[grassSprite], 
                        GameConfig.spriteWidths[grassSprite], GameConfig.spriteHeights[grassSprite], 
                        20, 0);
                ++col;
            }
        }
        int groundY = 46;
        int groundImage = 4;
        int groundSprite = 11;
        switch (stage) {
            case 1: {
                groundY = 78;
                groundSprite = 14;
                break;
            }
            case 2: {
                groundSprite = 15;
                break;
            }
            case 3: {
                groundY = 68;
                groundSprite = 16;
                break;
            }
            case 4: {
                groundY = 16;
                groundSprite = 18;
                break;
            }
            case 5: {
                groundY = 64;
                groundSprite = 20;
            }
        }
        // The ground strip tiles on fgOffset, so it scrolls 3 px per camera step against 2 px for
        // the background.
        int groundFirst = fgOffset / GameConfig.spriteWidths[groundSprite];
        int groundLast = (fgOffset + BaseCanvas.screenWidth + GameConfig.spriteWidths[groundSprite] - 1) / GameConfig.spriteWidths[groundSprite];
        int col = groundFirst;
        while (col < groundLast) {
            ImageCache.drawClipped(groundImage, g, col * GameConfig.spriteWidths[groundSprite] - fgOffset, groundY, 
                    GameConfig.spriteSrcX[groundSprite], GameConfig.spriteSrcY[groundSprite], 
                    GameConfig.spriteWidths[groundSprite], GameConfig.spriteHeights[groundSprite], 
                    20, 0);
            ++col;
        }
        // Outside menus, the lower panel shows task progress, HP, MP, potion counts and bars.
        if (screenState != 2) {
            g.setColor(248, 248, 216);
            g.fillRect(1, 104, BaseCanvas.screenWidth - 2, BaseCanvas.screenHeight - 105);
            g.setColor(0);
            g.drawRect(0, 103, BaseCanvas.screenWidth - 1, BaseCanvas.screenHeight - 105);
            if (screenState != 2) {
                this.paintMessageBar(g, "");
            }
            if (taskAccepted && taskId >= 0) {
                if (taskType % 2 != 0) {
                    int taskSlot;
                    if (taskId < 2) {
                        taskSlot = 0;
                    } else {
                        taskSlot = taskId - 1;
                    }
                    int found = 0;
                    int id = 0;
                    // Collect task progress shows the remaining count for the wanted item, or a
                    // done notice once enough are held. If the item is not held at all, the full
                    // count is shown.
                    while (id < inventory.items[taskSlot].length) {
                        int orderedId = inventory.idOf(inventory.findSlot(0, taskId), taskTier);
                        if (inventory.items[taskSlot][id].id == orderedId) {
                            found = 1;
                            if (inventory.items[taskSlot][id].count >= taskCount) {
                                g.drawString("\u4efb\u52a1\u5b8c\u6210", 5, 1, 20);
                                break;
                            }
                            g.drawString(new StringBuffer().append("\u5269").append(taskCount - inventory.items[taskSlot][id].count).append("\u4e2a").append(GameConfig.itemNames[taskId][taskTier - 1]).toString(), 5, 1, 20);
                        }
                        ++id;
                    }
                    if (found == 0) {
                        g.drawString(new StringBuffer().append("\u5269").append(taskCount).append("\u4e2a").append(GameConfig.itemNames[taskId][taskTier - 1]).toString(), 5, 1, 20);
                    }
                } else if (taskCount <= taskProgress) {
                    g.drawString("\u4efb\u52a1\u5b8c\u6210", 5, 1, 20);
                } else {
                    g.drawString(new StringBuffer().append("\u5269").append(taskCount - taskProgress).append("\u53ea").append(GameConfig.monsterNames[taskId]).toString(), 5, 1, 20);
                }
            } else {
                g.drawString("\u6ca1\u6709\u4efb\u52a1", 5, 1, 4 | 16);
            }
            g.setColor(0);
            g.drawString(new StringBuffer().append("").append(this.player.hp).toString(), 67, 103, 16 | 8);
            g.drawString(new StringBuffer().append("").append(this.player.mp).toString(), 130, 103, 16 | 8);
            g.drawString(new StringBuffer().append("").append(inventory.potions[0]).toString(), 151, 103, 20);
            g.drawString(new StringBuffer().append("").append(inventory.potions[1]).toString(), 151, 115, 20);
            g.drawString("HP", 9, 103, 20);
            g.drawString("MP", 68, 103, 20);
            g.setColor(255, 153, 0);
            // The bars are 40 px at full. Example: 150 of 300 HP draws 20 px.
            g.fillRect(17, 123, 40 * this.player.hp / this.player.maxHp, 3);
            g.setColor(51, 153, 255);
            g.fillRect(78, 123, 40 * this.player.mp / this.player.maxMp, 3);
            int index = 0;
            while (index < 6) {
                ImageCache.drawClipped(0, g, 
                        GameConfig.hudIconX[index], GameConfig.hudIconY[index], 
                        GameConfig.spriteSrcX[GameConfig.frameOffsetHud + GameConfig.hudIconFrame[index]], GameConfig.spriteSrcY[GameConfig.frameOffsetHud + GameConfig.hudIconFrame[index]], 
                        GameConfig.spriteWidths[GameConfig.frameOffsetHud + GameConfig.hudIconFrame[index]], GameConfig.spriteHeights[GameConfig.frameOffsetHud + GameConfig.hudIconFrame[index]], 
                        20, 0);
                ++index;
            }
        }
    }

    /** 绘制物品列表（装备面板/商店背包等） */
    private void paintItemList(Graphics g, int startX, int startY, int step, int mode) {
        // Here startX is the header y, startY is the row pitch, and step is the inventory row.
        this.paintBackground(g);
        int slotId = 0;
        int cacheX = 0;
        // Compacts the non-empty entries of the row into slotIndexes. cacheX ends as the list
        // length and becomes menuSize.
        while (slotId < 12) {
            if (inventory.items[step][slotId].count > 0) {
                slotIndexes[cacheX] = slotId;
                ++cacheX;
            }
            ++slotId;
        }
        g.setColor(0);
        g.drawString("\u6570\u91cf", 93, startX, 20);
        // The column header follows mode: mode 0 shows a stat (attack, defense or effect), mode 4
        // shows effect, and the others show price.
        switch (mode) {
            case 0: {
                if (step > 0) {
                    if (step == 5) {
                        g.drawString("\u4f5c\u7528", 125, startX, 20);
                        break;
                    }
                    g.drawString("\u9632\u5fa1", 125, startX, 20);
                    break;
                }
                g.drawString("\u653b\u51fb", 125, startX, 20);
                break;
            }
            case 4: {
                g.drawString("\u4f5c\u7528", 125, startX, 20);
                break;
            }
            default: {
                g.drawString("\u4ef7\u683c", 125, startX, 20);
            }
        }
        slotId = 0;
        while (slotId < cacheX) {
            if (GameThread.menuCursor == slotId) {
                g.setColor(66, 97, 148);
            } else {
                g.setColor(0);
            }
            int itemId;
            int wLevel;
            int wBonus;
            int value = 0;
            int wIndex = 0;
            itemId = inventory.items[step][slotIndexes[slotId]].id;
            wLevel = inventory.levelOf(itemId);
            wBonus = inventory.bonusOf(itemId);
            String fmt = GameConfig.itemNames[inventory.typeOf(itemId)][inventory.levelOf(itemId) - 1];
            String rankLabel = "";
            switch (mode) {
                case 0: {
                    if (step == 0 && wBonus > 0) {
                        fmt = new StringBuffer().append(fmt).append("+").append(inventory.bonusOf(itemId)).toString();
                    }
                    if (inventory.typeOf(itemId) == 0) {
                        // Weapon attack is (7 + L) × L for type 0 and 2 + 2 × (L + 4) × L for type
                        // 1, each plus a per-bonus table value times the bonus. Example: level 3
                        // with no bonus gives 30 and 44.
                        value = (7 + wLevel) * wLevel + GameConfig.attackPerBonus[wLevel - 1] * wBonus;
                        break;
                    }
                    if (inventory.typeOf(itemId) == 1) {
                        value = 2 + (wLevel + 4) * wLevel * 2 + GameConfig.longWeaponAttackPerBonus[wLevel - 1] * wBonus;
                        break;
                    }
                    if (inventory.typeOf(itemId) < 6) {
                        // Armour defense is base + step × (level - 1). The defaults are base 4 and
                        // step 10; type 2 uses step 6, and type 3 uses base 12 and step 20.
                        int defvalue = 4;
                        int defbase = 10;
                        switch (inventory.typeOf(itemId)) {
                            case 2: {
                                defbase = 6;
                                break;
                            }
                            case 3: {
                                defvalue = 12;
                                defbase = 20;
                                break;
                            }
                        }
                        value = defvalue + defbase * (inventory.levelOf(itemId) - 1);
                        int rankValue = 0;
                        if (wBonus > 0) {
                            if (wBonus > 0) {
                                fmt = new StringBuffer().append(fmt).append(GameConfig.rankLabels[(wBonus - 1) / 3]).toString();
                            }
                            int rankBase = wBonus < 7 && wBonus > 0 ? 50 : 5;
                            if (wBonus > 0) {
                                if (wBonus % 3 == 0) {
                                    rankValue = 4 * rankBase;
                                    fmt = new StringBuffer().append(fmt).append(rankValue).toString();
                                } else {
                                    rankValue = wBonus % 3 * rankBase;
                                    fmt = new StringBuffer().append(fmt).append(rankValue).toString();
                                }
                            }
                        }
                        // Only bonuses 10..12 add their rank value to the shown defense.
                        if (wBonus > 9 && wBonus < 13) {
                            value += rankValue;
                        }
                        break;
                    }
                    if (inventory.typeOf(itemId) == 6) {
                        // Gems show the rank value of their own level, together with its label.
                        int rankBase = wLevel < 7 && wLevel > 0 ? 50 : 5;
                        if (wLevel > 0) {
                            if (wLevel % 3 == 0) {
                                value = 4 * rankBase;
                            } else {
                                value = wLevel % 3 * rankBase;
                            }
                        }
                        rankLabel = GameConfig.rankLabels[(wLevel - 1) / 3];
                    }
                    break;
                }
                case 1: {
                    if (step == 0) {
                        if (inventory.bonusOf(itemId) > 0) {
                            fmt = new StringBuffer().append(fmt).append("+").append(wBonus).toString();
                        }
                        // Uses the same price rules as selling in handleMenuAction.
                        value = 2500 + (wLevel - 1) * 500 + 2500 * wBonus;
                        break;
                    }
                    if (step < 5) {
                        if (wBonus > 0) fmt = new StringBuffer().append(fmt).append(GameConfig.rankLabels[(wBonus - 1) / 3]).toString();
                        int defbase = wBonus < 7 && wBonus > 0 ? 50 : 5;
                        if (wBonus > 0) {
                            if (wBonus % 3 == 0) {
                                fmt = new StringBuffer().append(fmt).append(4 * defbase).toString();
                            } else {
                                wIndex = wBonus % 3 * defbase;
                                fmt = new StringBuffer().append(fmt).append(wIndex).toString();
                            }
                        }
                        value = 2500 + (wLevel - 1) * 500;
                        if (wBonus > 0) {
                            value *= 2;
                        }
                        break;
                    }
                    value = 1;
                    break;
                }
                case 2: {
                    if (wBonus > 0) {
                        fmt = new StringBuffer().append(fmt).append("+").append(wBonus).toString();
                    }
                    // A +9 weapon shows no forge cost.
                    if (wBonus >= 9) break;
                    value = 2500 + (wLevel - 1) * 500 + 2500 * wBonus;
                    break;
                }
                case 3: {
                    if (wBonus > 0) {
                        fmt = new StringBuffer().append(fmt).append(GameConfig.rankLabels[(wBonus - 1) / 3]).toString();
                    }
                    int defbase = wBonus < 7 && wBonus > 0 ? 50 : 5;
                    if (wBonus > 0) {
                        if (wBonus % 3 == 0) {
                            fmt = new StringBuffer().append(fmt).append(4 * defbase).toString();
                        } else {
                            fmt = new StringBuffer().append(fmt).append(wBonus % 3 * defbase).toString();
                        }
                    }
                    // Inlay cost is 10000 × level, or 99999 at level 10.
                    value = wLevel * 10000;
                    if (wLevel == 10) {
                        value = 99999;
                    }
                    break;
                }
                case 4: {
                    int rankBase = wLevel < 7 && wLevel > 0 ? 50 : 5;
                    if (wLevel > 0) {
                        if (wLevel % 3 == 0) {
                            value = 4 * rankBase;
                        } else {
                            value = wLevel % 3 * rankBase;
                        }
                        rankLabel = GameConfig.rankLabels[(wLevel - 1) / 3];
                    }
                    break;
                }
            }
            if (menuCursor < 6) {
                g.drawString(fmt, 14, startX + (slotId + 1) * startY, 20);
                g.drawString(new StringBuffer().append("").append(inventory.items[step][slotIndexes[slotId]].count).toString(), 104, startX + (slotId + 1) * startY, 16 | 1);
                g.drawString(new StringBuffer().append(rankLabel).append(value).toString(), 137, startX + (slotId + 1) * startY, 16 | 1);
                // E marks the item currently equipped from this row.
                if (this.player.equipment[step] == itemId) {
                    g.drawString("E", 5, startX + startY + slotId % 6 * startY, 20);
                }
                if (slotId > 4) break;
            } else if (slotId > 5) {
                g.drawString(fmt, 14, startX + startY + slotId % 6 * startY, 20);
                g.drawString(new StringBuffer().append("").append(inventory.items[step][slotIndexes[slotId]].count).toString(), 104, startX + startY + slotId % 6 * startY, 16 | 1);
                g.drawString(new StringBuffer().append(rankLabel).append(value).toString(), 137, startX + startY + slotId % 6 * startY, 16 | 1);
                if (this.player.equipment[step] == itemId) {
                    g.drawString("E", 5, startX + startY + slotId % 6 * startY, 20);
                }
            }
            ++slotId;
        }
        GameThread.menuSize = cacheX;
    }

    /** 绘制确认对话框（YES/NO选项） */
    private void paintDialog(Graphics g, String title, String[] grid, int startX, int anchor) {
        // Here grid is the label array, and menuSize becomes its length so the cursor covers every
        // label.
        g.setColor(181, 113, 41);
        g.drawRect((BaseCanvas.screenWidth) / 2 - 35, (BaseCanvas.screenHeight) / 2 - 30, 70, 60);
        g.setColor(214, 182, 99);
        g.fillRect((BaseCanvas.screenWidth) / 2 - 34, (BaseCanvas.screenHeight) / 2 - 29, 69, 59);
        g.setColor(0);
        g.drawString(title, BaseCanvas.screenWidth >> 1, 45, 16 | 1);
        int index = 0;
        while (index < grid.length) {
            if (GameThread.menuCursor == index) {
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0);
            }
            g.drawString(grid[index], startX, 60 + index * 15, 16 | anchor);
            ++index;
        }
        GameThread.menuSize = grid.length;
    }

    /** 绘制场景地图界面（展示当前可进入的关卡） */
    private void paintStageMap(Graphics g) {
        this.paintBackground(g);
        this.paintSideIcons(g, 2);
        g.setColor(90, 16, 0);
        g.drawLine(4, 23, BaseCanvas.screenWidth - 5, 23);
        g.drawLine(4, 114, BaseCanvas.screenWidth - 5, 114);
        int index = 0;
        // Eight map nodes. The current node gets the marker, its name and its entry rule, using
        // the same level formula as handleStageKey.
        while (index < 8) {
            g.setColor(0);
            g.drawArc(GameConfig.pathX[index], GameConfig.pathY[index], 18, 18, 0, 360);
            g.setColor(255, 223, 0);
            g.fillArc(GameConfig.pathX[index] + 1, GameConfig.pathY[index] + 1, 17, 17, 0, 360);
            if (GameThread.stage == index) {
                ImageCache.drawClipped(1, g, GameConfig.pathX[index], GameConfig.pathY[index] - 7, 
                        GameConfig.spriteSrcX[1], GameConfig.spriteSrcY[1], 
                        GameConfig.spriteWidths[1], GameConfig.spriteHeights[1], 
                        20, 0);

                g.setColor(0);
                g.drawString(GameConfig.mapNames[index], BaseCanvas.screenWidth / 2, 6, 1 | 16);
                if (index == 0) {
                    g.drawString("\u4e70\u5356,\u953b\u9020,\u9576\u5d4c,\u4efb\u52a1", BaseCanvas.screenWidth / 2, 115, 1 | 16);
                } else {
                    int reqLevel = (index - 1) / 2 * 30;
                    if (reqLevel == 0) {
                        reqLevel = 1;
                    }
                    g.drawString(new StringBuffer().append("").append(reqLevel).append("\u7ea7\u53ef\u4ee5\u8fdb\u5165").toString(), BaseCanvas.screenWidth / 2, 115, 1 | 16);
                }
            }
            ++index;
        }
        this.paintMessages(g);
    }

    /** 绘制游戏主画面（场景+玩家+敌人） */
    private void paintGame(Graphics g) {
        // Layer order: field and HUD, then terrain, then actors, then messages on top.
        this.paintField(g);
        this.paintTerrain(g);
        this.paintEnemies(g);
        this.paintMessages(g);
    }

    /** 更新战斗逻辑 */
    public void updateCombat() {
        ++skillTimer;
        int skillDamage = 0;
        // The weapon damage base is recomputed each frame with the same rules as
        // recalcPlayerStats. The type 1 form (8 + 2L) × L + 2 equals 2 + 2 × (L + 4) × L.
        int level = inventory.levelOf(this.player.equipment[0]);
        int bonus = inventory.bonusOf(this.player.equipment[0]);
        if (this.player.equipment[0] > 0) {
            if (inventory.typeOf(this.player.equipment[0]) == 0) {
                skillDamage = (7 + level) * level + GameConfig.attackPerBonus[level - 1] * bonus;
            } else {
                skillDamage = (8 + (level << 1)) * level + 2 + GameConfig.longWeaponAttackPerBonus[level - 1] * bonus;
            }
        }
        if (skillOn) {
            int[] skillPercents = new int[]{10, 30, 50, 100};
            // Skill MP cost is (bonus / 3 + 1) × 10 + 30 × (level - 1), and only 10 when the bonus
            // is below 3. Example: level 3 with bonus 6 costs 90 MP, and the damage is attack plus
            // 50% of the weapon base.
            int mpCost = (bonus / 3 + 1) * 10 + 30 * (level - 1);
            if (bonus < 3) {
                mpCost = 10;
            }
            // The skill fires only with enough MP and more than 10 ticks past lastSkillTick.
            // Otherwise this frame deals no skill damage.
            if (this.player.mp >= mpCost && skillTimer - lastSkillTick > 10) {
                skillDamage = this.player.attack + skillDamage * skillPercents[bonus / 3] / 100;
                this.player.mp -= mpCost;
                skillTimer = lastSkillTick;
                skillTriggered = true;
            } else {
                skillDamage = 0;
                skillTriggered = false;
            }
        }
        int dist = 0;
        attackDir = 0;
        int i0 = 0;
        while (i0 < 2) {
            if (enemies[i0] != null) {
                int dx = this.player.posX - enemies[i0].posX;
                int dy2 = this.player.posY - enemies[i0].posY;
                if (dy2 < 0) {
                    dy2 = -dy2;
                }
                // dx < 0 means the enemy is to the right. When in reach, the enemy turns toward
                // the player. It attacks (state 53) within sprite width + 2 and walks (state 51)
                // otherwise.
                if (dx < 0) {
                    dist = -dx;
                    if (dist < GameConfig.spriteWidths[0] + 8 && dy2 < GameConfig.spriteHeights[enemies[i0].typeIndex] - 8) {
                        if (enemies[i0].getFacing() == 3) {
                            enemies[i0].reverseSpeed();
                            enemies[i0].setFacing((byte)2);
                        }
                        if (dist < GameConfig.spriteWidths[this.player.typeIndex] + 2) {
                            enemies[i0].setState((byte)53);
                        } else {
                            enemies[i0].setState((byte)51);
                        }
                        // Skill damage applies on each frame that skillTriggered is set while the
                        // player faces the enemy.
                        if (skillOn && this.player.getFacing() == 3 && skillTriggered) {
                            enemies[i0].addHp(this.calcDamageToEnemy(enemies[i0].monsterId, skillDamage));
                        }
                        if (this.player.getFacing() == 3 && this.player.getState() == 53) {
                            // Normal hits land every third frame, or every sixth frame with a type
                            // 1 weapon.
                            int scale = 3;
                            if (inventory.typeOf(this.player.equipment[0]) == 1) {
                                scale = 6;
                            }
                            if (GameCanvas.frameCount % scale == 0) {
                                enemies[i0].addHp(this.calcDamageToEnemy(enemies[i0].monsterId, 0));
                            }
                            enemies[i0].setBlinking(true);
                        }
                        if (enemies[i0].hp <= 0) {
                            this.onEnemyDefeated(i0);
                        } else if (dist < GameConfig.spriteWidths[0]) {
                            if (this.player.getFacing() == 3) {
                                attackDir = -1;
                            }
                            if (dist < GameConfig.spriteWidths[this.player.typeIndex] - 2 && this.player.canMove(2)) {
                                this.player.move(-4, 0);
                                GameThread.scrollCamera(-4, true);
                            }
                        }
                    } else {
                        enemies[i0].setState((byte)51);
                    }
                } else if (dx < GameConfig.spriteWidths[enemies[i0].typeIndex] + 8 && dy2 < GameConfig.spriteHeights[enemies[i0].typeIndex] - 8) {
                    if (enemies[i0].getFacing() == 2) {
                        enemies[i0].reverseSpeed();
                        enemies[i0].setFacing((byte)3);
                    }
                    if (dx < GameConfig.spriteWidths[enemies[i0].typeIndex] + 2) {
                        enemies[i0].setState((byte)53);
                    } else {
                        enemies[i0].setState((byte)51);
                    }
                    if (skillOn && this.player.getFacing() == 2 && skillTriggered) {
                        enemies[i0].addHp(this.calcDamageToEnemy(enemies[i0].monsterId, skillDamage));
                    }
                    if (this.player.getFacing() == 2 && this.player.getState() == 53) {
                        int scale = 3;
                        if (inventory.typeOf(this.player.equipment[0]) == 1) {
                            scale = 6;
                        }
                        if (GameCanvas.frameCount % scale == 0) {
                            enemies[i0].addHp(this.calcDamageToEnemy(enemies[i0].monsterId, 0));
                        }
                        enemies[i0].setBlinking(true);
                    }
                    if (enemies[i0].hp <= 0) {
                        this.onEnemyDefeated(i0);
                    } else if (dx < GameConfig.spriteWidths[enemies[i0].typeIndex]) {
                        if (this.player.getFacing() == 2) {
                            attackDir = 1;
                        }
                        if (this.player.canMove(3)) {
                            this.player.move(4, 0);
                            GameThread.scrollCamera(4, true);
                        }
                    }
                } else {
                    enemies[i0].setState((byte)51);
                }
            }
            ++i0;
        }
        // Past columnCount - 5 columns (x > 2175 with 150 columns), the next node is unlocked.
        // Outside tower mode, the stage also ends.
        if (this.player.posX > (GameConfig.columnCount - 5) * 15) {
            if (stage < 6) {
                if (stage == 5) {
                    stageUnlocked[6] = true;
                } else {
                    stageUnlocked[stage + 2] = true;
                }
            }
            if (!towerMode) {
                levelEnd = true;
            }
        }
    }

    /** 敌人被击败时的处理（掉落、经验、等级检查） */
    private void onEnemyDefeated(int index) {
        // Marks the monster as known. Boss ids above 17 mark their slot as beaten, which matches
        // how spawnEnemy assigns bosses to slots.
        known[enemies[index].monsterId] = true;
        if (enemies[index].monsterId > 17) {
            GameThread.bossDefeated[index] = true;
        }
        if (bossDefeated[0] && GameThread.bossDefeated[1]) {
            screenState = 7;
        }
        // Counts toward a kill task for this monster.
        if (GameThread.taskType % 2 == 0 && enemies[index].monsterId == GameThread.taskId) {
            ++GameThread.taskProgress;
        }
        rollDrops(enemies[index].monsterId);
        if (this.player.level < 100) {
            this.player.addExperience(enemies[index].monsterId);
        }
        // Gold gain is maxHp + 0..maxHp - 1, capped at 999999. Example: a 500 HP enemy gives
        // 500..999.
        this.player.gold += enemies[index].maxHp + (random.nextInt() >>> 1) % enemies[index].maxHp;
        if (this.player.gold > 999999) {
            this.player.gold = 999999;
        }
        // May raise several levels at once, and each level refills HP and MP. Level 100 stops the
        // loop and pins experience.
        while (this.player.experience >= this.player.nextLevelExperience) {
            ++this.player.level;
            if (this.player.level > 100) {
                this.player.level = 100;
                this.player.experience = this.player.nextLevelExperience;
                break;
            }
            addMessage(new StringBuffer().append("\u7b49\u7ea7\u63d0\u5347\u5230").append(this.player.level).toString());
            if (this.player.level < 100) {
                this.player.recalcLevel();
            }
            this.recalcPlayerStats();
            this.recalcDefense();
            this.player.hp = this.player.maxHp;
            this.player.mp = this.player.maxMp;
        }
        enemies[index] = null;
        --enemyCount;
    }

    /** 计算敌人受到的伤害（负值） */
    private int calcDamageToEnemy(int monsterId, int attackPower) {
        // Defense is 10 × id, with bosses taken from bossStats. An attackPower above 0 (the skill)
        // replaces the player's attack. Damage is at least 1. Example: attack 120 against id 9
        // returns -30.
        int defense = monsterId * 10;
        if (monsterId > 17) {
            defense = GameConfig.bossStats[monsterId - 18][2];
        }
        int damage = this.player.attack - defense;
        if (attackPower > 0) {
            damage = attackPower - defense;
        }
        if (damage <= 0) {
            damage = 1;
        }
        return -damage;
    }

    /** 敌人掉落概率判定 */
    private void rollDrops(int monsterId) {
        int itemType = 0;
        int itemLevel = 0;
        int i0 = 0;
        while (i0 < 5) {
            // Five independent rolls against dropChances, in percent. A success marks knownDrops
            // even if the item does not fit, and only types below 8 get a message.
            if ((random.nextInt() >>> 1) % 100 < GameConfig.dropChances[monsterId][i0]) {
                itemType = GameConfig.dropTypes[monsterId][i0];
                itemLevel = GameConfig.dropLevels[monsterId][i0];
                if (inventory.addItem(itemType, itemLevel, 0) && itemType < 8) {
                    addMessage(new StringBuffer().append("\u83b7\u5f97\uff1a").append(GameConfig.itemNames[itemType][itemLevel - 1]).toString());
                }
                knownDrops[monsterId * 5 + i0] = true;
            }
            ++i0;
        }
    }

    /** 检测敌人是否击中玩家 */
    public void checkEnemyHits() {
        int i0 = 0;
        while (i0 < 2) {
            if (enemies[i0] != null) {
                // halted is cleared each frame and set again only while an enemy is in contact.
                enemies[i0].setHalted(false);
                int dx = enemies[i0].posX - this.player.posX;
                int dy = enemies[i0].posY - this.player.posY;
                if (dy < 0) {
                    dy = -dy;
                }
                // dx < 0 means the enemy is left of the player, and it must face 3 to hit.
                // Attacking enemies (state 53) deal damage every sixth frame.
                if (dx < 0) {
                    dx = -dx;
                    if (dx < GameConfig.spriteWidths[enemies[i0].typeIndex] + 5 && dy < GameConfig.spriteHeights[enemies[i0].typeIndex] - 6 && enemies[i0].getFacing() == 3) {
                        if (enemies[i0].getState() == 53) {
                            if (GameCanvas.frameCount % 6 == 0) {
                                this.player.addHp(this.calcIncomingDamage(enemies[i0].monsterId));
                            }
                            // A fall refills HP, costs 10% of gold (1234 loses 123), and shows the
                            // bestiary for that monster. setMenuType overrides the state 3 written
                            // just before, and actionCode 19 makes Back go to the map.
                            if (this.player.hp <= 0) {
                                this.player.hp = this.player.maxHp;
                                stage = 0;
                                screenState = 3;
                                addMessage("\u8eab\u53d7\u91cd\u4f24\uff0c\u56de\u57ce\u4f11\u517b");
                                addMessage(new StringBuffer().append("\u635f\u5931\u91d1\u94b1").append(this.player.gold * 10 / 100).toString());
                                this.player.gold -= this.player.gold * 10 / 100;
                                this.setMenuType(9);
                                GameThread.selectedIndex = enemies[i0].monsterId;
                                actionCode = 19;
                                return;
                            }
                            this.player.setBlinking(true);
                        }
                        if (dx < GameConfig.spriteWidths[enemies[i0].typeIndex] + 2) {
                            enemies[i0].setHalted(true);
                        }
                    }
                } else if (dx < GameConfig.spriteWidths[this.player.typeIndex] + 5 && dy < GameConfig.spriteHeights[enemies[i0].typeIndex] - 8 && enemies[i0].getFacing() == 2) {
                    if (enemies[i0].getState() == 53) {
                        if (GameCanvas.frameCount % 6 == 0) {
                            this.player.addHp(this.calcIncomingDamage(enemies[i0].monsterId));
                        }
                        if (this.player.hp <= 0) {
                            this.player.hp = this.player.maxHp;
                            stage = 0;
                            screenState = 3;
                            addMessage("\u8eab\u53d7\u91cd\u4f24\uff0c\u56de\u57ce\u4f11\u517b");
                            addMessage(new StringBuffer().append("\u635f\u5931\u91d1\u94b1").append(this.player.gold * 10 / 100).toString());
                            this.player.gold -= this.player.gold * 10 / 100;
                            this.setMenuType(9);
                            GameThread.selectedIndex = enemies[i0].monsterId;
                            actionCode = 19;
                            return;
                        }
                        this.player.setBlinking(true);
                    }
                    if (dx < GameConfig.spriteWidths[this.player.typeIndex] + 2) {
                        enemies[i0].setHalted(true);
                    }
                }
            }
            ++i0;
        }
    }

    /** 计算敌人对玩家的伤害（负值） */
    private int calcIncomingDamage(int monsterId) {
        // Attack by tier: ids 0..3 deal 20 + 30 × id, 4..7 deal 110 + 40 × (id - 3), 8..11 deal
        // 270 + 50 × (id - 7), 12..15 deal 470 + 60 × (id - 11), and higher ids deal 710 + 70 ×
        // (id - 15). Bosses use bossStats. Defense is subtracted, with a minimum of 1. Example: id
        // 5 against defense 100 returns -90.
        int damage;
        if (monsterId > 17) {
            damage = GameConfig.bossStats[monsterId - 18][1] - this.player.defense;
        } else if (monsterId < 4) {
            damage = 20 + monsterId * 30 - this.player.defense;
        } else if (monsterId < 8) {
            damage = 110 + (monsterId - 3) * 40 - this.player.defense;
        } else if (monsterId < 12) {
            damage = 270 + (monsterId - 7) * 50 - this.player.defense;
        } else if (monsterId < 16) {
            damage = 470 + (monsterId - 11) * 60 - this.player.defense;
        } else {
            damage = 710 + (monsterId - 15) * 70 - this.player.defense;
        }
        if (damage <= 0) {
            damage = 1;
        }
        return -damage;
    }

    /** 重新计算玩家攻防属性 */
    private void recalcPlayerStats() {
        int attack = 0;
        int level = inventory.levelOf(this.player.equipment[0]);
        int bonus = inventory.bonusOf(this.player.equipment[0]);
        if (this.player.equipment[0] > 0) {
            if (inventory.typeOf(this.player.equipment[0]) == 0) {
                attack = (7 + level) * level + GameConfig.attackPerBonus[level - 1] * bonus;
            } else {
                attack = 2 + (level + 4) * level * 2 + GameConfig.longWeaponAttackPerBonus[level - 1] * bonus;
            }
        }
        // Base max HP and MP are 100 + 20 × (level - 1), which is 280 at level 10.
        this.player.maxHp = 100 + (this.player.level - 1) * 20;
        this.player.maxMp = 100 + (this.player.level - 1) * 20;
        // Slots 1..4 use their bonus as rank, and slot 5 uses its item level. Ranks 1..3 add HP,
        // 4..6 add MP and 7..9 add attack, using the same value rule as the displays. Example:
        // rank 8 adds 10 attack.
        int i0 = 1;
        while (i0 <= 5) {
            int rankValue = 0;
            int rank;
            if (i0 == 5) {
                rank = inventory.levelOf(this.player.equipment[5]);
            } else {
                rank = inventory.bonusOf(this.player.equipment[i0]);
            }
            int rankBase = rank < 7 && rank > 0 ? 50 : 5;
            if (rank > 0) {
                if (rank % 3 == 0) {
                    rankValue = 4 * rankBase;
                } else {
                    rankValue = rank % 3 * rankBase;
                }
            }
            if (rank > 0 && rank < 4) {
                this.player.maxHp += rankValue;
            } else if (rank > 3 && rank < 7) {
                this.player.maxMp += rankValue;
            } else if (rank > 6 && rank < 10) {
                attack += rankValue;
            }
            ++i0;
        }
        // Current HP and MP are cut to the new maximums.
        if (this.player.hp > this.player.maxHp) {
            this.player.hp = this.player.maxHp;
        }
        if (this.player.mp > this.player.maxMp) {
            this.player.mp = this.player.maxMp;
        }
        // attack = equipment part + 10 + 2 × (level - 1).
        this.player.attack = attack + 10 + (this.player.level - 1) * 2;
        if (inventory.typeOf(this.player.equipment[0]) == 1) {
            this.player.longWeapon = true;
        } else {
            this.player.longWeapon = false;
        }
    }

    /** 重新计算玩家防御值 */
    private void recalcDefense() {
        int defense = 0;
        int i0 = 1;
        // Slots 1..4 add base + step × (level - 1): base 4 and step 10 by default, step 6 for slot
        // 1, and base 12 with step 22 for slot 2. Ranks 10..12 add a rank value on that base. Slot
        // 5 adds only when its level is 10..12, on base 5. Example: slot 3 at level 4 with rank 11
        // adds 34 + 8 = 42.
        while (i0 <= 5) {
            int rank = inventory.bonusOf(this.player.equipment[i0]);
            int base = 4;
            int step = 10;
            if (this.player.equipment[i0] > 0) {
                if (i0 != 5) {
                    switch (i0) {
                        case 1: {
                            step = 6;
                            break;
                        }
                        case 2: {
                            base = 12;
                            step = 22;
                        }
                    }
                    defense += base + step * (inventory.levelOf(this.player.equipment[i0]) - 1);
                } else {
                    base = 0;
                    rank = inventory.levelOf(this.player.equipment[5]);
                    if (rank < 13 && rank > 9) {
                        base = 5;
                    }
                }
                if (rank > 9 && rank < 13) {
                    int rankValue;
                    if (rank % 3 == 0) {
                        rankValue = 4 * base;
                    } else {
                        rankValue = rank % 3 * base;
                    }
                    defense += rankValue;
                }
            }
            ++i0;
        }
        // defense = 10 + 2 × (level - 1) + equipment part.
        this.player.defense = 10 + (this.player.level - 1) * 2 + defense;
    }

    /**
     * Scans the six slots starting just after messageHead, wrapping round to messageHead itself,
     * and takes the first free one. With all six full, the message is dropped.
     */
    public static void addMessage(String message) {
        int slot = messageHead;
        int i = 0;
        while (i < messages.length) {
            ++slot;
            if (slot >= messages.length) {
                slot = 0;
            }
            if (messages[slot] == null) {
                messages[slot] = message;
                break;
            }
            ++i;
        }
    }

    /** 保存游戏到RecordStore */
    private boolean saveGame() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // Record layout: six player ints, one int per equipment entry, seven task ints and two
            // booleans, id and count for every inventory entry, two potion counts, the known and
            // knownDrops flags, two elapsed-time longs, then recycleItem.
            byte[] data = null;
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(this.player.hp);
            dataOutputStream.writeInt(this.player.mp);
            dataOutputStream.writeInt(this.player.level);
            dataOutputStream.writeInt(this.player.experience);
            dataOutputStream.writeInt(this.player.nextLevelExperience);
            dataOutputStream.writeInt(this.player.gold);
            int index = 0;
            while (index < this.player.equipment.length) {
                dataOutputStream.writeInt(this.player.equipment[index]);
                ++index;
            }
            dataOutputStream.writeInt(GameThread.taskType);
            dataOutputStream.writeInt(GameThread.taskId);
            dataOutputStream.writeInt(GameThread.equipReward);
            dataOutputStream.writeInt(GameThread.taskTier);
            dataOutputStream.writeInt(GameThread.taskCount);
            dataOutputStream.writeInt(GameThread.taskProgress);
            dataOutputStream.writeInt(GameThread.taskGold);
            dataOutputStream.writeBoolean(GameThread.taskAccepted);
            dataOutputStream.writeBoolean(GameThread.firstHint);
            index = 0;
            while (index < inventory.items.length) {
                int index0 = 0;
                while (index0 < inventory.items[index].length) {
                    dataOutputStream.writeInt(inventory.items[index][index0].id);
                    dataOutputStream.writeInt(inventory.items[index][index0].count);
                    ++index0;
                }
                ++index;
            }
            dataOutputStream.writeInt(inventory.potions[0]);
            dataOutputStream.writeInt(inventory.potions[1]);
            index = 0;
            while (index < known.length) {
                dataOutputStream.writeBoolean(known[index]);
                ++index;
            }
            index = 0;
            while (index < GameThread.knownDrops.length) {
                dataOutputStream.writeBoolean(knownDrops[index]);
                ++index;
            }
            // Times are saved as durations, so the node 7 wait and the task timer carry across
            // restarts.
            dataOutputStream.writeLong(System.currentTimeMillis() - GameThread.lockStartTime);
            dataOutputStream.writeLong(GameThread.currentTime - GameThread.lastHintTime);
            dataOutputStream.writeInt(GameThread.recycleItem);
            data = byteArrayOutputStream.toByteArray();
            // Opening with create first means deleteRecordStore has a store to delete. Recreating
            // the store leaves the data as record 1, which loadGame reads.
            RecordStore.openRecordStore("fs", true).closeRecordStore();
            RecordStore.deleteRecordStore("fs");
            RecordStore recordStore = RecordStore.openRecordStore("fs", true);
            recordStore.addRecord(data, 0, data.length);
            byteArrayOutputStream.close();
            dataOutputStream.close();
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /** 从RecordStore加载存档 */
    private boolean loadGame() {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        RecordStore recordStore = null;
        byte[] data = null;
        try {
            recordStore = RecordStore.openRecordStore("fs", false);
            // Any failure to open the store or read record 1 returns false before game state is
            // touched.
            data = recordStore.getRecord(1);
        }
        catch (Exception e) {
            return false;
        }
        try {
            byteArrayInputStream = new ByteArrayInputStream(data);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            // Needs player and inventory to exist. The reads follow saveGame's order exactly.
            this.player.hp = dataInputStream.readInt();
            this.player.mp = dataInputStream.readInt();
            this.player.level = dataInputStream.readInt();
            this.player.experience = dataInputStream.readInt();
            this.player.nextLevelExperience = dataInputStream.readInt();
            this.player.gold = dataInputStream.readInt();
            int index = 0;
            while (index < this.player.equipment.length) {
                this.player.equipment[index] = dataInputStream.readInt();
                ++index;
            }
            GameThread.taskType = dataInputStream.readInt();
            GameThread.taskId = dataInputStream.readInt();
            GameThread.equipReward = dataInputStream.readInt();
            GameThread.taskTier = dataInputStream.readInt();
            GameThread.taskCount = dataInputStream.readInt();
            GameThread.taskProgress = dataInputStream.readInt();
            GameThread.taskGold = dataInputStream.readInt();
            GameThread.taskAccepted = dataInputStream.readBoolean();
            GameThread.firstHint = dataInputStream.readBoolean();
            index = 0;
            while (index < inventory.items.length) {
                int index0 = 0;
                while (index0 < inventory.items[index].length) {
                    inventory.items[index][index0].id = dataInputStream.readInt();
                    inventory.items[index][index0].count = dataInputStream.readInt();
                    ++index0;
                }
                ++index;
            }
            inventory.potions[0] = dataInputStream.readInt();
            inventory.potions[1] = dataInputStream.readInt();
            index = 0;
            while (index < known.length) {
                known[index] = dataInputStream.readBoolean();
                ++index;
            }
            index = 0;
            while (index < GameThread.knownDrops.length) {
                knownDrops[index] = dataInputStream.readBoolean();
                ++index;
            }
            // Rebuilds absolute times from the saved durations.
            GameThread.lockStartTime = System.currentTimeMillis() - dataInputStream.readLong();
            GameThread.lastHintTime = GameThread.currentTime - dataInputStream.readLong();
            GameThread.recycleItem = dataInputStream.readInt();
            dataInputStream.close();
            byteArrayInputStream.close();
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
