/*
 * Stand-in for the device's TFTP client (the ITftp service of the platform), which fetches files
 * from the configuration server. It really fetches them, with the TFTP client of commons-net,
 * from the TFTP server the system properties name:
 *   cip.tftp.server   host of the TFTP server (default 127.0.0.1); empty: the phone has no TFTP
 *                     server, which the stand-in reports in device.settings.istftpavailable (false)
 *                     and every request fails at once (1)
 *   cip.tftp.port     its port (default 69)
 * While the phone is in EMCC mode (setTempTftpAddress) without local override, the first
 * temporary server given is asked instead, on the same port.
 * Requests are served one at a time, in order; the local file is written through
 * cip.io.FileSystem, and the listener is told the result (0, or 2 file not found, 7 timeout: the
 * server did not answer, 1 other error). Signed and encrypted files are fetched as they are,
 * without a check. A fetched image to verify (verifyImage) is then kept as the image it belongs to
 * (imageName, a name in flash), where the image's users look for it, in place of the file fetched.
 */
package cip.tftp;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.logger.TraceDefaults;
import cip.props.PropertyHelper;
import cip.sys.Interface;
import cip.sys.Service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

public class TftpService implements Service, ITftp {

    /** Status of a fetched file. */
    static final int STATUS_OK = 0;
    /** Status of a file the server does not have. */
    static final int STATUS_FILE_NOT_FOUND = 2;
    /** Status of a server that did not answer (a timeout). */
    static final int STATUS_TIMEOUT = 7;
    /** Status of any other failure. */
    static final int STATUS_ERROR = 1;

    /** The device setting that says whether the phone has a TFTP server to ask. */
    private static final String TFTP_AVAILABLE = "device.settings.istftpavailable";

    /** TFTP error code of a file not found. */
    private static final int TFTP_FILE_NOT_FOUND = 1;

    /** Requests not yet served, oldest first. */
    private final Vector queue = new Vector();

    /** The request being served, or null. */
    private Request current;

    private boolean emccMode;
    private boolean localOverride;
    private String tempServer = "";

    public TftpService() {
        PropertyHelper.commitBooleanProperty(TFTP_AVAILABLE, getServer().length() > 0);
        Thread worker = new Thread("TftpService") {
            public void run() {
                serve();
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    public Interface getInterface(Class iface) {
        return iface == ITftp.class ? this : null;
    }

    public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener) {
        enqueue(new Request(remoteFileName, localFileName, listener));
    }

    public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener,
                            boolean option) {
        enqueue(new Request(remoteFileName, localFileName, listener));
    }

    public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener,
                            boolean option, int mode) {
        enqueue(new Request(remoteFileName, localFileName, listener));
    }

    public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener,
                            boolean option, boolean verifyImage, String imageName) {
        Request request = new Request(remoteFileName, localFileName, listener);
        request.imageName = verifyImage ? imageName : null;
        enqueue(request);
    }

    public synchronized void tftpCancel(String remoteFileName, String localFileName,
                                        ITftpListener listener) {
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (((Request) queue.elementAt(i)).matches(remoteFileName, localFileName, listener)) {
                queue.removeElementAt(i);
            }
        }
        if (current != null && current.matches(remoteFileName, localFileName, listener)) {
            current.canceled = true;
        }
    }

    public synchronized void setTempTftpAddress(boolean emccMode, boolean localOverride,
                                                String tftp1V4, String tftp1V6, String tftp2V4,
                                                String tftp2V6) {
        this.emccMode = emccMode;
        this.localOverride = localOverride;
        String[] servers = { tftp1V4, tftp1V6, tftp2V4, tftp2V6 };
        tempServer = "";
        for (int i = 0; i < servers.length && tempServer.length() == 0; i++) {
            if (servers[i] != null && servers[i].trim().length() > 0
                && !servers[i].trim().equals("0.0.0.0") && !servers[i].trim().equals("::")) {
                tempServer = servers[i].trim();
            }
        }
    }

    private synchronized void enqueue(Request request) {
        queue.addElement(request);
        notifyAll();
    }

    private synchronized Request next() throws InterruptedException {
        while (queue.isEmpty()) {
            wait();
        }
        current = (Request) queue.firstElement();
        queue.removeElementAt(0);
        return current;
    }

    private synchronized String getServer() {
        if (emccMode && !localOverride && tempServer.length() > 0) {
            return tempServer;
        }
        return System.getProperty("cip.tftp.server", "127.0.0.1");
    }

    private void serve() {
        while (true) {
            Request request;
            try {
                request = next();
            } catch (InterruptedException e) {
                return;
            }
            int status = fetch(request);
            if (status == STATUS_OK && request.imageName != null && !request.imageName.equals(request.localFileName)) {
                try {
                    FileUtil.fileMove(request.localFileName, request.imageName);
                } catch (IOException e) {
                    trace(Level.WARN, request.localFileName + " -> " + request.imageName + ": " + e.getMessage());
                    status = STATUS_ERROR;
                }
            }
            boolean canceled;
            synchronized (this) {
                canceled = request.canceled;
                current = null;
            }
            if (canceled) {
                new File(FileSystem.getActualPath(request.localFileName)).delete();
            } else if (request.listener != null) {
                request.listener.tftpRequest(request.remoteFileName, request.localFileName, status);
            }
        }
    }

    /** Fetches the file of <i>request</i> and returns the status for the listener. */
    private int fetch(Request request) {
        String server = getServer();
        int port = Integer.getInteger("cip.tftp.port", TFTP.DEFAULT_PORT).intValue();
        File local = new File(FileSystem.getActualPath(request.localFileName));
        int status;
        if (server.length() == 0) {
            trace(Level.WARN, "no TFTP server for " + request.remoteFileName);
            return STATUS_ERROR;
        }
        TFTPClient client = new TFTPClient();
        WriteCheck output = null;
        try {
            File folder = local.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            output = new WriteCheck(new FileOutputStream(local));
            client.open();
            client.receiveFile(request.remoteFileName, TFTP.BINARY_MODE, output, server, port);
            output.close();
            status = STATUS_OK;
        } catch (IOException e) {
            status = toStatus(e, output);
            trace(Level.WARN, "tftp://" + server + ":" + port + "/" + request.remoteFileName + " -> "
                  + request.localFileName + ": " + e.getMessage());
        } finally {
            client.close();
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // the status is already set
                }
            }
        }
        if (status != STATUS_OK) {
            local.delete();
        } else {
            trace(Level.INFO, "tftp://" + server + ":" + port + "/" + request.remoteFileName + " -> "
                  + local.getPath());
        }
        return status;
    }

    /**
     * Maps a failure to a status. The TFTP client reports an error packet of the server as
     * "Error code N received: ..." and a server that stopped answering as "Connection timed out.".
     */
    private static int toStatus(IOException e, WriteCheck output) {
        String message = String.valueOf(e.getMessage());
        if (output != null && output.failed) {
            return STATUS_ERROR;
        }
        if (message.startsWith("Error code " + TFTP_FILE_NOT_FOUND + " ")) {
            return STATUS_FILE_NOT_FOUND;
        }
        if (message.startsWith("Connection timed out")) {
            return STATUS_TIMEOUT;
        }
        return STATUS_ERROR;
    }

    private static void trace(Level level, String message) {
        if (TraceDefaults.traceInterface != null && TraceDefaults.checkLevel(level)) {
            if (level == Level.INFO) {
                TraceDefaults.traceInterface.info(TftpService.class.getName(), "fetch", message);
            } else {
                TraceDefaults.traceInterface.warn(TftpService.class.getName(), "fetch", message);
            }
        }
    }

    /** A file asked for. */
    private static final class Request {
        final String remoteFileName;
        final String localFileName;
        final ITftpListener listener;
        /** The image a fetched file to verify belongs to, else null. */
        String imageName;
        boolean canceled;

        Request(String remoteFileName, String localFileName, ITftpListener listener) {
            this.remoteFileName = remoteFileName;
            this.localFileName = localFileName;
            this.listener = listener;
        }

        boolean matches(String remote, String local, ITftpListener l) {
            return listener == l && remoteFileName.equals(remote) && localFileName.equals(local);
        }
    }

    /** Remembers whether writing the local file failed. */
    private static final class WriteCheck extends FilterOutputStream {
        boolean failed;

        WriteCheck(OutputStream out) {
            super(out);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            try {
                out.write(b, off, len);
            } catch (IOException e) {
                failed = true;
                throw e;
            }
        }
    }
}
