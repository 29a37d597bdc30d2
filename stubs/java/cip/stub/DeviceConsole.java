/*
 * Stand-in for the device's physical inputs: the program's standard input. A line whose first word
 * names a registered stand-in device (a key, the hook switch, an incoming call ...) goes to that
 * device; any other line goes to the debug shell.
 */
package cip.stub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class DeviceConsole {

    /** A stand-in device that takes console lines starting with its word. */
    public interface Device {
        /**
         * @param line the whole line, its first word included.
         * @return the text to print, or null.
         */
        String command(String line);
    }

    private static final Hashtable devices = new Hashtable();
    private static Device shell;
    private static Thread reader;

    private DeviceConsole() {
    }

    /** Registers the device that takes lines whose first word is <i>word</i>. */
    public static void register(String word, Device device) {
        devices.put(word, device);
    }

    public static void unregister(String word) {
        devices.remove(word);
    }

    /** Sets the debug shell, which takes every line no device takes. */
    public static void setShell(Device debugShell) {
        shell = debugShell;
    }

    /** Hands one line to its device or to the debug shell and returns the answer. */
    public static String execute(String line) {
        String trimmed = line.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        int space = trimmed.indexOf(' ');
        String word = space < 0 ? trimmed : trimmed.substring(0, space);
        Device device = (Device) devices.get(word);
        if (device == null) {
            device = shell;
        }
        if (device == null) {
            return "unknown command: " + trimmed;
        }
        return device.command(trimmed);
    }

    /** Starts reading the standard input on a daemon thread. */
    public static synchronized void start() {
        if (reader != null) {
            return;
        }
        reader = new Thread("DeviceConsole") {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                    String line;
                    while ((line = in.readLine()) != null) {
                        try {
                            String answer = execute(line);
                            if (answer != null) {
                                System.out.println(answer);
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }
}
