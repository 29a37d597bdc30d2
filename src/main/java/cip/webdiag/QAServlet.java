package cip.webdiag;

import cip.http.HttpDefs;
import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.io.FileWriter;

import java.io.IOException;

/**
 * Base of the diagnostic (QA) pages of the phone's web server: a get is answered with the XML
 * that doQAGet writes; a post is answered as a get.
 */
public abstract class QAServlet extends HttpMicroServlet {

    public QAServlet() {
    }

    /**
     * Writes the page.
     */
    public abstract void doQAGet(FileWriter out);

    public void doGet(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException {
        response.setContentType(HttpDefs.eRpDataTypeXml);
        FileWriter writer = response.getFileWriter();
        if (writer == null) {
            return;
        }
        doQAGet(writer);
        response.setError(HttpDefs.PUSH_NO_ERROR);
        response.flushBuffer();
    }

    public void doPost(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException {
        doGet(request, response);
    }
}
