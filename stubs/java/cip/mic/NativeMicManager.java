/*
 * Stand-in for the native wireless microphone base (the JNI class cip.mic.NativeMicManager). It
 * keeps the pairing mode of each channel, the RF power, the RF ids and the mute state it is given,
 * and reports changes through MicInfoUpdateSink as the base does. The console word "mic" plays the
 * microphones:
 *   mic                                shows the state
 *   mic pair <channel> <rfid>          a microphone in pairing mode pairs (status 1)
 *   mic status <channel> <status>      sets the status of a microphone
 *   mic battery <channel> <level>      sets the battery level of a microphone
 */
package cip.mic;

import cip.stub.DeviceConsole;

import java.util.StringTokenizer;

public final class NativeMicManager {

    private static final int CHANNELS = IMicManager.SUPPORTED_MIC_NUM;

    private static int[] pairingMode = new int[CHANNELS + 1];
    private static String[] rfid = new String[CHANNELS + 1];
    private static int rfPower = 0;
    private static boolean mute = false;
    private static boolean initialized = false;

    private NativeMicManager() {
    }

    /** Opens the base; returns 0. */
    public static synchronized int init() {
        if (!initialized) {
            initialized = true;
            for (int i = 0; i <= CHANNELS; i++) {
                rfid[i] = "";
            }
            DeviceConsole.register("mic", new DeviceConsole.Device() {
                public String command(String line) {
                    return console(line);
                }
            });
        }
        return 0;
    }

    /** Mode 1 starts pairing on <i>channel</i>, 2 stops it. */
    public static synchronized boolean setPairingMode(int channel, int mode) {
        if (channel < 1 || channel > CHANNELS || (mode != 1 && mode != 2)) {
            return false;
        }
        pairingMode[channel] = mode;
        return true;
    }

    public static boolean setRFPower(int powerLevel) {
        synchronized (NativeMicManager.class) {
            rfPower = powerLevel;
        }
        MicInfoUpdateSink.rfPowerChanged(powerLevel);
        return true;
    }

    public static synchronized String getRFID(int channel) {
        if (channel < 0 || channel > CHANNELS) {
            return null;
        }
        return rfid[channel];
    }

    public static boolean setMute(boolean state) {
        synchronized (NativeMicManager.class) {
            mute = state;
        }
        MicInfoUpdateSink.muteStateChanged(state ? 1 : 0);
        return true;
    }

    static String console(String line) {
        StringTokenizer words = new StringTokenizer(line);
        words.nextToken();
        if (!words.hasMoreTokens()) {
            StringBuffer text = new StringBuffer("mic: rf power " + rfPower + ", mute " + mute);
            for (int i = 1; i <= CHANNELS; i++) {
                text.append("\n  channel " + i + ": pairing " + (pairingMode[i] == 1) + ", rfid " + rfid[i]);
            }
            return text.toString();
        }
        try {
            String what = words.nextToken();
            int channel = Integer.parseInt(words.nextToken());
            if (channel < 1 || channel > CHANNELS) {
                return "mic: no channel " + channel;
            }
            if (what.equals("pair")) {
                String id = words.nextToken();
                synchronized (NativeMicManager.class) {
                    if (pairingMode[channel] != 1) {
                        return "mic: channel " + channel + " is not pairing";
                    }
                    pairingMode[channel] = 2;
                    rfid[channel] = id;
                }
                MicInfoUpdateSink.rfIdChanged(channel, id);
                MicInfoUpdateSink.micStatusChanged(channel, 1);
                return "mic: channel " + channel + " paired";
            } else if (what.equals("status")) {
                MicInfoUpdateSink.micStatusChanged(channel, Integer.parseInt(words.nextToken()));
                return null;
            } else if (what.equals("battery")) {
                MicInfoUpdateSink.micBatteryChanged(channel, Integer.parseInt(words.nextToken()));
                return null;
            }
        } catch (RuntimeException e) {
        }
        return "usage: mic [pair <channel> <rfid> | status <channel> <status> | battery <channel> <level>]";
    }
}
