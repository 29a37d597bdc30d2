package cip.mmgr;

import cip.props.IntegerProperty;

/**
 * Which audio path a media device (speaker, microphone, ringer) uses: 0 its own, 1 the other.
 */
public class AudioPathProperty extends IntegerProperty {

    public AudioPathProperty() {
        super(0);
    }
}
