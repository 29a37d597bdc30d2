package cip.sec;

import cip.sys.Interface;

/**
 * The security service of the phone: the certificate trust lists (CTL and ITL), the
 * manufacturing and locally significant certificates (MIC, LSC), 802.1X device authentication,
 * secured files and the SSH credentials. Its provider is the platform's security host.
 */
public interface ISecurity extends Interface {

    /** Certificate type of the manufacturing installed certificate. */
    public static final int CERT_TYPE_MIC = 0;
    /** Certificate type of the locally significant certificate. */
    public static final int CERT_TYPE_LSC = 1;

    /** getCertInfo: the certificate is installed. */
    public static final int CERT_INSTALLED = 0;
    /** getCertInfo: the certificate is not installed. */
    public static final int CERT_NOT_INSTALLED = 1;

    /** lookupCTL: no trust list is installed. */
    public static final int CTL_NOT_INSTALLED = 0;
    /** lookupCTL: a trust list is installed, without an entry of the role asked for. */
    public static final int CTL_INSTALLED = 1;
    /** lookupCTL: the installed trust list holds an entry of the role asked for. */
    public static final int CTL_ROLE_FOUND = 3;

    /** secureFileOp: copy the file at the path into the secured store. */
    public static final int FILE_OP_STORE = 1;
    /** secureFileOp: delete the secured file. */
    public static final int FILE_OP_DELETE = 3;

    /**
     * Looks up the trust list for an entry of <i>role</i> (1 call manager, 2 call manager and
     * TFTP, 3 TFTP, 4 CAPF, 7 application server, 21 TVS).
     *
     * @return CTL_NOT_INSTALLED, CTL_INSTALLED or CTL_ROLE_FOUND.
     */
    public int lookupCTL(int role);

    /**
     * Erases the installed trust lists (CTL and ITL).
     */
    public void eraseCTL();

    /**
     * @param certType CERT_TYPE_MIC or CERT_TYPE_LSC.
     * @return CERT_INSTALLED or CERT_NOT_INSTALLED.
     */
    public int getCertInfo(int certType);

    /**
     * @param certType CERT_TYPE_MIC or CERT_TYPE_LSC.
     * @return the hash of the certificate in upper case hex, or null if it is not installed.
     */
    public String getCertHash(int certType);

    /**
     * Checks the signature of a MIDlet suite.
     *
     * @param jarPath the path of the suite's JAR file.
     * @param signature the signature of the JAR.
     * @return 0 if the signature is good, else an error code.
     */
    public int verifyMIDlet(String jarPath, byte[] signature);

    /**
     * @return the state of 802.1X device authentication.
     */
    public DeviceAuthStateObject getAuthInfo();

    /**
     * Sets the shared secret of 802.1X device authentication.
     */
    public void setAuthSecret(String secret);

    /**
     * Turns the security of extension mobility cross cluster on (1) or off (0).
     *
     * @return 0 on success.
     */
    public int setSecurityEMCCStatus(int status);

    /**
     * Removes the TFTP servers added with addTftpToCtl.
     */
    public void removeTftpEntities();

    /**
     * Adds a TFTP server to the trust list.
     */
    public void addTftpToCtl(String ipv4Address, String ipv6Address, String hostName, byte[] ctlEntity,
            boolean alternate);

    /**
     * Removes the SRST routers from the trust list.
     */
    public void removeSrstEntities();

    /**
     * Sets the SSH credentials of access <i>type</i>.
     */
    public void setSSHInfo(int type, String userId, String password);

    /**
     * Operates on a secured file.
     *
     * @param op FILE_OP_STORE or FILE_OP_DELETE.
     * @param name the name of the secured file.
     * @param path the file to store (FILE_OP_STORE), else null.
     * @return 0 on success, 1 on failure.
     */
    public int secureFileOp(int op, String name, String path);
}
