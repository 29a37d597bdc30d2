package cip.edge;

import cip.video.IVideoListener;

import java.io.File;

/**
 * Reads a QR code with the camera for the QR code login (HEdgeAutoLoginModel): it asks the
 * camera for an image every SCAN_INTERVAL ms (IVideoListener.captureImage), decodes it
 * (NativeEdge.readQRCodeFromImage) and hands the first text read to the handler, then ends;
 * invokeShutdown ends it earlier.
 */
public class QrScanThread extends Thread {

    private static final long SCAN_INTERVAL = 500L;

    // Lengths of the text accepted from a QR code, and the decoder's "try harder" flag.
    private static final int MIN_CODE_LENGTH = 1;
    private static final int MAX_CODE_LENGTH = 256;
    private static final int TRY_HARD = 1;

    private final IVideoListener.Proxy videoProxy;
    private final IQrCodeHandler.Proxy qrHandlerProxy;
    private final File imageFile;
    private volatile boolean shutdown = false;

    public QrScanThread(IVideoListener.Proxy videoProxy, IQrCodeHandler.Proxy qrHandlerProxy) {
        super("QrScanThread");
        this.videoProxy = videoProxy;
        this.qrHandlerProxy = qrHandlerProxy;
        this.imageFile = new File(System.getProperty("java.io.tmpdir"), "qrscan-" + hashCode() + ".img");
    }

    /**
     * Asks the thread to end; it does not wait for it.
     */
    public void invokeShutdown() {
        shutdown = true;
        interrupt();
    }

    public void run() {
        if (videoProxy == null) {
            EdgeUtilities.warn("[QrScanThread] no video service to scan with");
            return;
        }
        try {
            while (!shutdown) {
                imageFile.delete();
                videoProxy.captureImage(imageFile.getPath());
                try {
                    sleep(SCAN_INTERVAL);
                } catch (InterruptedException e) {
                    break;
                }
                if (!shutdown && imageFile.exists()) {
                    String code = NativeEdge.readQRCodeFromImage(imageFile.getPath(), MIN_CODE_LENGTH, MAX_CODE_LENGTH,
                            TRY_HARD);
                    if (code != null && code.trim().length() > 0) {
                        EdgeUtilities.debug("[QrScanThread] QR code read");
                        qrHandlerProxy.qrCodeDecoded(code);
                        break;
                    }
                }
            }
        } catch (UnsatisfiedLinkError e) {
            EdgeUtilities.warn(e);
        } finally {
            imageFile.delete();
        }
    }
}
