/*
 * Full-screen display that steps an integer volume property by one. Each step updates the page
 * model's cached string and then the property, and setData passes that string to QtProvider under
 * this page id. Keys work in pairs: next and left lower the volume, previous and right raise it.
 */
package cip.prefs;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

/**
 * <p>
 * SpeakerVolumeAlertFullDisplay: full display that steps a volume
 * property between 0 and 15.
 * </p>
 */

public final class SpeakerVolumeAlertFullDisplay extends SLFullDisplay
{
    IntegerProperty volumeProp = null;

    public SpeakerVolumeAlertFullDisplay(String volumeProperty)
    {
        super("");

        volumeProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(volumeProperty);
    }

    protected void dispose()
    {
        super.dispose(true);

        volumeProp = null;
    }

    /**
     * Clamps only at the top, so one more step at 15 stays 15. The model string is updated before
     * the property is set.
     */
    protected void increment()
    {
        final int max = 15;
        int newValue = volumeProp.getValue() + 1;
        if (newValue > max)
        {
            newValue = max;
        }

        ((SpeakerVolumeAlertModel)view.getModel()).updateVolume(String.valueOf(newValue));
        volumeProp.setValue(newValue);        
    }

    protected void decrement()
    {
        final int max = 15;
        final int min = 0;
        // Clamps into 0 to 15: a step down from 0 stays 0, and a stored 20 becomes 15.
        int newValue = volumeProp.getValue() - 1;
        if (newValue < min)
        {
            newValue = min;
        }
        else if (newValue > max)
        {
            newValue = max;
        }

        ((SpeakerVolumeAlertModel)view.getModel()).updateVolume(String.valueOf(newValue));
        volumeProp.setValue(newValue);        
    }

    protected void setData()
    {
        String cachedValue = ((SpeakerVolumeAlertModel)view.getModel()).getVolume();

        QtProvider.setPreserveString(getPageId(), cachedValue, 0);
    }

    protected void next()
    {
        decrement();
    }

    protected void previous()
    {
        increment();
    }

    protected void left()
    {
        decrement();
    }

    protected void right()
    {
        increment();
    }
}
