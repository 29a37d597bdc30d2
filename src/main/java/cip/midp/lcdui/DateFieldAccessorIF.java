package cip.midp.lcdui;

/**
 * Lets date field code ask the containing layout to be redone.
 */
public interface DateFieldAccessorIF {

    /**
     * Invalidate the parent's layout.
     */
    public void invalidateParentLayout();
}
