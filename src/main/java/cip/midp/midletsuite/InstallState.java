/*
 * View of an install in progress, handed to a listener's promptUser: the last exception, storage
 * path, app properties and JAR details, setters for server and proxy credentials, and
 * continueInstall or abortInstall to resume or end it.
 */
package cip.midp.midletsuite;

import cip.midp.rms.VirtualPath;

public interface InstallState {

    public InstallException getLastException();

    public VirtualPath getStoragePath();

    public String getAppProperty(String key);

    /**
     * Return the jar URL being installed.
     */
    public String getJarUrl();

    public int getJarSize();

    public void setUsername(String username);

    public void setPassword(String password);

    public String getUsername();

    public void setProxyUsername(String username);

    public void setProxyPassword(String password);

    public String getProxyUsername();

    public String getBasicAuthRealm();

    public void continueInstall();

    public void abortInstall();
}
