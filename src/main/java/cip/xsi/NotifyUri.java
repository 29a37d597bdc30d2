package cip.xsi;

/**
 * A Notify: URI, "Notify:&lt;protocol&gt;:&lt;host&gt;:&lt;port&gt;:&lt;path&gt;[:&lt;data&gt;]":
 * it tells a server of an event. The data is the last part; it may be given after the URI is
 * made, when the URI carries none.
 */
public final class NotifyUri {

    private static final String PREFIX = "Notify:";

    /** The parts before the data: protocol, host, port and path. */
    private static final int ADDRESS_PARTS = 4;

    /** The URI up to the data. */
    private final String address;

    private String data;

    /**
     * @param uri The Notify: URI.
     */
    public NotifyUri(String uri) {
        String text = (uri == null) ? PREFIX : uri;
        int end = PREFIX.length() - 1;
        for (int i = 0; i < ADDRESS_PARTS && end != -1; i++) {
            end = text.indexOf(':', end + 1);
        }
        if (end == -1) {
            address = text;
            data = "";
        } else {
            address = text.substring(0, end);
            data = text.substring(end + 1);
        }
    }

    /**
     * Returns the data of the URI, "" if none.
     */
    public String getData() {
        return data;
    }

    /**
     * Sets the data of the URI.
     */
    public void setData(String data) {
        this.data = (data == null) ? "" : data;
    }

    /**
     * Returns the whole URI with its data.
     */
    public String getUri() {
        return (data.length() == 0) ? address : address + ":" + data;
    }

    public String toString() {
        return getUri();
    }
}
