/*
 * Models a fighting unit that adds level, experience, MP, gold and equipment to Unit and runs a
 * per-tick state machine over states 50 to 54. update moves it horizontally toward its facing
 * while GameThread.inCombat is set, scrolling the camera near fixed screen-relative thresholds,
 * and in states 52 and 54 moves it up or down. snapToGround and isClear test the shared
 * GameThread.grid of 15-pixel columns and 5-pixel rows below y = 60. render chooses frame and
 * image indices from state and frameCounter, and in state 51 advances frameCounter itself, so the
 * walk cycle steps only as render is called.
 */
package game;

import app.BaseCanvas;
import app.ImageCache;
import javax.microedition.lcdui.Graphics;

class Enemy extends Unit
{

    /**
     * Six slots, allocated in the constructor.
     */
    public int[] equipment;
    public int level;
    public int experience = 0;
    /**
     * Grows by addition in recalcLevel, so each call adds to the running total.
     */
    public int nextLevelExperience = 0;
    public int mp = 0;
    public int maxMp = 0;
    public int gold = 0;
    /**
     * Shifts the second sprite's image ids by two, changes its draw offsets and lengthens the
     * state 53 hold.
     */
    public boolean longWeapon = false;
    public int attack = 0;
    public int defense = 0;

    /**
     * The hp and mp passed in do not last: maxHp and maxMp are recomputed from level (100 at level
     * 1), and recalcLevel copies them into hp and mp, also setting nextLevelExperience to 20.
     */
    public Enemy(int initTypeIndex, int initPosX, int initPosY, int initSpeed, byte initFacing, int initHp, int initMp) {
        super(initTypeIndex, initPosX, initPosY, initSpeed, initFacing, initHp);
        equipment = new int[6];
        mp = initMp;
        level = 1;
        experience = 0;
        maxHp = 100 + (level - 1) * 20;
        maxMp = 100 + (level - 1) * 20;
        recalcLevel();
    }

    /**
     * Levels 1 to 10 add a quadratic amount, levels 11 to 99 add a piecewise amount from a bracket
     * of base, step, startLevel and offset, and level 100 or more sets the total to zero; every
     * path then refills hp and mp.
     */
    public void recalcLevel() {
        int base = 0;
        int step = 0;
        int startLevel = 0;
        int offset = 0;
        if(this.level < 11) {
            base = 0;
            step = 5;
            startLevel = 1;
            offset = 20;
            // Level 3 adds 5 * 3 * 2 + 20 = 50.
            this.nextLevelExperience += 5 * this.level * (this.level - 1) + 20;
        } else if(this.level < 100) {
            if(this.level < 21) {
                base = 200;
                step = 45;
                startLevel = 11;
                offset = 580;
            } else if(this.level < 31) {
                base = 1100;
                step = 50;
                startLevel = 21;
                offset = 6630;
            } else if(this.level < 41) {
                base = 2150;
                step = 75;
                startLevel = 31;
                offset = 22130;
            } else if(this.level < 51) {
                base = 3700;
                step = 100;
                startLevel = 41;
                offset = 50380;
            } else if(this.level < 61) {
                base = 5750;
                step = 125;
                startLevel = 51;
                offset = 96380;
            } else if(this.level < 71) {
                base = 8300;
                step = 150;
                startLevel = 61;
                offset = 165130;
            } else if(this.level < 81) {
                base = 11400;
                step = 200;
                startLevel = 71;
                offset = 261630;
            } else if(this.level < 91) {
                base = 16000;
                step = 250;
                startLevel = 81;
                offset = 393630;
            } else {
                base = 22000;
                step = 500;
                startLevel = 91;
                offset = 571130;
            }

            // At a bracket's startLevel the product is zero, so only the offset is added (level 11
            // adds 580). Level 23 adds (1100 + 50 * 1) * 2 + 6630 = 8930.
            this.nextLevelExperience += (base + step * (this.level - startLevel - 1)) * (this.level - startLevel) + offset;
        } else {
            // Assigns rather than adds, discarding any accumulated total.
            this.nextLevelExperience = 0;
        }

        this.hp = this.maxHp;
        this.mp = this.maxMp;
    }

    /**
     * Only raises experience; it does not compare against nextLevelExperience or change level.
     */
    public void addExperience(int monsterId) {
        experience += GameConfig.monsterExperience[monsterId];
    }

    public void update() {
        int deltaX = 0;
        switch(state) {
        // Waits only for combat to begin.
        case 50:
            if(GameThread.inCombat) {
                state = 51;
            }
            break;
        case 51:
            if(GameThread.inCombat) {

                // Facing 2 moves left, checked with canMove(2); any other facing moves right,
                // checked with canMove(3).
                if (facing == 2) {
                    if (canMove(2)) {
                        if (posX - GameThread.cameraX < 97) {
                            GameThread.scrollCamera(-4, true);
                        }
                        posX -= speed;

                        // A nonzero attackDir cancels the step, although the camera scroll above
                        // has already happened.
                        if (GameThread.attackDir != 0)
                            posX += speed;

                        // Only the left edge is clamped; the right side relies on canMove(3)
                        // refusing near the last column.
                        if (posX < 0) {
                            posX = 0;
                        }
                    }
                } else if (canMove(3)) {
                    if (posX - GameThread.cameraX > 79) {
                        GameThread.scrollCamera(4, true);
                    }
                    posX += speed;

                    if (GameThread.attackDir != 0)
                        posX -= speed;
                }
            } else {
                setState((byte)50);
            }

            // A true result means no landing on a block happened, so above the floor height of 75
            // the unit starts falling.
            if(snapToGround() && posY < 75) {
                state = 54;
            }
            break;
        case 52:
            // Rises by twice its speed each tick and moves sideways like state 51, but without the
            // attackDir cancel.
            posY -= speed * 2;
            if(GameThread.inCombat) {
                if(facing == 2) {
                    if(canMove(2)) {
                        if(posX - GameThread.cameraX < 97) {
                            GameThread.scrollCamera(-4, true);
                        }

                        posX -= speed;
                    }

                    if(posX < 0) {
                        posX = 0;
                    }
                } else if(canMove(3)) {
                    if(posX - GameThread.cameraX > 79) {
                        GameThread.scrollCamera(4, true);
                    }

                    posX += speed;
                }
            }

            // The rise ends when a filled cell meets the head row, or once frameCounter passes 4;
            // setState does not reset frameCounter, so the count continues from its earlier value.
            if(!isClear()) {
                frameCounter = 0;
                setState((byte)54);
            } else {
                ++frameCounter;
                if(frameCounter > 4) {
                    frameCounter = 0;
                    setState((byte)54);
                }
            }
            break;
        case 53:
            ++frameCounter;
            // deltaX serves here as the hold length: the state lasts until frameCounter passes 2,
            // or 4 with longWeapon.
            deltaX = 2;
            if(longWeapon) {
                deltaX = 4;
            }

            if(frameCounter > deltaX) {
                frameCounter = 0;
                // In combat the counter restarts and the unit stays in state 53.
                if (!GameThread.inCombat) {
                    setState((byte)50);
                }
            }
            break;
        case 54:
            ++frameCounter;
            posY += speed * 2;
            // A posY of exactly 75 is not clamped here and goes on to the snapToGround check.
            if(posY > 75) {
                frameCounter = 0;
                posY = 75;
                setState((byte)50);
            } else {
                if(GameThread.inCombat) {
                    if(facing == 2) {
                        if(canMove(2)) {
                            if(posX - GameThread.cameraX < 97) {
                                GameThread.scrollCamera(-4, true);
                            }

                            posX -= speed;
                            if(posX < 0) {
                                posX = 0;
                            }
                        }
                    } else if(canMove(3)) {
                        if(posX - GameThread.cameraX > 79) {
                            GameThread.scrollCamera(4, true);
                        }

                        posX += speed;
                    }
                }

                // False means snapToGround placed the unit on top of a block, which ends the fall.
                if(!snapToGround()) {
                    setState((byte)50);
                }
            }
        }
    }

    public void render(Graphics g) {
        // Skips all drawing, including the skill effect, when the sprite lies fully outside the
        // screen horizontally, judged by the width for typeIndex.
        if(posX - GameThread.cameraX + GameConfig.spriteWidths[typeIndex] >= 0 && posX - GameThread.cameraX <= BaseCanvas.screenWidth) {
            int imageId = 0;
            int mirror = 0;
            // renderX and renderY place the second sprite relative to the first; longWeapon and
            // facing 2 each pick other offsets.
            int renderX = posX + 6;
            int renderY = posY + 14;
            if (longWeapon) {
                renderX = posX - 4;
                renderY = posY + 11;
            }

            if (facing == 2) {
                renderX = posX + 5;
                if (longWeapon) {
                    renderX = posX + 1;
                }
            }

            switch(state) {
            case 50:
                // frameIndex picks the sprite drawn from image 1 and imageId the one from image 2;
                // longWeapon uses imageId offsets 8 and 9 in place of 6 and 7.
                frameIndex = typeIndex + 1;
                imageId = typeIndex + 6;
                if (longWeapon) {
                    imageId = typeIndex + 8;
                }

                // Resetting here makes the walk cycle begin at frame 0 once state 51 starts.
                frameCounter = 0;
                break;
            case 51:
                // Four-step walk cycle; update does not touch frameCounter in this state, so the
                // increment below drives it, wrapping from 3 to 0.
                switch(frameCounter) {
                case 0:
                    frameIndex = typeIndex;
                    imageId = typeIndex + 6;
                    renderX = posX + 10;
                    if (longWeapon) {
                        renderX = posX;
                        imageId = typeIndex + 8;
                    }

                    if (facing == 2) {
                        renderX = posX + 6;
                        if (longWeapon) {
                            renderX = posX - 1;
                        }
                    }
                    break;
                case 1:
                    frameIndex = typeIndex + 1;
                    imageId = typeIndex + 6;
                    if (longWeapon) {
                        imageId = typeIndex + 8;
                    }
                    break;
                case 2:
                    frameIndex = typeIndex + 2;
                    imageId = typeIndex + 7;
                    renderX = posX - 2;
                    if (longWeapon) {
                        renderX = posX - 2;
                        imageId = typeIndex + 9;
                    }

                    if (facing == 2) {
                        renderX = posX + 12;
                        if (longWeapon) {
                            renderX = posX + 15;
                        }
                    }
                    break;
                case 3:
                    frameIndex = typeIndex + 1;
                    imageId = typeIndex + 6;
                    if (longWeapon) {
                        imageId = typeIndex + 8;
                    }
                    break;
                }

                ++frameCounter;
                if(frameCounter > 3) {
                    frameCounter = 0;
                }
                break;
            case 52:
                frameIndex = typeIndex;
                imageId = typeIndex + 6;
                if (longWeapon) {
                    imageId = typeIndex + 8;
                }
                break;
            case 53:
                int no = 1;
                if (longWeapon) {
                    no = 2;
                }
                // For counts from 2 up to no neither branch runs, so frameIndex keeps its earlier
                // value and imageId stays 0.
                if (frameCounter == 1) {
                    frameIndex = typeIndex + 3 + GameConfig.randomBelow(3);
                } else if (frameCounter > no || frameCounter == 0) {
                    frameIndex = typeIndex + 1;
                    imageId = typeIndex + 6;
                    if (longWeapon) {
                        imageId = typeIndex + 8;
                    }
                }
                break;
            case 54:
                // update increments frameCounter before this runs, so the first frame shows only
                // while the count is still below 2.
                if(frameCounter < 2) {
                    frameIndex = typeIndex;
                    imageId = typeIndex + 6;
                    if (longWeapon) {
                        imageId = typeIndex + 8;
                    }
                } else {
                    frameIndex = typeIndex + 1;
                    imageId = typeIndex + 6;
                    if(longWeapon) {
                        imageId = typeIndex + 8;
                    }
                }
            }

            int drawX = posX;
            // Source coordinates come from GameConfig tables by index; mirrored drawing reads 60
            // rows lower for the first sprite and 17 lower for the second.
            int arm = GameConfig.spriteSrcX[frameIndex];
            int body = GameConfig.spriteSrcX[imageId];
            int armSrcY = GameConfig.spriteSrcY[frameIndex];
            int bodySrcY = GameConfig.spriteSrcY[imageId];
            if(facing == 2) {
                mirror = 1;
                // Frames in state 53 other than typeIndex + 1 are drawn 12 pixels further left
                // when facing 2.
                if(state == 53 && frameIndex != typeIndex + 1) {
                    drawX = posX - 12;
                }

                armSrcY += 60;
                bodySrcY += 17;
            }

            // While blinking, drawing continues until the first frame whose frameCount is a
            // multiple of 6; that frame is skipped and blinking is cleared.
            if(blinking && GameCanvas.frameCount % 6 == 0) {
                setBlinking(false);
            } else {
                ImageCache.drawClipped(1, g, drawX - GameThread.cameraX, posY, arm, armSrcY, GameConfig.spriteWidths[frameIndex], GameConfig.spriteHeights[frameIndex], 20, mirror);
                // The second sprite is drawn only for frame indices below 3.
                if(frameIndex < 3) {
                    ImageCache.drawClipped(2, g, renderX - GameThread.cameraX, renderY, body, bodySrcY, GameConfig.spriteWidths[imageId], GameConfig.spriteHeights[imageId], 20, mirror);
                }
            }

            // Draws sprite 10 from image 3 fifteen pixels ahead of the facing, then clears the
            // flag so it shows once per trigger; frameIndex is left at 10 afterwards.
            if(GameThread.skillTriggered) {
                int healX = posX + 15;
                if(facing == 2) {
                    healX = posX - 15;
                }

                int healScreenX = healX - GameThread.cameraX;
                frameIndex = 10;
                ImageCache.drawClipped(3, g, healScreenX, posY + 3, GameConfig.spriteSrcX[frameIndex], GameConfig.spriteSrcY[frameIndex], GameConfig.spriteWidths[frameIndex], GameConfig.spriteHeights[frameIndex], 20, 0);
                GameThread.skillTriggered = false;
            }
        }
    }

    /**
     * Uses a 4-pixel inset on each side. It returns false only after moving the unit onto a block,
     * and true when nothing was snapped, including when the right column is past the grid or the
     * feet are above y = 60.
     */
    public boolean snapToGround() {
        int leftCol = (posX + 4) / 15;
        int rightCol = (posX + GameConfig.spriteWidths[typeIndex] - 4) / 15;
        if (rightCol >= GameConfig.columnCount) {
            return true;
        }

        int bottomRow = (posY - 60 + GameConfig.spriteHeights[typeIndex]) / 5;
        if (bottomRow < 0) {
            return true;
        }

        // Feet below the last of the seven rows are tested against row 6.
        if (bottomRow >= 7) {
            bottomRow = 6;
        }

        for (int col = leftCol; col <= rightCol; col++) {
            if (GameThread.grid[bottomRow * GameConfig.columnCount + col] > 0) {
                for (int row = 0; row < 7; row++) {
                    // Scans top-down for the first filled cell in a column whose bottom-row cell
                    // is filled; with height 15 and row 2, posY becomes 60 + 10 - 15 = 55. At posY
                    // 72 or more nothing snaps.
                    if (posY < 72 && GameThread.grid[row * GameConfig.columnCount + col] > 0) {
                        posY = 60 + row * 5 - GameConfig.spriteHeights[typeIndex];
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Tests the row at the sprite's top edge with a 6-pixel inset and returns false if any cell
     * there is filled; tops above y = 60 always pass.
     */
    public boolean isClear() {
        int leftCol = (posX + 6) / 15;
        int rightCol = (posX + GameConfig.spriteWidths[typeIndex] - 6) / 15;
        int bottomRow = (posY - 60) / 5;
        if (bottomRow < 0) {
            return true;
        }

        if (bottomRow >= 7) {
            bottomRow = 6;
        }

        for (int col = leftCol; col <= rightCol; col++) {
            if (GameThread.grid[bottomRow * GameConfig.columnCount + col] > 0) {
                return false;
            }
        }

        return true;
    }
}
