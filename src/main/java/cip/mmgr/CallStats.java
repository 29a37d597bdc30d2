/*
 * Links a CallStatsFeature to the CallStatsItem component factory, titled with phrase 339, so the
 * call statistics item can be created. The static getCodec turns a numeric codec code into the
 * display name that CallStatsFullDisplay shows for the receive and send codec lines.
 */
package cip.mmgr;

import cip.comp.Item;
import cip.l10n.PhraseTags;

/**
  * Item class for the CallStatistics item
  */
public class CallStats extends Item {
    public CallStats(CallStatsFeature f) {
        // The factory class is loaded by name on first construction and cached in
        // callStatsItemClass, so later items reuse it.
        super(f, callStatsItemClass == null ? callStatsItemClass = loadClass("cip.mmgr.CallStatsItem") : callStatsItemClass, PhraseTags.getPhraseText(339), 0); //"Call Statistics"
    }

    /**
     * Convert the codec type to a readable string
     */
    public static String getCodec(int codecType) {
        // Several codes share one name through case fall-through; for example 0x0c, 0x0d, 0x10 and
        // 0x11 all give "G.729". Code 0x00 gives a localized phrase, and any code not listed, such
        // as 0x01 or 0x0e, hits default and gives "???". Every path assigns codecName, so the
        // empty start value is never returned.
        String codecName = "";
        switch (codecType) {
        case 0x02:  // cvsdA
        case 0x03:
            codecName = "G.711a";
            break;
        case 0x04: // cvsdU
        case 0x05:
            codecName = "G.711u";
            break;
        case 0x06: // cvsd64A
        case 0x07:
        case 0x08:
            codecName = "G.722";
            break;
        case 0x09: // g723A
        case 0x0a:
            codecName = "G.723";
            break;
        case 0x0b: // g728
            codecName = "G.728";
            break;
        case 0x0c: // g729A
        case 0x0d:
        case 0x10:
        case 0x11:
            codecName = "G.729";
            break;
        case 0x12: // gsmFR
            codecName = "GSM FR";
            break;
        case 0x14: // gsmEFR
            codecName = "GSM EFR";
            break;
        case 0x13: // GSM
        case 0x19:
            codecName = "GSM";
            break;
        case 0x16: // Linear 8k
            codecName = "Lin8K";
            break;
        case 0x15: // Linear 16k
            codecName = "Lin16K";
            break;

        case 0x1b: // G.726
        case 0x1c:
        case 0x1d:
            codecName = "G.726";
            break;
        case 0x27: // iLBC
        case 0x28:
            codecName = "iLBC";
            break;
        case 0x00:
            codecName = PhraseTags.getPhraseText(862); //"No Codecs"
            break;
        default:
            codecName = "???";
            break;
        }
        return codecName;
    }

    /**
     * Filled on first use by the constructor and never reset.
     */
    static Class callStatsItemClass;


private static Class loadClass(String className) {

    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        // Cast needed because initCause returns Throwable; the original exception stays attached
        // as the cause.
        throw ((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
    }
}
}
