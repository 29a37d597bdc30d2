package cip.msui;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The Bluetooth headsets the media manager remembers
 * (device.settings.mediamanager.btheadsetsettings): for each, its address ("" for a free entry)
 * and its volume (-1 until one is set). It is stored.
 */
public class HeadsetProperty extends Property {

    /** Number of headsets remembered. */
    public static final int HEADSET_COUNT = 5;

    /** One remembered headset. */
    public static final class Headset {
        public String mac_addr = "";
        public int volume = -1;
        /** The id the Bluetooth stack gave the headset when it connected (not stored). */
        public int id = 0;
    }

    public final Headset[] headsets = new Headset[HEADSET_COUNT];

    public HeadsetProperty() {
        super();
        for (int i = 0; i < HEADSET_COUNT; i++) {
            headsets[i] = new Headset();
        }
    }

    public void readAttributes(DataInput is) throws EOFException, IOException {
        for (int i = 0; i < HEADSET_COUNT; i++) {
            headsets[i].mac_addr = is.readUTF();
            headsets[i].volume = is.readInt();
        }
    }

    public void writeAttributes(DataOutput os) throws IOException {
        for (int i = 0; i < HEADSET_COUNT; i++) {
            os.writeUTF(headsets[i].mac_addr);
            os.writeInt(headsets[i].volume);
        }
    }

    public int getClassVersion() {
        return 1;
    }
}
