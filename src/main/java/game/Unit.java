/*
 * Base for moving sprites: holds position, speed, HP, state and facing, and supplies empty update,
 * render, snapToGround and isClear that subclasses replace. canMove checks the sprite's side
 * column in GameThread.grid, laid out row by row with GameConfig.columnCount cells per row.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Unit
{

    public int typeIndex;
    public int frameIndex;
    public int posX;
    public int posY;
    public int speed;
    public int hp;
    public int maxHp;
    public byte state;
    public byte facing;
    public boolean blinking;
    public boolean halted;
    public int frameCounter;

    /**
     * Starts in state 50 with frameIndex equal to typeIndex and maxHp equal to initHp.
     */
    public Unit(int initTypeIndex, int initPosX, int initPosY, int initSpeed, byte initFacing, int initHp) {
        typeIndex = initTypeIndex;
        frameIndex = initTypeIndex;
        posX = initPosX;
        posY = initPosY;
        speed = initSpeed;
        state = 50;
        facing = initFacing;
        blinking = false;
        hp = initHp;
        maxHp = initHp;
        frameCounter = 0;
    }

    public Unit() {}

    public void update() {}

    public void render(Graphics g) {}

    public void addHp(int delta) {
        hp += delta;
    }

    public void setHalted(boolean value) {
        halted = value;
    }

    public void setBlinking(boolean value) {
        blinking = value;
    }

    public void setState(byte newState) {
        state = newState;
    }

    public void setFacing(byte newFacing) {
        facing = newFacing;
    }

    public byte getState() {
        return state;
    }

    public byte getFacing() {
        return facing;
    }

    public void reverseSpeed() {
        speed = -speed;
    }

    public void move(int deltaX, int deltaY) {
        posX += deltaX;
        posY += deltaY;
    }

    public boolean canMove(int direction) {
        // Terrain rows are 5 pixels high starting at y = 60, columns are 15 pixels wide
        int blockCount = 0;
        // topRow comes from the sprite top; bottomRow from 2 pixels above its feet.
        int topRow = (posY - 60) / 5;
        int bottomRow = (posY + GameConfig.spriteHeights[typeIndex] - 60 - 2) / 5;
        // Blocks are checked only when the sprite reaches below y = 60 or stands in the last
        // column.
        if (bottomRow >= 0 && posY + GameConfig.spriteHeights[typeIndex] > 60 || (posX / 15) >= (GameConfig.columnCount - 1)) {
            if (bottomRow >= 7)
                bottomRow = 6;
            if (topRow < 0)
                topRow = 0;

            switch (direction) {
            case 3:
                // Directions other than 2 and 3 leave blockCount at 0, so column 0 is tested.
                blockCount = (posX + GameConfig.spriteWidths[typeIndex]) / 15;
                if (blockCount >= (GameConfig.columnCount - 1))
                    return false;
                break;
            case 2:
                // Java division truncates toward zero, so this is negative only for posX of -15 or
                // less.
                blockCount = (posX / 15);
                if (blockCount < 0)
                    return false;
                break;
            }

            for (int i = topRow; i <= bottomRow; i++) {
                if (GameThread.grid[i * GameConfig.columnCount + blockCount] > 0) {
                    return false;
                }
            }

            return true;
        }
        return true;
    }

    public boolean snapToGround() {
        return true;
    }

    public boolean isClear() {
        return true;
    }
}
