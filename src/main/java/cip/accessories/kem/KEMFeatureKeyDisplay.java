package cip.accessories.kem;

import cip.logger.Level;

/**
 * Shows the feature keys on the key expansion modules: it keeps KEMFeatureKeyList in step with the
 * keys that have a label and traces what each key shows.
 */
public class KEMFeatureKeyDisplay implements KEMFeatureKeyListener {

    public void featureKeyCreated(KEMFeatureKey key) {
        KEMFeatureKeyList.add(key);
        trace("key " + key.getInstance() + " created: " + key.getFeatureLabel());
    }

    public void featureKeyRemoved(int instance) {
        KEMFeatureKeyList.remove(instance);
        trace("key " + instance + " removed");
    }

    public void labelUpdated(int instance, String label, int labelFlag) {
        trace("key " + instance + " label " + label + " (" + labelFlag + ")");
    }

    public void stateUpdated(int instance, int featureState, int selected, int notification, int count) {
        trace("key " + instance + " state " + featureState + " selected " + selected + " notification "
                + KEMLineStates.getNotificationStr(notification) + " count " + count);
    }

    private static void trace(String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("KEMFeatureKeyDisplay", "?", message);
        }
    }
}
