/*
 * Gathers one micro servlet response and hands it to the IHttp service. Output goes into a cache
 * file named after rname through either a byte stream or a character FileWriter, and the getters
 * refuse to open the second kind once the first exists. Status, error, content type, cookies and a
 * save file name build up in fields through the setters. flushBuffer closes the open output and
 * sends all of it with updateServlet for connectionId, unless setAsync has armed the latch, in
 * which case that flush only disarms it. A failed writer close diverts to flushError, which
 * reports through updateCgiRequest instead.
 */
package cip.http;

import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The
 * <code>HttpMicroServletResponse</code> class is the superclass of all MicroServlet response classes within the C16X.
 *
 */

public class HttpMicroServletResponse {
    /**
     * Indicates whether the async mode is set.
     */

    private int asyncLatch = 0;

    /**
     * HttpClient data interface
     */
    private IHttp httpInterface;

    /**
     * HttpClient connectionId
     */
    private int connectionId;

    /**
     * The response file name
     */
    private String rname;

    /**
     * Stays null unless setSaveFileName is called, and is passed unchanged as the last
     * updateServlet argument.
     */
    private String saveFileName;

    /**
     * The HttpMicroServlet Http request
     */
    private HttpMicroServletRequest request;

    /**
     * Content type
     */
    private int contentType;

    /**
     * Status
     */
    private int status;

    /**
     * Error
     */
    private int error;

    /**
     * C16X Cookies
     */
    private Vector<Cookie> cookies;

    /**
     * The response outputstream
     */
    private FileOutputStream outStr;

    /**
     * The response file writer
     */
    private FileWriter outWriter;

    /**
     * @param id
     * @param file
     * @param req
     */
    public HttpMicroServletResponse(int id, String file, HttpMicroServletRequest req) {
        super();
        this.connectionId = id;
        this.rname = file;
        this.request = req;
        this.contentType = HttpDefs.eRpDataTypeHtml;
        // These defaults stand until a setter overrides them: a flush with no setter calls sends
        // error 6 and status 0.
        this.error = 6;
        this.status = 0;
        this.outStr = null;
        this.outWriter = null;
        this.cookies = null;
        // The IHttp interface is looked up once per response, so each later flushBuffer or
        // flushError talks to the same instance.
        httpInterface = (IHttp) SystemManager.getService(IHttp.class).getInterface(IHttp.class);
    }

    public void flushBuffer() {
        String[] cNames = null;
        String[] cValues = null;
        // The async latch covers exactly one flush. After setAsync, the first flushBuffer only
        // resets it to 0 and sends nothing, and the next one closes the output and calls
        // updateServlet.
        if (asyncLatch == 1) {
            asyncLatch = 0;
        } else {
            // A failed close of the stream is swallowed and only drops the reference. A failed
            // close of the writer is reported through flushError instead of the servlet update.
            if (outStr != null) {
                try {
                    outStr.close();
                } catch (IOException e) {
                    outStr = null;
                }
            }
            // Because each getter refuses to open the other kind of output, at most one of outStr
            // and outWriter has been opened by the time this runs.
            if (outWriter != null) {
                try {
                    outWriter.close();
                } catch (IOException e) {
                    outWriter = null;
                    flushError();
                    // Returning here skips updateServlet, so this connection gets only the
                    // updateCgiRequest that flushError sent, with no cookies or content type.
                    return;
                }
            }
            // build the cookies
            if (cookies != null) {
                // With no cookies both arrays stay null, and IHttp.Proxy turns null arrays into
                // empty ones. Two cookies A=1 then B=2 give cNames {A, B} and cValues {1, 2}, in
                // the order they were added.
                int count = cookies.size();
                cNames = new String[count];
                cValues = new String[count];
                for (int index = 0; index < count; index++) { 
                    cNames[index] = cookies.elementAt(index).getName();
                    cValues[index] = cookies.elementAt(index).getValue();
                }
            }
            httpInterface.updateServlet(connectionId, status, error, contentType, cNames, cValues, saveFileName);
        }
    }

    /**
     * Closes any open output, then reports the request with status 0 and error 6 instead of a
     * servlet update; asyncLatch is not consulted.
     */
    public void flushError() {
        if (outStr != null) {
            try {
                outStr.close();
            } catch (IOException e) {
                outStr = null;
            }
        }
        if (outWriter != null) {
            try {
                outWriter.close();
            } catch (IOException e) {
                outWriter = null;
            }
        }
        httpInterface.updateCgiRequest(connectionId, 0, 6);
    }

    /**
     * @param cnt
     */
    public void setStatus(int cnt) {
        status =  cnt;
    }

    /**
     * @param err
     */
    public void setError(int err) {
        error =  err;
    }

    /**
     * @param type
     */
    public void setContentType(int type) {
        contentType = type;
    }

    /**
     * @param fName
     */
    public void setSaveFileName(String fName) {
        saveFileName = fName;
    }

    
    public FileOutputStream getFileOutputStream() {
        boolean traceCrit = TraceDefaults.checkLevel(Level.CRIT);
        // The path is the cache filesystem prefix plus rname, mapped through getActualPath before
        // the stream opens; getFileWriter hands the prefixed name straight to FileWriter instead.
        String fileName = new StringBuffer().append(FileSystem.CACHE_FILESYSTEM).append(rname).toString();

        if (outWriter != null) {
            if (traceCrit)TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "FileWriter already opend. Cannot open OutputStream too");
            return null;
        }

        if (outStr != null) {
            return outStr;
        }

        // If opening fails, outStr stays null and null is returned, and a later call tries to open
        // the file again.
        try {
            outStr = new FileOutputStream(FileSystem.getActualPath(fileName));
        } catch (FileNotFoundException e) {
            if (traceCrit)TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "exception: " + e);
        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.WARN))TraceDefaults.traceInterface.printStackTrace(e);
        }
        return outStr;
    }

    
    public FileWriter getFileWriter() {
        boolean traceCrit = TraceDefaults.checkLevel(Level.CRIT);
        String fileName = new StringBuffer().append(FileSystem.CACHE_FILESYSTEM).append(rname).toString();

        // This mirrors the check in getFileOutputStream: once a byte stream exists, no writer is
        // handed out and null is returned.
        if (outStr != null) {
            if (traceCrit)TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "OutputStream already opend. Cannot open FileWriter too");
            return null;
        }

        if (outWriter != null) {
            return outWriter;
        }

        // if unicode, then open file with utf-8
        BooleanProperty bProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported");

        try {
            if (bProperty.getValue()) {
                outWriter = new FileWriter(fileName, "utf-8");                
            } else {
                StringProperty str = (StringProperty) StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
                if (TraceDefaults.checkLevel(Level.INFO))TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "RNAME: " + rname + " locale: " + str.getValue());
                outWriter = new FileWriter(fileName, str.getValue());                
            }
            
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.WARN))TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Failed to get property: device.settings.config.localization.userlocale.charset");
        } catch (FileNotFoundException e) {
            if (traceCrit)TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "exception: " + e);
        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.WARN))TraceDefaults.traceInterface.printStackTrace(e);
        }

        return outWriter;
    }

    

    /**
     * @param ck
     */
    public void addCookie(Cookie ck) {
        // The vector is created on first use so flushBuffer can tell no cookies (null) from some;
        // a cookie added twice is sent twice.
        if (cookies == null) {
            cookies = new Vector<Cookie>();
        }
        cookies.addElement(ck);
    }

    protected void setAsync() {
        // Only the next flushBuffer is skipped; the latch handling there resets it.
        asyncLatch = 1;
    }
}
