/*
 * Model for the text box screen. It reads TextBoxData from the parent feature and sets the feature
 * state to the current input mode. It also builds soft features for backspace and dot.
 * featureInvoked sends those two to backspace and adding "."; anything else goes to the
 * superclass.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.go4.Features;

public class TextBoxModel extends DisplayableModel {

    TextBoxData textBoxData;

    public TextBoxModel(String name, Feature parent) {
        super(name, parent);
        textBoxData = (TextBoxData)parent.getData();
        onConstraintsChanged();
    }
    
    private static final int BACKSPACE_FEATURE_POSITION = 1;
    private static final int DOT_FEATURE_POSITION = 3;

    protected void featureInvoked(Feature f, int entryMode)
    {
        // Identity comparison against the shared Features constants.
        if (f.getData() == Features.BKSP) {
            backspace();
        } else if (f.getData() == Features.DOT) {
            addCharacter(".");
        } else {
            super.featureInvoked(f, entryMode);
        }
    }

    protected void dispose() {
    }

    protected void processPropertyChanged() {
    }
    
    public void pauseMe() {
    }

    public void resumeMe() {
    }
    
    public final void onConstraintsChanged() {
        // Editable boxes show the input-mode state; with 0x20000 set the state is cleared to 0.
        if ((textBoxData.getConstraints() & 0x20000) == 0) {
            getFeature().setState(textBoxData.getStateIdForCurrentInputMode(), true);
        } else {
            getFeature().setState(0, true);
        }
        // Rebuilds the soft features whenever the constraints change, since they depend on the
        // same flags.
        onCommandsChanged();
    }

    public void onCommandsChanged() {
        int constraints = textBoxData.getConstraints();
        int ttype = constraints & 0xffff;

        // Five slots, of which only positions 1 and 3 may be filled; the rest stay null. With
        // 0x20000 set, both stay empty. Type 2 gets backspace but no dot.
        Feature[] dynamicFeatures = new Feature[5];

        if ((constraints & 0x20000) == 0) {
            dynamicFeatures[BACKSPACE_FEATURE_POSITION] = Features.createApplicationFeature(Features.BKSP, 1070);
            if (ttype != 2) {
                dynamicFeatures[DOT_FEATURE_POSITION] = Features.createApplicationFeature(Features.DOT, 1071);
            }
        }

        setDynamicFeatures(dynamicFeatures, textBoxData.commands, null);

    }
}
