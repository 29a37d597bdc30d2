/*
 * Lays out and draws a string item made of a label, a text and a link icon, where the icon counts
 * only in hyperlink mode. formItemInitialize creates the three widgets and must run before any
 * other method here, which all dereference them. onLayoutItem measures them to write minimum and
 * preferred sizes into the shared StringItemData, getActualHeight reflows them for a given width,
 * onSizeChanged places them inside the final rect, and onItemDraw paints background, bubble or
 * highlight, then icon, label and text. onItemDataChanged invalidates layout unless a full-width
 * text change keeps the same height.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;

import javax.microedition.lcdui.Item;

/**
 * The StringItem display
 * 
 */
public class StringItemDisplay extends FormItemDisplay {
    /**
     * The three widgets start null and are set only in formItemInitialize.
     */
    private TextWidget itemLabel = null;
    private TextWidget itemText = null;
    private GraphicWidget itemIcon = null;

    /**
     * Static fields are read once when the class is initialised, so DrawInfo.drawInfo and its mode
     * bundle must already be available by the first use of this class.
     */
    protected final static BackgroundIF STRING_LINK_FOCUS= ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_STRING_LINK_FOCUS;
    protected final static BackgroundIF STRING_LINK_NO_FOCUS  = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_STRING_LINK_NOFOCUS;

    public StringItemDisplay(String theName, ItemDrawFactoryIF itemDrawFactory, Feature feature) {
        super(theName, itemDrawFactory, feature);
        // The full display background from the mode bundle, painted over the whole item rect
        // before anything else in onItemDraw.
        this.fullDisplay = ((ResourceBundle.ModeBundle)resourceBundle).display; 
        bubble = selectedBubble;
    }

    protected Widget[] formItemInitialize() {
        // Text starts empty and is filled from the item data in onLayoutItem.
        itemLabel = new TextWidget(this, null,
                NILL_RECT, "", 1, 0, PaletteEntry.BLACK, labelFont);
        // Gives the label the default ellipsis flags, so an overlong label is cut off rather than
        // spilling.
        itemLabel.setTextFlags(R2d.getDefaultEllipsis());
        itemText = new TextWidget(this, null,
                NILL_RECT, "", 1, 0, PaletteEntry.BLACK, textFont);

        // The icon starts with the focused link graphic; its size feeds iconWidth and iconHeight
        // during layout.
        itemIcon = new GraphicWidget(this, null, NILL_RECT, null, STRING_LINK_FOCUS, Point .ORIGIN);

        return new Widget[] { itemLabel, itemText,itemIcon};
    }
    
    
    /**
     * Example with width 200, a hyperlink icon 10 wide, text 120 wide and label 60 wide: maxWidth
     * 200, minWidth 50, iconWidth 11, textWidth 131, labelWidth 60, shownTextWidth 50,
     * contentWidth 60, so minWidth becomes 60, or 189 if both newline flags are set.
     */
    protected void onLayoutItem(int width, int height) {
        final int padding = 0;
        final int spacing = 1;
        final int minPadding = padding;
        final int maxWidth = width - minPadding;
        // A quarter of the available width caps how much of the text counts toward the minimum
        // width.
        final int minWidth = (width/4) - minPadding;
        int textWidth;
        int contentWidth;

        StringItemData itemData = ((StringItemData)getFeature().getData());

        itemText.setText(itemData.text == null ? "" : itemData.text);
        // The colon is appended only when a label exists; a null label leaves the label widget
        // empty.
        itemLabel.setText(itemData.label == null ? "" : itemData.label + ":");

        itemText.setTextColor(itemData.appearanceMode == Item.HYPERLINK
                ? PaletteEntry.DARK_BLUE : PaletteEntry.BLACK);
        itemText.setFont(itemData.theR2dFont);
        
        // Icon dimensions plus one spacing pixel, or zero outside hyperlink mode, so plain and
        // button items reserve no icon space.
        final int iconWidth =  (itemData.appearanceMode == Item.HYPERLINK)? itemIcon.getSize().getX() + spacing : 0;
        final int iconHeight = (itemData.appearanceMode == Item.HYPERLINK)? itemIcon.getSize().getY() + spacing : 0;
        
        
        int tempTextWidth = itemText.getUnboundedExtentWidth() + iconWidth;
        
        textWidth =  tempTextWidth > maxWidth ? maxWidth : tempTextWidth;

        int tempLabelWidth = itemLabel.getUnboundedExtentWidth();
        int labelWidth = tempLabelWidth > maxWidth ? maxWidth: tempLabelWidth; 
        
        // The text adds to the minimum width only up to the quarter-width cap, while the label can
        // claim its full clipped width.
        int shownTextWidth = textWidth < minWidth ? textWidth : minWidth;
        contentWidth = labelWidth > shownTextWidth ? labelWidth : shownTextWidth;
        
       
        // width left for the text next to the item icon
        final int fullWidth = maxWidth - iconWidth;
        // Only when both newline flags are present does the item claim the whole row minus the
        // icon; either flag alone falls to the content width.
        if ((itemData.layout & (Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER))
                == (Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER)) {
            //set Min width as full Width
            itemData.minWidth = fullWidth;
        }
        else {
            //set min Width as content width + padding
            itemData.minWidth = contentWidth + minPadding;                      
        }
        // Rects of zero height that set the widths the extents read next are taken against: the
        // text beside the icon, the label across the full width.
        itemText.setRect(new Rect(0, 0, fullWidth, 0));
        itemLabel.setRect(new Rect(0,0, maxWidth, 0));
     
        int labelHeight = (itemLabel.getExtent().getY());

        int tempTextHeight = (itemText.getExtent().getY() + spacing);
        // The text height plus one spacing pixel competes with the icon height; the taller one is
        // used, so a short text never leaves the icon clipped.
        int itemHeight = tempTextHeight > iconHeight ? tempTextHeight : iconHeight;

        // The label sits above the text row, so the minimum height is their sum; with padding 0
        // nothing is added.
        itemData.minHeight = labelHeight + itemHeight + padding;

        // These clamps keep the preferred size between the minimum and the available width;
        // minWidth never exceeds width here, so the two width clamps cannot conflict.
        if (itemData.prefWidth < itemData.minWidth) {
            itemData.prefWidth = itemData.minWidth;
        }

        if (itemData.prefWidth > width) {
            itemData.prefWidth = width;
        }

        if (itemData.prefHeight < itemData.minHeight) {
            itemData.prefHeight = itemData.minHeight;
        }

        //calculate preferred Width and height
        //phase 1
        if ((!itemData.widthLocked) && (!itemData.heightLocked)) {
          
            // With neither dimension locked, the preferred width is the wider of text and label
            // (131 in the example above), capped to width, and the preferred height equals the
            // minimum height.
            itemData.prefWidth = (textWidth > labelWidth ? textWidth : labelWidth) + minPadding;
            itemData.prefWidth = itemData.prefWidth < width ? itemData.prefWidth : width;
            itemData.prefHeight = itemData.minHeight;

            //phase 2
        }
        else if ((itemData.widthLocked) && (!itemData.heightLocked)) {
         
            // With only the width locked, the widgets are reflowed at the locked preferred width
            // and the preferred height is re-measured from that; here the text height is taken
            // without the spacing pixel.
            itemText.setRect(new Rect(0, 0, itemData.prefWidth - iconWidth - minPadding, 0));
            itemLabel.setRect(new Rect(0,0, itemData.prefWidth - minPadding, 0));
            tempTextHeight = itemText.getExtent().getY();
            itemHeight = tempTextHeight > iconHeight ? tempTextHeight : iconHeight;
            itemData.prefHeight = itemLabel.getExtent().getY() + itemHeight + minPadding;

            //phase 3
        }
        else if ((itemData.heightLocked) && (!itemData.widthLocked)) {
          
            // With only the height locked, the item takes the full width and keeps its clamped
            // preferred height; with both locked only the clamps above apply.
            itemData.prefWidth = width;
        }

    }

    /**
     * Repeats the locked-width measurement for an arbitrary width. It leaves the widget rects at
     * that width, so a later onSizeChanged is what puts them back at their final positions.
     */
    protected int getActualHeight(int width) {
        StringItemData itemData = ((StringItemData)getFeature().getData());
        final int padding = 0;
        final int spacing = 1;
        final int minPadding = padding;
        final int iconWidth = (itemData.appearanceMode == Item.HYPERLINK)? itemIcon.getSize().getX() + spacing  : 0;
        final int iconHeight = (itemData.appearanceMode == Item.HYPERLINK)? itemIcon.getSize().getY() + spacing : 0;
        itemText.setRect(new Rect(0, 0, width - iconWidth - minPadding, 0));
        itemLabel.setRect(new Rect(0,0, width - minPadding, 0));
        int tempTextHeight = itemText.getExtent().getY();
        int itemHeight = tempTextHeight > iconHeight ? tempTextHeight : iconHeight;
        return (itemLabel.getExtent().getY() + itemHeight + minPadding);
    }

    
    protected void onSizeChanged(Rect rect) {
        final int padding = 0;
        final int spacing = 1;
        rect.deflate(padding);

        StringItemData itemData = ((StringItemData)getFeature().getData());
        //create Rects
        Rect labelRect = new Rect(rect);
        Rect textRect = new Rect(rect);
        // The icon rect is sized from the focused graphic and anchored at the top of the item.
        Rect iconRect = new Rect(rect);
        iconRect.setWidth(STRING_LINK_FOCUS.getWidth());
        iconRect.setHeight(STRING_LINK_FOCUS.getHeight());
        iconRect.moveY(0);
        // When a label is shown, text and icon move down by the label height so they sit below it.
        if (!itemLabel.getText().equals("")) {
            textRect.moveY((itemLabel.getExtent().getY()));
            iconRect.moveY((itemLabel.getExtent().getY()));
        }
        // In hyperlink mode the text moves right by the icon width plus one pixel so it does not
        // overlap the icon.
        if(itemData.appearanceMode == Item.HYPERLINK){
            textRect.moveX(iconRect.getWidth()  + spacing );
        }
        // The icon rect is set in every mode, but the icon is only rendered in hyperlink mode.
        itemIcon.setRect(iconRect);
        itemLabel.setRect(labelRect);
        itemText.setRect(textRect);

    }
       

    /**
     * Drawing order matters: background first, then bubble or highlight, then icon, label and text
     * on top.
     */
    public void onItemDraw(WidgetWindow window, Rect rect, Rect clipRect) {
        fullDisplay.render(rect, window.getSurface(), rect.getPosition(), Point .ORIGIN, clipRect, 0);
        int appearanceMode = ((StringItemData)getFeature().getData()).appearanceMode;
        
        if (appearanceMode == Item.BUTTON) {
            // Button mode swaps between the selected and normal bubble on each draw according to
            // focus.
            if(haveFocus()) bubble = selectedBubble;
            else bubble = itemBubble;
            drawGraphic(rect, bubble, window);            
        }else if((appearanceMode == Item.PLAIN)||(appearanceMode == Item.HYPERLINK)){
            if (isHighlited()) {
                // Fills only the part of the item inside the clip rect with the highlight colour.
                Rect rectDraw = Rect.intersectRects(clipRect, rect);
                window.getSurface().fill(Skin.COLOR_TEXT_HIGHLIGHT, rectDraw, 0);
            }
        }

       
        if(appearanceMode == Item.HYPERLINK){
            // The icon graphic follows the highlight state on each draw.
            itemIcon.setGraphic(isHighlited() ? STRING_LINK_FOCUS : STRING_LINK_NO_FOCUS);
            itemIcon.render(false);
        }

        // Empty label and text widgets are skipped rather than rendered.
        if (!itemLabel.getText().equals("")) {
            itemLabel.render(false);
        }

        if (!itemText.getText().equals("")) {
            itemText.render(false);
        }

    }

    
    /**
     * Marks layout invalid first; only a String value on an item carrying both newline flags can
     * restore it. If the new text leaves the text height unchanged, the row does not need
     * reflowing, so layout is marked valid again and the item redraws at once. Any other value, or
     * a height change, leaves layout invalid for a later relayout.
     */
    protected void onItemDataChanged(Object value) {
        layoutValid = false;
        if(value instanceof String){
            String newText = (String)value;
            if ((((StringItemData)getFeature().getData()).layout & (Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER))
                    == (Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER)) {
                int lastHeight = itemText.getExtent().getY();
                itemText.setText(newText);
                if (lastHeight == itemText.getExtent().getY()) {
                    layoutValid = true;
                    draw();
                }
            }
        }
        updateTextAlignment();
    }
    
    /**
     * LAYOUT_CENTER is the union of the LAYOUT_LEFT and LAYOUT_RIGHT bits in MIDP, so it is tested
     * first and with all its bits; otherwise a center layout would also pass the RIGHT test.
     * Anything else gets alignment 1.
     */
    private void updateTextAlignment(){
        StringItemData itemData = ((StringItemData)getFeature().getData());
        if ((itemData.layout & Item.LAYOUT_CENTER) == Item.LAYOUT_CENTER) {
            itemText.setHorizontalAlignment(2);
        }
        else if ((itemData.layout & Item.LAYOUT_RIGHT) != 0) {
            itemText.setHorizontalAlignment(0);
        }else{
            itemText.setHorizontalAlignment(1);
        }
    }
}
