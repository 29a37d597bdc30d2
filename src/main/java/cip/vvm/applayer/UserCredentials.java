package cip.vvm.applayer;

/**
 * The credentials a user logs in to the voicemail server with: the extension and the PIN.
 */
public class UserCredentials {

    private final String extension;
    private final String pin;

    public UserCredentials(String extension, String pin) {
        this.extension = extension == null ? "" : extension;
        this.pin = pin == null ? "" : pin;
    }

    public String getExtension() {
        return extension;
    }

    public String getPin() {
        return pin;
    }

    /**
     * @return the extension; the PIN is never shown.
     */
    public String toString() {
        return extension;
    }
}
