/*
 * Provides the ringer volume control shown for a dock ringer alert. The constructor looks up the
 * volume, ringer-off, delayed-output and saved-volume properties. When delayed ring output is on,
 * it copies the saved ring volume into the volume property and commits it, then switches the
 * ringer path, which hide restores. Each step up or down clears ringer-off, cancels the delayed
 * ring output timer, clamps the level between the vendor minimum and 15, and pushes it to the
 * model label, the property and MediaControlUI.
 */
package cip.prefs;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

public final class DockRingerVolumeAlertFullDisplay extends SLFullDisplay {

	// saved reference to a property
	IntegerProperty volumeProp = null;

	// ringer volume saved reference to a property
	IntegerProperty savedRingerVolumeProperty = null;
	private BooleanProperty ringerOffProperty;
	private BooleanProperty delayedRingOutputProperty;

	public DockRingerVolumeAlertFullDisplay(String volumePropertyName) {
		super("");

		volumeProp = (IntegerProperty) SystemManager.getPropertyManager()
				.getProperty(volumePropertyName);
		ringerOffProperty = (BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.prefs.ringeroff");
		delayedRingOutputProperty = (BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.prefs.delayedringoutput");
		savedRingerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager()
				.getProperty("device.prefs.savedringvolume");
		if(delayedRingOutputProperty.getValue()){
			volumeProp.setValue(savedRingerVolumeProperty.getValue());
			volumeProp.commit();	
		}
		MediaControlUI.getInstance().setRingerPath(9, 0);  
	}

	protected void dispose() {
		super.dispose(true);
		// remove references to properties
		volumeProp = null;
	}

	public void hide() {
		MediaControlUI.getInstance().setRingerPath();
		super.hide();
	}

	protected void increment() {		
		// Any volume change first turns ringer-off back off and commits that at once.
		if (ringerOffProperty.getValue() == true) {
			ringerOffProperty.setValue(false);
			ringerOffProperty.commit();
		}
		MediaControlUI.getInstance().cancelDelayedRingOutputTimer();
		int minVolumelevel = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
		int maxVolumelevel = 15;
		int currentVolumelevel = volumeProp.getValue();
		int newVolumelevel = currentVolumelevel + 1;
		// Example: with a minimum of 3, a level of 2 raised to 3 stays 3; a level of 15 raised to
		// 16 is held at 15.
		if (newVolumelevel < minVolumelevel) {
			newVolumelevel = minVolumelevel;
		} else if (newVolumelevel > maxVolumelevel) {
			newVolumelevel = maxVolumelevel;
		}
		((DockRingerVolumeAlertModel) view.getModel()).updateVolume(String
				.valueOf(newVolumelevel));
		// The new level is set on the property here; only the ringer-off change above is committed
		// in this method.
		volumeProp.setValue(newVolumelevel);
		MediaControlUI.getInstance().volFeatureInvoked(newVolumelevel);			
	}

	protected void decrement() {
		if (ringerOffProperty.getValue() == true) {
			ringerOffProperty.setValue(false);	
			ringerOffProperty.commit();
		}
		MediaControlUI.getInstance().cancelDelayedRingOutputTimer();
		int minVolumelevel = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
		int maxVolumelevel = 15;
		int currentVolumelevel = volumeProp.getValue();
		int newVolumelevel = currentVolumelevel - 1;
		if (newVolumelevel < minVolumelevel) {
			newVolumelevel = minVolumelevel;
		} else if (newVolumelevel > maxVolumelevel) {
			newVolumelevel = maxVolumelevel;
		}
		((DockRingerVolumeAlertModel) view.getModel()).updateVolume(String
				.valueOf(newVolumelevel));
		volumeProp.setValue(newVolumelevel);
		MediaControlUI.getInstance().volFeatureInvoked(newVolumelevel);			
	}

	protected void setData() {
		String volume = ((DockRingerVolumeAlertModel) view.getModel())
				.getVolume();
		// Stores the model's current volume string under this page's id.
		QtProvider.setPreserveString(getPageId(), volume,
				0);
	}

	/**
	 * next and left lower the volume; previous and right raise it.
	 */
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
