package cip.mmgr;

import cip.util.IntEnum;

/**
 * Strongly typed IntEnum representing the types of tones that can be
 * generated.  All <code>public static final</code> members in this class represent
 * all possible types of tones that can be generated.
 */
public final class ToneType extends IntEnum {
    /**
     * Creates a new ToneType class with the passed value.  Since there
     * are a finite number of ToneType's, we only create a select few.
     *
     * @param name an internally used name for this object.
     * @param value the  value of this new ToneType.
     */
    private ToneType(String name, int value) {
	// The integer value is held by IntEnum, while the name is kept only for toString.
	super(value);
	this.name = name;
    } 
    
    /**
     * Gets a string representation of the enumeration.
     *
     * @return a specified string representation of the enum.
     */
    public String toString() {
	// The names mix display text ("Busy") with constant-style text ("STUTTER_TONE"), so the
	// returned string has no single format.
	return (name);
    } 
    
    /** Define all possible types of tones that can be generated */
    /** Stop - Stops any tones that are playing */
    public static final ToneType    STOP = new ToneType("Stop", 0x0);
    /**
     * Each value equals the NativeToneType code of the same name; keep the two classes in step.
     */
    public static final ToneType    REORDER_TONE = new ToneType("Reorder", 0x1);
    public static final ToneType    BUSY_TONE = new ToneType("Busy", 0x2);
    public static final ToneType    OUTSIDE_DIALTONE_TONE = new ToneType("Outside Dialtone", 0x3);
    public static final ToneType    INSIDE_DIALTONE_TONE = new ToneType("Inside Dialtone", 0x4);
    /**
     * 05 is an octal literal because of its leading zero, and it equals 5. A digit of 8 or 9
     * written this way would not compile.
     */
    public static final ToneType    ALERTING_TONE = new ToneType("Alerting", 05);
    public static final ToneType    CALL_WAITING_TONE = new ToneType("Call Wait", 0x6);
    public static final ToneType    ZIP_TONE = new ToneType("Zip", 0x7);
    public static final ToneType    BEEP_BONK_TONE = new ToneType("Beep Bonk", 0x8);
    public static final ToneType    HOLD_TONE = new ToneType("Hold", 0x9);
    public static final ToneType    MILLIWATT_TONE = new ToneType("Milliwatt", 0xa);
    public static final ToneType    ZIP_ZIP_TONE = new ToneType("Zip Zip", 0xb);
    public static final ToneType    PRECEDENCE_RINGBACK_TONE = new ToneType("Precedence Ringback", 0xc);
    public static final ToneType    PREEMPTION_TONE = new ToneType("Preeption", 0xd);
    public static final ToneType    PRECEDENCE_CALL_WAITING_TONE = new ToneType("Precedence Call Wait", 0xe);
    public static final ToneType    MUTE_ON_TONE = new ToneType("Mute On", 0xf);
    public static final ToneType    MUTE_OFF_TONE = new ToneType("Mute Off", 0x10);
    public static final ToneType    BUSY_VERIFICATION_TONE = new ToneType("BUSY_VERIFICATION_TONE", 0x11);
    public static final ToneType    STUTTER_TONE = new ToneType("STUTTER_TONE", 0x12);
    public static final ToneType    MESSAGE_WAITING_TONE = new ToneType("MESSAGE_WAITING_TONE", 0x13);
    public static final ToneType    CALL_WAITING2_TONE = new ToneType("CALL_WAITING2_TONE", 0x14);
    public static final ToneType    CALL_WAITING3_TONE = new ToneType("CALL_WAITING3_TONE", 0x15);
    public static final ToneType    CALL_WAITING4_TONE = new ToneType("CALL_WAITING4_TONE", 0x16);
    public static final ToneType    CONFIRMATION_TONE = new ToneType("CONFIRMATION_TONE", 0x17);
    public static final ToneType    PERMANENT_TONE = new ToneType("PERMANENT_TONE", 0x18);
    public static final ToneType    REMINDER_TONE = new ToneType("REMINDER_TONE", 0x19);
    /**
     * Declared before RECORDING_TONE although its value is higher. Both display names differ from
     * the field names, so looking a tone up by field name will not match toString.
     */
    public static final ToneType    MONITORING_TONE = new ToneType("MONITOR_WARNING_TONE", 0x1D);
    public static final ToneType    RECORDING_TONE = new ToneType("RECORDER_WARNING_TONE", 0x1C);
    public static final ToneType    SECURE_WARNING_TONE= new ToneType("SECURE_WARNING_TONE",0x1E);
    public static final ToneType    NONSECURE_WARNING_TONE= new ToneType("NONSECURE_WARNING_TONE",0x1F);
    public static final ToneType    XSICALLWAITING_TONE = new ToneType("XSICALLWAITING_TONE", 0x20);

    /**
     * These repeat the NativeToneType constants and must stay equal to them.
     */
    public static final int MAX_TONEGENS_LOCALE = 4;
    public static final int MAX_CADENCES_LOCALE = 4;
    public static final int MAX_REPEATCNTS_LOCALE = 4;
 
    /*********
     * Given a tone index of TGN_INFINITE_REPEAT, applications should treat
     * that as an infinitely repeating tone.  Tone generator APIs will accept
     * tone indices of TGN_INFINITE_REPEAT and correctly handle these tones.
     */
    public static final int TGN_INFINITE_REPEAT = 0xFFFF;
    
    //Private Data Members
    private String name;
}
