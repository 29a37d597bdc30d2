/*
 * Builds the call statistics screen as 22 text lines and passes them to createItems. Most lines
 * come from the integer peg array of the CallStatsFeature given as data. The network protocol and
 * DSP version are asked of the media manager, which is looked up once and then cached. If the
 * media manager throws, the screen is still built: the protocol line keeps the "Unknown" phrase
 * and the DSP line is left blank.
 */
package cip.mmgr;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.go4.TextFullDisplay;
import cip.l10n.PhraseTags;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;

/**
 * Full Display class for Call Statistics
 */

public class CallStatsFullDisplay extends TextFullDisplay {
    /**
     * Null until getMediaManager first runs, then reused for each later refresh.
     */
    private IMediaManager mediaManager = null;
    static Class iMediaManagerClass;

    private IMediaManager getMediaManager() {
        if (mediaManager == null) {
            // The first ternary loads and caches the IMediaManager class, so the interface lookup
            // on the same line finds the cached value.
            mediaManager = (IMediaManager) SystemManager.getService(iMediaManagerClass == null ? iMediaManagerClass = loadClass("cip.mmgr.IMediaManager"): iMediaManagerClass).getInterface(iMediaManagerClass == null ? iMediaManagerClass = loadClass("cip.mmgr.IMediaManager"): iMediaManagerClass);
        }
        return mediaManager;
    }

    /**
     * Creates the full display for the call statistics
     */
    public CallStatsFullDisplay(DrawFactoryIF theDF, Feature feat){
        super(theDF, feat);
    }

    /**
     * Overrides super class's setFullData method
     */
    protected void setFullData(Object theData){
        // Get the Network Protocol trasport type
        String strNetworkProtocol = PhraseTags.getPhraseText(879); // Unknown
        // If either exception is thrown, strNetworkProtocol keeps the "Unknown" phrase set just
        // above.
        try {
            strNetworkProtocol = getMediaManager().getNetworkProtocol();
        }
        catch (MediaManagerException e) {}
        catch (MethodCanceledException mc) {}

        // theData must be a CallStatsFeature. The pegs array must hold at least 45 entries,
        // because index 44 is read below.
        int[] pegs = ((CallStatsFeature) theData).getPegs();
        // Array order is the on-screen order, not peg order; vals[0] comes from pegs[12] and
        // vals[1] from pegs[11].
        String[] vals = new String[22];
        // Both codec lines go through CallStats.getCodec, so an unknown code shows as "???".
        vals[0] = PhraseTags.getPhraseText(743) + ": " + CallStats.getCodec(pegs[12]);
        vals[1] = PhraseTags.getPhraseText(744) + ": " + CallStats.getCodec(pegs[11]);
        vals[2] = PhraseTags.RCVR_SIZE_MS.toString(pegs[10]);
        vals[3] = PhraseTags.SENDER_SIZE_MS.toString(pegs[9]);
        vals[4] = PhraseTags.getPhraseText(253) + ": " + String.valueOf(pegs[1]);
        vals[5] = PhraseTags.getPhraseText(242) + ": " + String.valueOf(pegs[2]);
        vals[6] = PhraseTags.getPhraseText(747) + ": " + String.valueOf(pegs[3]);
        vals[7] = PhraseTags.getPhraseText(748) + ": " + String.valueOf(pegs[4]);
        vals[8] = PhraseTags.getPhraseText(749) + ": " + String.valueOf(pegs[5]);
        vals[9] = PhraseTags.getPhraseText(248) + ": " + String.valueOf(pegs[6]);

        // The four packet-loss values pass 0 as the second formatFloat argument; the latency lines
        // further down pass 1.
        vals[10] = PhraseTags.getPhraseText(844) + ": "
                       + NativeStreamingStatProperty.formatFloat(pegs[34], 0); // Streaming Pkt Loss Run
        vals[11] = PhraseTags.getPhraseText(845) + ": "
                        + NativeStreamingStatProperty.formatFloat(pegs[35], 0); // Streaming Pkt Loss Min
        vals[12] = PhraseTags.getPhraseText(846) + ": "
                        + NativeStreamingStatProperty.formatFloat(pegs[36], 0); // Streaming Pkt Loss Max
        vals[13] = PhraseTags.getPhraseText(847) + ": "
                        + NativeStreamingStatProperty.formatFloat(pegs[37], 0); // Streaming Pkt Loss Avg

        // DSP Version
        try {
            // Argument 3 is passed through unchanged to the media manager.
            vals[14] = PhraseTags.getPhraseText(858) + ": "
                               + getMediaManager().getDSPVersion(3);
        }
        catch (MediaManagerException e) {
            // An empty string still takes the slot, so the array keeps all 22 entries and every
            // later line stays at the same index.
            vals[14] = "";
        }
        catch (MethodCanceledException mc) {
            vals[14] = "";
        }

        vals[15] = PhraseTags.getPhraseText(848) + ": "
                       + NativeStreamingStatProperty.formatFloat(pegs[38], 1); // Streaming Latency Min
        vals[16] = PhraseTags.getPhraseText(849) + ": "
                       + NativeStreamingStatProperty.formatFloat(pegs[39], 1); // Streaming Latency Max
        vals[17] = PhraseTags.getPhraseText(850) + ": "
                       + NativeStreamingStatProperty.formatFloat(pegs[40], 1); // Streaming Latency Avg

        // Packet totals, loss count and jitter are shown as raw integers.
        vals[18] = PhraseTags.getPhraseText(851) + ": " + String.valueOf(pegs[32]); // Total Pkts
        vals[19] = PhraseTags.getPhraseText(852) + ": " + String.valueOf(pegs[33]); // Total Pkt Loss
        vals[20] = PhraseTags.getPhraseText(890) + ": " + String.valueOf(pegs[44]); //Packet Jitter
        vals[21] = PhraseTags.getPhraseText(1101) + ": "  + strNetworkProtocol; // Network Protocol
        // Every slot is non-null by this point, because each index 0 to 21 is assigned exactly
        // once above.
        createItems(vals);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Same wrapping as in CallStats: the cast is needed because initCause returns
            // Throwable.
            throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
        }
    }
}
