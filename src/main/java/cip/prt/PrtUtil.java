package cip.prt;

import cip.edge.EdgeUtilities;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.Property;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Helpers of the problem reporting tool: tracing, files, running commands, and the facts about
 * the phone that a report states.
 */
public final class PrtUtil {

    /** How long web access stays forced on after a failed upload, in milliseconds. */
    private static final long PRT_WEB_ACCESS_TIME = 30 * 60 * 1000L;

    private static final String WEB_ACCESS = "device.settings.config.vendorconfig.webaccess";

    private static java.util.Timer webAccessTimer;
    private static boolean webAccessForced;

    private PrtUtil() {
    }

    /* Tracing */

    public static void debug(String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("cip.prt.PrtUtil", "?", message);
        }
    }

    public static void notice(String message) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice("cip.prt.PrtUtil", "?", message);
        }
    }

    public static void warn(String message) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn("cip.prt.PrtUtil", "?", message);
        }
    }

    public static void logException(Exception e) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /* Commands */

    /**
     * Runs a command (see CommandExecuter) and writes its output, after a line naming the command,
     * to <i>fileName</i> if one is given.
     *
     * @param append true appends to the file.
     * @param delay seconds to wait before the command runs.
     * @param deleteExist true deletes the file before the first output is written to it.
     */
    public static String runDebugCommand(String cmd, boolean append, int delay, String fileName, boolean deleteExist) {
        return runDebugCommand(cmd, append, delay, fileName, deleteExist, false);
    }

    /**
     * @param bySh true runs the command by the system shell even if it looks like a command of
     *        the debug shell.
     */
    public static String runDebugCommand(String cmd, boolean append, int delay, String fileName,
            boolean deleteExist, boolean bySh) {
        debug("[runDebugCommand] " + cmd);
        CommandExecuter executer = new CommandExecuter(cmd, false, delay, null, bySh);
        executer.run();
        String output = executer.getResult();
        if (fileName != null) {
            if (deleteExist && !append) {
                removeFile(fileName);
            }
            writeFile(cmd, fileName, output);
        }
        return output;
    }

    /**
     * Returns true if a debug shell process other than this program runs on the phone.
     */
    public static boolean checkDebugshProcess() {
        File[] processes = new File("/proc").listFiles();
        if (processes == null) {
            return false;
        }
        for (int i = 0; i < processes.length; i++) {
            if (!processes[i].getName().matches("[0-9]+")) {
                continue;
            }
            String cmdline = readFirstLine(new File(processes[i], "cmdline"));
            if (cmdline != null && new File(cmdline.split("\u0000")[0]).getName().equals("debugsh")) {
                return true;
            }
        }
        return false;
    }

    /** Returns the output of the debug shell command "show stream active all". */
    public static String getActiveStreamAll() {
        return runDebugCommand("show stream active all", false, 0, null, false);
    }

    /* Files */

    public static void mkdir(String dir) {
        new File(dir).mkdirs();
    }

    public static void removeFile(String fileName) {
        if (fileName != null) {
            new File(fileName).delete();
        }
    }

    /** Deletes a folder with all it holds. */
    public static void removeDir(String dir) {
        delete(new File(dir));
    }

    private static void delete(File file) {
        File[] children = file.isDirectory() && !isLink(file) ? file.listFiles() : null;
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        file.delete();
    }

    private static boolean isLink(File file) {
        try {
            return !file.getCanonicalFile().equals(file.getAbsoluteFile());
        } catch (IOException e) {
            return false;
        }
    }

    /** Creates <i>fileName</i> empty, with its folder. */
    public static void openFileName(String fileName) {
        write(fileName, "", false);
    }

    /**
     * Appends a section to <i>fileName</i>: a line naming <i>title</i>, then <i>content</i>.
     */
    public static void writeFile(String title, String fileName, String content) {
        write(fileName, "\n=============== " + title + " ===============\n" + (content == null ? "" : content)
                + "\n", true);
    }

    private static void write(String fileName, String text, boolean append) {
        OutputStream out = null;
        try {
            File file = new File(fileName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file, append);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static String readFirstLine(File file) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            return in.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the names of the files of <i>dir</i> that <i>filter</i> takes, in the order of
     * <i>comparator</i>, at most <i>max</i> of them, separated by spaces.
     *
     * @param fullPath true gives each name with its folder.
     */
    public static String GetLatestLogsFilesWithSpace(String dir, int max, Comparator comparator, FileFilter filter,
            boolean fullPath) {
        File[] files = new File(dir).listFiles(filter);
        if (files == null) {
            return "";
        }
        Arrays.sort(files, comparator);
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < files.length && i < max; i++) {
            if (names.length() > 0) {
                names.append(' ');
            }
            names.append(fullPath ? files[i].getPath() : files[i].getName());
        }
        return names.toString();
    }

    /**
     * Returns the power source that the output of the infrastructure commands in
     * <i>fileName</i> names (a line "Power source: ..."), or "unknown".
     */
    public static String getPowerSourceFromFile(String fileName) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(fileName));
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("power source")) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            debug("[getPowerSourceFromFile] " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return "unknown";
    }

    /* Facts about the phone */

    private static String property(String name) {
        return Property.propertyExists(name) ? Property.getProperty(name).toString() : "";
    }

    /** Returns the URL the reports are uploaded to, "" if none is configured. */
    public static String getCustSupportDest() {
        return EdgeUtilities.getPRTUrl();
    }

    /** Returns true if the phone works off premises (Edge or Huron access mode). */
    public static boolean offPrem() {
        return EdgeUtilities.isInOffPremMode();
    }

    public static String getFwVersion() {
        return property("device.settings.loadid");
    }

    public static String getPhoneModel() {
        return property("device.settings.modelnumber");
    }

    public static String getUserId() {
        return property("device.settings.config.userid");
    }

    public static String getDeviceName() {
        return property("device.settings.network.hostname");
    }

    public static String getSerialNo() {
        return property("device.settings.serialnumber");
    }

    public static String getMACAddress() {
        return property("device.settings.network.macaddress");
    }

    /** Returns the address of the phone's web pages, ending in "/". */
    public static String getPhoneWebPage() {
        return "http://" + property("device.settings.network.activeipaddress") + "/";
    }

    /** Returns the date in US form, "MM/dd/yyyy"; <i>month</i> counts from 0. */
    public static String formatDateStrUS(int year, int month, int day, int hour, int minute) {
        return format("MM/dd/yyyy", year, month, day, hour, minute);
    }

    /** Returns the time in US form, "hh:mm a". */
    public static String formatTimeStrUS(int year, int month, int day, int hour, int minute) {
        return format("hh:mm a", year, month, day, hour, minute);
    }

    private static String format(String pattern, int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return new SimpleDateFormat(pattern, java.util.Locale.US).format(calendar.getTime());
    }

    /* Web access after a failed upload */

    /**
     * Returns true if web access is off, so that a report that could not be uploaded can be
     * fetched only after web access is forced on.
     */
    public static boolean forceToEnableWebServer() {
        return Property.propertyExists(WEB_ACCESS) && !((BooleanProperty) Property.getProperty(WEB_ACCESS)).getValue();
    }

    /** Turns web access on, without committing it, so that the report can be fetched. */
    public static synchronized void forceToWebAccessAfterPRTUploadFailed() {
        if (Property.propertyExists(WEB_ACCESS)) {
            ((BooleanProperty) Property.getProperty(WEB_ACCESS)).setValue(true);
            webAccessForced = true;
        }
    }

    /** Turns the forced web access back to its committed value after PRT_WEB_ACCESS_TIME. */
    public static synchronized void startPRTTimer() {
        if (webAccessTimer != null) {
            webAccessTimer.cancel();
        }
        webAccessTimer = new java.util.Timer("PRTWebAccess", true);
        webAccessTimer.schedule(new java.util.TimerTask() {
            public void run() {
                synchronized (PrtUtil.class) {
                    if (webAccessForced && Property.propertyExists(WEB_ACCESS)) {
                        Property.getProperty(WEB_ACCESS).revert();
                        Property.getProperty(WEB_ACCESS).notifyChanged();
                    }
                    webAccessForced = false;
                    webAccessTimer = null;
                }
            }
        }, PRT_WEB_ACCESS_TIME);
    }
}
