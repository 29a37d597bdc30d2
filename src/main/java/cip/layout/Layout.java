package cip.layout;

/**
 * Layout constants.
 */

public class Layout {
    /**
     * Display width in pixels.
     */
    public static final int DISPLAY_WIDTH = 240;
    
    /**
     * Display height in pixels.
     */
    public static final int DISPLAY_HEIGHT = 320;
    
    /**
     * Max width for appstage image. Actual width can be less.
     */
    private static final int APPSTS_IMAGE_MAX_WIDTH = 440; 
    
    /**
     * Max height for appstage image. Actual height can be less.
     */
    private static final int APPSTS_IMAGE_MAX_HEIGHT = 80;
    
    /**
     * Size of one application menu item in pixels.
     */
    public static final int APP_MENU_LIST_ITEM_WIDTH = 117;
    /**
     * Same as the width, so items are square; two of them take 234 of the 240 pixels of
     * DISPLAY_WIDTH.
     */
    public static final int APP_MENU_LIST_ITEM_HEIGHT = 117;
    
}
