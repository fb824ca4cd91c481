/*
 * Holds two public, mutable integer offsets along x and y, both starting at zero.
 */
package game;

public class Offset
{
    public int offsetX = 0;
    public int offsetY = 0;

    public Offset() {}
}
