package cip.webdiag;

/**
 * The network configuration of the phone as text, one "Tag: value" line per entry, as the debug
 * shell command "show config network" and the problem report give it. The entries are those of
 * the web page's network configuration (HeraclesNetConfig), with fixed identifiers in place of
 * localized values.
 */
public final class NetConfig {

    private NetConfig() {
    }

    public static String getConfigNetworkInformation() {
        String[] lines = new HeraclesNetConfig(false).dumpInfo();
        StringBuffer buf = new StringBuffer("\n");
        for (int i = 0; i < lines.length; i++) {
            buf.append(lines[i]).append("\n");
        }
        return buf.toString();
    }
}
