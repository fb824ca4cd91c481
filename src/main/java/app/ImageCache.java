/*
 * Keeps one pool of eleven image slots for the whole game, fills it from a table of PNG resource
 * paths, and draws from it with static helpers. Each group row in imageIndexes lists resource
 * indexes by slot, so loading a group puts its Nth resource into slot N. loadExtraImages fills
 * slots 9 and 10, and buildSprite composes slot 8 from a region of slot 4. The single-image
 * loaders return false when a load throws. The drawing helpers clip to a destination rectangle so
 * that one region of a sheet image can be drawn on its own.
 */
package app;

import game.GameConfig;
import game.GameThread;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageCache {
    public static final int stepSize = 1;
    public static final byte tileWidth = 11;
    public static final int tileHeight = 32;
    public static final int tileHeight2 = 34;
    /**
     * Slots are addressed by position, not by resource, so any load into a slot replaces whatever
     * was there.
     */
    public static Image[] images = new Image[11];
    public static final int[] spriteX = new int[]{128, 136, 29, 52, 70, 60, 48};
    public static final int[] spriteY = new int[]{128, 9, 17, 60, 15, 60, 24};
    /**
     * In each group, entry N is the resourcePaths index that loadGroup puts into slot N. For
     * example, group 6 loads resources 18, 19 and 24 into slots 0 to 2.
     */
    public static final int[][] imageIndexes = new int[][]{{0, 10, 17, 22, 1, 11, 7}, {0, 10, 17, 22, 2, 12, 7, 8}, {0, 10, 17, 22, 3, 13, 7, 8}, {0, 10, 17, 22, 4, 14, 7}, {0, 10, 17, 22, 5, 15, 7, 9}, {0, 10, 17, 22, 6, 16, 7, 9}, {18, 19, 24}, {0, 10, 17, 20, 1, 21, 7}, {0, 1, 0, 1, 0, 1, 2, 3, 2, 3, 2, 3, 4, 5, 4, 5, 4, 5}};
    private static final String[] resourcePaths = new String[]{"/res/00.png", "/res/01.png", "/res/02.png", "/res/03.png", "/res/04.png", "/res/05.png", "/res/06.png", "/res/07.png", "/res/08.png", "/res/09.png", "/res/human.png", "/res/m1.png", "/res/m2.png", "/res/m3.png", "/res/m4.png", "/res/m5.png", "/res/m6.png", "/res/w.png", "/res/40logo.png", "/res/preface.png", "/res/tt.png", "/res/tt2.png", "/res/jn.png", "/res/m7.png", "/res/Mbox.png", "/res/hy.png", "/res/ly.png"};

    private ImageCache() {
    }

    /**
     * Creates a mutable 32 by 80 image in slot 8 and stamps a region of slot 4, chosen by stage,
     * into a 2 by 5 grid. The region is GameConfig entry 19 + (stage - 4) * 3, so stage 4 uses
     * entry 19 and stage 5 uses entry 22. Columns step by that entry's width and rows by 16 (row
     * << 4), giving y offsets 0 to 64. Slot 4 must already be loaded.
     */
    public static boolean buildSprite() {
        int spriteIndex;
        int column;
        int row;
        images[8] = Image.createImage(tileHeight, tileHeight2 * 2 + 12);
        spriteIndex = 19 + (GameThread.stage - 4) * 3;

        for (column = 0; column < 2; ++column) {
            for (row = 0; row < 5; ++row) {
                drawClipped(4, images[8].getGraphics(), column * GameConfig.spriteWidths[spriteIndex], row << 4, GameConfig.spriteSrcX[spriteIndex], GameConfig.spriteSrcY[spriteIndex], GameConfig.spriteWidths[spriteIndex], GameConfig.spriteHeights[spriteIndex], 20, 0);
            }
        }

        return true;
    }

    /**
     * Loads resourcePaths[index] into the slot with the same number. On failure it returns false
     * and leaves the slot as it was.
     */
    public static boolean loadImage(int index) {
        try {
            images[index] = Image.createImage(resourcePaths[index]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fills slots from 0 upward with the group's row through reloadImage. Failures of single slots
     * are ignored, and the result is always true.
     */
    public static boolean loadGroup(int group) {
        for (int slot = 0; slot < imageIndexes[group].length; ++slot) {
            reloadImage(group, slot, 0, false);
        }

        return true;
    }

    /**
     * If the second load fails, slot 9 still holds its new image and the method returns false.
     */
    public static boolean loadExtraImages() {
        try {
            images[9] = Image.createImage(resourcePaths[25]);
            images[10] = Image.createImage(resourcePaths[26]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void drawImage2(int index, Graphics graphics, int x, int y, int anchor) {
        graphics.drawImage(images[index], x, y, anchor);
    }

    // When useOverride is set, overrideIndex is loaded instead of the group's resource for this slot.
    public static boolean reloadImage(int group, int slot, int overrideIndex, boolean useOverride) {
        // Dropping the old image and collecting garbage first lets its memory be reclaimed before
        // the new image is allocated. If the load then fails, the slot stays null.
        images[slot] = null;
        System.gc();

        // For example, group 0 slot 4 without an override picks imageIndexes[0][4] = 1, which is
        // /res/01.png.
        int resourceIndex = useOverride ? overrideIndex : imageIndexes[group][slot];

        try {
            images[slot] = Image.createImage(resourcePaths[resourceIndex]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void unloadImage(int index) {
        images[index] = null;
    }

    public static void unloadAll() {
        for (int index = 0; index < images.length; ++index) {
            images[index] = null;
        }

    }

    /**
     * Draws the region of images[index] whose top-left corner is (srcX, srcY) at (x, y), limited
     * to width by height, then restores the caller's clip. Placing the whole image at (x - srcX, y
     * - srcY) lands the wanted region on the destination rectangle, and the clip hides the rest.
     */
    public static void drawClipped(int index, Graphics graphics, int x, int y, int srcX, int srcY, int width, int height, int anchor, int mode) {
        int oldClipX = graphics.getClipX();
        int oldClipY = graphics.getClipY();
        int oldClipWidth = graphics.getClipWidth();
        int oldClipHeight = graphics.getClipHeight();
        int clipX = x;
        int clipY = y;
        // Trims the part that lies left of the screen. With x = -5 and width 20, the clip starts
        // at 0 with width 15.
        if (x < 0) {
            clipX = 0;
            width += x;
        }

        if (y < 0) {
            clipY = 0;
            height += y;
        }

        // Stops the clip from running past the right screen edge.
        if (x + width > BaseCanvas.screenWidth) {
            width = BaseCanvas.screenWidth - x;
        }

        graphics.setClip(clipX, clipY, width, height);
        if (mode > 0) {
            graphics.setClip(clipX, clipY, width, height);
        }

        graphics.drawImage(images[index], x - srcX, y - srcY, anchor);
        // Restoring the saved clip keeps later drawing on the same Graphics unaffected by this
        // call.
        graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Returns a new width by height image that holds the source region starting at (x, y). It gets
     * it by drawing the source shifted by (-x, -y) with anchor 20, which is TOP | LEFT.
     */
    public static Image cropImage(Image source, int x, int y, int width, int height) {
        Image cropped = Image.createImage(width, height);
        cropped.getGraphics().drawImage(source, -x, -y, 20);
        return cropped;
    }
}
