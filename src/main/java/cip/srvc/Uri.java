package cip.srvc;

/**
 * A URI the services application runs: the text of the URI. createUri makes the subclass that
 * fits the scheme: a Url for http and https, an ApplicationUri for midlet and midletsuite, a
 * plain Uri for the others.
 */
public class Uri {

    private final String uri;

    /**
     * @param uri The text of the URI; null is "".
     */
    public Uri(String uri) {
        this.uri = (uri == null) ? "" : uri;
    }

    /**
     * Returns the object for the URI, of the subclass its scheme calls for.
     */
    public static Uri createUri(String uri) {
        String text = (uri == null) ? "" : uri;
        String lower = text.toLowerCase();
        if (lower.startsWith("http:") || lower.startsWith("https:")) {
            return new Url(text);
        }
        if (lower.startsWith(ApplicationUri.MIDLET_SCHEME) || lower.startsWith(ApplicationUri.MIDLET_SUITE_SCHEME)) {
            return new ApplicationUri(text);
        }
        return new Uri(text);
    }

    /**
     * Returns the text of the URI.
     */
    public String getUri() {
        return uri;
    }

    public String toString() {
        return getUri();
    }
}
