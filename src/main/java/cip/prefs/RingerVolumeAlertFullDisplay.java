/*
 * Full-screen ringer volume adjuster that works together with RingerVolumeAlertModel. The
 * constructor looks up the volume property named by its title, along with the ringer-off,
 * delayed-ring-output and saved-volume properties. When delayed output is on, it restores the
 * saved level. Each navigation key steps the volume by one. Each step writes the clamped value
 * both into the model's volume string and into the uncommitted property, then reports it to
 * MediaControlUI. The model's Set commits the value and its Cancel reverts it.
 */
package cip.prefs;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

/**
 * Full display for adjusting the ringer volume.
 */
public final class RingerVolumeAlertFullDisplay extends SLFullDisplay
{
    IntegerProperty volumeProp = null;
    IntegerProperty savedRingerVolumeProperty = null;
    private BooleanProperty ringerOffProperty = null;
    private BooleanProperty delayedRingOutputProperty = null;

    /**
     * Constructor
     */
    public RingerVolumeAlertFullDisplay(String title)
    {
        super("");
        volumeProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(title);
        ringerOffProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.ringeroff");
        delayedRingOutputProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.prefs.delayedringoutput");
        savedRingerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.prefs.savedringvolume");

        // restore the "saved" ringer volume level
        if (delayedRingOutputProperty.getValue())
        {
            // Committing here makes the restored saved level the property's committed value before
            // any stepping starts. RingerVolumeAlertModel's constructor repeats the same restore
            // on its own property handle.
            volumeProp.setValue(savedRingerVolumeProperty.getValue());
            volumeProp.commit();
        }

        // Sets the ringer path for the lifetime of this display; hide() later calls the
        // no-argument setRingerPath overload.
        int ringerPath = 4;
        MediaControlUI.getInstance().setRingerPath(ringerPath, 0);
    }

    /**
     * dispose this instance
     */

    protected void dispose()
    {
        super.dispose(true);
        volumeProp = null;
    }

    public void hide()
    {
        MediaControlUI.getInstance().setRingerPath();
        super.hide();

    }

    /**
     * Any volume step turns the ringer back on. The ringer-off flag is cleared and committed, and
     * the delayed-ring-output timer is cancelled, before the new level is computed.
     */
    protected void increment()
    {
        // make sure the ringer is no longer turned off
        if (ringerOffProperty.getValue())
        {
            ringerOffProperty.setValue(false);
            ringerOffProperty.commit();
        }

        // cancel timer for delayed ringer output
        MediaControlUI.getInstance().cancelDelayedRingOutputTimer();

        // The vendor minimum is read again on every step rather than cached.
        IntegerProperty minimumRingVolProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.minimumringvolume");
        int minVolume = minimumRingVolProp.getValue();
        int maxVolume = 15;
        int volume = volumeProp.getValue() + 1;
        // Clamps to the range from the vendor minimum to 15. At 15, 15+1=16 becomes 15. With a
        // minimum of 3 and a current value of 1, 1+1=2 becomes 3. If the minimum were above 15,
        // this first branch would win and the result would be the minimum.
        if (volume < minVolume)
            volume = minVolume;
        else if (volume > maxVolume)
            volume = maxVolume;
        // update state (internally)
        ((RingerVolumeAlertModel) view.getModel()).updateVolume(String.valueOf(volume));

        // update property
        volumeProp.setValue(volume);
        // The property is set but not committed here. RingerVolumeAlertModel commits it on Set,
        // and reverts it on Cancel or on dispose when it has changed.
        MediaControlUI.getInstance().volFeatureInvoked(volume);
    }

    protected void decrement()
    {
        // make sure the ringer is no longer turned off
        if (ringerOffProperty.getValue())
        {
            ringerOffProperty.setValue(false);
            ringerOffProperty.commit();
        }

        // cancel timer for delayed ringer output
        MediaControlUI.getInstance().cancelDelayedRingOutputTimer();

        IntegerProperty minimumRingVolProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.minimumringvolume");

        int minVolume = minimumRingVolProp.getValue();
        int maxVolume = 15;
        // Same steps as increment() with a step of -1; at the vendor minimum, the value stays at
        // the minimum.
        int volume = volumeProp.getValue() - 1;
        if (volume < minVolume)
            volume = minVolume;
        else if (volume > maxVolume)
            volume = maxVolume;
        // update state (internally)
        ((RingerVolumeAlertModel) view.getModel()).updateVolume(String.valueOf(volume));

        // update property
        volumeProp.setValue(volume);
        MediaControlUI.getInstance().volFeatureInvoked(volume);
    }

    protected void setData()
    {
        RingerVolumeAlertModel model = (RingerVolumeAlertModel) view.getModel();
        String data = model.getVolume();
        // Passes the model's current volume string to QtProvider under this display's page id, so
        // the shown level follows the model.
        QtProvider.setPreserveString(this.getPageId(), data, 0);
    }

    /**
     * Next and left step the volume down; previous and right step it up.
     */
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
