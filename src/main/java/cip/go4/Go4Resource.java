package cip.go4;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.sys.Resource;
import cip.sys.ResourceManagerIF;

//! A phone resource that subscribes features to, and unsubscribes them from, its resource manager.

public class Go4Resource extends Resource {
    /**
     * Name of the settings feature
     */
    public static final String SETTINGS_RESOURCE_NAME = "settings";

    /**
     * Name of the phone information feature
     */
    public static final String INFORMATION_RESOURCE_NAME = "information";

    /**
     * Name of the sms configuration and list feature
     */
    public static final String MESSAGES_RESOURCE_NAME = "messages";

    /**
     * Name of the directories feature
     */
    public static final String DIRECTORIES_RESOURCE_NAME = "directories";

    /**
     * Name of the network operator services feature
     */
    public static final String SERVICES_RESOURCE_NAME = "services";

    /**
     * Name of the call history/details feature
     */
    public static final String CALL_HISTORY_RESOURCE_NAME = "callhistory";

    /**
     * Name of the user preferences feature
     */
    public static final String USER_PREF_RESOURCE_NAME = "userpref";

    /**
     * Name of the VPN feature
     */
    public static final String VPN_RESOURCE_NAME = "vpn";

    /**
     * Name of the applications menu
     */
    public static final String APPLICATIONS_RESOURCE_NAME = "applications";

    /**
     * Name of the accessories menu
     */
    public static final String ACCESSORIES_RESOURCE_NAME = "accessories";

    /**
     * Every subscription is forwarded here with this resource as its target.
     */
    private ResourceManagerIF theManager;

    public Go4Resource(final String theName, final boolean parent, final ResourceManagerIF resourceManager) {
        super(theName, parent);
        theManager = resourceManager;
    }

    /**
     * @param feature
     *            the feature to subscribe to this resource
     */
    public void subscribe(final ApplicationFeature feature) {
        theManager.subscribe(feature, this);
    }

    public void subscribe(final IFeatureListener listener, final Feature feature) {
        // The listener cannot be set on a plain Feature. A new ApplicationFeature is built from
        // its label, enabled flag, state and data, and the listener is attached to it.
        final ApplicationFeature applicationFeature = new ApplicationFeature(feature.getLabel(), feature.getEnabled(), feature.getState(), feature.getData());
        applicationFeature.setListener(listener);
        theManager.subscribe(applicationFeature, this);
    }

    public void unsubscribe() {
        // This drops the whole resource from the manager, not a single feature.
        theManager.unsubscribe(this);
    }

}
