/*
 * Model for a FIPS status screen that offers IGNORE and RESET softkeys. On initialize it finds the
 * user-activity service by reflection and listens for activity. Any non-softkey activity removes
 * the screen, as IGNORE does. RESET unregisters the listener and asks the reset service for a
 * reboot. The service interface Class objects are kept in static fields after they are first
 * loaded.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.comp.ComponentModel;
import cip.userio.KeyAction;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.IReset;
import cip.sys.SystemManager;

public class FIPSStatusModel extends ComponentModel  implements IFeatureListener {

	private IUserActivityListener.Source source;
	private IUserActivityListener UserActivityListener = new IUserActivityListener() {
		public final void userActive(final Integer type, final Integer kCode,
				final KeyAction keyAction) {
			// Softkey presses are left to featureInvoked; every other kind of activity dismisses
			// the screen.
			if (type.intValue() != IUserActivityListener.ACTIVITY_TYPE_SOFTKEY
					.intValue()) {
				back();
			}
		}
	};

	/**
	 * FIPS status model constructor.
	 * 
	 * @param name
	 *            Name of item
	 * @param theFactory
	 *            factory which created this item
	 */
	public FIPSStatusModel(final String name, final Feature theFactory) {
		super(name, theFactory);
	}

	protected void back() {
		removeMe();
	}

	/** @inheritDoc */
	protected Feature[] getFeatures() {
		Feature lef = Features.createApplicationFeature(Features.IGNORE);
		Feature ref = Features.createApplicationFeature(Features.RESET);

		lef.setEnabled(true);
		ref.setEnabled(true);

		return new Feature[] { lef, ref };
	}

	/** @inheritDoc */
	protected void pauseMe() {
	}

	/** @inheritDoc */
	protected void resumeMe() {
	}

	/** @inheritDoc */
	protected void initialize() {
		// If the service lookup throws, the exception is dropped here, so the title, text and
		// softkeys are still set up.
		try {
			// Each Class is loaded once and then reused from its static field through the null
			// check and assignment inside the conditional.
			source = (IUserActivityListener.Source) SystemManager
					.getService(userActivityClass == null 
							? userActivityClass = loadClass("cip.app.IUserActivity")
							: userActivityClass)
					.getInterface(userActivityListenerSourceClass == null 
							? userActivityListenerSourceClass = loadClass("cip.app.IUserActivityListener$Source")
							: userActivityListenerSourceClass);
			source.addListener(UserActivityListener, userActivityListenerClass == null ? userActivityListenerClass = loadClass("cip.app.IUserActivityListener")
					: userActivityListenerClass);
		} catch (Exception e) {
		}
		setTitle(PhraseTags.getPhraseText(1218));
		setFullData(this);
		setDynamicFeatures(getFeatures());
	}

	/** @inheritDoc */
	protected void dispose() {
		source.removeListener(UserActivityListener, userActivityListenerClass ==null ? userActivityListenerClass = loadClass("cip.app.IUserActivityListener")
				: userActivityListenerClass);
	}

	/** @inheritDoc */
	public final void featureInvoked(final Feature feature, final int skcode) {
		if (feature.getData().equals(Features.RESET)) {
			reset();
		} else if (feature.getData().equals(Features.IGNORE)) {
			back();
		}
	}

	private void reset() {
		// The activity listener is unregistered first, the same way dispose does it, before the
		// reboot is requested.
		dispose();
		IReset rest = (IReset) SystemManager.getService(resetClass == null 
					? resetClass = loadClass("cip.sys.IReset")
					: resetClass)
				.getInterface(resetClass == null ? resetClass = loadClass("cip.sys.IReset")
					: resetClass);
		rest.rebootRequest();
	}

	static Class userActivityClass;
	static Class userActivityListenerClass;
	static Class userActivityListenerSourceClass;
	static Class resetClass;
	
	/**
	 * A ClassNotFoundException is wrapped in a NoClassDefFoundError with the cause attached, so a
	 * lookup failure surfaces as an unchecked error.
	 */
	static Class loadClass(String className)
	    {
	        try
	        {
	            return Class.forName(className);
	        }
	        catch(ClassNotFoundException e)
	        {
	            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	        }
	    }
}//FIPSStatusModel
