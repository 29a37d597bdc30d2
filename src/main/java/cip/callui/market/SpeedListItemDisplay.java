package cip.callui.market;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.dir.DialDirItemDisplay;

/**
 * Dial directory item used for speed lists. The list is treated as one page, so scrolling is
 * always off.
 */
public class SpeedListItemDisplay extends DialDirItemDisplay {


    /** Construct a SpeedListItemDisplay with given draw factory.
     * 
     * @param name	The components name
     * @param itemDrawImpl	the ItemDrawFactoryIF that created the component.
     * @param feature	The feature the item is created from.
     */
    public SpeedListItemDisplay(String name, ItemDrawFactoryIF itemDrawImpl, Feature feature) {
        super(name, itemDrawImpl, feature);
    }

    /** Construct a SpeedListItemDisplay with given draw factory.
     * 
     * @param name	The components name
     * @param itemDrawImpl	the ItemDrawFactoryIF that created the component.
     * @param feature	The feature the item is created from.
     * @param paginating	passed on to the superclass.
     */
    public SpeedListItemDisplay(String name, ItemDrawFactoryIF itemDrawImpl, Feature feature, boolean paginating) {
    	// The paginating flag is forwarded unchanged and does not affect isScrollEnable.
    	super(name, itemDrawImpl, feature, paginating);
    }

    /** No scroll for single page list.
     *
     * @return false always to indicate there's no scroll needed.
     */
    public boolean isScrollEnable(){
        // Returns false even when the item was built with paginating set to true.
        return false;
    }
}
