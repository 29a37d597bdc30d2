package cip.app;

import cip.sys.EventSource;
import cip.sys.Interface;

/**
 * Listener of the feature configuration of the application manager. The application manager is
 * the Source.
 */
public interface IFeatureConfigurationListener extends Interface {

    /**
     * The source of feature configuration changes.
     */
    public static interface Source extends EventSource {

        public void addListener(IFeatureConfigurationListener listener);

        public void removeListener(IFeatureConfigurationListener listener);
    }
}
