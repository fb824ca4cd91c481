/*
 * Holds the game's shared static data: tuning numbers, sprite-sheet rectangles per frame index,
 * HUD and path coordinates, monster stats and drop tables, item names, menu and help strings,
 * key-code mappings, a random-number helper and a default font. Several groups of arrays are
 * parallel and are read in step by one index, so an entry added to one must go at the same
 * position in each of its partners. Values built from the screen size are fixed once, when the
 * class is initialized.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Font;

import app.BaseCanvas;

public class GameConfig {
    public static final int maxHp = 7;
    public static final int maxMp = 15;
    public static final int baseSpeed = 5;
    public static final int frameDelay = 60;
    public static final int cameraLimit = 75;
    // Start offsets of the frame groups in the sprite tables
    public static final int frameOffsetHero = 0;
    public static final int frameOffsetEffect = 11;
    public static final int frameOffsetItem = 23;
    public static final int frameOffsetHud = 31;
    /**
     * Matches the literal 42 that WalkingMonster subtracts from its type index; starting at frame
     * 42, a run of 20-by-20 frames follows with spriteSrcX cycling 0, 20, 40.
     */
    public static final int fortySecond = 42;
    /**
     * Not final; WalkingMonster.snapToGround reads grid cell row * columnCount + column with its
     * current value, e.g. row 5, column 8 is cell 758 at the default 150.
     */
    public static int columnCount = 150;
    public static final byte itemTypeA = 100;
    public static final byte itemTypeB = 10;
    public static final byte itemTypeC = 11;
    public static final byte itemTypeD = 12;
    public static final byte itemNone = 0;
    public static final byte itemSword = 1;
    public static final byte itemBlade = 2;
    public static final byte itemSpear = 3;
    public static final byte itemBow = 4;
    public static final byte itemShield = 5;
    public static final byte itemHelmet = 6;
    public static final byte itemArmor = 7;
    public static final byte kindZero = 0;
    public static final byte kindOne = 1;
    public static final byte kindTwo = 2;
    public static final byte kindThree = 3;
    public static final byte stateIdle = 0;
    public static final byte stateWalk = 1;
    public static final byte stateAttack = 2;
    public static final byte stateHurt = 3;
    public static final byte typeCode0 = 0;
    public static final byte typeCode1 = 1;
    public static final byte typeCode2 = 2;
    public static final byte typeCode3 = 3;
    public static final byte typeCode4 = 4;
    public static final byte typeCode5 = 5;
    public static final byte typeCode6 = 6;
    public static final byte typeCode7 = 7;
    public static final byte typeCode8 = 8;
    public static final byte typeCode9 = 9;
    public static final byte typeCode10 = 10;
    public static final byte typeCode11 = 11;
    public static final byte typeCode12 = 12;
    public static final byte typeCode13 = 13;
    public static final byte typeCode14 = 14;
    public static final byte typeCode15 = 15;
    public static final byte typeCode16 = 16;
    public static final byte typeCode17 = 17;
    public static final byte typeCode18 = 18;
    public static final byte typeCode19 = 19;
    /**
     * The ASCII codes of the digits '2' to '6', which MIDP uses as number-key codes: keyCodeA is
     * '2', keyCodeB is '3' and keyCodeD is '5'.
     */
    public static final byte keyCodeD = 53;
    public static final byte keyCodeB = 51;
    public static final byte keyCodeC = 52;
    public static final byte keyCodeE = 54;
    public static final byte keyCodeA = 50;
    /**
     * Source rectangle of each frame in its sheet, split over four arrays read in step: frame f
     * spans spriteSrcX[f], spriteSrcY[f], spriteWidths[f] and spriteHeights[f], e.g. frame 0 is
     * the 18-by-20 block at (26, 0). WalkingMonster also reads the widths and heights at its type
     * index for culling and ground probes.
     */
    public static final int[] spriteSrcX = {26, 0, 0, 26, 0, 26, 0, 6, 0, 20, 0, 18, 0, 0, 0, 0, 0, 0, 0, 32, 0, 48, 44, 0, 0,
            0, 0, 27, 27, 0, 0, 0, 46, 46, 52, 57, 63, 57, 63, 69, 69, 82, 0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 20, 40,
            0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 20,
            40, 0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 20, 40, 0, 37, 70, 0, 32, 0};
    public static final int[] spriteSrcY = {0, 0, 20, 20, 40, 40, 0, 0, 6, 6, 0, 1, 0, 0, 42, 0, 30, 0, 0, 0, 8, 0, 23, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 6, 0, 6, 6, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 40, 40, 40, 20, 20, 20, 20, 20, 20, 40,
            40, 40, 0, 0, 0, 0, 0, 0, 20, 20, 20, 20, 20, 20, 40, 40, 40, 40, 40, 40, 0, 0, 0, 0, 0, 0, 20, 20, 20, 20,
            20, 20, 40, 40, 40, 40, 40, 40, 0, 0, 0, 46, 47, 46};
    public static final int[] spriteWidths = {18, 17, 17, 26, 26, 26, 6, 6, 20, 9, 19, 50, 39, 61, 50, 50, 50, 24, 32, 16, 44, 12,
            16, 15, 15, 15, 15, 15, 15, 15, 15, 46, 6, 6, 5, 6, 6, 6, 6, 13, 13, 7, 20, 20, 20, 20, 20, 20, 20, 20, 20,
            20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
            20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 37, 33, 37, 31, 32, 31};
    public static final int[] spriteHeights = {20, 20, 20, 20, 20, 20, 6, 6, 11, 9, 19, 50, 15, 42, 17, 50, 28, 30, 25, 16, 31, 23,
            16, 15, 10, 15, 10, 15, 10, 15, 10, 9, 6, 6, 5, 6, 6, 6, 6, 7, 7, 7, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
            20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
            20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 45, 45, 45, 19, 19, 19};
    /**
     * Three parallel tables with one entry per HUD icon: entry 2 places hudIconFrame value 1 at
     * (136, 111), and entries 4 and 5 reuse frame 3 at two heights.
     */
    public static final int[] hudIconX = {14, 75, 136, 136, 145, 145};
    public static final int[] hudIconY = {120, 120, 111, 122, 112, 122};
    public static final int[] hudIconFrame = {0, 0, 1, 2, 3, 3};
    /**
     * Eight points read in step, pathX[i] with pathY[i]; points 1 and 2 share x 53 at y 36 and 74,
     * and the pattern repeats at x 79 and 105 between the end points (24, 55) and (130, 55).
     */
    public static final int[] pathX = {24, 53, 53, 79, 79, 105, 105, 130};
    public static final int[] pathY = {55, 36, 74, 36, 74, 36, 74, 55};
    public static final String[] mapNames = {"\u5d07\u57ce\u5927\u8425", "\u6606\u4ed1\u5c71\u9e93",
            "\u5d07\u57ce\u91ce\u5916", "\u7267\u91ce", "\u8f69\u8f95\u6d1e\u4e00\u5c42", "\u78a7\u6e38\u5bab",
            "\u8f69\u8f95\u6d1e\u4e8c\u5c42", "\u5c01\u795e\u699c"};
    /**
     * One entry per monster, in step with monsterNames and monsterExperience (twenty each);
     * neighbouring monsters alternate between two values, e.g. monsters 0, 2 and 4 give 1 and
     * monsters 1, 3 and 5 give 2, and the last two both give 7, which stays inside the eight
     * indices of mapNames.
     */
    public static final int[] monsterMaps = {1, 2, 1, 2, 1, 2, 3, 4, 3, 4, 3, 4, 5, 6, 5, 6, 5, 6, 7, 7};
    /**
     * Eight corner positions paired by index, alternating x 4 and screenWidth - 10; they copy
     * BaseCanvas's size when GameConfig is initialized, so with a width of 176 entry 1 sits at x
     * 166, and a later size change is not seen.
     */
    public static final int[] cornerIconX = {4, BaseCanvas.screenWidth - 10, 4, BaseCanvas.screenWidth - 10, 4, BaseCanvas.screenWidth - 10, 4, BaseCanvas.screenWidth - 10};
    public static final int[] cornerIconY = {BaseCanvas.screenHeight - 10, BaseCanvas.screenHeight - 10, 4, 4, 17, 17, BaseCanvas.screenHeight - 23, BaseCanvas.screenHeight - 23};
    public static final String[] monsterNames = {"\u96ea\u5996", "\u9756\u4eba", "\u51b0\u9a84\u866b",
            "\u5317\u6d77\u53db\u519b", "\u590f\u8015\u5c38", "\u73af\u72d7", "\u7532\u58f3\u4eba",
            "\u9ed1\u715e\u8702", "\u98de\u7532", "\u5ca9\u6d46\u517d", "\u82f1\u62db\u795e", "\u5de8\u77f3\u795e",
            "\u9b3c\u706f", "\u7f8e\u5973\u868c", "\u957f\u4e58\u795e", "\u91ce\u6bdb\u795e", "\u96f7\u6cfd\u795e",
            "\u6b66\u7f57\u795e", "\u86df\u9f99", "\u866c\u9f99"};
    /**
     * Rises with the monster index up to 5100 at index 17; the last two entries are 0.
     */
    public static final int[] monsterExperience = {5, 10, 50, 100, 250, 360, 450, 750, 1000, 1200, 1500, 1800, 2200, 2850, 3250, 3750, 4800, 5100, 0, 0};
    /**
     * Twenty rows of five, one row per monster; dropLevels and dropChances share this shape, so
     * [m][j] in all three tables describes one slot, e.g. monster 0, slot 4 has type 1, level 2
     * and chance 1.
     */
    public static final int[][] dropTypes = {{0, 2, 4, 8, 1}, {1, 3, 5, 8, 0}, {0, 3, 2, 8, 0}, {1, 4, 5, 8, 1}, {1, 0, 4, 2, 9}, {3, 5, 6, 6, 9}, {0, 3, 5, 2, 0}, {1, 4, 6, 9, 8}, {0, 4, 5, 3, 2}, {1, 2, 3, 4, 5}, {0, 2, 5, 6, 8}, {1, 3, 4, 6, 9}, {0, 3, 5, 6, 6}, {1, 2, 4, 6, 6}, {1, 3, 2, 4, 5}, {0, 3, 2, 4, 5}, {1, 3, 5, 6, 6}, {0, 2, 4, 6, 6}, {0, 2, 3, 6, 6}, {1, 4, 5, 6, 6}};
    public static final int[][] dropLevels = {{1, 1, 1, 0, 2}, {1, 1, 1, 0, 2}, {2, 2, 2, 0, 3}, {2, 2, 2, 0, 3}, {3, 3, 3, 3, 0}, {3, 3, 1, 4, 3}, {4, 4, 4, 4, 6}, {4, 4, 10, 0, 0}, {5, 5, 5, 6, 6}, {5, 5, 5, 6, 6}, {6, 6, 6, 2, 0}, {6, 6, 6, 5, 0}, {7, 7, 7, 8, 5}, {7, 7, 7, 11, 2}, {8, 8, 8, 8, 8}, {8, 8, 8, 8, 8}, {9, 9, 9, 3, 6}, {9, 9, 9, 9, 12}, {10, 10, 10, 9, 12}, {10, 10, 10, 3, 6}};
    public static final int[][] dropChances = {{5, 5, 5, 10, 1}, {5, 5, 5, 10, 1}, {5, 5, 5, 10, 1}, {5, 5, 5, 10, 1}, {3, 3, 5, 5, 10}, {3, 5, 3, 3, 10}, {3, 3, 5, 5, 1}, {3, 5, 1, 10, 10}, {3, 5, 5, 3, 3}, {3, 5, 5, 3, 3}, {3, 5, 5, 1, 10}, {3, 5, 5, 1, 1}, {3, 3, 5, 1, 1}, {3, 5, 5, 1, 1}, {3, 3, 5, 5, 5}, {3, 3, 5, 5, 5}, {3, 5, 5, 1, 1}, {3, 5, 5, 1, 1}, {1, 1, 1, 2, 2}, {1, 1, 1, 2, 2}};
    /**
     * Eight rows of different lengths: rows 0 to 5 hold ten names, row 6 holds twelve and row 7
     * holds four, so an index that is valid in one row can be out of bounds in another.
     */
    public static final String[][] itemNames = {{"\u65a9\u5c06\u5200", "\u5316\u8840\u5200", "\u8361\u9b54\u6775",
            "\u8d64\u94dc\u5200", "\u964d\u9b54\u6775", "\u9c9b\u6d77\u5200", "\u6253\u795e\u97ad",
            "\u593a\u5bab\u5200", "\u9010\u65e5\u5251", "\u708e\u5e1d\u5251"},
            {"\u4e09\u5c16\u5200", "\u9554\u94c1\u6208", "\u94f6\u87d2\u5200", "\u5578\u5929\u5200",
            "\u521b\u4e16\u621f", "\u94f6\u5c16\u621f", "\u70b9\u5c06\u621f", "\u5ba3\u82b1\u65a7",
            "\u5f00\u5929\u65a7", "\u6e5b\u91d1\u65a7"},
            {"\u7384\u6b66\u76d4", "\u5de8\u6597\u76d4", "\u6597\u9635\u76d4", "\u6b66\u66f2\u76d4",
            "\u4e34\u5175\u76d4", "\u661f\u7eb2\u76d4", "\u9e92\u9e9f\u76d4", "\u5f00\u5929\u76d4",
            "\u65a9\u9f99\u76d4", "\u9707\u65e6\u76d4"},
            {"\u7384\u6b66\u7532", "\u5de8\u6597\u7532", "\u6597\u9635\u7532", "\u6b66\u66f2\u7532",
            "\u4e34\u5175\u7532", "\u661f\u7eb2\u7532", "\u9e92\u9e9f\u7532", "\u5f00\u5929\u7532",
            "\u65a9\u9f99\u7532", "\u9707\u65e6\u7532"},
            {"\u7384\u6b66\u5e26", "\u5de8\u6597\u5e26", "\u6597\u9635\u5e26", "\u6b66\u66f2\u5e26",
            "\u4e34\u5175\u5e26", "\u661f\u7eb2\u5e26", "\u9e92\u9e9f\u5e26", "\u5f00\u5929\u5e26",
            "\u65a9\u9f99\u5e26", "\u9707\u65e6\u5e26"},
            {"\u7384\u6b66\u9774", "\u5de8\u6597\u9774", "\u6597\u9635\u9774", "\u6b66\u66f2\u9774",
            "\u4e34\u5175\u9774", "\u661f\u7eb2\u9774", "\u9e92\u9e9f\u9774", "\u5f00\u5929\u9774",
            "\u65a9\u9f99\u9774", "\u9707\u65e6\u9774"},
            {"\u7ea2\u846b\u82a6", "\u8708\u8702\u888b", "\u78a7\u7435\u7436", "\u4e07\u9e26\u58f6",
            "\u5f62\u5929\u5370", "\u7ffb\u5929\u5370", "\u91d1\u5149\u632b", "\u4e94\u5149\u77f3",
            "\u592a\u9633\u9488", "\u9634\u9633\u955c", "\u62a4\u5fc3\u955c", "\u7167\u5996\u955c"},
            {"\u7409\u7483\u74f6", "\u4e7e\u5764\u5c3a", "\u706b\u9f99\u9556", "\u6df7\u5929\u51cc"}};
    public static final String[] mainMenuItems = {"\u65b0\u6e38\u620f", "\u8bfb\u53d6\u5b58\u76d8", "\u6e38\u620f\u5e2e\u52a9",
            "\u602a\u7269\u56fe\u9274", "\u9000\u51fa\u6e38\u620f"};
    public static final String[] pauseMenuItems = {"\u9053\u5177\u88c5\u5907", "\u4eba\u7269\u72b6\u6001",
            "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u602a\u7269\u56fe\u9274",
            "\u8fd4\u56de\u5730\u56fe", "\u5b58\u50a8\u6e38\u620f", "\u56de\u4e3b\u83dc\u5355"};
    public static final String[] statusLabels = {"\u4eba\u7269\u7b49\u7ea7", "HP", "MP", "\u653b\u51fb\u529b",
            "\u9632\u5fa1\u529b", "\u7ecf\u9a8c\u503c", "\u4e0b\u7ea7\u7ecf\u9a8c"};
    public static final String[] equipmentLabels = {"\u6b66\u5668", "\u5934\u6234", "\u8eab\u7a7f", "\u8170\u7cfb", "\u811a\u767b",
            "\u6cd5\u5b9d"};
    public static final String[] shopLabels = {"\u5546\u5e97", "\u96c6\u5e02", "\u9152\u9986", "\u953b\u9020", "\u56de\u6536",
            "\u9576\u5d4c"};
    public static final String[] shopOffers = {"\u8d2d\u4e70\u7ea210\u4e2a", "\u8d2d\u4e70\u84dd10\u4e2a"};
    public static final String[] smithLabels = {"\u9576\u5d4c\u5934\u90e8\u88c5\u5907", "\u9576\u5d4c\u8eab\u4f53\u88c5\u5907",
            "\u9576\u5d4c\u8170\u90e8\u88c5\u5907", "\u9576\u5d4c\u811a\u90e8\u88c5\u5907"};
    public static final String[] yesNoLabels = {"\u662f", "\u5426"};
    public static final String[] rankLabels = {"H", "M", "A", "D"};
    /**
     * Ten entries each, read in step; the long-weapon table is larger at every index, e.g. index 3
     * gives 9 against 13.
     */
    public static final int[] attackPerBonus = {2, 4, 6, 9, 12, 16, 20, 24, 28, 34};
    public static final int[] longWeaponAttackPerBonus = {3, 5, 9, 13, 18, 24, 31, 39, 47, 56};
    public static final int[][] bossStats = {{8888, 1220, 270}, {9999, 1020, 320}};
    /**
     * Five pages of pre-broken lines, seven, six, seven, six and five long; nothing here wraps
     * them, so each edited line must fit the screen width on its own.
     */
    public static final String[][] helpTexts = {{"==\u6e38\u620f\u4ecb\u7ecd==",
            "\u6e38\u620f\u4e2d\u73a9\u5bb6\u901a\u8fc7\u6253\u602a",
            "\u83b7\u5f97\u91d1\u94b1\u3001 \u9053\u5177\uff0c\u5f97",
            "\u5230\u9053\u5177\u540e\uff0c \u53ef\u4ee5\u8fdb\u5165",
            "\u6751\u5e84\u4e70\u5356\u3001 \u953b\u9020\u6b66\u5668",
            "\u9576\u5d4c\u9632\u5177\uff0c \u5728\u9152\u9986\u53ef",
            "\u4ee5\u63a5\u5230\u4efb\u52a1\uff0c \u5b8c\u6210\u4efb"},
            {"\u52a1\u6709\u4e0d\u540c\u7684\u5956\u52b1\u3002\u5982",
            "\u679c\u4e0d\u63a5\u53d7\u5f53\u524d\u7684\u4efb\u52a1",
            "\u4efb\u52a1\u4f1a\u57283 \u5206\u949f\u540e\u5237", "\u65b0\uff0c\u5176\u4e2dboss \u5173\u4e3a\u6bcf",
            "\u969430\u5206\u949f\u5141\u8bb8\u8fdb\u5165\u4e00", "\u6b21\u3002"},
            {"==\u64cd\u4f5c\u65b9\u6cd5==", "\u653b\u51fb\uff1aok\u952e",
            "\u659c\u8df3\uff1a\u4e0a\u952e+\u5de6\u53f3\u952e", "\u884c\u8d70\uff1a\u5de6\u53f3\u952e",
            "\u52a0\u8840\uff1a\u70b9\u7ea2\u8272\u836f\u74f6",
            "\u52a0\u5185\u529b\uff1a\u70b9\u84dd\u8272\u836f\u74f6", "\u653e\u6280\u80fd\uff1a\u4e0b\u952e"},
            {"==\u5173\u4e8e==", "\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4",
            "\u4e2d\u56fd\u5730\u533a\u72ec\u5bb6\u53d1\u884c", "www.publisher.example", "\u5ba2\u670d\u7535\u8bdd:",
            "000-00000000"},
            {"e-mail\uff1a", "support@publisher.", "example", "\u5185\u5bb9\u63d0\u4f9b:",
            "\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4"}};
    public static final int optionA = 0;
    public static final int optionB = 1;
    public static final int optionC = 2;
    public static final int optionD = 3;
    public static final int optionE = 4;
    public static final int optionF = 4;
    public static final int maxLevel = 5;
    public static final boolean flagLong = false;
    // Action codes that keyRemap assigns to the entries of keyMap
    public static final int actionUp = 1;
    public static final int actionDown = 2;
    public static final int actionLeft = 3;
    public static final int actionRight = 4;
    public static final int actionFire = 5;
    public static final int actionSoftLeft = 6;
    public static final int actionSoftRight = 7;
    public static final int actionKey1 = 8;
    public static final int actionKey3 = 9;
    public static final int actionKey0 = 10;
    public static final int actionKey7 = 11;
    public static final int actionKey9 = 12;
    /**
     * Key codes matched by index to keyRemap; the negative codes and the digit codes both lead to
     * actions, e.g. index 5 maps 53 ('5') to 5 (actionFire) and index 8 maps 50 ('2') to 1
     * (actionUp), so the digit keys 2, 8, 4 and 6 duplicate up, down, left and right.
     */
    public static final int[] keyMap = {-1, -2, -3, -4, -5, 53, -6, -7, 50, 56, 52, 54, 49, 51, 57, 55};
    public static final int[] keyRemap = {1, 2, 3, 4, 5, 5, 6, 7, 1, 2, 3, 4, 8, 9, 12, 11};
    /**
     * Six groups of three monster indices; the members of each group share one monsterMaps value,
     * e.g. {6, 8, 10} all map to 3, and indices 18 and 19 belong to no group.
     */
    public static final int[][] stageMonsters = {{0, 2, 4}, {1, 3, 5}, {6, 8, 10}, {7, 9, 11}, {12, 14, 16}, {13, 15, 17}};
    public static final int dirLeft = 4;
    public static final int dirRight = 2;
    public static final int dirUp = 3;
    public static final int dirDown = 1;
    public static final int firekey = 97;
    public static final int jumpkey = 79;
    public static final int skillkey = 2;

    /**
     * One generator shared by every caller, seeded by the default Random constructor when the
     * class is initialized.
     */
    private static final Random random = new Random();

    /**
     * The unsigned shift clears the sign bit, so the remainder is never negative: a raw value of
     * -1 becomes 2147483647, and randomBelow(10) returns 7. n must be nonzero or the division
     * throws ArithmeticException; a negative n still yields 0 to |n| - 1.
     */
    public static int randomBelow(int n) {
        int mask = random.nextInt() >>> 1;
        return mask % n;
    }

    /**
     * Font.getFont(0, 0, 0) asks MIDP for the system face, plain style and medium size; the field
     * is not final, so other code may replace it.
     */
    public static Font defaultFont = Font.getFont(0, 0, 0);
}
