package cip.app;

import cip.sys.EventSource;
import cip.sys.Interface;

/**
 * Listener of the applications the application manager loads and unloads while the phone runs
 * (ApplicationManager.appLaunchRequest and unloadDynamicApp). The application manager is the
 * Source.
 */
public interface IDynamicModuleListener extends Interface {

    /**
     * The source of dynamic module changes; listeners are added per listener interface.
     */
    public static interface Source extends EventSource {
    }
}
