/*
 * Package-private integer codes for the tone types, running from STOP at 0 to XSICALLWAITING_TONE
 * at 0x20, with the same values as the ToneType constants of the same names. The class also holds
 * a derived array dimension and three per-locale limits. It has only constants and no instances.
 */
package cip.mmgr;

final class NativeToneType {

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private NativeToneType() {}

  static final int STOP = 0x00;

  static final int REORDER_TONE = 0x01;

  static final int BUSY_TONE = 0x02;

  static final int OUTSIDE_DIALTONE_TONE = 0x03;

  static final int INSIDE_DIALTONE_TONE = 0x04;

  static final int ALERTING_TONE = 0x05;

  static final int CALL_WAITING_TONE = 0x06;

  static final int ZIP_TONE = 0x07;

  static final int BEEP_BONK_TONE = 0x08;

  static final int HOLD_TONE = 0x09;

  static final int MILLIWATT_TONE = 0x0A;

  static final int ZIP_ZIP_TONE = 0x0B;

  static final int PRECEDENCE_RINGBACK_TONE = 0x0C;

  static final int PREEMPTION_TONE = 0x0D;

  static final int PRECEDENCE_CALL_WAITING_TONE = 0x0E;

  static final int MUTE_ON_TONE = 0x0F;

  static final int MUTE_OFF_TONE = 0x10;

  static final int BUSY_VERIFICATION_TONE = 0x11;

  static final int STUTTER_TONE = 0x12;

  static final int MESSAGE_WAITING_TONE = 0x13;

  static final int CALL_WAITING2_TONE = 0x14;

  static final int CALL_WAITING3_TONE = 0x15;

  static final int CALL_WAITING4_TONE = 0x16;

  static final int CONFIRMATION_TONE = 0x17;

  static final int PERMANENT_TONE = 0x18;

  static final int REMINDER_TONE = 0x19;

  /**
   * The codes skip 0x1A and 0x1B, so not every value below TONE_DIM names a tone.
   */
  static final int RECORDING_TONE = 0x1C;

  static final int MONITORING_TONE = 0x1D;

  static final int SECURE_WARNING_TONE = 0x1E;

  static final int NONSECURE_WARNING_TONE = 0x1F;

  static final int XSICALLWAITING_TONE = 0x20;

  /**
   * This is 0x20 + 1 = 33, one past the highest code, so every code above is below it. A new code
   * above 0x20 must move this base.
   */
  static final int TONE_DIM = XSICALLWAITING_TONE + 1;

  static final int MAX_TONEGENS_LOCALE = 4;

  static final int MAX_CADENCES_LOCALE = 4;

  static final int MAX_REPEATCNTS_LOCALE = 4;

  /**
   * Given a tone index of TGN_INFINITE_REPEAT, applications should treat that as an infinitely repeating tone.
   * Tone generator APIs will accept tone indices of TGN_INFINITE_REPEAT and correctly handle these tones.
   */
  static final int TGN_INFINITE_REPEAT = 0xFFFF;
}
