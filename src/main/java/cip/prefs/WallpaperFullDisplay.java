package cip.prefs;

import cip.comp.SLMenuFullDisplay;

/**
 * Full display of the wallpaper menu: the thumbnails stand in a grid of <i>columns</i> by
 * <i>rows</i>; up and down move a row, left and right an entry.
 */
public class WallpaperFullDisplay extends SLMenuFullDisplay
{
    private final int columns;

    /**
     * @param pageId the page shown.
     * @param columns the thumbnails in a row.
     * @param rows the rows shown at once.
     */
    public WallpaperFullDisplay(String pageId, int columns, int rows)
    {
        super(pageId);
        this.columns = columns < 1 ? 1 : columns;
    }

    protected void next()
    {
        for (int i = 0; i < columns; i++)
        {
            super.next();
        }
    }

    protected void previous()
    {
        for (int i = 0; i < columns; i++)
        {
            super.previous();
        }
    }

    protected void left()
    {
        super.previous();
    }

    protected void right()
    {
        super.next();
    }
}
