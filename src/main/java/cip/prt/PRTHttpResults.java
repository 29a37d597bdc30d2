package cip.prt;

/**
 * The result of uploading a problem report: the HTTP status code (0 if no answer came) and the
 * text of the answer or of the failure.
 */
public class PRTHttpResults {

    private int httpRc;
    private String httpResult = "";

    public PRTHttpResults() {
    }

    public PRTHttpResults(int httpRc, String httpResult) {
        this.httpRc = httpRc;
        this.httpResult = httpResult == null ? "" : httpResult;
    }

    public int getHttpRc() {
        return httpRc;
    }

    public void setHttpRc(int httpRc) {
        this.httpRc = httpRc;
    }

    public String getHttpResult() {
        return httpResult;
    }

    public void setHttpResult(String httpResult) {
        this.httpResult = httpResult == null ? "" : httpResult;
    }

    public String toString() {
        return httpRc + " " + httpResult;
    }
}
