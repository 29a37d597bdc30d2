package cip.vvm;

/**
 * The modules of the phone the client uses.
 */
public final class ModuleRegistry {

    private static final ModuleRegistry instance = new ModuleRegistry();

    private final PhoneControl phoneControl = new PhoneControl();

    private ModuleRegistry() {
    }

    public static ModuleRegistry get() {
        return instance;
    }

    public PhoneControl getPhoneControl() {
        return phoneControl;
    }
}
