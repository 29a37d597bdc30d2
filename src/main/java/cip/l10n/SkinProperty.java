package cip.l10n;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The skin of the user locale (property "device.localization.skin"): the five font sizes of the
 * user interface and its alignment.
 */
public final class SkinProperty extends Property {
    private static final int PROPERTY_VERSION = 1;

    /** Indexes of getFontSize. */
    public static final int TINY_INDEX = 0;
    public static final int XSMALL_INDEX = 1;
    public static final int SMALL_INDEX = 2;
    public static final int REGULAR_INDEX = 3;
    public static final int LARGE_INDEX = 4;

    private int[] fontSizes = {10, 12, 14, 16, 20};
    private UiAlignment alignment = UiAlignment.LEFT;

    /**
     * Returns the font size (pixels) at one of the indexes above.
     */
    public int getFontSize(int index) {
        return fontSizes[index];
    }

    public UiAlignment getAlignment() {
        return alignment;
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(fontSizes.length);
        for (int i = 0; i < fontSizes.length; i++) {
            output.writeInt(fontSizes[i]);
        }
        output.writeUTF(alignment.getId());
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        int length = input.readInt();
        int[] sizes = new int[Math.max(length, LARGE_INDEX + 1)];
        System.arraycopy(fontSizes, 0, sizes, 0, Math.min(fontSizes.length, sizes.length));
        for (int i = 0; i < length; i++) {
            sizes[i] = input.readInt();
        }
        fontSizes = sizes;
        alignment = UiAlignment.getAlignment(input.readUTF());
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    public String toString() {
        return "fonts=" + fontSizes[TINY_INDEX] + "," + fontSizes[XSMALL_INDEX] + "," + fontSizes[SMALL_INDEX] + ","
                + fontSizes[REGULAR_INDEX] + "," + fontSizes[LARGE_INDEX] + " alignment=" + alignment;
    }

    /**
     * One styled font image of a skin: the string index (or id) it serves, its character set,
     * where the image is, and its grid of rows and columns.
     */
    public static final class FontItem {
        private final int index;
        private final int charset;
        private final String imageUrl;
        private final int rows;
        private final int columns;

        public FontItem(int index, int charset, String imageUrl, int rows, int columns) {
            this.index = index;
            this.charset = charset;
            this.imageUrl = imageUrl;
            this.rows = rows;
            this.columns = columns;
        }

        public String toString() {
            return "FontItem(" + index + "," + charset + "," + imageUrl + "," + rows + "x" + columns + ")";
        }
    }

    /**
     * A font reference file of a skin and the index of the font item it belongs to.
     */
    public static final class FontReference {
        private final String referenceUrl;
        private final int index;

        public FontReference(String referenceUrl, int index) {
            this.referenceUrl = referenceUrl;
            this.index = index;
        }

        public String toString() {
            return "FontReference(" + referenceUrl + "," + index + ")";
        }
    }
}
