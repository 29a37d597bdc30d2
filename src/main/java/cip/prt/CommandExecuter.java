package cip.prt;

import cip.stub.DeviceConsole;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs one command and keeps its output: a command of the debug shell ("show ...", "debug ...")
 * goes to the phone's debug shell, any other to the system shell. The output is also written to a
 * file when one is given.
 */
public class CommandExecuter implements Runnable {

    private final String cmd;
    private final boolean append;
    private final int delay;
    private final String fileName;
    private final boolean bySh;
    private String result = "";

    /**
     * @param cmd the command.
     * @param append true appends the output to the file, false replaces the file.
     * @param delay seconds to wait before the command runs.
     * @param fileName the file that takes the output, or null.
     */
    public CommandExecuter(String cmd, boolean append, int delay, String fileName) {
        this(cmd, append, delay, fileName, false);
    }

    /**
     * @param bySh true runs the command by the system shell whatever it looks like.
     */
    CommandExecuter(String cmd, boolean append, int delay, String fileName, boolean bySh) {
        this.cmd = cmd;
        this.append = append;
        this.delay = delay;
        this.fileName = fileName;
        this.bySh = bySh;
    }

    public void run() {
        if (delay > 0) {
            try {
                Thread.sleep(delay * 1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
        String output = !bySh && isDebugShellCommand(cmd) ? debugShell(cmd) : systemShell(cmd);
        synchronized (this) {
            result = output;
        }
        if (fileName != null) {
            writeOutput(output);
        }
    }

    /** Returns the output of the command, "" before it ran. */
    public synchronized String getResult() {
        return result;
    }

    static boolean isDebugShellCommand(String cmd) {
        String trimmed = cmd.trim();
        return trimmed.startsWith("show ") || trimmed.startsWith("debug ") || trimmed.startsWith("no debug");
    }

    private static String debugShell(String cmd) {
        String answer = DeviceConsole.execute(cmd);
        return answer == null ? "" : answer;
    }

    private static String systemShell(String cmd) {
        try {
            Process process = new ProcessBuilder(new String[] {"/bin/sh", "-c", cmd}).redirectErrorStream(true)
                    .start();
            process.getOutputStream().close();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            process.waitFor();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return e.toString();
        } catch (InterruptedException e) {
            return e.toString();
        }
    }

    private void writeOutput(String output) {
        OutputStream out = null;
        try {
            File file = new File(fileName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file, append);
            out.write(output.getBytes("UTF-8"));
        } catch (IOException e) {
            PrtUtil.logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
