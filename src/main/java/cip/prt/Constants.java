package cip.prt;

import cip.io.FileSystem;

/**
 * Folders of the problem reporting tool: where a report is put together and archived, and where
 * the phone's logs lie. All lie in the phone's file systems (cip.io.FileSystem); a folder name
 * ends with the separator.
 */
final class Constants {

    /** Folder in which the files of a report are put together. */
    static final String DST_DIR_PRT_TAR_FILE = folder(FileSystem.RAM_FILESYSTEM + "prt");
    /** Folder of the report archives. */
    static final String FLASH_DST_DIR_PRT_TAR_FILE = folder("prt");
    /** Folder of the data the report takes in (links to the logs, copied logs). */
    static final String PRT_DATA_DIR = DST_DIR_PRT_TAR_FILE;
    /** Folder of the links to the saved logs. */
    static final String PRT_DATA_LOGSAVE_DIR = folder(FileSystem.RAM_FILESYSTEM + "prt/logsave");

    /** Folder of the current system log (files "messages*"). */
    static final String SRC_DIR_CURRENT_LOG = folder("log");
    static final String SRC_DIR_MAIN_LOG = folder("logsave/main");
    static final String SRC_DIR_LASTIMAGE_LOG = folder("logsave/lastimage");
    static final String SRC_DIR_BOOT_LOG = folder("logsave/boot");
    static final String SRC_DIR_LASTHOUR_LOG = folder("logsave/lasthour");
    static final String SRC_DIR_LASTPOWEROFF_LOG = folder("logsave/lastpoweroff");
    static final String SRC_DIR_CRASH_LOG = folder("logsave/crash");

    /** Logs of the video core. */
    static final String BRCM_VCP_LOG_FILE_PATTERN = folder("logsave/video") + "vcp*.log";
    static final String BRCM_VC4_LOGFILE = DST_DIR_PRT_TAR_FILE + "vc4.log";

    private Constants() {
    }

    private static String folder(String name) {
        return FileSystem.getActualPath(name) + FileSystem.getDirectorySeparator();
    }
}
