/*
 * Edit full display that sets its edit value to the empty string whenever the onFullOpen hook
 * runs, so it opens blank.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;

public class InputEditFullDisplay extends EditFullDisplay {
    public InputEditFullDisplay(DrawFactoryIF fact, Feature feat) {
        super(fact, feat);
    }

    @Override
    protected void onFullOpen() {
        setEditValue("");
    }
}
