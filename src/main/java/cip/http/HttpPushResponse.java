/*
 * Writes a push response's XML text into a cache file and tells the IHttp service when the request
 * is finished. The constructor creates the file, then updateHttpRequest writes getXmlObjectString
 * into it, closes it and reports the caller's status and error through updateCgiRequest. If
 * creating or writing the file fails, the report is status 0 and error 3 instead.
 */
package cip.http;

import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.logger.Level;
import cip.push.PushResponse;
import cip.sys.SystemManager;

import java.io.IOException;

/**
 * The <code>HttpPushResponse</code> implements the Push Response to return data to C16X
 */

final class HttpPushResponse extends PushResponse {
    private FileWriter rspFile;

    /**
     * HttpClient data interface
     */
    private IHttp httpInterface = (IHttp) SystemManager.getService(IHttp.class).getInterface(IHttp.class);

    /**
     * Instantiates a new HttpPushResponse
     *
     * @param id
     */
    public HttpPushResponse(int id, final String rspName) {
        super(id);
        try {
            rspFile = new FileWriter(FileSystem.CACHE_FILESYSTEM + rspName);
        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR))  TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "IOExcepion in creating a new Response file" + e.toString());
            rspFile = null;
            // Once creation has failed, rspFile is null and updateHttpRequest returns at once, so
            // this is the only report for the request.
            httpInterface.updateCgiRequest(id, 0, 3);
        }
    }


    /**
     * @param status
     * @param error
     */
    public void updateHttpRequest(int id, int status, int error) {
        // nothing to do if there is no file
        if (rspFile == null) {
            return;
        }

        try {
                rspFile.write(getXmlObjectString());
                rspFile.flush();
                rspFile.close();
                // Clearing the field makes any later updateHttpRequest call do nothing, so the
                // file is written and reported only once.
                rspFile = null;
                httpInterface.updateCgiRequest(id, status, error);
        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.ERROR))  TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "IOExcepion in writing to the Response file" + e.toString());
            try {
                rspFile.close();
            } catch (Exception ignored) {
            }
            rspFile = null;
            httpInterface.updateCgiRequest(id, 0, 3);
        }
    }
}
