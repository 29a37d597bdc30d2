/*
 * Stand-in for the phone's security service (the provider of cip.sec.ISecurity), which on the
 * device is a platform service over the native security library. It answers from the state that
 * the NativeSecurity stand-in keeps; the console word "security" changes that state.
 */
package cip.sec;

import cip.sys.Interface;
import cip.sys.Service;

import java.io.File;

public class SecurityService implements Service, ISecurity {

    public SecurityService() {
        NativeSecurity.getTrustListHash(true); // loads the host, which registers its console word
    }

    public Interface getInterface(Class iface) {
        return iface == ISecurity.class ? this : null;
    }

    public int lookupCTL(int role) {
        return NativeSecurity.lookupCTL(role);
    }

    public void eraseCTL() {
        NativeSecurity.eraseTrustLists();
    }

    public int getCertInfo(int certType) {
        return NativeSecurity.isCertInstalled(certType) ? CERT_INSTALLED : CERT_NOT_INSTALLED;
    }

    public String getCertHash(int certType) {
        return NativeSecurity.getCertHash(certType);
    }

    /**
     * A suite can be checked only against an installed certificate: without one, or without a
     * readable JAR or a signature, the check fails.
     */
    public int verifyMIDlet(String jarPath, byte[] signature) {
        if (signature == null || signature.length == 0) {
            return 1;
        }
        if (jarPath == null || !new File(jarPath).canRead()) {
            return 2;
        }
        if (!NativeSecurity.isCertInstalled(CERT_TYPE_MIC) && !NativeSecurity.isCertInstalled(CERT_TYPE_LSC)) {
            return 3;
        }
        return 0;
    }

    public DeviceAuthStateObject getAuthInfo() {
        return NativeSecurity.getAuthInfo();
    }

    public void setAuthSecret(String secret) {
        NativeSecurity.setAuthSecret(secret);
    }

    public int setSecurityEMCCStatus(int status) {
        return NativeSecurity.setEmccStatus(status);
    }

    public void removeTftpEntities() {
        NativeSecurity.removeTftpEntities();
    }

    public void addTftpToCtl(String ipv4Address, String ipv6Address, String hostName, byte[] ctlEntity,
            boolean alternate) {
        NativeSecurity.addTftpEntity(ipv4Address, ipv6Address, hostName);
    }

    public void removeSrstEntities() {
        NativeSecurity.removeSrstEntities();
    }

    public void setSSHInfo(int type, String userId, String password) {
        NativeSecurity.setSSHInfo(userId, password);
    }

    public int secureFileOp(int op, String name, String path) {
        return NativeSecurity.secureFileOp(op, name, path);
    }
}
