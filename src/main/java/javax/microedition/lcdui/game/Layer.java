package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;

/**
 * A visual element of a game (Sprite, TiledLayer): a position, a size and a visibility. The
 * subclasses set the size and paint the layer.
 */
public abstract class Layer
{
    int x;
    int y;
    int width;
    int height;
    boolean visible = true;

    Layer()
    {
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void move(int dx, int dy)
    {
        x += dx;
        y += dy;
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    /**
     * Paint the layer at its position, if it is visible.
     */
    public abstract void paint(Graphics g);

    void setSize(int width, int height)
    {
        if (width < 0 || height < 0)
        {
            throw new IllegalArgumentException("Negative layer size");
        }
        this.width = width;
        this.height = height;
    }
}
