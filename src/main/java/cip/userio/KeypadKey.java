/*
 * Maps native keypad codes to twelve fixed key objects and, while the pacifier is enabled, plays a
 * DTMF tone for as long as a key is held. Each key pairs an application-level key with a
 * "Key:KeyPad…" identifier. doKeyAction starts the tone on DOWN and stops it on UP. Two static
 * flags, shared by every key, record whether the pacifier is on and whether a tone is sounding.
 * The media manager is fetched from SystemManager on each call, using a Class object that is
 * loaded by name once and then cached.
 */
package cip.userio;

import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;

public final class KeypadKey {
    /**
     * Identifier of the key, such as "Key:KeyPad5", readable only within the package.
     */
    final String uri;
    public final cip.app.KeypadKey applicationKeypadKey;
    private static boolean pacifierEnabled = false;
    private static boolean pacifierIsPlaying = false;
    public static final KeypadKey ONE;
    public static final KeypadKey TWO;
    public static final KeypadKey THREE;
    public static final KeypadKey FOUR;
    public static final KeypadKey FIVE;
    public static final KeypadKey SIX;
    public static final KeypadKey SEVEN;
    public static final KeypadKey EIGHT;
    public static final KeypadKey NINE;
    public static final KeypadKey ZERO;
    public static final KeypadKey STAR;
    public static final KeypadKey POUND;

    private KeypadKey(cip.app.KeypadKey keypadkey, String keyUri) {
        applicationKeypadKey = keypadkey;
        uri = keyUri;
    }

    void doKeyAction(KeyAction keyaction) {
        // UP reaches pacifierOff even when the pacifier is disabled, because pacifierOff checks
        // only pacifierIsPlaying; a DOWN while disabled, or any other action, does nothing.
        if (pacifierEnabled && keyaction.equals(KeyAction.DOWN)) {
            pacifierOn(this);
        } else if (keyaction.equals(KeyAction.UP)) {
            pacifierOff();
        }
    }

    private static void pacifierOn(KeypadKey keypadkey) {
        if (pacifierEnabled)
            try {
                // The flag is set before dtmfOn, so a later pacifierOff still calls dtmfOff even
                // if dtmfOn threw.
                pacifierIsPlaying = true;
                // Media manager errors and cancellation are caught here, so the key event goes on
                // without a tone.
                getMediaManager().dtmfOn(keypadkey.applicationKeypadKey,
                        ToneDirection.PCM_RFC2833_AUTO_SELECT);
            } catch (MediaManagerException _ex) {
            } catch (MethodCanceledException _ex) {
            }
    }

    private static void pacifierOff() {
        try {
            if (pacifierIsPlaying) {
                // Clearing the flag first means that of several UP or disable calls in a row, only
                // the first calls dtmfOff.
                pacifierIsPlaying = false;
                getMediaManager().dtmfOff();
            }
        } catch (MediaManagerException _ex) {
        } catch (MethodCanceledException _ex) {
        }
    }

    private static IMediaManagerUserInput getMediaManager() {
        // The same cached Class names both the service to look up and the interface taken from it;
        // it is loaded on the first call and reused afterwards.
        return (IMediaManagerUserInput) SystemManager
                .getService(
                        mediaManagerUserInputClass != null ? mediaManagerUserInputClass
                                : (mediaManagerUserInputClass = classForName("cip.mmgr.IMediaManagerUserInput")))
                .getInterface(
                        mediaManagerUserInputClass != null ? mediaManagerUserInputClass
                                : (mediaManagerUserInputClass = classForName("cip.mmgr.IMediaManagerUserInput")));
    }

    static void enablePacifier() {
        pacifierEnabled = true;
    }

    static void disablePacifier() {
        pacifierEnabled = false;
        // Stops a tone that is already playing, so a key held while the pacifier is switched off
        // falls silent at once.
        pacifierOff();
    }

    /**
     * Maps native keypad codes. Code 10 is STAR, 11 is ZERO and 12 is POUND. Codes
     * outside 1 to 12 return null.
     */
    static KeypadKey getKeypadKey(int i) {
        KeypadKey keypadkey = null;
        switch (i) {
        case 1:
            keypadkey = ONE;
            break;
        case 2:
            keypadkey = TWO;
            break;
        case 3:
            keypadkey = THREE;
            break;
        case 4:
            keypadkey = FOUR;
            break;
        case 5:
            keypadkey = FIVE;
            break;
        case 6:
            keypadkey = SIX;
            break;
        case 7:
            keypadkey = SEVEN;
            break;
        case 8:
            keypadkey = EIGHT;
            break;
        case 9:
            keypadkey = NINE;
            break;
        case 11:
            keypadkey = ZERO;
            break;
        case 10:
            keypadkey = STAR;
            break;
        case 12:
            keypadkey = POUND;
            break;
        }
        return keypadkey;
    }

    static {
        // The constructor is private, so these twelve constants are the only instances
        // getKeypadKey can return.
        ONE = new KeypadKey(cip.app.KeypadKey.ONE, "Key:KeyPad1");
        TWO = new KeypadKey(cip.app.KeypadKey.TWO, "Key:KeyPad2");
        THREE = new KeypadKey(cip.app.KeypadKey.THREE, "Key:KeyPad3");
        FOUR = new KeypadKey(cip.app.KeypadKey.FOUR, "Key:KeyPad4");
        FIVE = new KeypadKey(cip.app.KeypadKey.FIVE, "Key:KeyPad5");
        SIX = new KeypadKey(cip.app.KeypadKey.SIX, "Key:KeyPad6");
        SEVEN = new KeypadKey(cip.app.KeypadKey.SEVEN, "Key:KeyPad7");
        EIGHT = new KeypadKey(cip.app.KeypadKey.EIGHT, "Key:KeyPad8");
        NINE = new KeypadKey(cip.app.KeypadKey.NINE, "Key:KeyPad9");
        ZERO = new KeypadKey(cip.app.KeypadKey.ZERO, "Key:KeyPad0");
        STAR = new KeypadKey(cip.app.KeypadKey.STAR, "Key:KeyPadStar");
        POUND = new KeypadKey(cip.app.KeypadKey.POUND, "Key:KeyPadPound");
    }

    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // Rethrows a missing class as an unchecked NoClassDefFoundError that carries the
            // original exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Filled lazily by getMediaManager; null until its first call.
     */
    static Class mediaManagerUserInputClass;

}
