/*
 * Rewrites a menu item's label from its feature's data, but only when the label already begins
 * with localized phrase 1459; the label then becomes that phrase, ": " and the data.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.l10n.PhraseTags;

public class MenuNoRefItemDisplay extends ExtMenuItemDisplay {

    public MenuNoRefItemDisplay(String itemText, ItemDrawFactoryIF dfif, Feature feature) {
        super(itemText, dfif, feature);
    }

    protected void onFeatureChanged(Feature f) {
        if (getLabel().startsWith(PhraseTags.getPhraseText(1459))) {
            // The exact class is compared, so any non-String data leaves the label as it is.
            if (f.getData().getClass() == String.class) {
                setLabel(PhraseTags.getPhraseText(1459) + ": " + ((String)f.getData()));
            }
        }
    }
}
