package cip.app;

/**
 * Receiver of the help information of the current screen ("mode info"): an application fills
 * it in when help is asked for (Application.getModeInfo).
 */
public interface ModeInfoIF {

    /**
     * The help information of one item of the screen.
     */
    public static class ModeInfoItemData {
        /** The help index of the item. */
        public String helpIndex;
        /** The name shown for the item. */
        public String name;
        /** The value shown for the item. */
        public String value;
        /** The list item type (cip.comp.ListItemType). */
        public int type;
    }

    /**
     * Gives the help information of the current screen.
     *
     * @param title the screen title.
     * @param prompt the screen prompt.
     * @param startIndex the index of the first item given.
     * @param itemCount the number of items given.
     * @param totalCount the number of items of the screen.
     * @param items the items, or null if there are none.
     */
    public void modeInfoRequest(String title, String prompt, int startIndex, int itemCount, int totalCount,
            ModeInfoItemData[] items);
}
