package cip.l10n;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The call progress tones of the network locale (property "device.localization.tones"), as the
 * media terminal's tone table takes them. For each tone: a descriptor, the cadence (on/off times
 * in pairs), how often the cadence repeats, the oscillator memory and coefficients, and the repeat
 * count of each cadence pair. A new property holds silent tones until the locale's tones are read
 * in through readAttributes.
 */
public final class TonesProperty extends Property {
    private static final int PROPERTY_VERSION = 1;

    /** Tone indexes. */
    public static final int TONES_BUSY = 0;
    public static final int TONES_RINGING = 1;
    public static final int TONES_REORDER = 2;
    public static final int TONES_IDIAL = 3;
    public static final int TONES_ODIAL = 4;
    public static final int TONES_AMWI = 5;
    public static final int TONES_SECURE_WARNING = 6;
    public static final int TONES_NONSECURE_WARNING = 7;
    public static final int TONES_RECORDING = 8;
    public static final int TONES_MONITORING = 9;
    private static final int TONE_COUNT = 10;

    /**
     * Cadence pairs hold at least this many values (four on/off pairs).
     */
    private static final int CADENCE_LENGTH = 8;

    /**
     * The recording tone used when the locale has none: a cadence of eight values (the first is
     * the tone duration, ms) and oscillator memory and coefficients of a silent tone.
     */
    public static final short[] DEFAULT_RECORDING_TONE_CADENCE_TIMES = {500, 15000, 0, 0, 0, 0, 0, 0};
    public static final short[] DEFAULT_RECORDING_TONE_YN2 = {0, 0};
    public static final short[] DEFAULT_RECORDING_TONE_COEF = {0, 0};

    private short[] descriptors = new short[TONE_COUNT];
    private short[][] cadencePairs = new short[TONE_COUNT][];
    private int[] repeatCounts = new int[TONE_COUNT];
    private short[][] memories = new short[TONE_COUNT][];
    private short[][] coefficients = new short[TONE_COUNT][];
    private short[][] cadenceRepeatCounts = new short[TONE_COUNT][];

    public TonesProperty() {
        for (int i = 0; i < TONE_COUNT; i++) {
            cadencePairs[i] = new short[CADENCE_LENGTH];
            memories[i] = new short[0];
            coefficients[i] = new short[0];
            cadenceRepeatCounts[i] = new short[0];
        }
        cadencePairs[TONES_RECORDING] = DEFAULT_RECORDING_TONE_CADENCE_TIMES.clone();
        memories[TONES_RECORDING] = DEFAULT_RECORDING_TONE_YN2.clone();
        coefficients[TONES_RECORDING] = DEFAULT_RECORDING_TONE_COEF.clone();
    }

    public short getDescriptor(int tone) {
        return descriptors[tone];
    }

    public short[] getCadencePairs(int tone) {
        return cadencePairs[tone];
    }

    public int getRepeatCount(int tone) {
        return repeatCounts[tone];
    }

    public short[] getMemory(int tone) {
        return memories[tone];
    }

    public short[] getCoefficients(int tone) {
        return coefficients[tone];
    }

    public short[] getCadenceRepeatCounts(int tone) {
        return cadenceRepeatCounts[tone];
    }

    /**
     * The values of one tone, one line each, for traces.
     */
    public String printString(int tone) {
        return "Descriptor = " + descriptors[tone] + "\nCadence = " + toString(cadencePairs[tone]) + "\nRepeat Count = "
                + repeatCounts[tone] + "\nMemory = " + toString(memories[tone]) + "\nCoefficients = "
                + toString(coefficients[tone]) + "\nCadence Repeat Counts = " + toString(cadenceRepeatCounts[tone]) + "\n";
    }

    private static String toString(short[] values) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(',');
            }
            buffer.append(values[i]);
        }
        return buffer.toString();
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(TONE_COUNT);
        for (int i = 0; i < TONE_COUNT; i++) {
            output.writeShort(descriptors[i]);
            write(output, cadencePairs[i]);
            output.writeInt(repeatCounts[i]);
            write(output, memories[i]);
            write(output, coefficients[i]);
            write(output, cadenceRepeatCounts[i]);
        }
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        int count = Math.min(input.readInt(), TONE_COUNT);
        for (int i = 0; i < count; i++) {
            descriptors[i] = input.readShort();
            short[] cadence = read(input);
            if (cadence.length < CADENCE_LENGTH) {
                short[] padded = new short[CADENCE_LENGTH];
                System.arraycopy(cadence, 0, padded, 0, cadence.length);
                cadence = padded;
            }
            cadencePairs[i] = cadence;
            repeatCounts[i] = input.readInt();
            memories[i] = read(input);
            coefficients[i] = read(input);
            cadenceRepeatCounts[i] = read(input);
        }
    }

    private static void write(DataOutput output, short[] values) throws IOException {
        output.writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            output.writeShort(values[i]);
        }
    }

    private static short[] read(DataInput input) throws IOException {
        short[] values = new short[input.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = input.readShort();
        }
        return values;
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < TONE_COUNT; i++) {
            buffer.append("Tone ").append(i).append(":\n").append(printString(i));
        }
        return buffer.toString();
    }
}
