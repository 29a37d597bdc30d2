/*
 * Static helpers shared by the headset package, all package-private through the class's default
 * access. The logging methods first check the level in TraceDefaults and forward to its trace
 * interface only when that level is enabled. The file helpers map a logical path to a real one
 * through FileSystem before touching it.
 */
package cip.headset;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;

import java.io.File;

/**
 * Static helper functions related to headsets.
 */

class HeadsetUtils {

    /** Headset tuning play cases **/
    public static final int HEADSET_TEST_PLAY_CASE = 0;
    public static final int HEADSET_EQUALIZATION_PLAY_CASE = 1;

    /**
     * The caller builds the message string even when debug output is off; only the forwarding is
     * skipped.
     */
    protected static void debug (String classname, String method, String logline){
        if (TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug(classname, method, logline);
        }
    }
    
    protected static void notice(String classname, String method, String logline) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(classname, method, logline);
        }
    }
    
    protected static void warn(String classname, String method, String logline){
        if (TraceDefaults.checkLevel(Level.WARN)){
            TraceDefaults.traceInterface.warn(classname, method, logline);          
        }
    }

    /**
     * Both the one-line error and the full stack trace are gated by the ERROR level.
     */
    protected static void printStackTrace(String classname, String method, Throwable t){
        if (TraceDefaults.checkLevel(Level.ERROR)){
            TraceDefaults.traceInterface.error(classname, method, t.toString());
            TraceDefaults.traceInterface.printStackTrace(t);
        }
    }

    protected static void error(String classname, String method, String logline){
        if (TraceDefaults.checkLevel(Level.ERROR)){
            TraceDefaults.traceInterface.error(classname, method, logline);         
        }
    }
    
    /**
     * Deletes the file at the given path, if it exists.
     * 
     * @param fileName
     */
    public static void deleteFile(String fileName) {
        // fileName must be non-null; an empty name does nothing.
        if (fileName.length() > 0) {
            // The path is mapped to its actual location before the existence check, and nothing
            // happens if no file exists there.
            fileName = FileSystem.getActualPath(fileName);
            File file = new File(fileName);
            if (file.exists()) {
                FileUtil.deleteFile(file);
            }
        }

    }
    
    public static String getActualPath(String str) {
        return FileSystem.getActualPath(str);
    }
}
