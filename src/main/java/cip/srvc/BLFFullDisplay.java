package cip.srvc;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.go4.MenuFullDisplay;

/**
 * BLFFullDisplay provides the default full display implementation
 * for this device.  This implementation can be overridden to provide custom
 * drawing for the full display when this item has focus.
 */
public class BLFFullDisplay
    extends MenuFullDisplay
{
	/**
	 * Constructor for the BLFFullDisplay object.
	 * @param drawFactory The draw factory
	 * @param feature The feature
	 */
	public BLFFullDisplay(DrawFactoryIF drawFactory, Feature feature)
    {
        // Passes both arguments through unchanged. The class is not final, so drawing can be
        // overridden in a subclass.
        super(drawFactory, feature);
    }
}
