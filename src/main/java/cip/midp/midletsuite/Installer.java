/*
 * Downloads, validates and stores MIDlet suites from a descriptor (JAD) or archive (JAR) URL, and
 * lists, finds and removes stored suites. performInstall runs numbered steps over one
 * InstallStateImpl: 0 checks provisioning data, 1 fetches and parses the descriptor, 3 checks size
 * and resolves the archive URL, 4 fetches and checks the archive, and 6 applies security and push
 * registration and writes the suite; 2 and 5 only advance. A step that hits a recoverable
 * condition records it in the state without advancing, and the loop then retries, prompts, stops
 * or fails. Stored suites are tracked in a suite list file keyed by vendor and suite name.
 */
package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.midp.io.j2me.http.Protocol;
import cip.midp.midlet.MIDPConfig;
import cip.midp.midlet.MIDletClassLoader;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.midp.pushregistry.ConnectionEntry;
import cip.midp.pushregistry.PushRegistryImpl;
import cip.midp.rms.RecordStoreFile;
import cip.midp.rms.VirtualFile;
import cip.midp.rms.VirtualFileManager;
import cip.midp.rms.VirtualPath;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.srvc.Uri;
import cip.srvc.Url;
import cip.stub.BASE64Decoder;
import cip.sys.SystemManager;
import cip.util.Condition;
import cip.util.XmlUtil;

import com.sun.midp.io.Base64;
import com.sun.midp.io.HttpUrl;
import com.sun.midp.io.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Singleton. performInstall is a synchronized method and removeSuite and removeAllSuites lock
 * myInstaller, which is the same single instance, so an install and a removal never run at once.
 * The state field is read without that lock by stopInstalling and wasStopped, which is how another
 * thread cancels a running install.
 */
public class Installer {
    /**
     * Every class named by a MIDlet-<n> attribute must be assignable to this class in step 4, or
     * the install fails as an invalid descriptor.
     */
    private static final Class midletClass;
    public static final String JAR_MANIFEST = "META-INF/MANIFEST.MF";
    public static final String JAD_MT = "text/vnd.sun.j2me.app-descriptor";
    public static final String JAR_MT_1 = "application/java";
    public static final String JAR_MT_2 = "application/java-archive";
    private static final String BASIC_TAG = "basic";
    /**
     * Each status line starts with a three-digit code and is posted verbatim as the request body
     * by postMsgBackToProvider, either to the install-notify URL or to the delete-notify URL.
     */
    static final String SUCCESS_MSG = "900 Success";
    static final String INSUFFICIENT_MEM_MSG = "901 Insufficient Memory";
    static final String USER_CANCELLED_MSG = "902 User Cancelled";
    static final String JAR_SIZE_MISMATCH_MSG = "904 JAR Size Mismatch";
    static final String ATTRIBUTE_MISMATCH_MSG = "905 Attribute Mismatch";
    static final String INVALID_JAD_MSG = "906 Invalid Descriptor";
    static final String INVALID_JAR_MSG = "907 Invalid JAR";
    static final String INCOMPATIBLE_MSG = "908 Incompatible Configuration or Profile";
    static final String AUTHENTICATION_FAILURE_MSG = "909 Application authentication failure";
    static final String AUTHORIZATION_FAILURE_MSG = "910 Application authorization failure";
    static final String PUSH_REG_FAILURE_MSG = "911 Push registration failure";
    static final String DELETE_NOTIFICATION_MSG = "912 Deletion notification";
    /**
     * Per-suite file names inside the suite's virtual storage path; step 6 writes the archive,
     * manifest, descriptor copy, both URLs and the encoding under these names, and
     * loadSuiteSettings and saveSuiteSettings use the settings file.
     */
    static final String CA_FILENAME = "CA.utf";
    static final String JAD_URL_FILENAME = "jadUrl.utf";
    static final String JAR_URL_FILENAME = "jarUrl.utf";
    static final String JAD_ENCODING_FILENAME = "jadEncoding.utf";
    static final String JAR_FILENAME = "suite.jar";
    static final String JAD_FILENAME = "suite.jad";
    static final String SETTINGS_FILENAME = "suite.cfg";
    static final String DELETE_NOTIFY_FILENAME = "_delete_notify.utf";
    static final String MANIFEST_FILENAME = "suite.mf";
    private static final int DL_BUFFER_SIZE = 1024;
    /**
     * Created lazily by getInstaller; the private constructor refuses a second instance.
     */
    private static Installer myInstaller;
    /**
     * State of the most recent install, replaced at the start of each performInstall and kept
     * after it ends; stopInstalling, wasStopped and getMIDletSuite read it, the last to add
     * query-string arguments from its JAD URL.
     */
    protected InstallStateImpl state;
    /**
     * Connection and stream of the download in progress, closed in the finally block of
     * downloadHttpResource.
     */
    private HttpConnection httpConnection;
    private InputStream httpInputStream;
    /**
     * Looked up from the system service registry at the start of each install and used by
     * verifyJar to check the archive signature.
     */
    private ISecurity security;
    private XmlServiceObject theCurrentServiceObject;
    /**
     * Scratch files are named with these prefixes so that cleanupCacheDirectory can find and
     * delete them in the cache directory.
     */
    private static final String JAR_TEMP_FILE_PREFIX = "JAR";
    private static final String JAD_TEMP_FILE_PREFIX = "JAD";
    /**
     * Set when a download ends short of its advertised length; until step 6 of an install clears
     * it, each new HTTP connection gets a 2048-byte receive buffer, including connections opened
     * by a later install.
     */
    private boolean needDecreaseRcvBufferSize = false;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized Installer getInstaller() throws SecurityException {
        if (myInstaller == null) {
            myInstaller = new Installer();
        }
        return myInstaller;
    }

    /**
     * Throws once the singleton exists, so no second Installer can be made.
     */
    private Installer() {
        if (Installer.myInstaller != null) {
            throw new SecurityException("Illegal instantiation of the Installer");
        }
    }

    /**
     * Passes no JAD cache file name, so step 1 creates a fresh scratch file.
     */
    public void installJad(final Uri jadUrl, final boolean force, final boolean removeRMS, final IMIDletInstallListener listener, final XmlServiceObject theCurrentServiceObject) {
        this.installJad(jadUrl, null, force, removeRMS, listener, theCurrentServiceObject);
    }

    /**
     * Starts at step 0 so provisioning data is checked before any download. The URL is rebuilt
     * from its string after XmlUtil.decode. The whole install runs on the calling thread, and its
     * outcome reaches the caller only through the listener.
     */
    public void installJad(final Uri uri, final String jadCacheFile, final boolean force, final boolean removeRMS, final IMIDletInstallListener listener, final XmlServiceObject xmlServiceObject) {
        final InstallStateImpl state = new InstallStateImpl();
        state.jadCacheFile = jadCacheFile;
        state.force = force;
        state.removeRMS = removeRMS;
        state.nextStep = 0;
        state.listener = listener;
        state.jadUrl = Uri.createUri(XmlUtil.decode(uri.toString()));
        this.performInstall(state, xmlServiceObject);
    }

    /**
     * Starts at step 4 with no JAD URL: no descriptor is fetched, and suite name, vendor, version,
     * profile and configuration come from the archive manifest alone. No provisioning object is
     * involved.
     */
    public void installJar(final Uri jarUrl, final boolean force, final boolean removeRMS, final IMIDletInstallListener listener) {
        if (jarUrl == null || jarUrl.getUri().length() == 0) {
            throw new IllegalArgumentException("Must specify URL of .jar file");
        }
        final InstallStateImpl state = new InstallStateImpl();
        state.jarUrl = jarUrl;
        state.force = force;
        state.removeRMS = removeRMS;
        state.nextStep = 4;
        state.listener = listener;
        this.performInstall(state, null);
    }

    /**
     * Runs the steps in order until nextStep reaches 7, with push launches disabled and scratch
     * files cleared before and after. Each step either advances nextStep or leaves it and records
     * a soft failure in state.exception; the handling below then repeats the step, waits for the
     * user, or ends the loop. An exception thrown out of a step ends the install with status 8, a
     * cancel ends it with status 9 after a 902 notice, and otherwise status 11 and installComplete
     * report the suite stored under storageName.
     */
    private synchronized void performInstall(final InstallStateImpl state, final XmlServiceObject xmlServiceObject) {
        this.state = state;
        this.theCurrentServiceObject = xmlServiceObject;
        this.security = (ISecurity)SystemManager.getService(classForName("cip.sec.ISecurity")).getInterface(classForName("cip.sec.ISecurity"));
        // Push launches stay off while suite files may be replaced; the finally block turns them
        // back on for every exit from the try, including the early returns.
        PushRegistryImpl.getSingleton().enablePushLaunch(false);
        // Removes JAD- and JAR-prefixed scratch files left in the cache directory before new ones
        // are created.
        this.cleanupCacheDirectory();
        try {
            this.state.startTime = System.currentTimeMillis();
            // Steps are numbered 0 to 6 and installJar enters at 4. A step that records a soft
            // failure leaves nextStep unchanged, so the same step runs again on the next pass
            // unless a branch below ends the loop.
            while (this.state.nextStep < 7) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Beginning MIDlet install step #" + this.state.nextStep);
                }
                // Cleared so that only a failure recorded during this pass is acted on below.
                this.state.exception = null;
                switch (this.state.nextStep) {
                    case 0: {
                        this.installStep0();
                        break;
                    }
                    case 1: {
                        this.installStep1();
                        break;
                    }
                    case 2: {
                        this.installStep2();
                        break;
                    }
                    case 3: {
                        this.installStep3();
                        break;
                    }
                    case 4: {
                        this.installStep4();
                        break;
                    }
                    case 5: {
                        this.installStep5();
                        break;
                    }
                    case 6: {
                        this.installStep6();
                        break;
                    }
                }
                // A cancel requested while the step ran overrides whatever result the step
                // recorded.
                if (this.wasStopped()) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "after-step " + this.state.nextStep + " captured user-cancel");
                    }
                    this.state.exception = new InstallException("User cancelled");
                }
                if (this.state.exception != null) {
                    final String reason = this.state.exception.getReason();
                    // The stored suite already has this version and force is off: the loop ends
                    // and the stored suite is reported as installed. Reasons are compared with ==,
                    // so a match needs getReason to return the same interned literal the step
                    // passed when creating the exception.
                    if (reason == "Version already installed") {
                        if (TraceDefaults.checkLevel(Level.DEBUG) && null != this.theCurrentServiceObject) {
                            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MIDlet [" + this.theCurrentServiceObject.getName() + "," + this.theCurrentServiceObject.getVendor() + "," + this.theCurrentServiceObject.getVersion() + "," + this.theCurrentServiceObject.getUrl() + "] already installed");
                            break;
                        }
                        break;
                    }
                    else if (reason == "User cancelled") {
                        this.postInstallMsgBackToProvider("902 User Cancelled");
                        this.state.listener.updateStatus(9, this.theCurrentServiceObject);
                        return;
                    }
                    else if (reason == "Webserver authentication failed" || reason == "Proxy auth required") {
                        this.state.warnUserCondition = new Condition();
                        this.state.listener.promptUser(this.state);
                        this.state.warnUserCondition.waitTrue();
                    }
                    else {
                        // Only a missing JAD server is tolerated here; any other recorded failure
                        // is rethrown and ends the install with status 8.
                        if (reason != "JAD server not found") {
                            throw this.state.exception;
                        }
                        // The version tested is the provisioned one set in step 0. With a stored
                        // copy of the suite and no provisioned version, the loop ends and the
                        // local copy is reported as installed instead of failing; with a non-empty
                        // version the same step runs again.
                        if (this.suiteExists(this.state.getStoragePath())) {
                            if (this.state.version != null && this.state.version.length() > 0) {
                                continue;
                            }
                            if (null != this.theCurrentServiceObject) {
                                TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "The JAD server " + this.theCurrentServiceObject.getUrl() + " is not available.\nRun the local midlet version [" + this.theCurrentServiceObject.getName() + "].");
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Logs the trace and reports status 8; the finally block still clears scratch files
            // and re-enables push launches.
            TraceDefaults.traceInterface.printStackTrace(e);
            this.state.listener.updateStatus(8, this.theCurrentServiceObject);
            return;
        }
        finally {
            this.cleanupCacheDirectory();
            PushRegistryImpl.getSingleton().enablePushLaunch(true);
        }
        // A cancel requested during the last step, or after the loop broke, is reported as a
        // cancel rather than a completion.
        if (this.wasStopped()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "[before install complete]after step:" + this.state.nextStep + ",captured user-cancel");
            }
            this.postInstallMsgBackToProvider("902 User Cancelled");
            this.state.listener.updateStatus(9, this.theCurrentServiceObject);
            return;
        }
        // Reached when all steps finished or the loop broke for an already installed version or a
        // tolerated missing JAD server; in the latter two cases the suite returned is the copy
        // already stored under storageName.
        this.state.listener.updateStatus(11, this.theCurrentServiceObject);
        this.state.listener.installComplete(this.getMIDletSuite(this.state.storageName), this.theCurrentServiceObject);
    }

    /**
     * Checks the provisioning object, if any, before any network access. Name and vendor must be
     * present and fix storageName on a fresh state. When that suite is already stored and a
     * non-empty provisioned version is known, checkPreviousVersion may record Version already
     * installed, and the step returns without advancing so the loop ends there. With no
     * provisioning object the step only reports status 0 and advances.
     */
    private void installStep0() throws IOException, InstallException {
        if (this.state.jadUrl == null || this.state.jadUrl.getUri().length() == 0) {
            throw new IllegalArgumentException("Must specify URL of .jad file");
        }
        this.state.listener.updateStatus(0, this.theCurrentServiceObject);
        if (null != this.theCurrentServiceObject) {
            final String name = this.theCurrentServiceObject.getName();
            final String vendor = this.theCurrentServiceObject.getVendor();
            final String version = this.theCurrentServiceObject.getVersion();
            final String url = this.theCurrentServiceObject.getUrl();
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MIDlet [" + name + "," + vendor + "," + version + "," + url + "] is Provisioned");
            }
            if (null == name) {
                // On a fresh state no descriptor or manifest is loaded yet, so getAppProperty
                // finds no notify URL and these 906 posts send nothing.
                this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                throw new InstallException("Missing suite name");
            }
            if (null == vendor) {
                this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                throw new InstallException("Missing suite vendor name");
            }
            if (null == this.state.storageName) {
                this.state.storageName = new VirtualPath(vendor, name);
            }
            // The provisioned version is stored in the state only when the suite is already
            // installed; performInstall later reads it to decide how to treat an unreachable JAD
            // server.
            if (this.suiteExists(this.state.getStoragePath())) {
                this.state.version = version;
                if (null != this.state.version && this.state.version.length() > 0) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MIDlet [" + name + "," + vendor + "," + version + "," + url + "] checking with previous version...");
                    }
                    this.checkPreviousVersion();
                }
                else if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MIDlet [" + name + "," + vendor + "," + version + "," + url + "] will download JAD (autoversioning, EMPTY version)...");
                }
            }
            else if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MIDlet [" + name + "," + vendor + "," + version + "," + url + "] will download JAD (no pervious version)...");
            }
            if (this.state.exception != null) {
                return;
            }
        }
        final InstallStateImpl state = this.state;
        ++state.nextStep;
    }

    /**
     * Fetches the descriptor into a scratch file, parses it with the charset the server reported,
     * and requires MIDlet-Name, MIDlet-Vendor and MIDlet-Version. When provisioned, name and
     * vendor must equal the provisioned ones, and a non-empty provisioned version must equal the
     * descriptor's. It then rebuilds storageName from the descriptor, checks the stored version,
     * and closes a running copy of the suite only when no failure was recorded; nextStep advances
     * even when one was.
     */
    private void installStep1() throws IOException, InstallException {
        if (this.state.jadUrl == null || this.state.jadUrl.getUri().length() == 0) {
            throw new IllegalArgumentException("Must specify URL of .jad file");
        }
        // A caller-supplied cache file name is reused; otherwise a scratch name with the JAD
        // prefix is made, which cleanupCacheDirectory deletes later.
        if (this.state.jadCacheFile == null) {
            this.state.jadCacheFile = FileUtil.createScratchFileName("JAD");
        }
        this.state.listener.updateStatus(1, this.theCurrentServiceObject);
        try {
            this.state.jadFileSize = this.downloadJAD();
        }
        catch (InstallException ex) {
            if (this.state.exception != null) {
                return;
            }
            throw ex;
        }
        // Authentication replies and cancels return normally from the download with a size of 0,
        // so these checks must come before the empty file is parsed.
        if (this.state.stopInstallation) {
            this.state.exception = new InstallException("User cancelled");
            return;
        }
        if (this.state.exception != null) {
            return;
        }
        this.state.jadProps = new JadProperties();
        // jadEncoding was set by downloadJAD from the Content-Type charset and may be null.
        final FileInputStream fileInputStream = new FileInputStream(FileSystem.getActualPath(this.state.jadCacheFile));
        try {
            this.state.jadProps.load(fileInputStream, this.state.jadEncoding);
        }
        catch (InstallException ex2) {
            this.postInstallMsgBackToProvider("906 Invalid Descriptor");
            throw ex2;
        }
        finally {
            try {
                if (null != fileInputStream) {
                    fileInputStream.close();
                }
            }
            catch (Throwable t2) {
                TraceDefaults.traceInterface.printStackTrace(t2);
            }
        }
        this.state.suiteName = this.state.jadProps.getProperty("MIDlet-Name");
        if (this.state.suiteName == null || this.state.suiteName.length() == 0) {
            this.postInstallMsgBackToProvider("906 Invalid Descriptor");
            throw new InstallException("Missing suite name");
        }
        this.state.vendor = this.state.jadProps.getProperty("MIDlet-Vendor");
        if (this.state.vendor == null || this.state.vendor.length() == 0) {
            this.postInstallMsgBackToProvider("906 Invalid Descriptor");
            throw new InstallException("Missing suite vendor name");
        }
        this.state.version = this.state.jadProps.getProperty("MIDlet-Version");
        if (this.state.version == null || this.state.version.length() == 0) {
            this.postInstallMsgBackToProvider("906 Invalid Descriptor");
            throw new InstallException("Missing suite version");
        }
        // Profile and configuration may be absent from the descriptor; step 4 fills them from the
        // manifest and fails only if both lack them.
        this.state.microEditionProfile = this.state.jadProps.getProperty("MicroEdition-Profile");
        this.state.microEditionConfiguration = this.state.jadProps.getProperty("MicroEdition-Configuration");
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Downloaded MIDlet info from JAD [" + this.state.suiteName + "," + this.state.vendor + "," + this.state.version + "," + this.state.jadUrl + "]");
        }
        if (this.theCurrentServiceObject != null) {
            final String name = this.theCurrentServiceObject.getName();
            final String vendor = this.theCurrentServiceObject.getVendor();
            if (name == null || !name.equals(this.state.suiteName)) {
                this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                throw new InstallException("Missing suite name");
            }
            if (vendor == null || !vendor.equals(this.state.vendor)) {
                this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                throw new InstallException("Missing suite vendor name");
            }
            final String version = this.theCurrentServiceObject.getVersion();
            // An empty or missing provisioned version accepts whatever version the descriptor
            // declares.
            if (null != version && version.length() > 0 && !version.equals(this.state.version)) {
                this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                throw new InstallException("Suite version mismatch in JAD/JAR");
            }
        }
        // Storage is keyed by vendor and suite name only, so a new version is written over the
        // stored one at the same path.
        this.state.storageName = new VirtualPath(this.state.vendor, this.state.suiteName);
        this.checkPreviousVersion();
        // When a failure such as Version already installed was recorded, a running copy of the
        // suite is left alone; otherwise any running MIDlet of the suite is closed before its
        // files are replaced.
        if (this.state.exception == null) {
            MIDletManager.closeMidlet(this.state.getStoragePath());
        }
        final InstallStateImpl state = this.state;
        ++state.nextStep;
    }

    /**
     * Adds each query-string argument of the JAD URL to the suite's properties after UTF-8 URL
     * decoding, so '%20' and '+' both become a space. If decoding fails, the raw name and value
     * are used for that argument, and a null name or value is passed through as null.
     */
    private void addQueryStringProperties(final MIDletSuite midletSuite, final Url.QueryStringArgument[] arguments) {
        if (midletSuite == null || arguments == null) {
            return;
        }
        for (int i = 0; i < arguments.length; ++i) {
            String name = arguments[i].getName();
            String value = arguments[i].getValue();
            String decodedName;
            String decodedValue;
            try {
                if (name != null) {
                    decodedName = URLDecoder.decode(name, "utf-8");
                }
                else {
                    decodedName = null;
                }
                if (value != null) {
                    decodedValue = URLDecoder.decode(value, "utf-8");
                }
                else {
                    decodedValue = null;
                }
            }
            catch (Exception ex) {
                TraceDefaults.traceInterface.printStackTrace(ex);
                decodedName = name;
                decodedValue = value;
            }
            midletSuite.addProperty(decodedName, decodedValue);
        }
    }

    /**
     * Advances to step 3 with no other effect.
     */
    private void installStep2() {
        final InstallStateImpl state = this.state;
        ++state.nextStep;
        if (this.state.isPreviousVersion) {
        }
    }

    /**
     * Reads MIDlet-Jar-Size, which is required, and MIDlet-Data-Size, which counts as 0 when
     * absent, estimates the space needed, and resolves the archive URL. The estimate is the
     * archive size plus twice the descriptor size, three times the JAD URL length and the data
     * size: 50000 + 2*400 + 3*40 + 1000 = 51920 bytes, reported in the failure as (51920 + 1023) /
     * 1024 = 51 kilobytes.
     */
    private void installStep3() throws IOException, InstallException {
        final String property = this.state.jadProps.getProperty("MIDlet-Jar-Size");
        if (property == null) {
            this.postInstallMsgBackToProvider("906 Invalid Descriptor");
            throw new InstallException("Missing JAR size");
        }
        try {
            this.state.expectedJarSize = Integer.parseInt(property);
        }
        catch (NumberFormatException ex) {
            this.postInstallMsgBackToProvider("906 Invalid Descriptor");
            throw new InstallException("Invalid attribute value", "JAR size=" + property);
        }
        final String property2 = this.state.jadProps.getProperty("MIDlet-Data-Size");
        int intValue = 0;
        if (property2 != null) {
            try {
                intValue = Integer.parseInt(property2);
            }
            catch (NumberFormatException ex2) {
                this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                throw new InstallException("Invalid attribute value", "Data size=" + property2);
            }
        }
        final int n = this.state.expectedJarSize + this.state.jadFileSize * 2 + this.state.jadUrl.getUri().length() * 3 + intValue;
        if (n > VirtualFileManager.getBytesAvailableForFiles()) {
            this.postInstallMsgBackToProvider("901 Insufficient Memory");
            throw new InstallException("Insufficient storage space", Integer.toString((n + 1023) / 1024));
        }
        // A relative MIDlet-Jar-URL such as 'app.jar' has no authority and is resolved against the
        // JAD URL; an absolute one is used as given. Non-Url JAD URLs skip this resolution.
        String absoluteUrl = this.state.jadProps.getProperty("MIDlet-Jar-URL");
        if (this.state.jadUrl instanceof Url) {
            final HttpUrl httpUrl = new HttpUrl(absoluteUrl);
            if (httpUrl.authority == null) {
                httpUrl.addBaseUrl(this.state.jadUrl.toString());
                absoluteUrl = httpUrl.toString();
            }
        }
        this.state.jarUrl = Uri.createUri(absoluteUrl);
        if (this.state.jarUrl == null || this.state.jarUrl.getUri().length() == 0) {
            this.postInstallMsgBackToProvider("906 Invalid Descriptor");
            throw new InstallException("Missing JAR URL");
        }
        final InstallStateImpl state = this.state;
        ++state.nextStep;
    }

    /**
     * Downloads the archive, checks its signature, reads its manifest and loads each class named
     * by MIDlet-1, MIDlet-2 and so on through a new MIDlet class loader to confirm it is a MIDlet.
     * For a JAD install it then requires the downloaded size, name, version and vendor to match
     * the descriptor and fills a missing profile or configuration from the manifest; for a
     * JAR-only install those values come from the manifest and the stored version is checked here.
     * Any exception after the download deletes the scratch archive before it is rethrown.
     */
    private void installStep4() throws IOException, InstallException {
        this.state.listener.updateStatus(2, this.theCurrentServiceObject);
        if (this.state.jarCacheFile == null) {
            this.state.jarCacheFile = FileUtil.createScratchFileName("JAR");
        }
        final int downloadJAR = this.downloadJAR();
        if (this.state.stopInstallation) {
            this.state.exception = new InstallException("User cancelled");
            return;
        }
        if (this.state.exception != null) {
            return;
        }
        this.state.listener.updateStatus(3, this.theCurrentServiceObject);
        try {
            // A signature failure is reported to the provider as an invalid archive (907).
            try {
                this.verifyJar(FileSystem.getActualPath(this.state.jarCacheFile));
            }
            catch (InstallException ex) {
                this.postInstallMsgBackToProvider("907 Invalid JAR");
                throw ex;
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            JarFile j = null;
            try {
                j = new JarFile(FileSystem.getActualPath(this.state.jarCacheFile));
                // A JAR without a manifest makes getManifest return null and this write throw,
                // which the catch below turns into a 907 failure. The bytes kept in state.manifest
                // are the ones step 6 writes to the suite's manifest file.
                j.getManifest().write(byteArrayOutputStream);
                this.state.manifest = byteArrayOutputStream.toByteArray();
                if (this.state.manifest == null) {
                    this.postInstallMsgBackToProvider("907 Invalid JAR");
                    throw new InstallException("Cannot read JAR entry", "META-INF/MANIFEST.MF");
                }
            }
            catch (Exception ex2) {
                this.postInstallMsgBackToProvider("907 Invalid JAR");
                throw new InstallException("Cannot read JAR entry", "META-INF/MANIFEST.MF");
            }
            finally {
                try {
                    if (null != j) {
                        j.close();
                        j = null;
                    }
                }
                catch (Throwable t2) {
                    TraceDefaults.traceInterface.printStackTrace(t2);
                }
            }
            this.state.jarProps = new ManifestProperties();
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(this.state.manifest);
            try {
                this.state.jarProps.load(byteArrayInputStream);
            }
            catch (InstallException ex3) {
                this.postInstallMsgBackToProvider("907 Invalid JAR");
                throw ex3;
            }
            // MIDlet attributes are numbered from 1 and read up to the first gap, so MIDlet-1 and
            // MIDlet-3 without MIDlet-2 checks only the first.
            int i = 1;
            final MIDletClassLoader midletClassLoader = MIDPConfig.newMIDletClassLoader(new String[] { FileSystem.getActualPath(this.state.jarCacheFile) }, MIDPConfig.getMemberFilter(), ClassLoader.getSystemClassLoader());
            if (midletClassLoader == null) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "installStep4()-- MIDPConfig.newMIDletClassLoader() failed");
                }
                this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                throw new InstallException("Invalid attribute key");
            }
            String appProperty;
            MIDletInfo midletInfo;
            while (true) {
                // getAppProperty prefers the JAD value, so for a JAD install the class names
                // checked are the descriptor's.
                appProperty = this.state.getAppProperty("MIDlet-" + i);
                if (appProperty == null) {
                    break;
                }
                midletInfo = new MIDletInfo(appProperty);
                try {
                    final Class loadClass = midletClassLoader.loadClass(midletInfo.classname, true);
                    // This not-a-MIDlet failure is thrown inside the try, so the catch below
                    // intercepts it and throws the same reason again.
                    if (!Installer.midletClass.isAssignableFrom(loadClass)) {
                        if (TraceDefaults.checkLevel(Level.WARN)) {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "installStep4()-- Class.isAssignableFrom() failed");
                        }
                        this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                        throw new InstallException("Invalid attribute key");
                    }
                }
                catch (Exception ex4) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "installStep4()-- midpSuiteLoader.loadClass()/Class.isAssignableFrom() failed");
                    }
                    this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                    throw new InstallException("Invalid attribute key");
                }
                ++i;
            }
            // nextStep advances before the JAD/JAR comparisons; a comparison that fails throws,
            // which ends the loop, so the early increment has no effect on a failed install.
            final InstallStateImpl state = this.state;
            ++state.nextStep;
            if (this.state.jadUrl != null) {
                // downloadJAR returns the bytes actually written, which must equal MIDlet-Jar-Size
                // exactly; 51200 bytes downloaded against 51000 declared fails with 904.
                if (downloadJAR != this.state.expectedJarSize) {
                    this.postInstallMsgBackToProvider("904 JAR Size Mismatch");
                    throw new InstallException("JAR size in JAD is not correct", "actual=" + downloadJAR + " expected=" + this.state.expectedJarSize);
                }
                final String property = this.state.jarProps.getProperty("MIDlet-Name");
                if (!this.state.suiteName.equals(property)) {
                    this.postInstallMsgBackToProvider("905 Attribute Mismatch");
                    throw new InstallException("Suite name mismatch in JAD/JAR", this.state.suiteName + " " + property);
                }
                final String property2 = this.state.jarProps.getProperty("MIDlet-Version");
                if (!this.state.version.equals(property2)) {
                    this.postInstallMsgBackToProvider("905 Attribute Mismatch");
                    throw new InstallException("Suite version mismatch in JAD/JAR", this.state.version + " " + property2);
                }
                final String property3 = this.state.jarProps.getProperty("MIDlet-Vendor");
                if (!this.state.vendor.equals(property3)) {
                    this.postInstallMsgBackToProvider("905 Attribute Mismatch");
                    throw new InstallException("Suite vendor mismatch in JAD/JAR", this.state.vendor + " " + property3);
                }
                final String property4 = this.state.jarProps.getProperty("MicroEdition-Profile");
                if (this.state.microEditionProfile == null && property4 == null) {
                    this.postInstallMsgBackToProvider("907 Invalid JAR");
                    throw new InstallException("Missing Java Proile attribute");
                }
                // The JAD value wins when both declare a profile or configuration; the manifest
                // value is only a fallback.
                if (this.state.microEditionProfile == null) {
                    this.state.microEditionProfile = property4;
                }
                final String property5 = this.state.jarProps.getProperty("MicroEdition-Configuration");
                if (this.state.microEditionConfiguration == null && property5 == null) {
                    this.postInstallMsgBackToProvider("907 Invalid JAR");
                    throw new InstallException("Missing Java Configuration attribute");
                }
                if (this.state.microEditionConfiguration == null) {
                    this.state.microEditionConfiguration = property5;
                }
            }
            else {
                // With no descriptor the manifest is the only source: name, vendor, profile and
                // configuration are required, while the version is only format-checked and a
                // missing one passes. The storage name and previous-version check done by step 1
                // for JAD installs happen here.
                this.state.suiteName = this.state.jarProps.getProperty("MIDlet-Name");
                if (this.state.suiteName == null || this.state.suiteName.length() == 0) {
                    this.postInstallMsgBackToProvider("907 Invalid JAR");
                    throw new InstallException("Missing suite name");
                }
                this.state.vendor = this.state.jarProps.getProperty("MIDlet-Vendor");
                if (this.state.vendor == null || this.state.vendor.length() == 0) {
                    this.postInstallMsgBackToProvider("907 Invalid JAR");
                    throw new InstallException("Missing suite vendor name");
                }
                this.state.version = this.state.jarProps.getProperty("MIDlet-Version");
                try {
                    this.checkVersionFormat(this.state.version);
                }
                catch (NumberFormatException ex5) {
                    this.postInstallMsgBackToProvider("907 Invalid JAR");
                    throw new InstallException("Invalid suite version", this.state.version);
                }
                this.state.microEditionProfile = this.state.jarProps.getProperty("MicroEdition-Profile");
                if (this.state.microEditionProfile == null || this.state.microEditionProfile.length() == 0) {
                    this.postInstallMsgBackToProvider("907 Invalid JAR");
                    throw new InstallException("Missing Java Proile attribute");
                }
                this.state.microEditionConfiguration = this.state.jarProps.getProperty("MicroEdition-Configuration");
                if (this.state.microEditionConfiguration == null || this.state.microEditionConfiguration.length() == 0) {
                    this.postInstallMsgBackToProvider("907 Invalid JAR");
                    throw new InstallException("Missing Java Configuration attribute");
                }
                this.state.storageName = new VirtualPath(this.state.vendor, this.state.suiteName);
                // May record Version already installed after nextStep has advanced; the driver
                // loop still ends on it.
                this.checkPreviousVersion();
            }
        }
        catch (Exception ex6) {
            VirtualFileManager.deleteFile(new File(FileSystem.getActualPath(this.state.jarCacheFile)));
            // Only IOException and unchecked exceptions can be thrown in the try, so one of these
            // casts rethrows the original exception unchanged.
            if (ex6 instanceof IOException) {
                throw (IOException)ex6;
            }
            throw (RuntimeException)ex6;
        }
    }

    /**
     * Advances to step 6 with no other effect.
     */
    private void installStep5() {
        final InstallStateImpl state = this.state;
        ++state.nextStep;
        if (this.state.jadUrl == null && this.state.isPreviousVersion) {
        }
    }

    /**
     * Applies security and compatibility checks, then commits the suite. The first block decides
     * trust and permissions, handles the previous version's record stores, checks configuration
     * and profile and registers push connections; an exception there deletes the scratch archive.
     * Once writingSuite is set the install can no longer be cancelled, and the second block copies
     * files into storage, lists the suite and posts 900; an exception there runs cleanUp on the
     * state, which deletes the files under storageName, including those left by a previous version
     * at that path.
     */
    private void installStep6() throws IOException, InstallException {
        this.state.listener.updateStatus(4, this.theCurrentServiceObject);
        this.needDecreaseRcvBufferSize = false;
        try {
            // The vendor name is used as the security domain name; getSecurityDomainName is
            // protected, so a subclass can choose another. Only the literal 'untrusted' takes the
            // untrusted path, and a domain unknown to the policy falls back to untrusted
            // permissions below.
            final String securityDomainName = this.getSecurityDomainName();
            if (securityDomainName.equals("untrusted")) {
                // An untrusted update may not replace a suite that was installed as trusted.
                if (this.state.isPreviousVersion && this.state.previousSuite.isTrusted()) {
                    this.postInstallMsgBackToProvider("910 Application authorization failure");
                    throw new InstallException("Cannot overwrite trusted suite with untrusted", this.state.previousCA);
                }
                this.state.trusted = false;
                this.state.ca = null;
            }
            else {
                // A trusted install from a descriptor requires every attribute shared by
                // descriptor and manifest to agree.
                if (this.state.jadUrl != null) {
                    this.checkForJadManifestMismatches();
                }
                this.state.trusted = true;
            }
            // Permissions are taken from the policy for this domain and the MIDlet-Permissions and
            // MIDlet-Permissions-Opt lists; a null result means the domain is not in the policy.
            this.state.permissions = Permissions.getDefaultPermissions(this.getRequiredPermissions(), this.getOptionalPermissions(), securityDomainName);
            if (this.state.permissions == null) {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "Security domain '" + securityDomainName + "' not found in policy, defaulting to UNTRUSTED.");
                }
                this.state.trusted = false;
                this.state.permissions = Permissions.getDefaultPermissions(this.getRequiredPermissions(), this.getOptionalPermissions(), "untrusted");
                if (this.state.permissions == null) {
                    throw new RuntimeException("Unable to get default permissions from policy");
                }
            }
            // For an update, removeRMS wipes the old record stores; otherwise processPreviousRMS
            // keeps them only when the JAD or JAR URL is unchanged.
            if (this.state.isPreviousVersion) {
                if (this.state.removeRMS) {
                    RecordStoreFile.removeRecordStoresForSuite(this.state.storageName);
                }
                else {
                    this.processPreviousRMS();
                }
            }
            if (this.state.stopInstallation) {
                this.state.exception = new InstallException("User cancelled");
                return;
            }
            this.checkConfiguration();
            this.matchProfile();
            // Checked and set under the state's lock, the one stopInstalling takes, so a cancel
            // either lands before this point or is refused.
            synchronized (this.state) {
                if (this.state.stopInstallation) {
                    this.state.exception = new InstallException("User cancelled");
                    return;
                }
                this.state.writingSuite = true;
            }
            // On a registration failure, registerPushConnections restores the previous version's
            // push entries before throwing.
            this.registerPushConnections();
        }
        catch (Exception ex) {
            VirtualFileManager.deleteFile(new File(FileSystem.getActualPath(this.state.jarCacheFile)));
            if (ex instanceof IOException) {
                throw (IOException)ex;
            }
            throw (RuntimeException)ex;
        }
        // Commit phase: writingSuite is now true and stopInstalling returns false.
        String jarFilename = null;
        try {
            jarFilename = this.state.getJarFilename();
            // The archive is copied into the suite's storage and the scratch copy deleted before
            // the manifest is written.
            VirtualFileManager.copySystemFile(FileSystem.getActualPath(this.state.jarCacheFile), jarFilename);
            VirtualFileManager.deleteFile(new File(FileSystem.getActualPath(this.state.jarCacheFile)));
            final FileOutputStream fileOutputStream = new FileOutputStream(VirtualFileManager.getSystemFilename(new VirtualFile(this.state.getStoragePath(), "suite.mf")));
            try {
                fileOutputStream.write(this.state.manifest, 0, this.state.manifest.length);
            }
            finally {
                try {
                    if (null != fileOutputStream) {
                        fileOutputStream.close();
                    }
                }
                catch (Throwable t) {
                    TraceDefaults.traceInterface.printStackTrace(t);
                }
            }
            // A stored JAD URL comes with a stored descriptor copy; both are deleted so that a
            // JAR-only update leaves no descriptor from the earlier install.
            if (VirtualFileManager.exists(new VirtualFile(this.state.getStoragePath(), "jadUrl.utf"))) {
                VirtualFileManager.delete(new VirtualFile(this.state.getStoragePath(), "jadUrl.utf"));
                VirtualFileManager.delete(new VirtualFile(this.state.getStoragePath(), "suite.jad"));
            }
            // The descriptor is copied from its scratch file 1024 bytes at a time, and the scratch
            // file is deleted in the finally block whether or not the copy succeeded.
            if (this.state.jadUrl != null) {
                final FileOutputStream fileOutputStream2 = new FileOutputStream(VirtualFileManager.getSystemFilename(new VirtualFile(this.state.getStoragePath(), "suite.jad")));
                final File file = new File(FileSystem.getActualPath(this.state.jadCacheFile));
                final FileInputStream fileInputStream = new FileInputStream(file);
                int n = 0;
                final byte[] array = new byte[1024];
                try {
                    while ((n = fileInputStream.read(array)) != -1) {
                        fileOutputStream2.write(array, 0, n);
                    }
                }
                finally {
                    try {
                        if (null != fileOutputStream2) {
                            fileOutputStream2.close();
                        }
                    }
                    catch (Throwable t2) {
                        TraceDefaults.traceInterface.printStackTrace(t2);
                    }
                    try {
                        if (null != fileInputStream) {
                            fileInputStream.close();
                        }
                    }
                    catch (Throwable t3) {
                        TraceDefaults.traceInterface.printStackTrace(t3);
                    }
                    VirtualFileManager.deleteFile(file);
                }
                // The URLs and the encoding are stored with writeUTF, a two-byte length followed
                // by modified UTF-8, so they must be read back with readUTF.
                final FileOutputStream fileOutputStream3 = new FileOutputStream(VirtualFileManager.getSystemFilename(new VirtualFile(this.state.getStoragePath(), "jadUrl.utf")));
                final DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream3);
                try {
                    dataOutputStream.writeUTF(this.state.jadUrl.getUri());
                }
                finally {
                    try {
                        if (null != dataOutputStream) {
                            dataOutputStream.close();
                        }
                    }
                    catch (Throwable t4) {
                        TraceDefaults.traceInterface.printStackTrace(t4);
                    }
                    try {
                        if (null != fileOutputStream3) {
                            fileOutputStream3.close();
                        }
                    }
                    catch (Throwable t5) {
                        TraceDefaults.traceInterface.printStackTrace(t5);
                    }
                }
            }
            final FileOutputStream fileOutputStream4 = new FileOutputStream(VirtualFileManager.getSystemFilename(new VirtualFile(this.state.getStoragePath(), "jarUrl.utf")));
            final DataOutputStream dataOutputStream2 = new DataOutputStream(fileOutputStream4);
            try {
                dataOutputStream2.writeUTF(this.state.jarUrl.getUri());
            }
            finally {
                try {
                    if (null != dataOutputStream2) {
                        dataOutputStream2.close();
                    }
                }
                catch (Throwable t6) {
                    TraceDefaults.traceInterface.printStackTrace(t6);
                }
                try {
                    if (null != fileOutputStream4) {
                        fileOutputStream4.close();
                    }
                }
                catch (Throwable t7) {
                    TraceDefaults.traceInterface.printStackTrace(t7);
                }
            }
            // Without a charset from the server, a stored encoding from a previous install is
            // removed so it is not applied to the new descriptor.
            if (this.state.jadEncoding != null) {
                final FileOutputStream fileOutputStream5 = new FileOutputStream(VirtualFileManager.getSystemFilename(new VirtualFile(this.state.getStoragePath(), "jadEncoding.utf")));
                final DataOutputStream dataOutputStream3 = new DataOutputStream(fileOutputStream5);
                try {
                    dataOutputStream3.writeUTF(this.state.jadEncoding);
                }
                finally {
                    try {
                        if (null != dataOutputStream3) {
                            dataOutputStream3.close();
                        }
                    }
                    catch (Throwable t8) {
                        TraceDefaults.traceInterface.printStackTrace(t8);
                    }
                    try {
                        if (null != fileOutputStream5) {
                            fileOutputStream5.close();
                        }
                    }
                    catch (Throwable t9) {
                        TraceDefaults.traceInterface.printStackTrace(t9);
                    }
                }
            }
            else if (VirtualFileManager.exists(new VirtualFile(this.state.getStoragePath(), "jadEncoding.utf"))) {
                VirtualFileManager.delete(new VirtualFile(this.state.getStoragePath(), "jadEncoding.utf"));
            }
            // The stored settings carry the trust decision and permissions made in the first
            // block.
            final MIDletSuiteIF.Settings settings = new MIDletSuiteIF.Settings((byte)4, this.state.trusted, this.state.permissions);
            this.saveSuiteSettings(this.state.storageName, settings);
            // Listing the path is what lets suiteExists and getMIDletSuite see the new suite; a
            // path already listed is not added again.
            this.addToSuiteList(this.state.storageName);
            final InstallStateImpl state = this.state;
            ++state.nextStep;
            // A failure of the success notice does not undo the committed install; runtime errors
            // from the post are ignored here, and postMsgBackToProvider already swallows its I/O
            // errors.
            try {
                this.postInstallMsgBackToProvider("900 Success");
            }
            catch (RuntimeException ex2) {}
        }
        catch (Exception ex4) {
            this.cleanUp(this.state);
            if (ex4 instanceof IOException) {
                throw (IOException)ex4;
            }
            throw (RuntimeException)ex4;
        }
    }

    /**
     * Builds the request headers and streams the archive into the JAR scratch file, returning the
     * number of bytes written. User-Agent is the model number, a fixed build string, the first
     * entry of microedition.profiles and the configuration. Failure reasons are mapped to notices:
     * server or archive not found as 906, a wrong media type as 907. A JAR URL that is not a Url
     * is rejected.
     */
    private int downloadJAR() throws IOException {
        int size = 0;
        final String jarCacheFile = this.state.jarCacheFile;
        if (this.state.jarUrl instanceof Url) {
            final String[] acceptTypes = { "application/java", "application/java-archive", "application/octet-stream" };
            // Three header slots; Accept-Language is filled only when a locale is set, and a null
            // third name stops the header loop in downloadHttpResource.
            final String[] headerNames = new String[3];
            final String[] headerValues = new String[3];
            String profile = System.getProperty("microedition.profiles");
            final int index;
            // Only the first space-separated profile is sent, so 'MIDP-2.0 MIDP-1.0' becomes
            // 'MIDP-2.0'.
            if ((index = profile.indexOf(' ')) != -1) {
                profile = profile.substring(0, index);
            }
            headerNames[0] = "User-Agent";
            final String configuration = System.getProperty("microedition.configuration");
            final String model = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
            headerValues[0] = model + "/" + "8.5.1" + " Profile/" + profile + " Configuration/" + configuration;
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "downloadJAR: " + headerNames[0] + ": " + headerValues[0]);
            }
            headerNames[1] = "Accept-Charset";
            final String encoding = System.getProperty("microedition.encoding");
            // UTF-8 is listed first, then the platform encoding, for example 'UTF-8, ISO-8859-1'.
            headerValues[1] = "UTF-8, " + encoding;
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "downloadJAR: " + headerNames[1] + ": " + headerValues[1]);
            }
            final String locale = System.getProperty("microedition.locale");
            if (locale != null) {
                headerNames[2] = "Accept-Language";
                headerValues[2] = locale;
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "downloadJAR: " + headerNames[2] + ": " + headerValues[2]);
                }
            }
            final FileOutputStream fileOutputStream = new FileOutputStream(FileSystem.getActualPath(jarCacheFile));
            try {
                size = this.downloadHttpResource(this.state.jarUrl.toString(), headerNames, headerValues, acceptTypes, true, true, fileOutputStream, null, "Invalid JAR URL", "JAR server not found", "JAR not found", "Invalid JAR media type");
            }
            catch (InstallException ex) {
                // Reasons are compared with ==, matching because the same literals are passed to
                // downloadHttpResource above.
                if (ex.getReason() == "JAR server not found" || ex.getReason() == "JAR not found") {
                    this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                }
                else if (ex.getReason() == "Invalid JAR media type") {
                    this.postInstallMsgBackToProvider("907 Invalid JAR");
                }
                throw ex;
            }
            finally {
                try {
                    if (null != fileOutputStream) {
                        fileOutputStream.close();
                    }
                }
                catch (Throwable t) {
                    TraceDefaults.traceInterface.printStackTrace(t);
                }
            }
            return size;
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "else Clause, state.jarUrl:" + this.state.jarUrl + "URL NOT A JAR URL\n");
        }
        throw new InstallException("Invalid JAR URL", this.state.jarUrl.toString());
    }

    /**
     * Sends the same headers as downloadJAR but accepts only the JAD media type, and stores the
     * Content-Type charset in state.jadEncoding for parsing. Unlike downloadJAR it posts no notice
     * itself; step 1 and the driver loop handle failures. A JAD URL that is not a Url is rejected.
     */
    private int downloadJAD() throws IOException, InstallException {
        final String jadCacheFile = this.state.jadCacheFile;
        int downloadHttpResource = 0;
        if (this.state.jadUrl instanceof Url) {
            FileOutputStream fileOutputStream = null;
            try {
                // One-element array used as an out-parameter for the charset found by
                // downloadHttpResource.
                final String[] charset = { null };
                fileOutputStream = new FileOutputStream(FileSystem.getActualPath(jadCacheFile));
                final String[] acceptTypes = { "text/vnd.sun.j2me.app-descriptor" };
                final String[] headerNames = new String[3];
                final String[] headerValues = new String[3];
                String profile = System.getProperty("microedition.profiles");
                final int index;
                if ((index = profile.indexOf(' ')) != -1) {
                    profile = profile.substring(0, index);
                }
                headerNames[0] = "User-Agent";
                final String configuration = System.getProperty("microedition.configuration");
                final String model = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
                headerValues[0] = model + "/" + "8.5.1" + " Profile/" + profile + " Configuration/" + configuration;
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "downloadJAD: " + headerNames[0] + ": " + headerValues[0]);
                }
                headerNames[1] = "Accept-Charset";
                final String encoding = System.getProperty("microedition.encoding");
                headerValues[1] = "UTF-8, " + encoding;
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "downloadJAD: " + headerNames[1] + ": " + headerValues[1]);
                }
                final String locale = System.getProperty("microedition.locale");
                if (locale != null) {
                    headerNames[2] = "Accept-Language";
                    headerValues[2] = locale;
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "downloadJAD: " + headerNames[2] + ": " + headerValues[2]);
                    }
                }
                downloadHttpResource = this.downloadHttpResource(this.state.jadUrl.getUri(), headerNames, headerValues, acceptTypes, true, true, fileOutputStream, charset, "Invalid JAD URL", "JAD server not found", "JAD not found", "Invalid JAD media type");
                // After a 401 or 407 reply the charset was never filled, so jadEncoding is null
                // until the repeated step downloads again.
                this.state.jadEncoding = charset[0];
            }
            catch (InstallException ex) {
                throw ex;
            }
            finally {
                try {
                    if (null != fileOutputStream) {
                        fileOutputStream.close();
                    }
                }
                catch (Throwable t) {
                    TraceDefaults.traceInterface.printStackTrace(t);
                }
            }
        }
        else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "else Clause, state.jarUrl:" + this.state.jarUrl + "URL NOT A JAD URL\n");
            }
            throw new InstallException("Invalid JAD URL", this.state.jadUrl.toString());
        }
        return downloadHttpResource;
    }

    /**
     * Performs a GET, retrying after a 503 with Retry-After, and copies the body into
     * outputStream, returning the byte count. The four reason strings let each caller report
     * failures in its own terms. A 401 or 407 does not throw: it records the realm and a soft
     * failure in state and returns 0 so performInstall can prompt for credentials. A body shorter
     * than Content-Length throws IOException and lowers the receive buffer of later connections.
     */
    private int downloadHttpResource(final String url, final String[] headerNames, final String[] headerValues, final String[] acceptTypes, final boolean sendAccept, final boolean allowMissingType, final OutputStream outputStream, final String[] charsetOut, final String invalidUrlReason, final String serverNotFoundReason, final String notFoundReason, final String invalidTypeReason) throws IOException {
        Connection connection = null;
        int downloadedSize = 0;
        try {
            while (true) {
                try {
                    // The host is first swapped for a resolved IPv4 address that answers, via
                    // getAvailableIPAddr; the connection is opened read-only with timeout
                    // exceptions enabled.
                    connection = Connector.open(this.getAvailableIPAddr(url), 1, true);
                }
                catch (IllegalArgumentException ex) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "ILLEGAL ARGUMENT EXCEPTION\n");
                    }
                    TraceDefaults.traceInterface.printStackTrace(ex);
                    throw new InstallException(invalidUrlReason, url);
                }
                catch (ConnectionNotFoundException ex2) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "CONNECTION NOTFOUND EXCEPTION\n");
                    }
                    TraceDefaults.traceInterface.printStackTrace(ex2);
                    throw new InstallException(invalidUrlReason, url);
                }
                if (!(connection instanceof HttpConnection)) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "CONNECTION NOT INSTANCE OF HTTPCONNECTION\n");
                    }
                    throw new InstallException(invalidUrlReason, url);
                }
                if (this.needDecreaseRcvBufferSize && connection instanceof Protocol) {
                    ((Protocol)connection).setRecvBufferSize(2048);
                }
                this.httpConnection = (HttpConnection)connection;
                if (headerNames != null) {
                    // Headers are sent up to the first null name.
                    for (int i = 0; i < headerNames.length && headerNames[i] != null; ++i) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "downloadHttpResource: " + headerNames[i] + ": '" + headerValues[i] + "'");
                        }
                        this.httpConnection.setRequestProperty(headerNames[i], headerValues[i]);
                    }
                }
                final StringBuffer sb = new StringBuffer(256);
                if (sendAccept) {
                    // Accept is the accepted types joined with ', ', a single type for the JAD and
                    // three for the JAR.
                    sb.append(acceptTypes[0]);
                    for (int j = 1; j < acceptTypes.length; ++j) {
                        sb.append(", ");
                        sb.append(acceptTypes[j]);
                    }
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "downloadHttpResource: Accept: '" + sb.toString() + "'");
                    }
                    this.httpConnection.setRequestProperty("Accept", sb.toString());
                }
                this.httpConnection.setRequestMethod("GET");
                // Credentials are sent up front once the user has supplied them after an earlier
                // 401 or 407.
                if (this.state.username != null && this.state.password != null) {
                    this.httpConnection.setRequestProperty("Authorization", formatAuthCredentials(this.state.username, this.state.password));
                }
                if (this.state.proxyUsername != null && this.state.proxyPassword != null) {
                    this.httpConnection.setRequestProperty("Proxy-Authorization", formatAuthCredentials(this.state.proxyUsername, this.state.proxyPassword));
                }
                int responseCode;
                try {
                    responseCode = this.httpConnection.getResponseCode();
                }
                catch (IOException ex3) {
                    // No host means a malformed URL, reported as invalid; otherwise the server is
                    // unreachable. That case is also recorded in state when an unversioned copy is
                    // stored, which lets performInstall fall back to the stored suite.
                    if (this.httpConnection.getHost() == null) {
                        TraceDefaults.traceInterface.printStackTrace(ex3);
                        throw new InstallException(invalidUrlReason, url);
                    }
                    TraceDefaults.traceInterface.printStackTrace(ex3);
                    final InstallException ex4 = new InstallException(serverNotFoundReason, url);
                    if (this.suiteExists(this.state.getStoragePath()) && (this.state.version == null || this.state.version.length() <= 0)) {
                        this.state.exception = ex4;
                    }
                    throw ex4;
                }
                // On 503 with a Retry-After header, wait (at most 60 seconds) and try again
                retryCheck: {
                    if (responseCode == 503) {
                        final String headerField = this.httpConnection.getHeaderField("Retry-After");
                        if (headerField != null) {
                            try {
                                // 'Retry-After: 120' waits 60 seconds, and 0 or less retries at
                                // once. A value that is not a number, or an interrupted sleep,
                                // leaves the block, and the 503 then fails below as a non-200
                                // response.
                                int retrySeconds = Integer.parseInt(headerField);
                                if (retrySeconds > 0) {
                                    if (retrySeconds > 60) {
                                        retrySeconds = 60;
                                    }
                                    Thread.sleep(retrySeconds * 1000);
                                }
                            }
                            catch (InterruptedException ex5) {
                                break retryCheck;
                            }
                            catch (NumberFormatException ex6) {
                                break retryCheck;
                            }
                            // The old connection is closed before the loop reopens; a cancel
                            // during the wait ends the download with 0 and a recorded cancel.
                            this.httpConnection.close();
                            if (this.state.stopInstallation) {
                                this.state.exception = new InstallException("User cancelled");
                                return 0;
                            }
                            continue;
                        }
                    }
                }
                if (responseCode == 404) {
                    throw new InstallException(notFoundReason, url);
                }
                if (responseCode == 406) {
                    throw new InstallException(invalidTypeReason);
                }
                if (responseCode == 401) {
                    // The realm from a challenge such as 'Basic realm="Phones"' is kept for the
                    // prompt; a non-Basic scheme throws instead.
                    this.state.basicAuthRealm = this.checkIfBasicAuthSupported(this.httpConnection.getHeaderField("WWW-Authenticate"));
                    this.state.exception = new InstallException("Webserver authentication failed");
                    downloadedSize = 0;
                    return downloadedSize;
                }
                if (responseCode == 407) {
                    this.state.basicAuthRealm = this.checkIfBasicAuthSupported(this.httpConnection.getHeaderField("Proxy-Authenticate"));
                    this.state.exception = new InstallException("Proxy auth required");
                    downloadedSize = 0;
                    return downloadedSize;
                }
                if (responseCode != 200) {
                    throw new IOException("Failed to download " + url + " HTTP response code: " + responseCode);
                }
                // Parameters are stripped and the type lowercased before matching, so
                // 'Application/Java-Archive; x=1' matches a JAR. A missing Content-Type is
                // accepted when allowMissingType is true, which both callers pass.
                final String mediaType = getMediaType(this.httpConnection.getType());
                if (mediaType != null) {
                    boolean typeAccepted = false;
                    for (final String acceptType : acceptTypes) {
                        if (mediaType.equals(acceptType)) {
                            typeAccepted = true;
                            break;
                        }
                    }
                    if (!typeAccepted) {
                        throw new InstallException(invalidTypeReason, mediaType);
                    }
                }
                else if (!allowMissingType) {
                    throw new InstallException(invalidTypeReason, "");
                }
                if (charsetOut != null) {
                    charsetOut[0] = getCharset(this.httpConnection.getType());
                }
                this.httpInputStream = this.httpConnection.openInputStream();
                // getLength is -1 when the server sends no Content-Length; the whole stream is
                // then read and the size check below passes for any count.
                final long length = this.httpConnection.getLength();
                downloadedSize = this.transferData(this.httpInputStream, outputStream, length);
                if (this.state.stopInstallation) {
                    return 0;
                }
                if (downloadedSize >= length) {
                    break;
                }
                TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "The total data size is " + length + " bytes, but only transfer " + downloadedSize + " bytes");
                this.needDecreaseRcvBufferSize = true;
                throw new IOException("Only download " + downloadedSize + " bytes, the HTTP server close the connection.");
            }
        }
        finally {
            // Both closes swallow every exception, including the NullPointerException from a
            // stream or connection that was never opened.
            try {
                this.httpInputStream.close();
            }
            catch (Exception ex7) {}
            try {
                connection.close();
            }
            catch (Exception ex8) {}
        }
        return downloadedSize;
    }

    /**
     * Copies chunks of up to 1024 bytes until end of stream or until the total equals
     * expectedLength, returning the total. With an unknown length of -1 the total never equals it,
     * so reading runs to end of stream. For a known length under 1024 the first read asks for
     * exactly that many bytes. A cancel seen after any read records a cancel and returns 0.
     */
    private int transferData(final InputStream inputStream, final OutputStream outputStream, final long expectedLength) throws IOException {
        final byte[] buffer = new byte[1024];
        int read = 0;
        int total = 0;
        final Long lengthValue = new Long(expectedLength);
        do {
            read = inputStream.read(buffer, 0, (expectedLength == -1L || expectedLength >= 1024L) ? 1024 : (lengthValue.intValue() - read));
            if (this.state.stopInstallation) {
                this.state.exception = new InstallException("User cancelled");
                return 0;
            }
            if (read == -1) {
                break;
            }
            outputStream.write(buffer, 0, read);
            total += read;
        } while (total != expectedLength);
        return total;
    }

    /**
     * Builds a Basic credential: 'user:password' as one byte per character, the low 8 bits of each
     * char, Base64-encoded and prefixed with 'Basic '. For 'ab' and 'cd' the bytes are 'ab:cd' and
     * the result is 'Basic YWI6Y2Q='.
     */
    private static String formatAuthCredentials(final String username, final String password) {
        final byte[] bytes = new byte[username.length() + password.length() + 1];
        int pos = 0;
        for (int i = 0; i < username.length(); ++i) {
            bytes[pos++] = (byte)username.charAt(i);
        }
        // 58 is the ':' separator.
        bytes[pos++] = 58;
        for (int j = 0; j < password.length(); ++j) {
            bytes[pos++] = (byte)password.charAt(j);
        }
        final String encode = Base64.encode(bytes, 0, bytes.length);
        return "Basic " + encode;
    }

    /**
     * Only a challenge starting with 'basic', in any letter case, is accepted; any other scheme
     * fails the install because only Basic credentials can be sent.
     */
    private String checkIfBasicAuthSupported(final String authenticateHeader) throws InstallException {
        final String trim = authenticateHeader.trim();
        if (!trim.regionMatches(true, 0, "basic", 0, "basic".length())) {
            throw new InstallException("Server does not support basic auth");
        }
        return this.getBasicAuthRealm(trim);
    }

    /**
     * Returns the text between the first double quote after 'realm' and the next one: 'Basic
     * realm="Phones"' gives 'Phones'. A missing quote makes substring throw, which yields an empty
     * realm.
     */
    private String getBasicAuthRealm(final String authenticateHeader) {
        try {
            final int index = authenticateHeader.indexOf("\"", authenticateHeader.indexOf("realm"));
            return authenticateHeader.substring(index + 1, authenticateHeader.indexOf("\"", index + 1));
        }
        catch (Exception ex) {
            return "";
        }
    }

    private String[] getRequiredPermissions() throws InstallException {
        return this.getRequestedPermissions("MIDlet-Permissions");
    }

    private String[] getOptionalPermissions() throws InstallException {
        return this.getRequestedPermissions("MIDlet-Permissions-Opt");
    }

    /**
     * Reads a comma-separated attribute, JAD first and then manifest, into an array. An absent
     * attribute gives an empty array; an attribute that yields no values or any empty value is an
     * invalid descriptor.
     */
    private String[] getRequestedPermissions(final String attributeName) throws InstallException {
        final String appProperty = this.state.getAppProperty(attributeName);
        if (appProperty == null) {
            return new String[0];
        }
        final Vector commaSeparatedValues = Util.getCommaSeparatedValues(appProperty);
        if (commaSeparatedValues.size() == 0) {
            this.postInstallMsgBackToProvider("906 Invalid Descriptor");
            throw new InstallException("Invalid attribute value", attributeName);
        }
        final String[] array = new String[commaSeparatedValues.size()];
        for (int i = 0; i < commaSeparatedValues.size(); ++i) {
            final String permission = (String)commaSeparatedValues.elementAt(i);
            if (permission.length() == 0) {
                this.postInstallMsgBackToProvider("906 Invalid Descriptor");
                throw new InstallException("Invalid attribute value", attributeName);
            }
            array[i] = permission;
        }
        return array;
    }

    /**
     * Copies levels[i] into targetLevels[i] for each index both arrays cover, except that the
     * target keeps its value when levels[i] is 2 or 8, when userLevels[i] is 2 or 8, when
     * userLevels[i] is 4 and levels[i] is 3 or 5, and when userLevels[i] is 4 or 5 and levels[i]
     * is 6 or 7. For any other userLevels value the level is copied. userLevels must be at least
     * as long as the shorter of the other two.
     */
    private void applyCurrentUserLevelPermissions(final byte[] levels, final byte[] userLevels, final byte[] targetLevels) {
        for (int i = 0; i < levels.length && i < targetLevels.length; ++i) {
            switch (levels[i]) {
                case 2:
                case 8: {
                    continue;
                }
                default: {
                    switch (userLevels[i]) {
                        case 2:
                        case 8: {
                            continue;
                        }
                        case 4: {
                            if (levels[i] == 5) {
                                continue;
                            }
                            if (levels[i] == 3) {
                                continue;
                            }
                            break;
                        }
                        case 5: {
                            break;
                        }
                        default: {
                            targetLevels[i] = levels[i];
                            continue;
                        }
                    }
                    if (levels[i] == 6 || levels[i] == 7) {
                        continue;
                    }
                    targetLevels[i] = levels[i];
                }
            }
        }
    }

    /**
     * The suite vendor serves as the policy domain name; being protected, a subclass can supply
     * another.
     */
    protected String getSecurityDomainName() {
        return this.state.vendor;
    }

    /**
     * Applies only to an unsigned update with no CA and a previous download URL. Records JAD URL
     * moved when exactly one of the two URLs has a domain, or when the new domain does not begin
     * with the previous one, compared without case: previous 'example.com' accepts 'EXAMPLE.com'
     * but not 'example.org'.
     */
    private void checkForDifferentDomains(final String url) {
        if (this.state.ca == null && this.state.previousUrl != null) {
            final HttpUrl httpUrl = new HttpUrl(this.state.previousUrl);
            final HttpUrl httpUrl2 = new HttpUrl(url);
            if ((httpUrl2.domain != null && httpUrl.domain == null) || (httpUrl2.domain == null && httpUrl.domain != null) || (httpUrl2.domain != null && httpUrl.domain != null && !httpUrl2.domain.regionMatches(true, 0, httpUrl.domain, 0, httpUrl.domain.length()))) {
                this.state.exception = new InstallException("JAD URL moved", (this.state.previousUrl == null) ? "none" : this.state.previousUrl);
            }
        }
    }

    /**
     * 'text/vnd.sun.j2me.app-descriptor; charset=UTF-8' gives 'text/vnd.sun.j2me.app-descriptor';
     * a null type stays null.
     */
    private static String getMediaType(final String contentType) {
        if (contentType == null) {
            return null;
        }
        final int index = contentType.indexOf(';');
        if (index < 0) {
            return contentType.toLowerCase();
        }
        return contentType.substring(0, index).toLowerCase();
    }

    /**
     * Returns the trimmed text after the '=' that follows the first 'charset', up to the next ';'
     * or the end: 'text/plain; charset=UTF-8' gives 'UTF-8'. The keyword search is case-sensitive,
     * so 'Charset=' yields null, and quotes around the value are kept.
     */
    private static String getCharset(final String contentType) {
        if (contentType == null) {
            return null;
        }
        final int index = contentType.indexOf("charset");
        if (index < 0) {
            return null;
        }
        final int index2 = contentType.indexOf('=', index);
        if (index2 < 0) {
            return null;
        }
        int index3 = index2 + 1;
        int n = contentType.indexOf(';', index3);
        if (n < 0) {
            n = contentType.length();
        }
        return contentType.substring(index3, n).trim();
    }

    /**
     * Validates the version format first, even for a new suite, then records a suite stored under
     * storageName and its URLs as the previous version. Unless force is set, an equal version by
     * vercmp, so '1.0' equals '1.0.0', posts 900 and records Version already installed as a soft
     * failure; older and newer versions proceed. A malformed version, here or in the stored suite,
     * is reported as an invalid descriptor.
     */
    private void checkPreviousVersion() throws InstallException {
        final MIDletSuiteIF midletSuite = this.getMIDletSuite(this.state.storageName);
        try {
            this.checkVersionFormat(this.state.version);
            if (midletSuite == null) {
                return;
            }
            this.state.isPreviousVersion = true;
            this.state.previousSuite = midletSuite;
            this.state.previousJadUrl = midletSuite.getJadUrl();
            this.state.previousJarUrl = midletSuite.getJarUrl();
            this.state.previousUrl = midletSuite.getDownloadUrl();
            if (this.state.force) {
                return;
            }
            final String property = midletSuite.getProperty("MIDlet-Version");
            if (this.vercmp(this.state.version, property) == 0) {
                try {
                    // The provider is told of success because the requested version is already
                    // present; a runtime failure of that post is ignored.
                    this.postInstallMsgBackToProvider("900 Success");
                }
                catch (RuntimeException ex2) {}
                this.state.exception = new InstallException("Version already installed", property);
            }
        }
        catch (NumberFormatException ex) {
            this.postInstallMsgBackToProvider("906 Invalid Descriptor");
            throw new InstallException("Invalid suite version", this.state.version);
        }
    }

    /**
     * Keeps the old record stores when the suite has none, or when its JAD URL or JAR URL equals
     * the stored one; otherwise deletes them. The NullPointerException catches cover a URL this
     * install lacks, such as the JAD URL of a JAR-only install, and just move on to the next
     * comparison.
     */
    private void processPreviousRMS() throws IOException {
        if (!RecordStoreFile.suiteHasRmsData(this.state.getStoragePath())) {
            return;
        }
        try {
            if (this.state.jadUrl.toString().equals(this.state.previousJadUrl)) {
                return;
            }
        }
        catch (NullPointerException ex) {}
        try {
            if (this.state.jarUrl.toString().equals(this.state.previousJarUrl)) {
                return;
            }
        }
        catch (NullPointerException ex2) {}
        if (this.state.stopInstallation) {
            this.state.exception = new InstallException("User cancelled");
            return;
        }
        RecordStoreFile.removeRecordStoresForSuite(this.state.getStoragePath());
    }

    /**
     * Posts only when MIDlet-Install-Notify is declared, JAD first then manifest, after telling
     * the listener with status 5. Before a descriptor or manifest is loaded there is no such
     * attribute, so nothing is sent.
     */
    private void postInstallMsgBackToProvider(final String message) {
        final String appProperty = this.state.getAppProperty("MIDlet-Install-Notify");
        if (appProperty != null) {
            this.state.listener.updateStatus(5, this.theCurrentServiceObject);
            this.postMsgBackToProvider(message, appProperty);
        }
    }

    /**
     * Sends the status line as a POST body, with proxy credentials if the user gave them, and
     * reads the response code so the request is carried out. I/O errors, bad URLs and non-HTTP
     * connections are ignored, so a failed notice never stops an install or removal. The body uses
     * the platform default encoding of getBytes.
     */
    private void postMsgBackToProvider(final String message, final String url) {
        if (url == null) {
            return;
        }
        try {
            final HttpConnection httpConnection = (HttpConnection)Connector.open(url, 2, true);
            try {
                httpConnection.setRequestMethod("POST");
                if (this.state != null && this.state.proxyUsername != null && this.state.proxyPassword != null) {
                    httpConnection.setRequestProperty("Proxy-Authorization", formatAuthCredentials(this.state.proxyUsername, this.state.proxyPassword));
                }
                final OutputStream outputStream = httpConnection.openOutputStream();
                try {
                    outputStream.write(message.getBytes());
                }
                finally {
                    try {
                        if (null != outputStream) {
                            outputStream.close();
                        }
                    }
                    catch (Throwable t) {
                        TraceDefaults.traceInterface.printStackTrace(t);
                    }
                }
                httpConnection.getResponseCode();
            }
            finally {
                httpConnection.close();
            }
        }
        catch (IOException ex) {}
        catch (IllegalArgumentException ex2) {}
        catch (ClassCastException ex3) {}
    }

    /**
     * Requests a cancel of the current install. Returns false before any install has started and
     * once step 6 has set writingSuite; otherwise sets the flag that the steps, transferData and
     * the driver loop poll, so a download stops after its next read.
     */
    public boolean stopInstalling() {
        if (this.state == null) {
            return false;
        }
        synchronized (this.state) {
            if (this.state.writingSuite) {
                return false;
            }
            this.state.stopInstallation = true;
        }
        return true;
    }

    /**
     * Reflects the flag on the most recent state, which stays set after that install ends.
     */
    public boolean wasStopped() {
        if (this.state == null) {
            return false;
        }
        return this.state.stopInstallation;
    }

    /**
     * Every manifest attribute that the descriptor also declares must have the same value, except
     * MicroEdition-Profile, MicroEdition-Configuration and MIDlet-Install-Notify; the first
     * mismatch posts 905 and fails the install. Attributes present in only one of the two are not
     * compared.
     */
    protected void checkForJadManifestMismatches() throws InstallException {
        for (int i = 0; i < this.state.jarProps.size(); ++i) {
            final String keyAt = this.state.jarProps.getKeyAt(i);
            final String valueAt = this.state.jarProps.getValueAt(i);
            final String property = this.state.jadProps.getProperty(keyAt);
            if (property != null) {
                if (!keyAt.equals("MicroEdition-Profile")) {
                    if (!keyAt.equals("MIDlet-Install-Notify")) {
                        if (!keyAt.equals("MicroEdition-Configuration")) {
                            if (!property.equals(valueAt)) {
                                this.postInstallMsgBackToProvider("905 Attribute Mismatch");
                                throw new InstallException("Mismatched JAD/JAR attribute", keyAt);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the archive at path s against the Base64 signature in the JAD's MIDlet-Jar-RSA-SHA1
     * attribute, which must verify with a result of 0. Without a signature, as for a JAR-only
     * install, the archive is refused unless the device load id ends with 'DEV' or
     * microedition.configuration is unset, in which case a warning is logged and the install
     * continues.
     */
    protected void verifyJar(final String s) throws IOException, InstallException {
        String property = null;
        if (this.state.jadProps != null) {
            property = this.state.jadProps.getProperty("MIDlet-Jar-RSA-SHA1");
        }
        if (property == null) {
            final String value = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.loadid")).getValue();
            if ((value == null || !value.endsWith("DEV")) && System.getProperty("microedition.configuration") != null) {
                TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "verifyJar--(" + "CurrentLoad:" + "(" + value + "),JAD has no signature, CANNOT BE INSTALLED");
                throw new InstallException("Invalid signature", property);
            }
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "verifyJar--(" + "CurrentLoad:" + value + ",JAD has no signature, but letting it install anyways");
        }
        else {
            final byte[] buffer = new BASE64Decoder().decodeBuffer(property);
            final int verifyMIDlet = this.security.verifyMIDlet(s, buffer);
            if (verifyMIDlet != 0) {
                TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "verifyJar--(" + "security.verifyMIDlet() returned:," + verifyMIDlet + "--MIDLET VERIFICATION FAILED \n");
                throw new InstallException("Corrupt signature", property);
            }
        }
    }

    private int vercmp(final String ver1, final String ver2) throws NumberFormatException {
        int fromIndex = 0;
        int fromIndex2 = 0;
        if ((ver1 == null || ver1.length() <= 0) && (ver2 == null || ver2.length() <= 0)) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "ver1 and ver2 null or zero length");
            }
            return 0;
        }
        if (ver1 == null || ver1.length() <= 0) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "ver1 null or zero length");
            }
            return -1;
        }
        if (ver2 == null || ver2.length() <= 0) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "ver2 null or zero length");
            }
            return 1;
        }
        // Compare up to three dot-separated components; missing ones count as 0
        for (int i = 0; i < 3; ++i) {
            String part1 = "0";
            String part2 = "0";
            // Once a version runs out its index becomes -1, and its remaining parts stay '0'.
            if (fromIndex >= 0) {
                final int index = ver1.indexOf(46, fromIndex);
                if (index < 0) {
                    part1 = ver1.substring(fromIndex);
                    fromIndex = -1;
                }
                else {
                    part1 = ver1.substring(fromIndex, index);
                    fromIndex = index + 1;
                }
            }
            if (fromIndex2 >= 0) {
                final int index2 = ver2.indexOf(46, fromIndex2);
                if (index2 < 0) {
                    part2 = ver2.substring(fromIndex2);
                    fromIndex2 = -1;
                }
                else {
                    part2 = ver2.substring(fromIndex2, index2);
                    fromIndex2 = index2 + 1;
                }
            }
            final int num1 = Integer.parseInt(part1);
            final int num2 = Integer.parseInt(part2);
            if (num1 > num2) {
                return 1;
            }
            if (num1 < num2) {
                return -1;
            }
        }
        return 0;
    }

    private void checkVersionFormat(final String version) throws NumberFormatException {
        if (null == version || version.length() <= 0) {
            return;
        }
        int i = 0;
        final int length = version.length();
        int count = 0;
        int index;
        for (; count != 3 && i != length; i = index + 1, ++count) {
            index = version.indexOf(46, i);
            if (index == -1) {
                index = length;
            }
            Integer.parseInt(version.substring(i, index));
            if (index == length) {
                return;
            }
        }
        throw new NumberFormatException();
    }

    /**
     * Splits both strings at the first '-' into a name and a version; the names must be equal and
     * the supported version at least the requested one, so 'CLDC-1.1' satisfies 'CLDC-1.0' and
     * 'CLDC-1.1' but not 'CLDC-1.2'. Both strings need a '-', or substring throws
     * StringIndexOutOfBoundsException.
     */
    private boolean matchVersion(final String supported, final String requested) {
        final String substring = supported.substring(0, supported.indexOf(45));
        final String substring2 = requested.substring(0, requested.indexOf(45));
        if (!substring.equals(substring2)) {
            return false;
        }
        final String substring3 = supported.substring(supported.indexOf(45) + 1, supported.length());
        final String substring4 = requested.substring(requested.indexOf(45) + 1, requested.length());
        return this.vercmp(substring3, substring4) >= 0;
    }

    /**
     * The device configuration is fixed as CLDC-1.1; the attribute, JAD first then manifest, must
     * name CLDC at version 1.1 or lower.
     */
    private void checkConfiguration() throws InstallException {
        final String appProperty = this.state.getAppProperty("MicroEdition-Configuration");
        if (appProperty == null || appProperty.length() == 0) {
            this.postInstallMsgBackToProvider("907 Invalid JAR");
            throw new InstallException("Missing Java Configuration attribute");
        }
        if (this.matchVersion("CLDC-1.1", appProperty)) {
            return;
        }
        this.postInstallMsgBackToProvider("908 Incompatible Configuration or Profile");
        throw new InstallException("Device does not support JAD requirements", appProperty);
    }

    /**
     * Tabs become spaces and the attribute is split on spaces, skipping runs of them; each listed
     * profile must be matched by some entry of MIDPConstants.SUPPORTED_PROFILES, so 'MIDP-2.0
     * MIDP-1.0' needs both supported. The first unmatched profile fails the install with 908.
     */
    private void matchProfile() throws InstallException {
        final String appProperty = this.state.getAppProperty("MicroEdition-Profile");
        if (appProperty == null || appProperty.length() == 0) {
            this.postInstallMsgBackToProvider("907 Invalid JAR");
            throw new InstallException("Missing Java Proile attribute");
        }
        int n = 0;
        String s = appProperty;
        final StringBuffer sb = new StringBuffer(s);
        boolean b = false;
        while ((n = s.indexOf('\t', n)) != -1) {
            sb.setCharAt(n, ' ');
            ++n;
            b = true;
        }
        if (b) {
            s = sb.toString();
        }
        int index = 0;
        int spaceIndex;
        boolean matched = false;
        do {
            spaceIndex = s.indexOf(32, index);
            // A space at the current index only moves the index forward, so consecutive spaces
            // produce no empty profile.
            if (spaceIndex == index) {
                ++index;
            }
            else {
                String substring;
                if (spaceIndex == -1) {
                    substring = s.substring(index, s.length());
                }
                else {
                    substring = s.substring(index, spaceIndex);
                    index = spaceIndex + 1;
                }
                matched = false;
                for (int i = 0; i < MIDPConstants.SUPPORTED_PROFILES.length; ++i) {
                    if (this.matchVersion(MIDPConstants.SUPPORTED_PROFILES[i], substring)) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    break;
                }
            }
        } while (spaceIndex != -1);
        if (matched) {
            return;
        }
        this.postInstallMsgBackToProvider("908 Incompatible Configuration or Profile");
        throw new InstallException("Device does not support JAD requirements", s);
    }

    private void registerPushConnections() throws InstallException {
        ConnectionEntry[] array = null;
        if (this.state.isPreviousVersion) {
            array = PushRegistryImpl.getSingleton().listConnections(this.state, false);
            PushRegistryImpl.getSingleton().unregisterConnections(this.state);
        }
        int i = 1;
        while (true) {
            final String appProperty = this.state.getAppProperty("MIDlet-Push-" + i);
            if (appProperty == null) {
                break;
            }
            final int index = appProperty.indexOf(',', 0);
            final int index2 = appProperty.indexOf(',', index + 1);
            final String trim = appProperty.substring(0, index).trim();
            final String trim2 = appProperty.substring(index + 1, index2).trim();
            final String trim3 = appProperty.substring(index2 + 1).trim();
            try {
                PushRegistryImpl.getSingleton().registerConnectionInternal(this.state, trim, trim2, trim3, false);
            }
            catch (Exception ex) {
                PushRegistryImpl.getSingleton().unregisterConnections(this.state);
                if (this.state.isPreviousVersion) {
                    for (int j = 0; j < array.length; ++j) {
                        PushRegistryImpl.getSingleton().registerEntry(this.state, array[j]);
                    }
                }
                if (ex instanceof SecurityException) {
                    this.postInstallMsgBackToProvider("910 Application authorization failure");
                    throw new InstallException("Permission authorization failure", ex.getMessage());
                }
                this.postInstallMsgBackToProvider("911 Push registration failure");
                if (ex instanceof IllegalArgumentException) {
                    throw new InstallException("Invalid PushRegistry entry", appProperty);
                }
                if (ex instanceof ConnectionNotFoundException) {
                    throw new InstallException("Unsupported PushRegistry protocol", appProperty);
                }
                if (ex instanceof IOException) {
                    throw new InstallException("PushRegistry entry already taken", appProperty);
                }
                if (ex instanceof ClassNotFoundException) {
                    throw new InstallException("PushRegistry class not found", appProperty);
                }
                throw (RuntimeException)ex;
            }
            ++i;
        }
    }

    public MIDletSuite getMIDletSuite(final VirtualPath virtualPath) {
        return this.getMIDletSuite(virtualPath, 0);
    }

    /**
     * Returns null unless the path is in the suite list. The arguments of the most recent
     * install's JAD URL are added to the returned suite's properties.
     */
    public MIDletSuite getMIDletSuite(final VirtualPath virtualPath, final int n) {
        if (!this.suiteExists(virtualPath)) {
            return null;
        }
        final MIDletSuite midletSuite = new MIDletSuite(virtualPath, n);
        if (this.state != null && this.state.jadUrl instanceof Url) {
            this.addQueryStringProperties(midletSuite, ((Url)this.state.jadUrl).getArguments());
        }
        return midletSuite;
    }

    /**
     * Holds the singleton's lock, so no install runs meanwhile, and keeps push launches disabled
     * until done. The delete notice is sent before anything is removed. An unlisted path throws
     * IllegalArgumentException before cleanUp, so cleanUp never receives the null that
     * getMIDletSuite returns for such a path.
     */
    public void removeSuite(final VirtualPath virtualPath) {
        synchronized (Installer.myInstaller) {
            PushRegistryImpl.getSingleton().enablePushLaunch(false);
            try {
            	final MIDletSuiteIF midletSuite = this.getMIDletSuite(virtualPath);
            	if (midletSuite != null) {
            		final String property = midletSuite.getProperty("MIDlet-Delete-Notify");
            		if (property != null) {
            			this.postMsgBackToProvider("912 Deletion notification", property);
            		}
            	}
            	if (!this.removeFromSuiteList(virtualPath)) {
            		throw new IllegalArgumentException("Could not find " + virtualPath);
            	}
            	this.cleanUp(midletSuite);
            }
            finally {
            	PushRegistryImpl.getSingleton().enablePushLaunch(true);
            }
        }
    }

    /**
     * Clears all push registrations and deletes all user files through VirtualFileManager; an I/O
     * error from either call is only logged.
     */
    public void removeAllSuites() {
        synchronized (Installer.myInstaller) {
            try {
                PushRegistryImpl.getSingleton().clearPushRegistry();
                VirtualFileManager.deleteAllUserFiles();
            }
            catch (IOException ex) {
                TraceDefaults.traceInterface.printStackTrace(ex);
            }
        }
    }

    /**
     * Removes the suite's push registrations and the files VirtualFileManager lists under its
     * storage path; a deletion error is logged, not thrown.
     */
    private void cleanUp(final MIDletSuiteIF midletSuiteIF) {
        final VirtualPath storagePath = midletSuiteIF.getStoragePath();
        PushRegistryImpl.getSingleton().removeSuitePushRegistry(midletSuiteIF);
        final Vector filesInPath = VirtualFileManager.getFilesInPath(storagePath);
        try {
            final VirtualFile[] files = (VirtualFile[])filesInPath.toArray(new VirtualFile[filesInPath.size()]);
            VirtualFileManager.delete(files);
        }
        catch (IOException ex) {
            TraceDefaults.traceInterface.printStackTrace(ex);
        }
    }

    /**
     * Reads the suite list file afresh on each call.
     */
    public VirtualPath[] listSuites() {
        final Vector suiteList = this.getSuiteList();
        final VirtualPath[] array = new VirtualPath[suiteList.size()];
        for (int i = 0; i < suiteList.size(); ++i) {
            array[i] = (VirtualPath)suiteList.elementAt(i);
        }
        return array;
    }

    /**
     * The list file holds vendor and suite name pairs written with writeUTF. readUTF never returns
     * null; reading ends when it throws EOFException, which the outer catch swallows, and the
     * pairs read so far are returned. A missing file gives an empty list.
     */
    private Vector getSuiteList() {
        final Vector<VirtualPath> vector = new Vector<>();
        try {
            final String systemFilename = VirtualFileManager.getSystemFilename(new VirtualFile("Cisco", "MIDlet", "suites.utf"));
            final DataInputStream dataInputStream = new DataInputStream(new FileInputStream(systemFilename));
            try {
                while (true) {
                    final String utf = dataInputStream.readUTF();
                    if (utf == null) {
                        break;
                    }
                    vector.addElement(new VirtualPath(utf, dataInputStream.readUTF()));
                }
            }
            finally {
                try {
                    if (null != dataInputStream) {
                        dataInputStream.close();
                    }
                }
                catch (Throwable t) {
                    TraceDefaults.traceInterface.printStackTrace(t);
                }
            }
        }
        catch (IOException ex) {}
        return vector;
    }

    /**
     * Linear scan using VirtualPath.equals over a freshly read list.
     */
    public boolean suiteExists(final VirtualPath virtualPath) {
        final VirtualPath[] listSuites = this.listSuites();
        for (int i = 0; i < listSuites.length; ++i) {
            if (listSuites[i].equals(virtualPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no suites listed, all user files are removed; otherwise the listed paths are passed to
     * cleanStaleFiles.
     */
    public void validateSuiteList() {
        final VirtualPath[] listSuites = this.listSuites();
        if (listSuites == null || listSuites.length == 0) {
            this.removeAllSuites();
            return;
        }
        VirtualFileManager.cleanStaleFiles(listSuites);
    }

    private void addToSuiteList(final VirtualPath virtualPath) {
        if (this.suiteExists(virtualPath)) {
            return;
        }
        final Vector suiteList = this.getSuiteList();
        suiteList.addElement(virtualPath);
        this.saveSuiteList(suiteList);
    }

    /**
     * Returns false when the path is not listed; otherwise rewrites the list without it.
     */
    private boolean removeFromSuiteList(final VirtualPath virtualPath) {
        if (!this.suiteExists(virtualPath)) {
            return false;
        }
        final Vector suiteList = this.getSuiteList();
        suiteList.removeElement(virtualPath);
        this.saveSuiteList(suiteList);
        return true;
    }

    /**
     * Deletes the list file and writes it again from scratch; errors from either part are
     * swallowed, so a failed write can leave the list empty or partial.
     */
    private void saveSuiteList(final Vector vector) {
        final VirtualFile virtualFile = new VirtualFile("Cisco", "MIDlet", "suites.utf");
        try {
            VirtualFileManager.delete(virtualFile);
        }
        catch (Exception ex) {}
        try {
            final String systemFilename = VirtualFileManager.getSystemFilename(virtualFile);
            final DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(systemFilename));
            try {
                for (int i = 0; i < vector.size(); ++i) {
                    final VirtualPath virtualPath = (VirtualPath)vector.elementAt(i);
                    dataOutputStream.writeUTF(virtualPath.getVendorName());
                    dataOutputStream.writeUTF(virtualPath.getSuiteName());
                }
            }
            finally {
                try {
                    if (null != dataOutputStream) {
                        dataOutputStream.close();
                    }
                }
                catch (Throwable t) {
                    TraceDefaults.traceInterface.printStackTrace(t);
                }
            }
        }
        catch (IOException ex2) {}
    }

    protected MIDletSuiteIF.Settings loadSuiteSettings(final MIDletSuite midletSuite) throws IOException {
        return this.loadSuiteSettings(midletSuite.getStoragePath());
    }

    /**
     * Reads the settings file under the suite's vendor and name, the path saveSuiteSettings
     * writes; a missing file throws from FileInputStream.
     */
    protected MIDletSuiteIF.Settings loadSuiteSettings(final VirtualPath virtualPath) throws IOException {
        final String systemFilename = VirtualFileManager.getSystemFilename(new VirtualFile(virtualPath.getVendorName(), virtualPath.getSuiteName(), "suite.cfg"));
        final DataInputStream dataInputStream = new DataInputStream(new FileInputStream(systemFilename));
        try {
            return new MIDletSuiteIF.Settings(dataInputStream);
        }
        finally {
            try {
                if (null != dataInputStream) {
                    dataInputStream.close();
                }
            }
            catch (Throwable t) {
                TraceDefaults.traceInterface.printStackTrace(t);
            }
        }
    }

    protected void saveSuiteSettings(final MIDletSuite midletSuite, final MIDletSuiteIF.Settings settings) throws IOException {
        this.saveSuiteSettings(midletSuite.getStoragePath(), settings);
    }

    /**
     * Overwrites the settings file that loadSuiteSettings reads.
     */
    protected void saveSuiteSettings(final VirtualPath virtualPath, final MIDletSuiteIF.Settings settings) throws IOException {
        final String systemFilename = VirtualFileManager.getSystemFilename(new VirtualFile(virtualPath.getVendorName(), virtualPath.getSuiteName(), "suite.cfg"));
        final DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(systemFilename));
        try {
            settings.save(dataOutputStream);
        }
        finally {
            try {
                if (null != dataOutputStream) {
                    dataOutputStream.close();
                }
            }
            catch (Throwable t) {
                TraceDefaults.traceInterface.printStackTrace(t);
            }
        }
    }

    /**
     * Deletes each cache-directory file whose name starts with JAD or JAR, the scratch-file
     * prefixes. Garbage collection and finalization run first, letting unreachable streams on
     * those files be finalized before deletion. Errors are only logged.
     */
    private void cleanupCacheDirectory() {
        try {
            System.gc();
            System.runFinalization();
            final File[] listFiles = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM)).getAbsoluteFile().listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; ++i) {
                    final File file = listFiles[i];
                    final String name = file.getName();
                    if (name.indexOf("JAD") == 0 || name.indexOf("JAR") == 0) {
                        VirtualFileManager.deleteFile(file);
                    }
                }
            }
        }
        catch (Exception ex) {
            TraceDefaults.traceInterface.printStackTrace(ex);
        }
    }

    /**
     * Resolves the URL's host to its IPv4 addresses and probes each with a GET; the first address
     * that answers with anything other than 503 replaces the host in the returned URL. If none
     * answers or the host does not resolve, the URL is returned unchanged. The finally block
     * closes each probe connection, including on continue.
     */
    private String getAvailableIPAddr(final String url) {
        final Vector allIPv4HostsByName = NetUtil.getAllIPv4HostsByName(Url.getHostWithoutPort(url));
        String replaceHost = null;
        Connection connection = null;
        if (allIPv4HostsByName != null && allIPv4HostsByName.size() > 0) {
            for (int i = 0; i < allIPv4HostsByName.size(); ++i) {
                replaceHost = Url.replaceHost(url, (String)allIPv4HostsByName.elementAt(i));
                try {
                    connection = Connector.open(replaceHost, 1, false);
                    if (!(connection instanceof HttpConnection)) {
                        TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "The url " + replaceHost + " is not a valid url");
                        continue;
                    }
                    final HttpConnection httpConnection = (HttpConnection)connection;
                    httpConnection.setRequestMethod("GET");
                    if (httpConnection.getResponseCode() == 503) {
                        TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "The url " + replaceHost + " is not available");
                        continue;
                    }
                }
                catch (IllegalArgumentException ex) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "The url " + replaceHost + " is not a valid url");
                    continue;
                }
                catch (ConnectionNotFoundException ex2) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Connection to the url " + replaceHost + " is not found");
                    continue;
                }
                catch (IOException ex3) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "The url " + replaceHost + " is not available");
                    continue;
                }
                finally {
                    try {
                        if (connection != null) {
                            connection.close();
                        }
                    }
                    catch (IOException ex4) {}
                }
                TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "The Url " + replaceHost + " is availabe, use this IP address.");
                return replaceHost;
            }
        }
        return url;
    }

    /**
     * Turns a missing class into NoClassDefFoundError carrying the original as its cause, so
     * callers need no checked-exception handling; used by the static initializer and the security
     * service lookup.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }

    static {
        // A missing MIDlet class makes initialization of Installer fail with NoClassDefFoundError.
        midletClass = classForName("javax.microedition.midlet.MIDlet");
    }

    /**
     * Holds everything one install learns and decides, and also stands for the suite being
     * installed, so the push registry and cleanUp can treat it as a MIDletSuiteIF before it is
     * stored. Its property getters read the descriptor first and the manifest second.
     */
    protected class InstallStateImpl implements InstallState, MIDletSuiteIF
    {
        protected IMIDletInstallListener listener;
        protected long startTime;
        /**
         * Step performInstall runs next; 7 ends the loop.
         */
        protected int nextStep;
        /**
         * Set by stopInstalling or abortInstall and polled between and within steps.
         */
        protected boolean stopInstallation;
        /**
         * Set under the state's lock when step 6 starts committing; after that stopInstalling
         * refuses.
         */
        protected boolean writingSuite;
        /**
         * Soft failure a step records for the driver loop; cleared before each step runs.
         */
        protected InstallException exception;
        protected Uri jadUrl;
        protected String jadCacheFile;
        protected int jadFileSize;
        protected boolean force;
        protected boolean removeRMS;
        protected String jadEncoding;
        protected JadProperties jadProps;
        protected ManifestProperties jarProps;
        protected String suiteName;
        protected String vendor;
        protected String version;
        protected String microEditionConfiguration;
        protected String microEditionProfile;
        protected String description;
        protected String basicAuthRealm;
        protected String username;
        protected String password;
        protected String proxyUsername;
        protected String proxyPassword;
        protected VirtualPath storageName;
        protected String ca;
        protected int expectedJarSize;
        protected Uri jarUrl;
        protected int beginTransferDataStatus;
        protected int transferStatus;
        private byte pushInterruptSetting;
        private boolean trusted;
        private Permissions permissions;
        protected byte[] manifest;
        protected String jarCacheFile;
        protected boolean isPreviousVersion;
        protected MIDletSuiteIF previousSuite;
        protected String previousUrl;
        protected String previousJadUrl;
        protected String previousJarUrl;
        private String previousCA;
        /**
         * Created by performInstall before an authentication prompt; continueInstall and
         * abortInstall set it to release the waiting install thread.
         */
        protected Condition warnUserCondition;

        public InstallException getLastException() {
            return this.exception;
        }

        /**
         * Looks the key up in the JAD properties, then the manifest's, returning null when neither
         * has it. It reads them through Installer.this.state, the installer's current state,
         * rather than this object's own fields.
         */
        public String getAppProperty(final String key) {
            if (Installer.this.state.jadProps != null) {
                final String property = Installer.this.state.jadProps.getProperty(key);
                if (property != null) {
                    return property;
                }
            }
            if (Installer.this.state.jarProps != null) {
                final String property2 = Installer.this.state.jarProps.getProperty(key);
                if (property2 != null) {
                    return property2;
                }
            }
            return null;
        }

        public HashMap getJadProperties() {
            if (Installer.this.state.jadProps != null) {
                return Installer.this.state.jadProps.getProperties();
            }
            return null;
        }

        public String getJarUrl() {
            return this.jarUrl.getUri();
        }

        /**
         * Expected archive size in kilobytes rounded up: 1025 bytes gives 2.
         */
        public int getJarSize() {
            return (this.expectedJarSize + 1023) / 1024;
        }

        /**
         * Scans MIDlet-1, MIDlet-2 and so on up to the first gap for a MIDlet with this class
         * name.
         */
        public boolean isRegistered(final String classname) {
            int i = 1;
            while (true) {
                final String appProperty = this.getAppProperty("MIDlet-" + i);
                if (appProperty == null) {
                    break;
                }
                if (new MIDletInfo(appProperty).classname.equals(classname)) {
                    return true;
                }
                ++i;
            }
            return false;
        }

        public String getProperty(String key) {
            return this.getAppProperty(key);
        }

        /**
         * The JAD URL when the install came from a descriptor, otherwise the JAR URL.
         */
        public String getDownloadUrl() {
            if (this.jadUrl != null) {
                return this.jadUrl.getUri();
            }
            return this.jarUrl.getUri();
        }

        public int getPushInterruptSetting() {
            return this.pushInterruptSetting;
        }

        public boolean isTrusted() {
            return this.trusted;
        }

        public String getJadUrl() {
            return this.jadUrl.getUri();
        }

        public VirtualPath getStoragePath() {
            return this.storageName;
        }

        public String getJarFilename() {
            try {
                return VirtualFileManager.getSystemFilename(new VirtualFile(this.getStoragePath(), "suite.jar"));
            }
            catch (IOException ex) {
                return null;
            }
        }

        /**
         * Throws; settings for an install are written by saveSuiteSettings in step 6.
         */
        public void saveSettings() {
            throw new RuntimeException("Not Implemented");
        }

        /**
         * Two suites are equal when their storage paths are, consistent with hashCode; storageName
         * must be set before either is used.
         */
        public boolean equals(final Object o) {
            return o instanceof MIDletSuiteIF && ((MIDletSuiteIF)o).getStoragePath().equals(this.getStoragePath());
        }

        public int hashCode() {
            return this.getStoragePath().hashCode();
        }

        public void setUsername(final String username) {
            this.username = username;
        }

        public void setPassword(final String password) {
            this.password = password;
        }

        public String getUsername() {
            return this.username;
        }

        public void setProxyUsername(final String proxyUsername) {
            this.proxyUsername = proxyUsername;
        }

        public void setProxyPassword(final String proxyPassword) {
            this.proxyPassword = proxyPassword;
        }

        public String getProxyUsername() {
            return this.proxyUsername;
        }

        public String getBasicAuthRealm() {
            return this.basicAuthRealm;
        }

        /**
         * Releases performInstall, which repeats the step with the credentials given through the
         * setters.
         */
        public void continueInstall() {
            this.warnUserCondition.set();
        }

        /**
         * Sets the stop flag before releasing the waiting thread, so the repeated step is reported
         * as a cancel.
         */
        public void abortInstall() {
            this.stopInstallation = true;
            this.warnUserCondition.set();
        }

        /**
         * Returns the integer value of the settings-MIDlet attribute, or -1 when it is absent or
         * not a number.
         */
        public int getSettingsMIDlet() {
            final String property;
            if ((property = this.getProperty("x-Cisco-Settings-MIDlet")) == null) {
                return -1;
            }
            try {
                return Integer.parseInt(property);
            }
            catch (Exception ex) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Installer::getSettingsMIDlet--(Integer.parseInt(" + property + ")failed" + ")\n");
                }
                return -1;
            }
        }

        /**
         * Formats '[name,jadUrl,vendor,version]', with NULL for any unset value.
         */
        public String getDebugString1() {
            final StringBuffer sb = new StringBuffer("[");
            sb.append((null == this.suiteName) ? "NULL" : this.suiteName).append(",").append((null == this.jadUrl) ? "NULL" : this.jadUrl.toString()).append(",").append((null == this.vendor) ? "NULL" : this.vendor).append(",").append((null == this.version) ? "NULL" : this.version).append("]");
            return sb.toString();
        }

        /**
         * Returns n of the MIDlet-<n> attribute whose class name matches, counting from 1, or 0
         * when none does.
         */
        public int getMIDletNumber(final String classname) {
            int i = 1;
            while (true) {
                final String property = this.getProperty("MIDlet-" + i);
                if (property == null) {
                    break;
                }
                if (new MIDletInfo(property).classname.equals(classname)) {
                    return i;
                }
                ++i;
            }
            return 0;
        }
    }
}
