package cip.sys;

/**
 * Listener of a module's state changes. Module.setState calls one method per state, on the thread
 * that changes the state.
 */
public interface IModuleListener extends Interface {

    public void modulePreloading(Module module);

    public void moduleLoading(Module module);

    public void moduleLoaded(Module module);

    public void moduleUnloading(Module module);

    public void moduleUnloaded(Module module);

    /**
     * A source of module state changes.
     */
    public static interface Source extends EventSource {

        public void addListener(IModuleListener listener);

        public void removeListener(IModuleListener listener);
    }
}
