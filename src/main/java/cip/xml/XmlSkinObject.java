package cip.xml;

import cip.l10n.SkinProperty;

import java.util.Vector;

/**
 * The DOM element object for a skin.
 *
 */

public final class XmlSkinObject
    extends XmlObject
{
    /**
     * Constructor
     *
     * @param alignment The character alignment information for font images.
     */
    XmlSkinObject(String alignment)
    {
        // Alignment is fixed here; both font lists start empty and fill through addFontItem and
        // addFontReference.
        this.alignment = alignment;
    }

    /**
     * Add a font item to the font items vector.
     *
     * @param index    The required string index or string ID. This is assumed
     *                 to be equal to an index into an array to retrieve the
     *                 font.
     * @param charset  The character set identifier. This indicates what the
     *                 strings index field represents for a given font. If
     *                 this field is 0 then strings index is an index into an
     *                 array to retrieve the font.
     * @param imageUrl The complete URI for the styled font image.
     * @param rows     The number of rows in the font grid.
     * @param columns  The number of columns in the font grid.
     */
    void addFontItem(int index,
                     int charset,
                     String imageUrl,
                     int rows,
                     int columns)
    {
        // Items keep insertion order, and getFontItems returns them in that order, so a font
        // reference index points at a position in it.
        fontItems.add(new
                SkinProperty.
                FontItem(index, charset, imageUrl, rows, columns));
    }

    /**
     * Add a font reference to the font references vector.
     *
     * @param referenceUrl The complete URI for the reference xml file.
     * @param index        The index into the font items array to set the
     *                     reference.
     */
    void addFontReference(String referenceUrl, int index)
    {
        // Index is not checked against the current number of font items; any value is stored as
        // given.
        fontReferences.add(new
                SkinProperty.FontReference(referenceUrl, index));
    }

    /**
     * Dispose of any resources.
     */
    public void dispose()
    {
        // Only empties the two lists; alignment is kept and the add methods still work afterwards.
        fontItems.removeAllElements();
        fontReferences.removeAllElements();
    }

    /**
     * Return an array of font items in this XmlSkinObject.
     *
     * @return An array of font items.
     */
    public SkinProperty.FontItem[] getFontItems()
    {
        // Builds a new array on each call, so changing it does not touch the stored list, though
        // the elements are shared. An empty list gives a zero-length array, never null.
        SkinProperty.FontItem[] fontItemArray
            = new SkinProperty.FontItem[fontItems.size()];

        for (int i = 0; i < fontItemArray.length; i++) {
            fontItemArray[i] = (SkinProperty.FontItem)fontItems.elementAt(i);
        }

        return fontItemArray;
    }

    /**
     * Return an array of font references in this XmlSkinObject.
     *
     * @return An array of font references.
     */
    public SkinProperty.FontReference[] getFontReferences()
    {
        // Same copy rules as getFontItems: a fresh array on each call, zero length when empty.
        SkinProperty.FontReference[] fontReferenceArray
            = new SkinProperty.FontReference[fontReferences.size()];

        for (int i = 0; i < fontReferenceArray.length; i++) {
            fontReferenceArray[i] =
                (SkinProperty.FontReference)fontReferences.elementAt(i);
        }

        return fontReferenceArray;
    }

    /**
     * Return the character alignment information, as a string, for the fonts.
     *
     * @return The character alignment information.
     */
    public String getAlignment()
    {
        return alignment;
    }

    /**
     * The vector of font items.
     */
    private final Vector fontItems = new Vector();

    /**
     * The vector of font references.
     */
    private final Vector fontReferences = new Vector();

    /**
     * The character alignment information for font images.
     */
    private final String alignment;
}
