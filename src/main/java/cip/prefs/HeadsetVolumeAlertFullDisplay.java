/*
 * Full-screen stepper for the integer headset volume property named by the constructor argument:
 * next and left lower it by one, previous and right raise it by one. Each step first hands the new
 * value as text to the HeadsetVolumeAlertModel behind the view, then sets the property without
 * committing it.
 */
package cip.prefs;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

public final class HeadsetVolumeAlertFullDisplay extends SLFullDisplay {

    IntegerProperty volumeProp= null;

    public HeadsetVolumeAlertFullDisplay(String modelName) {
        super( "" );
        volumeProp= (IntegerProperty)SystemManager.getPropertyManager().getProperty(modelName);
    }


    protected void dispose() {
        super.dispose(true);
        volumeProp= null;
    }

    protected void increment() {
        // Only the upper bound is applied here: at 15, 15 + 1 = 16 is capped back to 15.
        int max = 15, val = (volumeProp.getValue()) + 1;

        if (val > max) {
            val = max;
        }
        ((HeadsetVolumeAlertModel)view.getModel()).updateVolume(String.valueOf(val));
        volumeProp.setValue(val);
    }

    protected void decrement() {
        // Both bounds apply: 0 - 1 = -1 becomes 0, and a stored 20 steps to 19 and is capped to
        // 15.
        int max = 15, min = 0, val = volumeProp.getValue() - 1;
     if (val < min) {
         val = min;
     } else  if (val > max) {
         val = max;
     }
     ((HeadsetVolumeAlertModel)view.getModel()).updateVolume(String.valueOf(val));
        volumeProp.setValue(val);
    }

    protected void setData() {
        String data = ((HeadsetVolumeAlertModel)view.getModel()).getVolume();
        QtProvider.setPreserveString(getPageId(),  data, 0);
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
