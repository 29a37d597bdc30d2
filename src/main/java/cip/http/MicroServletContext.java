package cip.http;

/**
 * The context of a micro-servlet: the path of the phone's web server it is registered for.
 */
public class MicroServletContext {

    private final String path;

    MicroServletContext(String path) {
        this.path = path;
    }

    /**
     * Returns the path the servlet serves.
     */
    public String getPath() {
        return path;
    }
}
