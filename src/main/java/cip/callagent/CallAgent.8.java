package cip.callagent;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.State;
import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.push.UriRegistry;
import cip.sipcc.SipLineProperty;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;
import java.util.Hashtable;
import java.util.Vector;

public final class CallAgent extends Module
		implements ICallAgent, IPatternListener, ICti, CallAgentServiceIF,
		IFeatureListener, IRingerArbitrator, IRingerArbitratorListener,
		XmlQueryStringFrameable, CallAgentInfoIF {

	/**
	 * Listener manager for CallAgentListeners
	 */
	private final ListenerManager listenerManager = new ListenerManager(
			class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$(
					"cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);

	/**
	 * FeatureListener Proxy
	 */
	private IFeatureListener.Proxy featureProxy;

	/**
	 * abstracting class which provides listener functionality for speed dial
	 * services
	 */
	private final class MyListeners implements Service,
			IPropertyListener, Interface, ICallControl, IManagement {

		/**
		 * enables all registered speed dial lines
		 * 
		 */
		private void updateSpeedDialLines() {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(getClass().getName(), "updateLines", 
						"Refresh lines with speeddial");
			}
			int lineType = 255;
			int lineNumber;
			// Line indexes are 1-based and the loop includes the maximum count. Each index also
			// names its SpeedDialProperty.
			for(int i = 1; i <= DeviceLines.getMaxEffectiveLineFeatureCount(); i++) {
				lineNumber = SipLineProperty.getInstance(i).featureID;

				String speedDialPropertyName = SpeedDialProperty
						.createPropertyName(i);
				
				// Feature id 2 adds a speed dial for this line. Feature id 255 removes one, but
				// only if the line still has a speed dial property. Any other id leaves the line
				// as it is.
				switch (lineNumber) {
				case 2:
					addSpeedDial(i);
					break;
				case 255:
					// This check skips lines that never had a speed dial, so they do not throw a
					// traced PropertyException inside removeSpeedDialNotify.
					if (SystemManager.getPropertyManager().propertyExists(
							speedDialPropertyName)) {
						removeSpeedDialNotify(i);
					}
					break;
				default:
					break;
				}
			}
		}

		/**
		 * remove a speeddial entry and notify its listeners
		 * 
		 * @param index
		 *            index line property which allocates the speed dial
		 */
		private void removeSpeedDialNotify(int index) {
			try {
				SpeedDialProperty speeddial = (SpeedDialProperty) SystemManager
						.getPropertyManager().getProperty(
								SpeedDialProperty.createPropertyName(index));
				// Listeners dispose of the feature before the property is removed, so the property
				// still exists while they are being told.
				Interface[] modListeners = listenerManager
						.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
				for(int i = 0; i < modListeners.length; i++) {
					((ICallAgentListener) modListeners[i])
							.disposeSpeed(speeddial.getSpeedDialFeature());
				}
				SpeedDialProperty.removeProperty(speeddial.getName());
			} catch (PropertyException e) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", e
							.getMessage());
				}
			}
		}

		/**
		 * add a new speeddial property and calls appropriate listeners
		 * 
		 * @param lineIndex
		 *            line which should allocate the new speed dial
		 */
		private void addSpeedDial(int lineIndex) {
			String directoryNumber = SipLineProperty.getInstance(lineIndex).speedDialNumber;
			String label = SipLineProperty.getInstance(lineIndex).featureLabel;
			int abbreviatedIndex = SipLineProperty.getInstance(lineIndex).abbreviatedIndex;
			// Lines with a null or empty number, or a null label, get no speed dial. An empty
			// label is accepted. The second argument is the line index minus one, so line 3 passes
			// 2.
			if (directoryNumber != null && directoryNumber.length() > 0 && label != null) {
				newSpeedNotify(lineIndex, lineIndex - 1, directoryNumber,
					label, abbreviatedIndex);
			}
		}
	}

	/**
	 * abstracting class which provides application listener and local feature
	 * listener
	 */
	private final class MyLocalFeatureManager implements IApplicationListener,
			IFeatureListener {
		
		/**
		 * Maps an Integer application id to a Boolean holding its last reported active state.
		 */
		private final Hashtable appStates = new Hashtable(); // ApplicationID -> Boolean
		
		/**
		 * Holds the features created by newLocalFeatureNotify until disposeLocalFeatures clears
		 * them.
		 */
		private final Vector localFeatures = new Vector();
		
		private boolean headsetActive = false;

		/**
		 * adds a new local feature and notifies the call agent listeners
		 */
		public final void newLocalFeatureNotify(int changed, int changeId,
				int name, State res2) {
			String labelText;
			// The label is looked up inside this condition. A zero changed value, a null state or
			// a state with no label creates nothing and notifies no one.
			if (changed == 0 || res2 == null
					|| (labelText = getLocalFeatureLabel(res2)) == null) {
				return;
			}
			LocalFeature localFeature = new LocalFeature(labelText, changed,
					changeId, name, 0, res2.getId());
			localFeature.setListener(featureProxy);
			localFeature.setHelpIndex(mapStateToHelpIndex(res2));
			// The feature is stored and its lamp is set before listeners hear of it, so they see
			// its final lamp state.
			this.localFeatures.add(localFeature);
			updateLocalFeatureState(localFeature);
			
			Interface[] modListeners = listenerManager
					.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
			DynamicFeatureProperty dynamicFeatureProperty;
			// The property is keyed by changed. If it already exists, it is reused and listeners
			// get setDynamicFeature. Otherwise a property built with changeId is added and
			// listeners get createDynamicFeature.
			try {
				dynamicFeatureProperty = (DynamicFeatureProperty) SystemManager
						.getPropertyManager()
						.getProperty(
								DynamicFeatureProperty
										.createPropertyName(changed));
				dynamicFeatureProperty.setFeature(localFeature);
				for(int i = 0; i < modListeners.length; i++) {
					((ICallAgentListener) modListeners[i]).setDynamicFeature(localFeature);
				}
			} catch (NoSuchPropertyException e) {
				dynamicFeatureProperty = new DynamicFeatureProperty(changeId,
						localFeature);
				SystemManager.getPropertyManager().addProperty(
						dynamicFeatureProperty,
						DynamicFeatureProperty.createPropertyName(changed), false);
				for(int i = 0; i < modListeners.length; i++) {
					((ICallAgentListener) modListeners[i]).createDynamicFeature(changeId,
							localFeature);
				}
			}
		}

		/**
		 * Any state not listed here, STATE_SETTINGSMENU included, gets the last help index.
		 */
		private final int mapStateToHelpIndex( final State state ) {
			final int helpIndex;
			if(LocalFeature.STATE_APPMENU.equals(state)) {
				helpIndex = 6030;
			} else if(LocalFeature.STATE_DIRECTORIES.equals(state)) {
				helpIndex = 2012;
			} else if(LocalFeature.STATE_HEADSET.equals(state)) {
				helpIndex = 9000;
			} else if(LocalFeature.STATE_INFORMATION.equals(state)) {
				helpIndex = 4000;
			} else if(LocalFeature.STATE_MESSAGES.equals(state)) {
				helpIndex = 5012;
			} else if(LocalFeature.STATE_SERVICES.equals(state)) {
				helpIndex = 3012;
			} else if(LocalFeature.STATE_SETTINGS.equals(state)) {
				helpIndex = 1012;
			} else {
				helpIndex = 8125;
			}
			return helpIndex;
		}

		/**
		 * returns the label text of a local feature state
		 * 
		 * @param state
		 *            state of the local feature
		 * @return the label text
		 */
		private String getLocalFeatureLabel(State state) {
			// States are compared by identity, so the argument must be the same constant instance.
			// Any other state returns null, and newLocalFeatureNotify then drops the feature.
			if (state == LocalFeature.STATE_SERVICES) {
				return PhraseTags.getPhraseText(390); // services
			}
			if (state == LocalFeature.STATE_SETTINGS) {
				return PhraseTags.getPhraseText(358); // settings
			}
			if (state == LocalFeature.STATE_DIRECTORIES) {
				return PhraseTags.getPhraseText(347); // directory
			}
			if (state == LocalFeature.STATE_MESSAGES) {
				return PhraseTags.getPhraseText(549); // messages
			}
			if (state == LocalFeature.STATE_INFORMATION) {
				return PhraseTags.getPhraseText(338); // info
			}
			if (state == LocalFeature.STATE_HEADSET) {
				return PhraseTags.getPhraseText(927); // headset
			}
			if (state == LocalFeature.STATE_APPMENU) {
				return PhraseTags.getPhraseText(827); // applications
			}
			if (state == LocalFeature.STATE_SETTINGSMENU) {
				return "Settings Menu";
			}

			return null;
		}

		/**
		 * updates headset type local features
		 * 
		 */
		private void updateHeadsetLocalFeatures() {
			LocalFeature localFeature;
			for(int i = 0; i < localFeatures.size(); i++) {
				localFeature = (LocalFeature) localFeatures.elementAt(i);
				if (localFeature.getState() == LocalFeature.STATE_HEADSET.getId()) {
					updateLocalFeatureState(localFeature);
					notifyLocalFeatureStateChanged(localFeature);
				}
			}
		}

		/**
		 * updates application local features
		 * 
		 */
		private void updateAppLocalFeatures() {
			LocalFeature localFeature;
			for(int i = 0; i < localFeatures.size(); i++) {
				localFeature = (LocalFeature) localFeatures.elementAt(i);
				// Any change in an application's active state refreshes every menu-type feature
				// except headset. Listeners are notified even when the lamp did not change.
				if (localFeature.getState() == LocalFeature.STATE_SERVICES.getId()
						|| localFeature.getState() == LocalFeature.STATE_SETTINGS
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_DIRECTORIES
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_MESSAGES
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_INFORMATION
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_SETTINGSMENU
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_APPMENU.getId()) {
					updateLocalFeatureState(localFeature);
					notifyLocalFeatureStateChanged(localFeature);
				}
			}
		}

		/**
		 * notify all listeners that a change in a local feature occured
		 * 
		 * @param localFeature
		 *            feature which is subject to be scanned
		 */
		private void notifyLocalFeatureStateChanged(LocalFeature localFeature) {
			Interface[] modListeners = listenerManager
					.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
			for(int j = 0; j < modListeners.length; j++) {
				((ICallAgentListener) modListeners[j]).setDynamicFeature(localFeature);
			}
		}

		/**
		 * updates the lamp behaviour of a local feature
		 * 
		 * @param localFeature
		 *            feature to be scanned
		 */
		private void updateLocalFeatureState(LocalFeature localFeature) {
			// Only headset and application-menu features have their lamps set here. Both use color
			// 2, with state 2 when active and 1 otherwise. Other features keep their current lamp.
			// The setters run only when a value differs.
			int state = localFeature.getLampState();
			int color = localFeature.getLampColor();
			if (localFeature.getState() == LocalFeature.STATE_HEADSET.getId()) {
				color = 2;
				state = headsetActive ? 2 : 1;
			} else if (localFeature.getState() == LocalFeature.STATE_APPMENU
					.getId()) {
				color = 2;
				state = isGo4AppActive() ? 2 : 1;
			}
			if (color != localFeature.getLampColor()
					|| state != localFeature.getLampState()) {
				localFeature.setLampColor(color);
				localFeature.setLampState(state);
			}
		}

		/**
		 * removes all local features and causes the call agent listeners to do
		 * the same
		 * 
		 */
		public void disposeLocalFeatures() {
			// Every listener is told about every feature before the list is cleared. With no
			// listeners the list is still cleared.
			Interface[] modListeners = listenerManager
					.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
			for(int j = 0; j < modListeners.length; j++) {
				for(int i = 0; i < localFeatures.size(); i++) {
					((ICallAgentListener) modListeners[j]).disposeDynamicFeature((Feature) localFeatures
							.elementAt(i));
				}
			}
			localFeatures.clear();
		}

		/**
		 * procesing invoked local feature
		 * 
		 * @param feature
		 *            invoked local feature
		 * @param myCallID
		 *            call id
		 */
		public void featureInvoked(Feature feature, int myCallID) {
			// Dispatch goes by state id. A state that matches none of these does nothing.
			if (feature.getState() == LocalFeature.STATE_SERVICES.getId()) {
				UriRegistry.executeUri("Key:Services");
			} else if (feature.getState() == LocalFeature.STATE_SETTINGS
					.getId()) {
				UriRegistry.executeUri("Key:Settings");
			} else if (feature.getState() == LocalFeature.STATE_DIRECTORIES
					.getId()) {
				UriRegistry.executeUri("Key:Directories");
			} else if (feature.getState() == LocalFeature.STATE_MESSAGES
					.getId()) {
				UriRegistry.executeUri("Key:Messages");
			} else if (feature.getState() == LocalFeature.STATE_INFORMATION
					.getId()) {
				UriRegistry.executeUri("Key:Info");
			} else if (feature.getState() == LocalFeature.STATE_HEADSET.getId()) {
				UriRegistry.executeUri("Key:Headset");
			} else if (feature.getState() == LocalFeature.STATE_APPMENU.getId()) {
				UriRegistry.executeUri("Key:Applications");
			} else if (feature.getState() == LocalFeature.STATE_SETTINGSMENU
					.getId()) {
				UriRegistry.executeUri("Key:SettingsMenu");
			}
		}

		/**
		 * headset state changed so update all couple features
		 * 
		 * @param on
		 *            current state of headset application (running= true,
		 *            stopped=false)
		 */
		public void headsetStateChanged(boolean on) {
			// The flag is set before the refresh because updateLocalFeatureState reads it.
			headsetActive = on;
			updateHeadsetLocalFeatures();
		}

		// [START] IApplicationListener interface implementation
		public void applicationRegistered(ApplicationEnvironment model) {}

		public void applicationUnregistered(ApplicationEnvironment model) {}

		public void applicationRaised(ApplicationEnvironment model,
				ApplicationEnvironment raiseModel) {}

		public void applicationActiveStateChanged(
				ApplicationEnvironment model, boolean doesStayActive,
				ActiveStateChangeCause cause) {
			int appId = model.getApplication().getAppId();
			// Only the latest reported flag is kept for each application id. A later event
			// overwrites an earlier one.
			appStates.put(new Integer(appId), new Boolean(doesStayActive));
			updateAppLocalFeatures();
		}

		public void applicationStateChanged(ApplicationEnvironment model,
				int state) {}

		public void applicationStaysInactive(ApplicationEnvironment model) {}
		// [END] IApplicationListener interface implementation
		
		private boolean isAppActive(int appId) {
			// An application id that has never been reported counts as inactive.
			final Object isActive = appStates.get(new Integer(appId));
			return isActive == null ? false : ((Boolean)isActive).booleanValue();
		}
		
		private boolean isGo4AppActive() {
			// True when any of these application ids was last reported as staying active.
			return isAppActive(1)
				|| isAppActive(3)
				|| isAppActive(2)
				|| isAppActive(5)
				|| isAppActive(101)
				|| isAppActive(103);
		}
	}
	/**
	 * Caches the ICallAgentListener class after the first lookup. Every getListeners call resolves
	 * it lazily through this field.
	 */
	static Class class$cip$callagent$ICallAgentListener;
}
