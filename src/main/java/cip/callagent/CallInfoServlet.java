package cip.callagent;

import cip.http.HttpDefs;
import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.io.FileWriter;

import java.io.IOException;

/**
 * The web page /CGI/Java/CallInfo&lt;N&gt; of line N: the line and its calls as XML (the call
 * agent registers one for each line it creates). The line number is the number the servlet's
 * name ends with.
 */
public class CallInfoServlet extends HttpMicroServlet {

    private static final String PATH = "/CGI/Java/CallInfo";

    public void doGet(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException {
        response.setContentType(HttpDefs.eRpDataTypeXml);
        FileWriter writer = response.getFileWriter();
        if (writer == null) {
            return;
        }
        CallAgent agent = CallAgent.getInstance();
        LineInfoIF line = agent == null ? null : agent.getLine(getLineNumber());
        if (line instanceof Line && line != Line.NULL_LINE) {
            ((Line) line).toXml(writer);
        } else {
            writer.print("<line/>");
        }
        response.setError(HttpDefs.PUSH_NO_ERROR);
        response.flushBuffer();
    }

    /**
     * Answers a post as a get.
     */
    public void doPost(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException {
        doGet(request, response);
    }

    /**
     * The number the servlet's name (its path) ends with, 0 when it has none.
     */
    private int getLineNumber() {
        String name = getName();
        if (name == null) {
            return 0;
        }
        int start = name.length();
        while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
            start--;
        }
        if (start == name.length() || !name.substring(0, start).endsWith(PATH)) {
            return 0;
        }
        return Integer.parseInt(name.substring(start));
    }
}
