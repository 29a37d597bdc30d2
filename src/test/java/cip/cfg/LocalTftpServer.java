/*
 * The constructor opens a control socket on a loopback port that the system chooses, then starts a
 * daemon thread that runs serve. serve waits for packets and handles each read request itself
 * inside transfer, so a second request waits until the current one finishes. transfer opens its
 * own socket and sends the file block by block, waiting for an acknowledgement of each block
 * before sending the next. close clears the running flag; the receive timeout lets the loop notice
 * it.
 */
package cip.cfg;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;

/**
 * A small TFTP server for the tests: it serves the files of one folder to read requests, on
 * 127.0.0.1 and a free port. Each transfer runs on its own socket (a new transfer id), one at a
 * time; a file the folder lacks is answered with a "file not found" error.
 */
public final class LocalTftpServer {

    /**
     * A data block shorter than this ends a transfer, so a file of 1024 bytes goes out as two full
     * blocks followed by one empty block.
     */
    private static final int BLOCK = 512;

    private final File folder;
    private final InetAddress address = InetAddress.getLoopbackAddress();
    private final TFTP control = new TFTP();
    private final Thread thread;
    /**
     * Written by close on the caller's thread and read by the server thread, hence volatile.
     */
    private volatile boolean running = true;

    public LocalTftpServer(File folder) throws IOException {
        this.folder = folder;
        control.open(0, address);
        // The 200 ms timeout bounds how long serve waits before checking running again, so close
        // does not hang.
        control.setSoTimeout(200);
        thread = new Thread("LocalTftpServer") {
            public void run() {
                serve();
            }
        };
        // As a daemon, a server left open does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return control.getLocalPort();
    }

    public void close() throws InterruptedException {
        running = false;
        // The join waits at most 2 s; if the thread is still in a receive when the socket closes,
        // the exception raised is not printed because running is already false.
        thread.join(2000);
        control.close();
    }

    private void serve() {
        control.beginBufferedOps();
        while (running) {
            try {
                TFTPPacket packet = control.bufferedReceive();
                // Packets other than read requests are ignored.
                if (packet instanceof TFTPReadRequestPacket) {
                    transfer((TFTPReadRequestPacket) packet);
                }
            } catch (SocketTimeoutException e) {
                // look at running again
            } catch (Exception e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
        control.endBufferedOps();
    }

    private void transfer(TFTPReadRequestPacket request) throws IOException {
        // The new socket gets a new port, the transfer id, and the client sends its
        // acknowledgements there.
        TFTP tftp = new TFTP();
        tftp.open(0, address);
        tftp.setSoTimeout(1000);
        tftp.beginBufferedOps();
        try {
            File file = new File(folder, request.getFilename());
            if (!file.isFile()) {
                tftp.bufferedSend(new TFTPErrorPacket(request.getAddress(), request.getPort(),
                        TFTPErrorPacket.FILE_NOT_FOUND, "file not found"));
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            int offset = 0;
            int length;
            int block = 1;
            do {
                // The length can be 0 for the final block of a file whose size is a multiple of
                // 512.
                length = Math.min(BLOCK, data.length - offset);
                TFTPDataPacket packet = new TFTPDataPacket(request.getAddress(), request.getPort(), block, data,
                        offset, length);
                boolean acknowledged = false;
                // Each block is sent up to five times; if none of the tries is acknowledged, the
                // transfer is abandoned.
                for (int tries = 0; tries < 5 && !acknowledged; tries++) {
                    tftp.bufferedSend(packet);
                    acknowledged = awaitAck(tftp, block);
                }
                if (!acknowledged) {
                    return;
                }
                offset += length;
                block++;
            } while (length == BLOCK);
        } finally {
            // Runs on every exit, including the early return for a missing file, releasing the
            // buffers and the socket.
            tftp.endBufferedOps();
            tftp.close();
        }
    }

    private static boolean awaitAck(TFTP tftp, int block) throws IOException {
        try {
            while (true) {
                TFTPPacket packet = tftp.bufferedReceive();
                // Acknowledgements for other block numbers are ignored, and reading goes on until
                // the right one arrives or the 1 s timeout passes.
                if (packet instanceof TFTPAckPacket && ((TFTPAckPacket) packet).getBlockNumber() == block) {
                    return true;
                }
                // An error packet, a timeout or a malformed packet all count as no
                // acknowledgement, so the caller resends the block until its tries run out.
                if (packet instanceof TFTPErrorPacket) {
                    return false;
                }
            }
        } catch (SocketTimeoutException e) {
            return false;
        } catch (org.apache.commons.net.tftp.TFTPPacketException e) {
            return false;
        }
    }
}
