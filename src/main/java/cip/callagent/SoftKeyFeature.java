/*
 * Turns soft-key presses into actions: four shared SoftKeyFeature instances are built at class
 * load, and when the framework passes one of them to featureInvoked, the matching private handler
 * runs. Three handlers execute a fixed key URI through UriRegistry; the privacy handler instead
 * searches the dynamic-feature properties for the privacy feature and invokes it. Each handler
 * writes a debug trace only when the TraceDefaults level allows DEBUG. A feature equal to none of
 * the four is ignored.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.State;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.PropertyException;
import cip.push.UriRegistry;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * Invoking features on a key press of the understudy application softkeys
 *
 */


public final class SoftKeyFeature extends ApplicationFeature {
    

    public static final State FEATURE_ON = State.createState();
    public static final State FEATURE_OFF = State.createState();

    //Messages Feature
    public static final SoftKeyFeature MESSAGES_SK_FEATURE = new SoftKeyFeature(PhraseTags.getPhraseText(833));

    //Privacy Feature
    public static final SoftKeyFeature PRIVACY_SK_FEATURE = new SoftKeyFeature("");

    //Application Menu Feature
	public static final SoftKeyFeature APP_SK_FEATURE = new SoftKeyFeature("Apps");

  // Directories Feature
	public static final SoftKeyFeature CONTACT_SK_FEATURE = new SoftKeyFeature("Contacts");
  
    
    private void messagesSKFeatureInvoked() {
        // Go to messages
        UriRegistry.executeUri("Key:Messages");
        // checkLevel returns true only when DEBUG is at or above the level last set through the
        // trace listener, so the trace is skipped under the default NOTICE level.
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Got Feature Invocation on Messages Feature");
        }

    private void applicationSKFeatureInvoked() {
			  // Launch the application menu

			  UriRegistry.executeUri("Key:AppMenu");
			  
			  if (TraceDefaults.checkLevel(Level.DEBUG))
  		  		  TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Got Feature Invocation on MENU_APP Feature");
    }
  
    private void contactSKFeatureInvoked() {
    	UriRegistry.executeUri("Key:Directories");
			
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Got Feature Invocation on DIRECTORIES Feature");
	}
    /**
     * Invokes the privacy dynamic feature
     */
    private void privacySKFeatureInvoked() {
        try {
            // Looks up every property under this prefix; each element is cast to
            // DynamicFeatureProperty.
            Enumeration properties = SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");
            while (properties.hasMoreElements()) {
                DynamicFeatureProperty dynamicFeatureProperty = (DynamicFeatureProperty) properties.nextElement();
                // The loop does not stop at the first match, so every property whose feature id
                // equals the privacy id is invoked, each with argument 0.
                if (dynamicFeatureProperty.getDynamicFeature().getFeatureId() == (DynamicFeature.PRIVACY).intValue()) {
                    dynamicFeatureProperty.getDynamicFeature().invoke(0);
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Got Feature Invocation On Privacy Feature");
                    }
                }
            } catch (PropertyException e) {
                // A PropertyException from the lookup is caught here and only traced at DEBUG, so
                // the key press then has no visible effect.
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Dynamic Feature Property"+e.toString());
                }
            }
           }

    /**
     * Called from the Feature Invoked Framework on calling a feature through the event queue
     * @param f The feature that has been invoked
     */
    public void featureInvoked(Feature f) {
        // Checks run in this order and the first equal feature wins.
        if (f.equals(MESSAGES_SK_FEATURE)) {
            messagesSKFeatureInvoked();
        } else
        if (f.equals(APP_SK_FEATURE)) {
            applicationSKFeatureInvoked();
        } else if (f.equals(CONTACT_SK_FEATURE)) {
            contactSKFeatureInvoked();
        } else if (f.equals(PRIVACY_SK_FEATURE)) {
            privacySKFeatureInvoked();
        } 

    }

    /**
     * @param name String
     */
    public SoftKeyFeature(String name) {
        // Same as the two-argument constructor with a feature id of 0.
        super(name, true, 0, null);
    }
    /**
     * @param FeatureId
     * @param featureLabel
     */
    public SoftKeyFeature(String featureLabel, int FeatureId){
        super(featureLabel, true, FeatureId, null);
    }
}
