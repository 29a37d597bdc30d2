package cip.vvm.ui;

import cip.app.Feature;
import cip.go4.Features;

/**
 * The soft key sets of the login screen, made once by createLogInFeatureSets. Each has four
 * slots: exit, sign in, then backspace (on the input fields) or yes/no (on the remember-me
 * toggle), then the audio inbox.
 */
public final class VVMFeatureSets {

    public static Feature[] exitSignInBkspAudioSet;
    public static Feature[] exitSignInYesAudioSet;
    public static Feature[] exitSignInNoAudioSet;

    private VVMFeatureSets() {
    }

    public static synchronized void createLogInFeatureSets() {
        if (exitSignInBkspAudioSet != null) {
            return;
        }
        exitSignInBkspAudioSet = createSet(Features.createBackspaceFeature());
        exitSignInYesAudioSet = createSet(Features.createApplicationFeature(Features.YES));
        exitSignInNoAudioSet = createSet(Features.createApplicationFeature(Features.NO));
    }

    private static Feature[] createSet(Feature third) {
        return new Feature[] {
            Features.createApplicationFeature(Features.EXIT),
            Features.createApplicationFeature(Features.SIGN_IN),
            third,
            Features.createApplicationFeature(Features.AUDIO)};
    }
}
