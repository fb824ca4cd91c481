/*
 * Tracks potion counts and a 6-row, 12-slot grid of stacked items, each slot holding a packed id
 * and a count. addItem sends types 8 and 9 to the potion counters and packs other items into an
 * id. It then stacks onto a matching slot in the item's row, or takes that row's first empty slot.
 * removeItem takes one from the first matching stack.
 */
package game;

/**
 * 背包：红蓝药数量和6行道具（武器/头戴/身穿/腰系/脚登/法宝），每行12格。
 * 道具编号 = 类型 * 10000 + 级别 * 100 + 附加值（武器锻造级别，防具镶嵌的宝物级别），0 为无道具。
 */
public class Inventory {
    public int[] potions = new int[2];
    public Item[][] items = new Item[6][12];

    public Inventory() {
        for (int row = 0; row < items.length; ++row) {
            for (int slot = 0; slot < items[row].length; ++slot) {
                items[row][slot] = new Item();
            }
        }
    }

    public int typeOf(int id) {
        return id / 10000;
    }

    public int levelOf(int id) {
        // For id 20503 this gives level 5, while typeOf gives 2 and bonusOf gives 3.
        return id / 100 % 100;
    }

    public int bonusOf(int id) {
        return id % 100;
    }

    /** 类型和附加值组成的编号，加上级别（idOf）即道具编号 */
    public int findSlot(int base, int type) {
        // For example, bonus 3 and type 2 give 20003, and idOf with level 5 then gives 20503.
        return base + type * 10000;
    }

    public int idOf(int base, int level) {
        return base + level * 100;
    }

    /** 放入一件道具；类型8/9为小红丹/小还丹，加一个红/蓝药（最多99） */
    public boolean addItem(int type, int level, int bonus) {
        if (type == 8 || type == 9) {
            if (potions[type - 8] >= 99) {
                return false;
            }
            ++potions[type - 8];
            return true;
        }
        // Types 0 and 1 share row 0, and type n otherwise uses row n - 1.
        int row = type < 2 ? 0 : type - 1;
        int id = idOf(findSlot(bonus, type), level);
        int free = -1;
        for (int slot = 0; slot < items[row].length; ++slot) {
            if (items[row][slot].count > 0 && items[row][slot].id == id) {
                ++items[row][slot].count;
                return true;
            }
            // An existing stack anywhere in the row wins over the earliest empty slot.
            if (free < 0 && items[row][slot].count == 0) {
                free = slot;
            }
        }
        if (free < 0) {
            return false;
        }
        items[row][free].id = id;
        items[row][free].count = 1;
        return true;
    }

    public void removeItem(int row, int id) {
        for (int slot = 0; slot < items[row].length; ++slot) {
            // Emptied slots keep their old id, so the count check stops them from matching; an
            // absent id leaves everything unchanged.
            if (items[row][slot].count > 0 && items[row][slot].id == id) {
                --items[row][slot].count;
                return;
            }
        }
    }

    public static class Item {
        public int id;
        public int count;
    }
}
