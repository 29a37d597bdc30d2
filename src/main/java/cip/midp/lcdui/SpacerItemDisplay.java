/*
 * Lays out and draws an empty form item that takes up space only. It creates no child widgets and
 * paints nothing, and its size lives entirely in the shared ItemData: layout can only lower the
 * stored minimum size, and the height it reports is that stored minimum.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;

/**
 * The Spacer item display.
 * 
 */
public class SpacerItemDisplay extends FormItemDisplay {
    
    /**
     * Passes the feature to the superclass and also assigns it to the inherited feature field.
     */
    public SpacerItemDisplay(String title, ItemDrawFactoryIF itemDrawFactory, Feature feature) {
        super(title, itemDrawFactory, feature);
        this.feature = feature;
    }
    
    /**
     * An empty array, so the item has no child widgets to position or render.
     */
    protected Widget[] formItemInitialize() {
        return new Widget[0];
    }
    /**
     * Draws nothing, so only whatever lies behind the item shows through.
     */
    public void onItemDraw(WidgetWindow window, Rect rect, Rect clipRect) {
    }
    
    /**
     * Only lowers minWidth and minHeight to the given width and height. Smaller stored values
     * are left as they are.
     */
    protected void onLayoutItem(int width, int height) {
        ItemData itemData = ((ItemData)getFeature().getData());
        
            // Example: a stored minWidth of 40 with width 30 becomes 30, while width 50 leaves it
            // at 40.
            if (itemData.minWidth > width){
                itemData.minWidth = width;
        }
        if (itemData.minHeight > height){
                itemData.minHeight = height;
        }        
    }
    protected void onSizeChanged(Rect rect) {
    }
    
    /**
     * The width is ignored; the height is always the stored minHeight.
     */
    protected int getActualHeight(int width) {
        ItemData itemData = ((ItemData)getFeature().getData());
        return itemData.minHeight;
    }    
}
