package cip.http;

import cip.io.FileWriter;

import java.io.IOException;

/**
 * The <code>HttpMicroServlet</code> class is the superclass of all
 * MicroServlet subclasses within the C16X.
 * <p>
 * HttpMicroServlet performs http incoming request handling.
 *
 */

public abstract class HttpMicroServlet {
    /**
     * The name of the MicroServlet
     */
    private String name;

    /**
     * The MicroServlet context.
     */
    private MicroServletContext context;

    /**
     * A utility function to get the MicroServlet name.
     *
     * @return MicroServlet name
     */
    public String getName() {
        return name;
    }

    /**
     * A utility function to get a MicroServlet context.
     *
     * @return context
     */
    public MicroServletContext getContext() {
        return context;
    }

    /**
     * A utility function to set the MicroServlet name.
     *
     * @param name MicroServlet name
     */
    protected void setName(String name) {
        this.name = name;
    }


    /**
     * A utility function to set a MicroServlet context.
     *
     * @param context
     */
    protected void setContext(MicroServletContext context) {
        this.context = context;
    }


    /**
     * Dispatches client requests to doGet or doPost.
     *
     * @param request  the {@link HttpMicroServletRequest}
     * @param response the {@link HttpMicroServletResponse}
     * @throws IOException
     */
    public void service(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException {
        // Only eRpGet and eRpPost reach a handler. eRpHead, eRpAsync and any other value fall
        // through silently and leave the response untouched.
        int method = request.getRequestType();
        try {
            switch (method) {
            case HttpDefs.eRpGet:
                doGet(request, response);
                break;
            case HttpDefs.eRpPost:
                doPost(request, response);
                break;
            default:
                break;
            }//switch
        } catch (Exception e) {
            // The trace interface may be absent, so it is checked before use.
            if (TraceDefaults.traceInterface != null) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
            response.setStatus(3);
            FileWriter outWtr = response.getFileWriter();
            if (outWtr != null) {
                outWtr.print(e.toString());
            }
        }
    }

    /**
     * Invoked to handle an HTTP GET method request.
     *
     * @param request  the {@link HttpMicroServletRequest}
     * @param response the {@link HttpMicroServletResponse}
     * @throws IOException
     */
    public abstract void doGet(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException;

    /**
     * Invoked to handle an HTTP POST method request.
     *
     * @param request  the {@link HttpMicroServletRequest}
     * @param response the {@link HttpMicroServletResponse}
     * @throws IOException
     */
    public abstract void doPost(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException;

}
