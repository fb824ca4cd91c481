/*
 * A monster that patrols sideways. In state 51, update steps it by speed while canMove allows it
 * and snapToGround returns false, and reverses it otherwise. render skips it when it is off
 * camera, picks a frame by state, and draws a health bar and the sprite; snapToGround probes the
 * grid that GameThread shares. Facing 3 goes with positive speed and facing 2 with negative, and
 * facing picks both the probed edge and the mirrored sheet row.
 */
package game;

import javax.microedition.lcdui.Graphics;

import app.BaseCanvas;
import app.ImageCache;

class WalkingMonster
extends Unit {
    public int monsterId = 0;

    public WalkingMonster(int initTypeIndex, int initPosX, int initPosY, int initSpeed, byte initFacing, int initHp) {
        super(initTypeIndex, initPosX, initPosY, initSpeed, initFacing, initHp);
        state = 51;
        // Frames from index 42 come in triples per monster, so type index 45 gives monsterId 1.
        monsterId = (initTypeIndex - 42) / 3;
    }

    @Override
    public void update() {
        switch (state) {
            case 51: {
                tryMove: {
                    // When snapToGround returns true, meaning an empty cell or a negative probe
                    // row, control leaves the labeled block and falls into the reversal.
                    if (!canMove(getFacing())) break tryMove;
                    if (!snapToGround()) {
                        posX += speed;
                        // halted cancels the step but, unlike a failed probe, keeps the current
                        // direction.
                        if (halted) {
                            posX -= speed;
                        }
                        break;
                    }
                }
                // blocked: turn around
                speed = -speed;
                if (speed > 0) {
                    facing = 3;
                    break;
                }
                facing = 2;
                break;
            }
        }
    }

    @Override
    public void render(Graphics g) {
        if (posX + GameConfig.spriteWidths[typeIndex] - GameThread.cameraX < 0 || posX - GameThread.cameraX > BaseCanvas.screenWidth) {
            return;
        }
        int k = 0;
        switch (state) {
            case 50: {
                frameIndex = typeIndex;
                break;
            }
            case 51: {
                // frameCounter cycles 0 to 3, showing the base frame from 0 and the second frame
                // from 2, so each frame lasts two render calls.
                switch (frameCounter) {
                    case 0: {
                        frameIndex = typeIndex;
                        break;
                    }
                    case 2: {
                        frameIndex = typeIndex + 1;
                        break;
                    }
                }
                ++frameCounter;
                if (frameCounter <= 3) break;
                frameCounter = 0;
                break;
            }
            case 53: {
                // Alternates frames +1 and +2 every three global frames, e.g. frameCount 0-2 gives
                // +1 and 3-5 gives +2; states not listed keep the last frameIndex.
                frameIndex = typeIndex + GameCanvas.frameCount / 3 % 2 + 1;
                break;
            }
        }
        int kx = GameConfig.spriteSrcX[frameIndex];
        int ky = GameConfig.spriteSrcY[frameIndex];
        if (facing == 2) {
            k = 1;
            ky = GameConfig.spriteSrcY[frameIndex] + 60;
        }
        // health bar above the sprite, clipped to the screen
        g.setColor(0);
        // Clips the bar at the screen edges: width 20 at screen x 170 on a 176-wide screen gives w
        // = 20 - 14 = 6, and at x = -5, w becomes 15 with x set to 0.
        int w = posX + GameConfig.spriteWidths[typeIndex] - GameThread.cameraX > BaseCanvas.screenWidth ? GameConfig.spriteWidths[typeIndex] - (posX + GameConfig.spriteWidths[typeIndex] - GameThread.cameraX - BaseCanvas.screenWidth) : GameConfig.spriteWidths[typeIndex];
        int x = posX - GameThread.cameraX;
        if (x < 0) {
            w = GameConfig.spriteWidths[typeIndex] + x;
            x = 0;
        }
        g.drawRect(x, posY - 5, w - 1, 3);
        g.setColor(0xFF0000);
        // Multiplying before dividing keeps integer precision, e.g. (20 - 1) * 3 / 6 = 9; a maxHp
        // of zero would throw.
        g.fillRect(x + 1, posY - 4, (w - 1) * hp / maxHp, 2);
        if (blinking) {
            // Blinking ends on the next frame count divisible by 5; that frame skips the sprite,
            // while the bar still shows.
            if (GameCanvas.frameCount % 5 == 0) {
                setBlinking(false);
            } else {
                ImageCache.drawClipped(5, g, posX - GameThread.cameraX, posY, kx, ky, GameConfig.spriteWidths[frameIndex], GameConfig.spriteHeights[frameIndex], 20, k);
            }
        } else {
            ImageCache.drawClipped(5, g, posX - GameThread.cameraX, posY, kx, ky, GameConfig.spriteWidths[frameIndex], GameConfig.spriteHeights[frameIndex], 20, k);
        }
    }

    // Returns false when the tile in front of the monster is solid or outside the map
    public boolean snapToGround() {
        int col = 0;
        // Division truncates toward zero, so sums from -4 to -1 still give row 0; e.g. posY 65
        // with height 20 gives row 5.
        int i = (posY - 60 + GameConfig.spriteHeights[typeIndex]) / 5;
        if (i < 0) {
            return true;
        }
        if (i >= 7) {
            return false;
        }
        switch (facing) {
            case 2: {
                col = posX / 15;
                if (col >= GameConfig.columnCount) {
                    return false;
                }
                break;
            }
            case 3: {
                col = (posX + GameConfig.spriteWidths[typeIndex]) / 15;
                if (col >= GameConfig.columnCount) {
                    return false;
                }
                break;
            }
        }
        if (GameThread.grid[i * GameConfig.columnCount + col] > 0) {
            return false;
        }
        return true;
    }
}
