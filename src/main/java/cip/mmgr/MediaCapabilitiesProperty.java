package cip.mmgr;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

import cip.props.Property;

/**
 * The media capabilities of the phone (device.settings.mediamanager.capabilities): the audio codec
 * list of the media service and the video capability values. It is not stored.
 */
public class MediaCapabilitiesProperty extends Property {

    private MediaCapabilities.CapabilityList audioCapabilities;
    private int[] videoCapabilities;

    public MediaCapabilitiesProperty() {
        super();
    }

    public synchronized void setAudioCapabilities(MediaCapabilities.CapabilityList capabilities) {
        audioCapabilities = capabilities;
    }

    public synchronized void setVideoCapabilities(int[] capabilities) {
        videoCapabilities = capabilities;
    }

    public void readAttributes(DataInput is) throws EOFException, IOException {
    }

    public void writeAttributes(DataOutput os) throws IOException {
    }

    public int getClassVersion() {
        return 1;
    }
}
