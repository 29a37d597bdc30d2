/*
 * Builds a problem report on the device and can send it to a configured server. A request comes in
 * through one of three grab methods. Each one refuses while the static doing flag is set, records
 * where the request came from, and starts this thread. run then checks device support, the PRT
 * state and any running debug shell before it calls collectPRTData. collectPRTData writes the
 * description, log and command-output files, links saved logs, and packs everything into a tar.gz
 * archive. After that, run calls createPRTLink for XSI requests and uploadPRT when canUploadPRT
 * allows it. Progress is published as numeric PRTStateProperty states, and doing, xsiPrtInvoked,
 * prtDownloadLink and the archive name are static, so every instance shares them.
 */
package cip.prt;

import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.props.NativePortInfoProperty;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;
import cip.vpn.VpnServiceability;
import cip.webdiag.NetConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Each instance serves one request: every grab method calls Thread.start, so a second successful
 * grab on the same instance would start the thread twice, which Java rejects.
 */
public class ProblemReportingTool extends Thread {
    /**
     * Set by the grab methods and again at the start of run; each return path of run clears it,
     * and the grab methods refuse new requests while it is true.
     */
    public static boolean doing = false;

    /**
     * True only for requests grabbed from the debug shell; run then skips the check for an already
     * running debug shell process.
     */
    private boolean debugshInvoked;
    /**
     * Static, so a link request made through one instance is seen by the run of whichever instance
     * started last.
     */
    private static boolean xsiPrtInvoked;
    /**
     * Empty before any request, null right after each grab, and set by createPRTLink only when the
     * cache directory exists.
     */
    private static String prtDownloadLink = "";

    /**
     * Reported date and time of the problem, formatted by formatDateStrUS and formatTimeStrUS into
     * the report header.
     */
    private int     mYear;
    private int     mMonth;
    private int     mDay;
    private int     mHour;
    private int     mMinute;

    /**
     * Written verbatim under the Description header; a null issue is written as the text "null" by
     * string concatenation.
     */
    private String  problemDescription;
    /**
     * When non-null, doEdgeHttpUpload writes it to a timestamped file and sends that file's path
     * as the prtResponse parameter.
     */
    private String  adminReq;

    static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;
    static final int DEBUGSH_DIALOG_ID = 2;
    static final int PROGRESS_DIALOG_ID = 3;
    static final int HTTP_PROG_DIALOG_ID = 4;
    /**
     * Sent as the post URL in place of the configured destination when the access mode is HURON.
     */
    static final String HURON_DUMMY_UPLOAD_URL = "dummyUrl";

    /**
     * The directory for saving prt and the file names of different type of
     * logs..
     */
    private File fPrtDir;
    /**
     * Built from fPrtDir and the archive name; the shown code only logs its path.
     */
    private File prtArchiveFile;
    /**
     * Full path of the latest archive, set by makePrtFilenames; it is static, so getCollectedFile
     * on any instance returns the most recent run's archive, and it is null before the first
     * collection.
     */
    private static String fileNameCompressed;
    /**
     * Bare file names sharing the run timestamp; makePrtFilenames joins them with fPrtDir into the
     * fp* absolute paths.
     */
    private String fileNameDescription;
    private String fileNameLogcat;

    private String fileNameDebugsh;
    /**
     * Absolute paths of the three working files that collectPRTData fills and removeTempFiles
     * deletes after packing.
     */
    private String fpFileNameDescription;
    private String fpFileNameLogcat;
    private String fpFileNameDebugsh;
    /**
     * Filled during collectPRTData and sent as upload parameters by uploadPRT, so the upload
     * depends on collection having run first.
     */
    String prtUserID;
    String prtDeviceName;
    String prtSerialNo;
    /**
     * Copy of the archive path, taken when collectPRTData finishes.
     */
    String prtName = "";

    /* write the current log to a file */
    private BufferedWriter writer = null;

    String phoneOnlyFileName = "";
    /**
     * Milliseconds spent in collectPRTData, reset to 0 when it starts.
     */
    long collectingTimeUsed;
    /**
     * run resets this to 0, and uploadPRT sets it only after the IPv4 and destination checks pass,
     * so a skipped upload leaves it at 0.
     */
    long uploadingTimeUsed;

    /**
     * The results including its reason etc from post to http URL
     */
    PRTHttpResults httpResults;

    /**
     * adminReq is kept for the upload, where a non-null value adds a prtResponse file parameter.
     */
    public ProblemReportingTool(int year, int month, int day, int hour, int minute, String issue, String adminReq){
        initProblemReportingTool(year, month, day, hour, minute, issue);
        httpResults = null;
        this.adminReq = adminReq;
    }

    /**
     * With adminReq null the upload sends no prtResponse parameter.
     */
    public ProblemReportingTool(int year, int month, int day, int hour, int minute, String issue){
        initProblemReportingTool(year, month, day, hour, minute, issue);

        httpResults = null;
        this.adminReq = null;
    }

    /**
     * uploadPRT copies the HTTP code and result text into phwr, so the caller can read the outcome
     * from its own object after the thread ends.
     */
    public ProblemReportingTool(int year, int month, int day, int hour, int minute, String issue,
            PRTHttpResults phwr) {
        initProblemReportingTool(year, month, day, hour, minute, issue);
        httpResults = phwr;
        this.adminReq = null;
    }

    private void initProblemReportingTool(int year, int month, int day, int hour, int minute,
            String issue) {
        // doing and xsiPrtInvoked are static and shared by every instance: building a new tool
        // leaves them to a collection in progress.
        mYear = year;

        /**
         * Month is set 0 based (Calendar.MONTH) when calling this api
         */
        mMonth = month;
        mDay = day;
        mHour = hour;
        mMinute = minute;
        problemDescription = issue;
        debugshInvoked = false;
        // Keeps the XSI flag only while a run is active. If the previous XSI run has finished,
        // doing is false and the stale true is cleared; during a run it is left for that run to
        // read.
        xsiPrtInvoked = xsiPrtInvoked && doing;
    }

    /**
     * Returns the static archive path, which can belong to a run started through another instance.
     */
    public String getCollectedFile() {
        return fileNameCompressed;
    }

    public static boolean checkPRTDoing() {
        return doing;
    }


    /**
     * grab for PRT request from debug shell
     */
    synchronized public boolean grabPRTRequestFromDebugsh() {
        // doing is static, so a run active in any instance blocks this request.
        if (doing) {
            PrtUtil
                    .notice("[grabPRTRequest] Another PRT request in progress, ignoring additional request until its complete.");
            return false;
        }

        // The source flags are set before start so run reads them as soon as it begins.
        debugshInvoked = true;
        xsiPrtInvoked = false;
        // Clears the previous run's link so getPRTDownloadLink does not return it for this
        // request.
        prtDownloadLink = null;
        PrtUtil.notice("[grabPRTRequest] Start processing PRT request.");

        // doing is set before start, so a second request arriving before run begins is already
        // refused.
        doing = true;
        start();
        return true;
    }


    synchronized private void createPRTLink() {
        String fileName = getCollectedFile();
        if (fileName !=  null & fileName.length() > 0) {
            String tempPath = FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM);
            File prtTempDir;
            if (tempPath != null && tempPath.length() > 0
                    && (prtTempDir = new File(tempPath)).exists() && prtTempDir.isDirectory()) {
                // The link is created inside the directory under the archive's own base name;
                // removeLinksToPrtFile deletes these prt*.tar.gz links before the next collection.
                String cmd = "ln -s " + fileName + " " + tempPath;
                PrtUtil.notice("[createPRTLink] linkCmd:" + cmd);
                PrtUtil.runDebugCommand(cmd, false, 0, null, false, true);
                String phoneIp = Property.getProperty("device.settings.network.activeipaddress").toString();
                prtDownloadLink = "https://" + phoneIp + "/FS/" + (new File(fileName)).getName();
            }
        }
    }


    /**
     * Returns empty before any request, null from a grab until a link is made, and null for the
     * whole run on non-XSI requests.
     */
    static public String getPRTDownloadLink() {
        return prtDownloadLink;
    }

    /**
     * @return the xsiPrtInvoked
     */
    public static boolean xsiPrtInvoked() {
        return xsiPrtInvoked;
    }

    /**
     * grab for PRT request from xsi
     */
    synchronized public boolean grabPRTRequestFromXsi() {
        // Same flow as the debug-shell grab, except run will check for a running debug shell and
        // create a download link after collection.
        if (doing) {
            PrtUtil
                    .notice("[grabPRTRequestFromXsi] Another PRT request in progress, ignoring additional request until its complete.");
            return false;
        }

        debugshInvoked = false;
        xsiPrtInvoked = true;
        prtDownloadLink = null;
        PrtUtil.notice("[grabPRTRequestFromXsi] Start processing PRT request.");

        doing = true;
        start();
        return true;
    }


    /**
     * grab for PRT request from phone administration web page
     */
    synchronized public boolean grabPRTRequestFromWebPage() {
        // Both source flags are cleared, so run checks for a running debug shell and creates no
        // download link.
        if (doing) {
            PrtUtil
                    .notice("[grabPRTRequestFromWebPage] Another PRT request in progress, ignoring additional request until its complete.");
            return false;
        }
        debugshInvoked = false;
        xsiPrtInvoked = false;
        prtDownloadLink = null;

        PrtUtil.notice("[grabPRTRequestFromWebPage] Start processing PRT request.");
        doing = true;
        start();
        return true;
    }

    /**
     * @return prt download link
     */
    public String getWebPageLink() {
        // Returns the empty string if building the link throws; for example, before any collection
        // the archive path is null and new File(null) throws NullPointerException. Otherwise it
        // returns the phone web page base followed by "FS/" and the archive base name.
        String fHref = "";

        try {
            fHref = PrtUtil.getPhoneWebPage() + "FS/"
                    + (new File(getCollectedFile())).getName();
        } catch (Exception e) {
            PrtUtil.logException(e);
        }
        return fHref;
    }

    /**
     * Make PRT file names
     */
    private void makePrtFilenames() {
        // These directories must exist before the shell commands write into them; collectPRTData
        // deletes the first two just before calling this.
        PrtUtil.mkdir(Constants.DST_DIR_PRT_TAR_FILE);
        PrtUtil.mkdir(Constants.FLASH_DST_DIR_PRT_TAR_FILE);
        PrtUtil.mkdir(Constants.PRT_DATA_LOGSAVE_DIR);


        // HH is the 0-23 hour field, so a time in the first hour after midnight is written with
        // hour 00. One timestamp is shared by the archive and the three log names of a
        // run.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String strDateTime = sdf.format(new java.util.Date());
        // The archive goes in the flash directory, not in fPrtDir, so the tar of "*" in fPrtDir
        // does not include its own output; it is named prt-<timestamp>-<MAC>.tar.gz.
        fileNameCompressed = Constants.FLASH_DST_DIR_PRT_TAR_FILE + "prt" + "-" + strDateTime
                + "-" + PrtUtil.getMACAddress() + ".tar.gz";
        fileNameDescription = "description-" + strDateTime + ".log";
        fileNameLogcat = "logcat-" + strDateTime + ".log";
        fileNameDebugsh = "show-output-" + strDateTime + ".log";
        fPrtDir = new File(Constants.DST_DIR_PRT_TAR_FILE);
        prtArchiveFile = new File(fPrtDir, fileNameCompressed);

        PrtUtil.debug("[makePrtFilenames] PRT files dir: " + fPrtDir.getAbsolutePath());
        PrtUtil.debug("[makePrtFilenames] PRT tar file: " + prtArchiveFile.getAbsolutePath());

        /*
         * File families
         */
        fpFileNameDescription = new File(fPrtDir, fileNameDescription).getAbsolutePath();
        // All three working files live in fPrtDir, which the tar step packs.
        fpFileNameLogcat = new File(fPrtDir, fileNameLogcat).getAbsolutePath();
        fpFileNameDebugsh = new File(fPrtDir, fileNameDebugsh).getAbsolutePath();
        PrtUtil.debug("[makePrtFilenames] PRT log file: " + fpFileNameLogcat + "\n");
        PrtUtil.debug("[makePrtFilenames] PRT description file: " + fpFileNameDescription + "\n");
        PrtUtil.debug("[makePrtFilenames] PRT debugsh output file: " + fpFileNameDebugsh + "\n");
    }

    /**
     * Save the live log as history
     */
    private void openLogFileToSave(String fileName) {
        // Opens in append mode with a 2048-character buffer. On IOException writer keeps its
        // previous value, which is null after a close, so later saveCurrentLog calls write
        // nothing.
        if (fileName == null)
            return;

        PrtUtil.debug("openLogFileToSave " + fileName);

        try {
            writer = new BufferedWriter(new FileWriter(fileName, true), 2048);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Make debug messages to file
     * 
     * @param message
     */
    private void saveCurrentLog(String fileName, String message) {

        // fileName is only null-checked; the text goes to whatever file openLogFileToSave opened
        // into the shared writer.
        if (fileName == null)
            return;

        if (message == null)
            return;

        try {
            PrtUtil.debug("[saveCurrentLog] writing line: " + message);
            if (writer != null) {
                writer.write(message, 0, message.length());
                writer.newLine();;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Close the output file
     */
    private void closeLogFileToSave(String fileName) {
        // close flushes the buffer; writer is reset to null so a later save cannot write to the
        // closed stream.
        if (fileName == null)
            return;

        if (writer != null)
            try {
                writer.close();
                writer = null;
            } catch (IOException e) {
            }
    }

    /**
     * Remove all temporary files generated during the process
     */
    private void removeTempFiles() {
        // Deletes only the three working files; the archive in the flash directory is kept.
        PrtUtil.debug("[removeTempFiles] enter");
        PrtUtil.removeFile(fpFileNameDescription);
        PrtUtil.removeFile(fpFileNameDebugsh);
        PrtUtil.removeFile(fpFileNameLogcat);
    }

    /**
     * PrtUtil.offPrem decides which native upload call doEdgeHttpUpload uses.
     */
    public PRTHttpResults httpUpload(String postURL, String prtFileName, String prtUserId,
            String prtDeviceId, String prtSerialNo) {

        PRTHttpResults phwr = doEdgeHttpUpload(postURL, prtFileName,
                prtUserId, prtDeviceId, prtSerialNo, PrtUtil.offPrem());

        return phwr;
    }

    /**
     * Post collected prt tar file to web server for further processing.
     * 
     * @param postURL
     * @param prtFileName
     * @param prtUserId
     * @param prtDeviceId
     * @param prtSerialNo
     * @return
     */
    public PRTHttpResults doEdgeHttpUpload(String postURL, String prtFileName, String prtUserId,
            String prtDeviceId, String prtSerialNo, boolean isOffPrem) {
        // Sends the archive through a native call and returns its result object; a local file
        // write failure returns an empty PRTHttpResults without sending anything.
        PRTHttpResults phwr;

        // Use the native api to upload files
        PrtUtil.debug("in doEdgeHttpUpload");
        // The native call takes the URL first, then name/value pairs: [url, "devicename", id,
        // "serialno", sn, "username", user, ("prtResponse", jsonPath,) "prt_file", archive].
        ArrayList<String> paramList = new ArrayList<String>();
        paramList.add(postURL);
        paramList.add("devicename");
        paramList.add(prtDeviceId);
        paramList.add("serialno");
        paramList.add(prtSerialNo);
        paramList.add("username");
        paramList.add(prtUserId);

        if (adminReq != null) {
            paramList.add("prtResponse");
            BufferedWriter output = null;

            // Milliseconds in the stamp give each upload its own request file name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmssSSS");
            String strDateTime = sdf.format(new java.util.Date());
            String adminReqFile = "/tmp/HuronAdminReq.json-" + strDateTime;

            try {
                File file = new File(adminReqFile);
                output = new BufferedWriter(new FileWriter(file));
                output.write(adminReq);
                // The path is added only after the write succeeds; on failure the method returns
                // before the list is used.
                paramList.add(adminReqFile);
                output.close();
            } catch (IOException ex) {
                PrtUtil.debug("doEdgeHttpUpload Got IO exception ");
                ex.printStackTrace();
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
                return new PRTHttpResults();
            }
        }
        paramList.add("prt_file");
        paramList.add(prtFileName);
        String[] uploadParams = paramList.toArray(new String[0]);

        // isOffPrem chooses between the generic send and the CUCM upload; both take the same
        // parameter array.
        if (isOffPrem)
            phwr = NativePRT.sendFileWithParams(uploadParams);
		else
            phwr = NativePRT.uploadFileWithCucm(uploadParams);

        int hRC = phwr.getHttpRc();
        String httpResults = phwr.getHttpResult();


        PrtUtil.debug("after calling prtJniSendFileWithParams, rc= " + hRC);
        PrtUtil.debug("   result string: " + httpResults);

        // Only code 200 counts as success here and in uploadPRT; any other code, including other
        // 2xx codes, is logged as an error.
        if (hRC != 200) {
            PrtUtil.warn("error, doEdgeHttpUpload, getHttpResult() returned: " + hRC);
            PrtUtil.warn("       doEdgeHttpUpload, getHttpResult() returned: >>><<<");
        } else
            PrtUtil.debug("doEdgeHttpUpload: HTTP OK received");
        return phwr;
    }

    /**
     * Override the Thread#run() method
     */
    public void run() {
        PrtUtil.debug("[createReport] entering when PRTStateProperty:"
                + PRTStateProperty.getState());
        // Set again so doing is true even when run is started without a grab method.
        doing = true;

        // On unsupported models the thread ends before any state is changed.
        if (!DeviceNetworkCapabilities.supportPRT()) {
            PrtUtil.debug("[createReport] does not support PRT on this phone model");
            doing = false;
            return;
        }

        String prtFileName = "";
        int prtState = PRTStateProperty.getState();
        // Refuses while the state is 1, which collectPRTData sets during collection, or 8, which
        // this branch sets. So after one refusal, later runs keep refusing until other code sets a
        // different state.
        if (prtState != 1 && prtState != 8)
        {
            PRTStateProperty.setState(0);
        }
        else
        {
            PrtUtil.warn("Error: PRT collection in process");
            PRTStateProperty.setState(8);
            doing = false;
            return;
        }

        /* Check if debug shell is currently running */
        if (debugshInvoked)
            PrtUtil.debug("[createReport] initiated from the DebugSh");
        else {
            // A debug shell that is already running blocks requests from the web page or XSI with
            // state 7.
            if (PrtUtil.checkDebugshProcess()) {
                PrtUtil.warn("Error: debug shell is already running");
                PRTStateProperty.setState(7);
                doing = false;
                return;
            }
        }

        // The archive path is returned even if packing failed; the existence check below catches a
        // missing archive.
        prtFileName = collectPRTData();
        uploadingTimeUsed = 0;
        PrtUtil.notice("prtFileName:" + prtFileName);

        // The link is created before the upload, so XSI callers can fetch the archive while the
        // upload runs or when it is skipped.
        if (xsiPrtInvoked)
            createPRTLink();
        
        // With no upload allowed the state becomes 3 and the archive stays on disk.
        if (canUploadPRT())
        {
            // Needs a non-empty path, an archive that exists and a ready network; otherwise the
            // state becomes 5 and nothing is sent.
            if (prtFileName != null && prtFileName.length() > 0 && (new File(prtFileName)).exists() && IpStacksStateProperty.isNetWorkReady())
            {
                PrtUtil.notice("run calling uploadPRT");
                uploadPRT(prtFileName);
            }
            else
            {
                prtFileName = "";
                PrtUtil.notice("run UPLOADING FAILED");
                PRTStateProperty.setState(5);
            }
            // PRT uploading is done. it is ok to
            // accept another cmd to collect PRT file.
            doing = false;
        }
        else
        {
            doing = false;
            PRTStateProperty.setState(3);
        }
        PrtUtil.debug("[createReport] exit");
    }
    
    /**
     * True only when a non-empty customer support destination is configured and the access mode is
     * not HURON.
     */
    public static boolean canUploadPRT()
    {
        boolean bOk = false;
        String uploadDest = PrtUtil.getCustSupportDest();
        // access mode 3 never uploads
        if (DeviceAccessModeProperty.getMode() != DeviceAccessModeProperty.HURON
                && uploadDest != null && uploadDest.length() > 0)
            bOk = true;
        
        return bOk;
    }

    /**
     * Runs the collection in a fixed order: clear old output, name the files, write infra output,
     * description, logs, command and dump output, link saved logs, tar, then delete the working
     * data. Returns the archive path.
     */
    private String collectPRTData() {
        PrtUtil.debug("[collectPRTData] enter");

        long t0 = System.currentTimeMillis();
        collectingTimeUsed = 0;
        // State 1 is held for the whole collection, and run refuses new runs while it is set.
        PRTStateProperty.setState(1);

        // Deleting both output directories keeps files from an earlier run out of the tar of "*".
        PrtUtil.removeDir(Constants.DST_DIR_PRT_TAR_FILE);
        PrtUtil.removeDir(Constants.FLASH_DST_DIR_PRT_TAR_FILE);

        // remove the links to prt*.tar.gz first before making new PRT filenames
        removeLinksToPrtFile();

        // This must follow the removals, because it recreates the deleted directories.
        makePrtFilenames();

        PrtUtil.openFileName(fpFileNameLogcat);
        PrtUtil.openFileName(fpFileNameDescription);
        PrtUtil.openFileName(fpFileNameDebugsh);

        PrtUtil
        .debug("[collectPRTData] step 0 execute infra command by shell /usr/bin/genprt_infra");
        // genprt_infra writes first into the debugsh file, and the Power source line below is read
        // from that file.
        String debugCmd = "/usr/bin/genprt_infra " + fpFileNameDebugsh;
        PrtUtil.runDebugCommand(debugCmd, false, 0, null, false, true);

        /******************** System Information **********************/
        StringBuffer sbSystemInfo = new StringBuffer();
        sbSystemInfo.append("=============================================================" + "\n");
        sbSystemInfo.append("PRT Info" + "\n");
        sbSystemInfo.append("----------------------" + "\n");
        sbSystemInfo.append("Format version: " + "3.0" + "\n");
        sbSystemInfo.append("Sent to: " + PrtUtil.getCustSupportDest() + "\n");
        sbSystemInfo.append("User reported date: "
                + PrtUtil.formatDateStrUS(mYear, mMonth, mDay, mHour, mMinute) + "\n");
        sbSystemInfo.append("User reported time: "
                + PrtUtil.formatTimeStrUS(mYear, mMonth, mDay, mHour, mMinute) + "\n");
        sbSystemInfo.append("Firmware version: " + PrtUtil.getFwVersion() + "\n");
        sbSystemInfo.append("Model number: " + PrtUtil.getPhoneModel() + "\n");
        sbSystemInfo.append("Problem application: " + "unknown" + "\n");
        sbSystemInfo.append("Power source: " +  PrtUtil.getPowerSourceFromFile(fpFileNameDebugsh) + "\n");
        // Stored in fields because uploadPRT sends them as upload parameters.
        prtUserID = PrtUtil.getUserId();
        prtDeviceName = PrtUtil.getDeviceName();
        prtSerialNo = PrtUtil.getSerialNo();
        sbSystemInfo.append("User ID: " + prtUserID + "\n");
        sbSystemInfo.append("Device ID: " + prtDeviceName + "\n");
        sbSystemInfo.append("Serial Number: " + prtSerialNo + "\n");
        sbSystemInfo.append("Phone web page: " + PrtUtil.getPhoneWebPage() + "\n");
        sbSystemInfo.append("\n\n");

        /******************** PRT problem description **********************/
        StringBuffer sbDescription = new StringBuffer();
        sbDescription.append("=============================================================" + "\n");
        sbDescription.append("Description" + "\n");
        sbDescription.append("----------------------" + "\n");
        sbDescription.append(problemDescription + "\n");
        sbDescription.append("\n\n");

        PrtUtil.debug("[collectPRTData] step 1. collecting PRT description data");
        /* Write the description info to description and log file firstly. */
        PrtUtil.debug("[collectPRTData] filename >>>" + fpFileNameDescription + "<<<");
        // The header and description are written to the file and closed before any command appends
        // to the same file, so they come first in it.
        openLogFileToSave(fpFileNameDescription);

        // Write the phone info to description file.
        saveCurrentLog(fpFileNameDescription, sbSystemInfo.toString() + sbDescription.toString());

        closeLogFileToSave(fpFileNameDescription);
        /********************* cp current phone log *****************************/
        String logCmd = null;
        // foolish but I have to pass in a FileFilter
        FileFilter messageFileFilter = new FileFilter() {
            // Accepts any name containing "messages", for example messages or messages.1.
            public boolean accept(File file) {
                String messageFileName = "messages";
                if (file.getName().indexOf(messageFileName) != -1)
                    return true;
                return false;
            }
        };
        // foolish but I have to pass in a Comparator
        Comparator<File> messageComperator = new Comparator<File>() {
            // Compares f2 to f1, which sorts names in descending order. For example,
            // compare(messages, messages.1) is positive, so messages.1 is placed before messages.
            public int compare(File f1, File f2) {
                File fileToCompare = f1;
                File fileComparedTo = f2;
                return fileComparedTo.getName().compareTo(fileToCompare.getName());
            }
        };

        // get the "messages" log files, newest name first
        String logFileName = PrtUtil.GetLatestLogsFilesWithSpace(Constants.SRC_DIR_CURRENT_LOG,
                999, messageComperator, messageFileFilter, false);

        // The returned names are relative to SRC_DIR_CURRENT_LOG, so the command first changes
        // into that directory; nothing is copied when no file matches.
        if (logFileName != null && logFileName.length() > 0) {
            // cat with >> appends every listed file, in the order returned, into the logcat file.
            logCmd = "cd " + Constants.SRC_DIR_CURRENT_LOG + "&&" + "cat " + logFileName + " >> "
                    + fpFileNameLogcat;

            PrtUtil.debug("[collectPRTData] step 2. collecting log files " + "from /var/log/messages*");
            PrtUtil.runDebugCommand(logCmd, false, 0, null, false);
        }

        /*************** Excute Debug command by shell ****************************/
        PrtUtil.debug("[collectPRTData] step 3. collecting the output of "
                + "some \"show xxx\" debugsh");

        List<PRTDebugCommand> debugCmdList;
        PRTDebugCommand debugCmd2;
        int cmdArrayLen = 0;

        /******************** Group 1. show inventory ************************/

        debugCmdList = new ArrayList<PRTDebugCommand>();
        /* show inventory */
        debugCmd2 = new PRTDebugCommand("show inventory", 0);
        debugCmdList.add(debugCmd2);

        // Group 1 output goes into the description file, after the header, not into the debugsh
        // file.
        cmdArrayLen = debugCmdList.size();
        for (int x = 0; x < cmdArrayLen; x++) {
            debugCmd2 = debugCmdList.get(x);
            PrtUtil.checkDebugshProcess();

            PrtUtil
            .runDebugCommand(debugCmd2.getCmd(), true, debugCmd2.getDelay(),
                    fpFileNameDescription, true);

        }

        /* also write the version information to the description file */
        PrtUtil.writeFile("show version", fpFileNameDescription, cip.setg.TraceDefaults
                .getVersion());

        /******************** Group 2. show config *************************/
        PrtUtil.debug("[collectPRTData] step 3.1  collect config");

        /*
         * show config network
         */
        String tempString = NetConfig.getConfigNetworkInformation();
        // Each writeFile call pairs a "show" label with text taken from Java code, which stands in
        // for running that command in a shell.
        PrtUtil.writeFile("show config network", fpFileNameDebugsh, tempString);

        /* show config security
         */
        tempString = cip.setg.TraceDefaults.getSecurityDump();
        PrtUtil.writeFile("show config security", fpFileNameDebugsh, tempString);

        /*
         * show config power-save
         */
        tempString = cip.setg.TraceDefaults.getPowerSaveDump();
        PrtUtil.writeFile("show config power-save", fpFileNameDebugsh, tempString);

        /******************** Group 3. show tech **************************/
        PrtUtil.debug("[collectPRTData] step 3.2  collect sip");

        debugCmdList = new ArrayList<PRTDebugCommand>();

        /* show tech-sip
         */
        debugCmd2 = new PRTDebugCommand("show tech-sip", 0);
        debugCmdList.add(debugCmd2);

        /*
         * show cpr-msgq
         */
        debugCmd2 = new PRTDebugCommand("show cpr-msgq", 0);
        debugCmdList.add(debugCmd2);
        /*
         * show cpr-memory statistics
         */
        debugCmd2 = new PRTDebugCommand("show cpr-memory statistics", 0);
        debugCmdList.add(debugCmd2);

        // Runs each command in list order, appending its output to the debugsh file.
        executeEachCmd(debugCmdList, true, fpFileNameDebugsh, true);

        /******************** Group 4. show jvm registration **************************/
        PrtUtil.debug("[collectPRTData] step 3.3  collect regist");

        /*
        ** show jvm lastoutofservice
        */
        tempString = cip.props.TraceDefaults.getLastOutofService("");
        PrtUtil.writeFile("show jvm lastoutofservice", fpFileNameDebugsh, tempString);

        /******************** Group 5. show system informations **************************/
        PrtUtil.debug("[collectPRTData] step 3.4  collect system");
        /*
        * show phone-information
        */
        tempString = cip.callagent.TraceDefaults.getPhoneInfo();
        PrtUtil.writeFile("show phone-information", fpFileNameDebugsh, tempString);

        /*
        * Get shell capabilities information
        */
        tempString = cip.cfg.DeviceOtherCapabilities.getCapabilities();
        PrtUtil.writeFile("show capabilities", fpFileNameDebugsh, tempString);
        /*
        * Get debug 
        */
        debugCmdList = new ArrayList<PRTDebugCommand>();
        // Each single-command group still goes through executeEachCmd, so the debug-shell check
        // runs before it.
        debugCmd2 = new PRTDebugCommand("show debug", 0);
        debugCmdList.add(debugCmd2);
        executeEachCmd(debugCmdList, true, fpFileNameDebugsh, true);

        /******************** Group 6. show network informations **************************/
        PrtUtil.debug("[collectPRTData] step 3.5  collect network");
        /*
        ** show cast
        */

        debugCmdList = new ArrayList<PRTDebugCommand>();
        debugCmd2 = new PRTDebugCommand("show cast", 0);
        debugCmdList.add(debugCmd2);
        executeEachCmd(debugCmdList, true, fpFileNameDebugsh, true);

        /*
        ** show statistics
        */
        tempString = NativePortInfoProperty.getNetworkStatistics(5);
        // The same call is made with two different arguments, and their output is stored under
        // separate labels.
        PrtUtil.writeFile("show statistics network", fpFileNameDebugsh, tempString);
        tempString = NativePortInfoProperty.getNetworkStatistics(4);
        PrtUtil.writeFile("show statistics access", fpFileNameDebugsh, tempString);

        /******************** Group 7. show energy status **************************/
        PrtUtil.debug("[collectPRTData] step 3.6  collect energy");
        /*
        ** show energy config
        */
        tempString = cip.setg.TraceDefaults.getEnergyConfig();
        PrtUtil.writeFile("show energy config", fpFileNameDebugsh, tempString);
        debugCmdList = new ArrayList<PRTDebugCommand>();
        debugCmd2 = new PRTDebugCommand("show energy status", 0);
        debugCmdList.add(debugCmd2);
        executeEachCmd(debugCmdList, true, fpFileNameDebugsh, true);

        /******************** Group 8. Media informations **************************/
        PrtUtil.debug("[collectPRTData] step 3.7 collect media");
        debugCmdList = new ArrayList<PRTDebugCommand>();
        /* show stream summary
         */
        debugCmd2 = new PRTDebugCommand("show stream summary", 0);
        debugCmdList.add(debugCmd2);

        /* show audio-path
         */
        debugCmd2 = new PRTDebugCommand("show audio-path", 0);
        debugCmdList.add(debugCmd2);

        // show native video operations that are affected brcm cf vc4.
        if (DeviceOtherCapabilities.supportsNativeVideo()) {
            debugCmd2 = new PRTDebugCommand("show shutter", 0);
            debugCmdList.add(debugCmd2);

            debugCmd2 = new PRTDebugCommand("show bandwidth", 0);
            debugCmdList.add(debugCmd2);
        }

        executeEachCmd(debugCmdList, true, fpFileNameDebugsh, true);
        // Written after the media commands, so the active-stream dump follows their output in the
        // file.
        PrtUtil.writeFile("show stream active all", fpFileNameDebugsh, PrtUtil.getActiveStreamAll());

        /******************** Group 9. CE informations **************************/
        PrtUtil.debug("[collectPRTData] step 3.8  collect ce");
        PrtUtil.writeFile("show jvm ce", fpFileNameDebugsh, EdgeUtilities.getCEInfo());

        // VPN status, configuration and statistics are written only on devices that support VPN.
        if (DeviceNetworkCapabilities.supportVpn()) {
            tempString = VpnServiceability.getVpnStatus();
            PrtUtil.writeFile("show vpn status", fpFileNameDebugsh, tempString);
            tempString = VpnServiceability.getVpnConfiguration();
            PrtUtil.writeFile("show vpn config", fpFileNameDebugsh, tempString);
            tempString = VpnServiceability.getVpnStatistics();
            PrtUtil.writeFile("show vpn statistics", fpFileNameDebugsh, tempString);
        }

        /******************** Group 10. UI related(running app, audio-path) informations **************************/
        PrtUtil.debug("[collectPRTData] step 3.9  collect ui");
        // The UI and call-agent dumps are all appended to the debugsh file in this order.
        tempString = cip.app.TraceDefaults.getContacts();
        PrtUtil.writeFile("show contacts", fpFileNameDebugsh, tempString);
        tempString = cip.app.TraceDefaults.getMessages();
        PrtUtil.writeFile("show messages", fpFileNameDebugsh, tempString);
        tempString = cip.app.TraceDefaults.getRingtones();
        PrtUtil.writeFile("show ringtones", fpFileNameDebugsh, tempString);
        tempString = cip.app.TraceDefaults.getRunningApps();
        PrtUtil.writeFile("show running-applications", fpFileNameDebugsh, tempString);

        tempString = cip.callagent.TraceDefaults.getLines("all");
        PrtUtil.writeFile("show line all", fpFileNameDebugsh, tempString);
        tempString = cip.callagent.TraceDefaults.getCalls("summary all");
        PrtUtil.writeFile("show call summary all", fpFileNameDebugsh, tempString);
        tempString = cip.callagent.TraceDefaults.getUiHeader();
        PrtUtil.writeFile("show ui header", fpFileNameDebugsh, tempString);
        tempString = cip.callagent.TraceDefaults.getUiWindow();
        PrtUtil.writeFile("show ui window all", fpFileNameDebugsh, tempString);
        tempString = cip.app.TraceDefaults.getSoftkeys();
        PrtUtil.writeFile("show ui softkey all", fpFileNameDebugsh, tempString);
        tempString = cip.callagent.TraceDefaults.getTimers();
        PrtUtil.writeFile("show timer", fpFileNameDebugsh, tempString);

        tempString = cip.app.TraceDefaults.getApplications();
        PrtUtil.writeFile("show applications", fpFileNameDebugsh, tempString);

        /******************** Group 11. General informations **************************/
        tempString = cip.callagent.TraceDefaults.getFeature("all");
        PrtUtil.writeFile("show feature all", fpFileNameDebugsh, tempString);
        // show call-history grouped summary all
        tempString = cip.dir.TraceDefaults.getCallhistoryGroupSummaryAll();
        PrtUtil.writeFile("show call-history grouped summary all", fpFileNameDebugsh, tempString);

        // The return value is not used here.
        PrtUtil.checkDebugshProcess();
        PrtUtil.debug("[collectPRTData] step 3.10  make soft link.");

        // link main log
        String curDir = "cd " + Constants.DST_DIR_PRT_TAR_FILE;
        // The links are joined with &&, so if one ln fails the shell skips every ln after it. The
        // tar h option later packs the linked files' contents, not the links themselves.
        String cmd = curDir + " &&ln -s " + Constants.SRC_DIR_MAIN_LOG + " "
                + Constants.PRT_DATA_LOGSAVE_DIR;

        // link last image & lasthour & bootup & poweroff & crash & backtrace logs
        cmd += " &&ln -s " + Constants.SRC_DIR_LASTIMAGE_LOG + " "
                + Constants.PRT_DATA_LOGSAVE_DIR +
                " &&ln -s " + Constants.SRC_DIR_BOOT_LOG + " "
                + Constants.PRT_DATA_LOGSAVE_DIR +
                " &&ln -s " + Constants.SRC_DIR_LASTHOUR_LOG + " "
                + Constants.PRT_DATA_LOGSAVE_DIR +
                " &&ln -s " + Constants.SRC_DIR_LASTPOWEROFF_LOG + " "
                + Constants.PRT_DATA_LOGSAVE_DIR +
                " &&ln -s " + Constants.SRC_DIR_CRASH_LOG + " "
                + Constants.PRT_DATA_LOGSAVE_DIR +
                " &&ln -s " + "/usr/local/backtraces" + " "
                + Constants.PRT_DATA_LOGSAVE_DIR;

        PrtUtil.runDebugCommand(cmd, false, 0, null, false, true);

        PrtUtil.debug("[collectPRTData] step 3.11  collect vc4 log for BRCM video");
        // Video and battery files are copied into PRT_DATA_DIR before the tar step.
        collectBRCMVcpLogs();
        collectBRCMVC4Logs();

        PrtUtil.debug("[collectPRTData] step 3.12  collect battery related logs");
        collectBATTLogs();

        PrtUtil.debug("[collectPRTData] step 4. package collected files");
        // Packs everything under DST_DIR_PRT_TAR_FILE with gzip, following symlinks, into the
        // archive path in the flash directory.
        PrtUtil.runDebugCommand("cd " + Constants.DST_DIR_PRT_TAR_FILE + "&&" + "tar hczf "
                + fileNameCompressed + " " + "*" , false, 0, null, false, true);

        // Mode 0644 gives the owner read/write access and everyone else read access, so the linked
        // download can be served.
        PrtUtil.runDebugCommand("/bin/chmod 0644 " + fileNameCompressed, false, 0, null, false);

        // Cleanup happens after packing, because the tar needs these files.
        removeTempFiles();
        PrtUtil.runDebugCommand("rm -rf " + Constants.PRT_DATA_DIR, false, 0, null, false);

        prtName = fileNameCompressed;
        long t1 = System.currentTimeMillis();
        // Wall-clock time from the start of this method through packing and cleanup.
        collectingTimeUsed = t1 - t0;
        PrtUtil.notice("collecting time used:"+collectingTimeUsed + " ms");
        return prtName;
    }

    /**
     * remove links to prt*.tar.gz 
     */
    protected void removeLinksToPrtFile() {
        // Removes earlier archive links from the cache directory so only the link made for this
        // run remains.
        String tempPath = FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM);
        File prtTempDir;
        
        if (tempPath != null && tempPath.length() > 0
                && (prtTempDir = new File(tempPath)).exists() && prtTempDir.isDirectory()) {
            // Adds a trailing separator when one is missing, for example "dir" becomes "dir/", so
            // the pattern reads dir/prt*.tar.gz.
            if (tempPath.lastIndexOf(FileSystem.getDirectorySeparator()) != tempPath.length() - 1)
                tempPath += FileSystem.getDirectorySeparator();
            String cmd = "rm -frv  " + tempPath + "prt*.tar.gz";
            PrtUtil.debug("[removeLinksToPrtFile] rmCmd:" + cmd);
            PrtUtil.runDebugCommand(cmd, false, 0, null, false, true);
        }
    }
    
    /**
     * remove all the file under /usr/local/backtraces
     */
    protected void cleanBackTraces() {
        // Called only after an upload returns 200, because the uploaded archive already contains
        // these backtraces through the link made during collection.
        String cmd = "rm -rf " + "/usr/local/backtraces" + "/*";
        PrtUtil.runDebugCommand(cmd, false, 0, null, false);
    }

    private void collectBRCMVC4Logs() {
        // timeout.sh stops logserver after 5 seconds, and its output goes to BRCM_VC4_LOGFILE.
        String cmd = "/usr/bin/timeout.sh -t 5 logserver -s" ;
        PrtUtil.runDebugCommand(cmd, false, 0, Constants.BRCM_VC4_LOGFILE, false, true);
    }

    private void collectBRCMVcpLogs() {
        // The copy goes into PRT_DATA_DIR, which is deleted after packing.
        String cmd= "cp " + Constants.BRCM_VCP_LOG_FILE_PATTERN + " " + Constants.PRT_DATA_DIR;
        PrtUtil.runDebugCommand(cmd, false, 0, null, false, true);
    }

    private void collectBATTLogs() {
        // Copies the battery log, timestamp and discharge logs into PRT_DATA_DIR one by one, with
        // a separate command for each.
        String cmd= "cp " + "/mnt/flash2/logsave/battanomaly.log" + " " + Constants.PRT_DATA_DIR;
        PrtUtil.runDebugCommand(cmd, false, 0, null, false, true);

        cmd= "cp " + "/mnt/flash2/logsave/battlow.timestamp" + " " + Constants.PRT_DATA_DIR;
        PrtUtil.runDebugCommand(cmd, false, 0, null, false, true);

        cmd= "cp " + "/mnt/flash2/logsave/discharge*.log" + " " + Constants.PRT_DATA_DIR;
        PrtUtil.runDebugCommand(cmd, false, 0, null, false, true);
    }

    /* Execute Debug command by shell and save the output to file. */
    private void executeEachCmd(List<PRTDebugCommand> commandList,
                               boolean append,
                               String fileName, 
                               boolean deleteExist) {
        // The same append and deleteExist flags are passed for every command, and each command's
        // delay comes from its own PRTDebugCommand.
        for (int x = 0; x < commandList.size(); x++) {
            PRTDebugCommand dbgCmd = commandList.get(x);
            PrtUtil.checkDebugshProcess();
            PrtUtil.runDebugCommand(dbgCmd.getCmd(), append, dbgCmd.getDelay(), fileName, deleteExist);
        }
    }

    /**
     * Checks IPv4 and the destination, sends the archive over HTTP only, and sets state 6 on a 200
     * response or 5 otherwise. It returns the archive path it was given in every case.
     */
    private String uploadPRT(String prtFileName) {

        IPAddressingModeProperty ipmode = 
            (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStacksState =
                (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
            
        // Upload needs IPv4. In IPv6-only mode, or without a valid IPv4 stack, nothing is sent
        // and the state is set to 5.
        if (ipmode.onlyOperateIpV6Mode() || !ipStacksState.isIPv4Valid())
        {
            PRTStateProperty.setState(5);
            PrtUtil.warn("bypass PRT upload since ipv4 stack is not valid");
            return prtFileName ;
        }
        
        boolean useHTTP = false;
        String customerSupDest = "";
        long t0 = System.currentTimeMillis();
        
        // HTTP post url
        if (DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.HURON) {
            useHTTP = true;
            customerSupDest = HURON_DUMMY_UPLOAD_URL;
        } else {
            customerSupDest = PrtUtil.getCustSupportDest();
            if (customerSupDest == null || customerSupDest.length() == 0) {
                PRTStateProperty.setState(5);
                PrtUtil.warn("[uploadPRT] upload URL is not configured");
                return prtFileName;
            } else if (customerSupDest.startsWith("http://"))
                useHTTP = true;
        }

        // State 4 is set just before the request and stays until the result is known.
        PRTStateProperty.setState(4);
        if (useHTTP) {
            PrtUtil.debug("[uploadPRT] Using HTTP");
            PrtUtil.debug("[uploadPRT]: file: " + prtFileName + ", postURL: "
                    + customerSupDest + ", prtUserID:"+prtUserID + ", prtDeviceName:"+prtDeviceName+", prtSerialNo:"+prtSerialNo);

            PRTHttpResults phwr = httpUpload(customerSupDest, prtFileName, prtUserID, prtDeviceName, prtSerialNo);
            // The caller's holder is filled only when the third constructor was used.
            if (httpResults != null) {
                httpResults.setHttpRc(phwr.getHttpRc());
                httpResults.setHttpResult(phwr.getHttpResult());
            }
            // A 200 response clears the backtraces and sets state 6; any other code leaves them on
            // the device and sets state 5.
            if (phwr.getHttpRc() == 200) {
                cleanBackTraces();
                PrtUtil.debug("[uploadPRT] Successfully uploaded " + prtFileName + " to "
                        + customerSupDest);
                PRTStateProperty.setState(6);
            } else {
                PrtUtil.warn("[uploadPRT] Error: server returned: " + phwr.getHttpResult()
                        + "\n\nURL: " + customerSupDest + "\n\nfile: " + prtFileName);
                PRTStateProperty.setState(5);
            }
            // Logs the caller's holder field, which is null when no holder was supplied.
            PrtUtil.debug("[uploadPRT] http result: " + httpResults);
        } else {
            PRTStateProperty.setState(5);
            PrtUtil.warn("[uploadPRT] https is not supported");
        }
        
        long t1 = System.currentTimeMillis();
        // Time from after the destination checks until the result is handled.
        uploadingTimeUsed = t1 - t0;

        PrtUtil.debug("uploading time used:" + uploadingTimeUsed + " ms");
        return prtFileName;

    }

}
