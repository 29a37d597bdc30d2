/*
 * Steps a volume property up or down within 0 to 15 using the navigation keys. Each new value is
 * also passed as a string to the DockSpeakerVolumeAlertModel behind the view. next and left lower
 * the value, and previous and right raise it. setData hands the model's string to QtProvider for
 * display.
 */
package cip.prefs;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

public final class DockSpeakerVolumeAlertFullDisplay extends SLFullDisplay {
    IntegerProperty volumeProp = null;

    public DockSpeakerVolumeAlertFullDisplay(String propertyName) {
        super("");
        volumeProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty(propertyName);
    }

    protected void dispose() {
        super.dispose(true);
        volumeProp = null;
    }

    /**
     * Example: at 15, 15 + 1 = 16 is clamped back to 15. The model string is updated before the
     * property itself is set.
     */
    protected void increment() {
        int MAX_VALUE = 15;
        int newValue = volumeProp.getValue() + 1;
        if( newValue > MAX_VALUE ) {
            newValue = MAX_VALUE;
        }
        ((DockSpeakerVolumeAlertModel)view.getModel()).updateVolume(String.valueOf(newValue));
        volumeProp.setValue(newValue);

    }

    /**
     * At 0 the result -1 becomes 0. A stored value above 15, such as 20, drops to 19 and is then
     * clamped to 15.
     */
    protected void decrement() {
        int MIN_VALUE = 0;
        int MAX_VALUE = 15;

        int newValue = volumeProp.getValue() - 1;
        if( newValue < MIN_VALUE ) {
            newValue = MIN_VALUE;
        }
        else if( newValue > MAX_VALUE ) {
            newValue = MAX_VALUE;
        }
        ((DockSpeakerVolumeAlertModel)view.getModel()).updateVolume(String.valueOf(newValue));
        volumeProp.setValue(newValue);
    }

    //update peserveString of DockSpeakerVolumeAlertFullDisplay modeinfo of label
    protected void setData() {
        // The cast needs the view's model to be a DockSpeakerVolumeAlertModel, which
        // DockSpeakerVolumeModel ensures by pairing the two.
        String value = ((DockSpeakerVolumeAlertModel)view.getModel()).getVolume();

        QtProvider.setPreserveString(getPageId(), value, 0);
    }

    protected void next() {
        decrement();
    }

    protected void previous() {
        increment();
    }

    protected void left() {
        decrement();
    }

    protected void right() {
        increment();
    }
}
