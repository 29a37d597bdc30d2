package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.logger.Level;
import cip.midp.midlet.MIDletInfo;
import cip.midp.rms.VirtualFile;
import cip.midp.rms.VirtualFileManager;
import cip.midp.rms.VirtualPath;
import cip.props.XmlProperty;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Suite state is read lazily from files under storagePath. Equality and hashing depend only on
 * that path.
 */
public class MIDletSuite implements MIDletSuiteIF {

    /** The in-memory copy of the jad stored in persistent memory */
    private JadProperties bufferedJadProps;

    /** The in-memory copy of the jar manifest stored in persistent memory */
    private ManifestProperties bufferedJarProps;

    /** Virtual path  */
    private VirtualPath storagePath;


    /**
     * Zero means no initial MIDlet was chosen.
     */
    private int initialMIDlet;

    /**
     * -1 means "not counted yet". getNumberOfMIDlets recounts while the value is zero or less, so
     * a suite with no MIDlet-<n> entries is rescanned on every call.
     */
    private int numberOfMidlets = -1;

    /**
     * Stays null until getSettings loads it through the installer. Afterwards the cached object is
     * reused.
     */
    private Settings settings;

    public MIDletSuite(VirtualPath path) {
        this(path, 0);
    }

    public MIDletSuite(VirtualPath path, int initialMID) {
        storagePath = path;
        initialMIDlet = initialMID;
    }

    /**
     * Looks up a MIDlet suite property by key. This combines all of the
     * parsed properties from the jad and the jar into one property list.
     *
     * @param key the property key
     *
     * @return the property value or null if the property is not set
     */
    public String getProperty(String key) {
        if (bufferedJadProps == null) {
            getPropertiesFromStorage();
            if (bufferedJadProps == null) {
                return null;
            }
        }

        // Jad values take precedence over manifest values with the same key.
        String retval = bufferedJadProps.getProperty(key);
        if (retval != null) {
            return retval;
        }

        // Stays null when suite.mf could not be read. Lookups then see only jad values.
        if (bufferedJarProps == null) {
            return null;
        }

        return bufferedJarProps.getProperty(key);
    }

    /**
     * Looks up a suite attribute (jad first, then manifest), as getProperty does.
     *
     * @param name the attribute name
     * @return the attribute value or null if it is not set
     */
    public String getAttribute(String name) {
        return getProperty(name);
    }

    public HashMap getJadProperties() {
        if (bufferedJadProps == null) {
            getPropertiesFromStorage();
            if (bufferedJadProps == null) {
                return null;
            }
        }

        // Only the jad table is returned; manifest properties are not included.
        return bufferedJadProps.getProperties();
    }

    /**
     * Adds a property to the in-memory jad properties of this suite.
     *
     * @param key the property key
     * @param value the property value
     */
    public void addProperty(String key, String value) {
        if (bufferedJadProps == null) {
            getPropertiesFromStorage();
        }

        if (bufferedJadProps != null) {
            // Only the in-memory table changes. Nothing here writes suite.jad.
            bufferedJadProps.addProperty(key, value);
        }
    }

    /**
     * Returns the number of MIDlets in this MIDlet suite.
     *
     * @return integer number of MIDlets
     *
     */
    public int getNumberOfMIDlets() {
        if (numberOfMidlets <= 0) {
            numberOfMidlets = countMIDlets();
        }


        return numberOfMidlets;
    }

    /**
     * Returns the MIDlet number for the settings MIDlet.
     * This number determines which MIDlet is launched
     * from other MIDlets in the suite to show the settings UI.
     * @return The settings MIDlet number for this MIDlet suite,
     * or -1 if it is not set or not a number
     */
    public int getSettingsMIDlet() {

        String settingsValue = getProperty("x-Cisco-Settings-MIDlet");
        if (settingsValue == null) {
            return -1;
        }

        int number;
        try {
          // parseInt does not trim, so "2" gives 2, while "x" or " 2" gives -1 through the catch.
          number = Integer.parseInt(settingsValue);
        } catch (Exception e) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                                                  new StringBuffer().append("MidletSuite::getSettingsMIDlet--")
                                                  .append("(Integer.parseInt(")
                                                  .append(settingsValue)
                                                  .append(")failed")
                                                  .append(")\n")
                                                  .toString());
            }
            number = -1;
        }

        return number;
    }


    /**
     * Gets the number of a MIDlet using the classname fo a MIDlet
     * in this suite.
     *
     * @param classname the classname to search for
     *
     * @return number of the "MIDlet-<n>" property for the MIDlet or
     * 0 if not found
     */
    public int getMIDletNumber(String classname) {
      /* Look through all the MIDlets */
        for (int i = 1; ; i++) {
            // Scans MIDlet-1, MIDlet-2, ... and stops at the first gap, so a missing MIDlet-2
            // hides MIDlet-3.
            String prop = getProperty(
                    new StringBuffer().append("MIDlet-").append(i).toString());

            if (prop == null) {
                /* classname was not found */
                return 0;
            }

            MIDletInfo midletInfo = new MIDletInfo(prop);

            if (midletInfo.classname.equals(classname)) {
                return i;
            }
        }
    }

    protected int countMIDlets() {
        int i;

        // Counts only the unbroken run from MIDlet-1. With MIDlet-1, MIDlet-2 and MIDlet-4, the
        // loop stops at i = 3 and returns 2.
        for (i = 1; getProperty(
                    new StringBuffer().append("MIDlet-").append(i).
                    toString()) != null; i++) ;

        return i - 1;
    }

    /**
     * Returns the initial MIDlet property number.
     * @return the property number for the initial MIDlet, 1 if the
     * suite has only one MIDlet, otherwise 0
     */
    public int getInitialMIDletNumber() {
        // An explicit choice wins. Otherwise a single-MIDlet suite gives 1, and zero or several
        // MIDlets give 0.
        if (initialMIDlet != 0) {
            return initialMIDlet;
        } else {
            if (getNumberOfMIDlets() == 1) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Gets the MIDlet Suite's virtual storage path.
     *
     * @return The virtual path to the MIDletSuite's storage.
     */
    public VirtualPath getStoragePath() {
        return storagePath;
    }

    public InputStream getResourceAsStream(String resource)
        throws IOException {
        InputStream is = null;
        JarFile jar = null;

        try {
            jar = new JarFile (VirtualFileManager.getSystemFilename(new VirtualFile(
                                               getStoragePath(), "suite.jar")));
        if (jar != null) {
            ZipEntry ze = jar.getEntry(resource);
            // Drops the first character, so "/img/a.png" is looked up as "img/a.png". An empty
            // name throws StringIndexOutOfBoundsException.
            ze = jar.getEntry (resource.substring(1, resource.length()));

            if (ze != null) {
                // copy the entry, since closing the jar closes its streams
                InputStream entryStream = jar.getInputStream (ze);
                try {
                    // The whole entry is copied into memory in 1024-byte chunks, so the returned
                    // stream outlives the closed jar.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int count;
                    while ((count = entryStream.read(buf)) != -1) {
                        bos.write(buf, 0, count);
                    }
                    is = new ByteArrayInputStream(bos.toByteArray());
                } finally {
                    entryStream.close();
                }
            }
        }
        }
        finally {try{if(null!=jar){jar.close();jar=null;}} catch(Throwable t){TraceDefaults.traceInterface.printStackTrace(t);} }
        // Null when the entry is not in the jar.
        return is;
    }

    public String getJarFilename() {
        try {
            return VirtualFileManager.getSystemFilename(new VirtualFile(getStoragePath(), "suite.jar"));
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Gets the total size of all files and records in this MIDlet's
     * persistent storage in bytes.
     *
     * @return The total size of the MIDlet's persistent storage in bytes.
     */
    public int getStorageUsed() {
        // Return total size
        return getStorageUsed(false);
    }

    /**
     * Gets the total size of all records in this MIDlet's
     * persistent storage in bytes.
     *
     * @return The total size of all records in the MIDlet's
     * persistent storage in bytes.
     */
    public int getRmsStorageUsed() {
        // Return total size of the RMS part
        return getStorageUsed(true);
    }

    /**
     * Gets the total size of all files and records in this MIDlet's
     * persistent storage in bytes.
     *
     * @param rmsOnly true to only include records
     * @return The total size of the MIDlet's storage in bytes.
     */
    private int getStorageUsed(boolean rmsOnly) {
        int size = 0;
        Vector files = VirtualFileManager.getFilesInPath(getStoragePath());

        for (int i = 0; i < files.size(); i++) {
            VirtualFile file = ((VirtualFile)files.elementAt(i));

            // Only .db and .dbk files count as record storage; the extension includes the dot.
            if (!rmsOnly || (file.getExtension().equals(".db") ||
                file.getExtension().equals(".dbk"))) {
                // Files whose system name cannot be resolved are skipped rather than counted.
                try {
                    String filename = VirtualFileManager.getSystemFilename((VirtualFile)files.elementAt(i));
                    size += new File(filename).length();
                } catch (IOException e) {
                }
            }
        }
        return size;
    }

    public void removeRmsStorage() {
        Vector files = VirtualFileManager.getFilesInPath(getStoragePath());
        for (int i=0; i<files.size(); i++) {
            VirtualFile file = (VirtualFile)files.elementAt(i);
            if (file.getExtension().equals(".db") || file.getExtension().equals(".dbk")) {
                try {
                    // A failed delete is ignored, so the remaining record files are still tried.
                    VirtualFileManager.delete(file);
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Gets the location at which the MIDlet can be downloaded from
     *
     * @return The url that the MIDlet came from
     */
    public String getDownloadUrl() {
        // Find and return the URL that the MIDlet can be downloaded from
        String retval  = getJadUrl();
        // Never returns null, because getJarUrl falls back to "unknown".
        if (retval != null) {
            return retval;
        }
        else {
            return getJarUrl();
        }
    }

    /**
     * Reads the jad and manifest properties from persistent storage
     * and adds the properties from the matching phone service URL.
     * Read errors are ignored.
     */
    private void getPropertiesFromStorage() {
        String sysFilename;
        byte[] buffer;
        ByteArrayInputStream is;
        DataInputStream dis;
        // Null makes JadProperties decode suite.jad as UTF-8.
        String encoding = null;

        // jadEncoding.utf holds one readUTF string. A missing or unreadable file keeps the UTF-8
        // default.
        try{
          sysFilename = VirtualFileManager.getSystemFilename(new VirtualFile(
                (getStoragePath()),"jadEncoding.utf"));
          dis = new DataInputStream(new FileInputStream(sysFilename));
          try{
            encoding = dis.readUTF();
          } finally { dis.close(); }
        } catch (IOException e) { }

        // from suite.jad
        bufferedJadProps = new JadProperties();

        try {
            sysFilename = VirtualFileManager.getSystemFilename(new VirtualFile(
                                                  (getStoragePath()), "suite.jad"));

            // The buffer is sized from the current file length and filled by readFully.
            buffer = new byte[(int)(new File(sysFilename).length())];

            dis = new DataInputStream(
                  new FileInputStream(sysFilename));
            try {
                dis.readFully(buffer);
                is = new ByteArrayInputStream(buffer);
                bufferedJadProps.load(is, encoding);
                is = null;
                buffer = null;
            }
            finally { dis.close();}
        } catch (IOException e) { }

	// from suite.mf
        try {
            sysFilename = VirtualFileManager.getSystemFilename(new VirtualFile(
                                                  (getStoragePath()), "suite.mf"));

            buffer = new byte[(int)(new File(sysFilename).length())];
            dis = new DataInputStream(
                  new FileInputStream(sysFilename));
            try {
                dis.readFully(buffer);
                is = new ByteArrayInputStream(buffer);
                // Assigned only after suite.mf opened and was read, so a missing manifest leaves
                // the field null.
                bufferedJarProps = new ManifestProperties();
                bufferedJarProps.load(is);
		is = null;
		buffer = null;
            }
            finally { dis.close();}
        } catch (IOException e) { }
	// Service query arguments are written into the jad table after suite.jad has been loaded.
	getPropertiesFromJadUrl();
    }

    private void getPropertiesFromJadUrl() {
        // Without the phone services configuration, no extra properties are added.
        if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) return;
        XmlProperty xp = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        XmlServicesObject xso = (XmlServicesObject)xp.getParsedItem();
        if(xso==null) return;

        Iterator iter = xso.getServiceIter();
        while(iter.hasNext()) {
            XmlServiceObject xsvco = (XmlServiceObject)iter.next();
            // Only services in category "1" are considered.
            if(!xsvco.getCategory().equals("1")) continue;

            String thisvendor = storagePath.getVendorName();
            String thissuite = storagePath.getSuiteName();
            String curvendor = xsvco.getVendor();
            String curname = xsvco.getName();
            String url = xsvco.getUrl();
            // A service matches only when both its vendor and its name equal those of this suite's
            // storage path.
            if(curvendor==null||thisvendor==null||curname==null||thissuite==null||
                    !curvendor.equals(thisvendor)||!curname.equals(thissuite))
                continue;

            // The stored URL is XML-decoded before its query string is parsed.
            String decoded = XmlUtil.decode(url);
            Url u = new Url(decoded);

            addQueryStringProperties(u.getArguments());

            // Only the first matching service contributes properties.
            break;
        }
    }

    private void addQueryStringProperties(Url.QueryStringArgument args[]) {
        if(args==null||bufferedJadProps==null) return;
        for(int i=0; i<args.length; i++) {
            String key = args[i].getName();
            String value = args[i].getValue();

            String decodedKey = null;
            String decodedValue = null;
            try {
                decodedKey = (key!=null) ? URLDecoder.decode(key, "utf-8") : null;
                decodedValue = (value!=null) ? URLDecoder.decode(value, "utf-8") : null;
            } catch(Exception e) {
                TraceDefaults.traceInterface.printStackTrace(e);
                decodedKey = key;
                decodedValue = value;
            }

            bufferedJadProps.setProperty(decodedKey, decodedValue);
        }
    }

    /**
     * Saves the settings for this suite to persistent storage.
     * @exception IOException is thrown if the settings could not
     * be saved to the underlying persistent storage.
     */
    public void saveSettings() throws IOException {
        Installer.getInstaller().saveSuiteSettings(this,settings);
    }

    /**
     * Gets the settings of this suite, loading them through the
     * installer on first use.
     *
     * @return the settings of this suite
     *
     * @throws IOException if the settings could not be loaded.
     */
    public Settings getSettings() throws IOException{
        if(settings == null) {
            // Loaded once, then cached, so later calls do not see changes made in storage.
            settings = Installer.getInstaller().loadSuiteSettings(this);
        }
        return settings;
    }

    /**
     * Test whether or not the user has given permission to interrupt the
     * current MIDlet to run this MIDlet.
     * @param name the protocol in the URI (sms, http, ...)
     * @return false, always
     */
    public boolean permissionToInterrupt(String name) {
        // Always false for every protocol name.
        return false;
    }

    /**
     * Get the setting for the push registry.
     * @return the value of the setting for push, or 0 if the settings
     * could not be loaded
     */
    public int getPushInterruptSetting() {
        try {
            // Gives 0 when the settings cannot be loaded.
            return getSettings().pushInterruptSetting;
        } catch(IOException ioe) {
            return 0;
        }
    }

    /**
     * Get whether this suite is trusted.
     * @return the value of the trusted flag
     */
    public boolean isTrusted() {
        try {
            // Gives false when the settings cannot be loaded.
            return getSettings().trusted;
        } catch(IOException ioe) {
            return false;
        }
    }

    /**
     * Checks whether this MIDlet suite is registered to a MIDlet.
     * @param classname the classname to search for
     * @return true if m is already registred.
     */
    public boolean isRegistered(String classname) {
          /* Look through all the MIDlets */
        for (int i = 1; ; i++) {
            // Uses the same gap-terminated MIDlet-<n> scan as getMIDletNumber.
            String prop = getProperty(
                    new StringBuffer().append("MIDlet-").append(i).toString());

            if (prop == null) {
                /* classname was not found */
                return false;
            }

            MIDletInfo midletInfo = new MIDletInfo(prop);

            if (midletInfo.classname.equals(classname)) {
                return true;
            }
        }
    }

    /**
     * Gets the jad URL stored in a jadUrl.utf file in persistent storage.
     * @return  the jad URL of this suite or null if it could not be read.
     */
    public String getJadUrl() {
      String url = null;
      DataInputStream dis = null;
      try{
          String sysFilename = VirtualFileManager.getSystemFilename(new VirtualFile((getStoragePath()),"jadUrl.utf"));
          dis = new DataInputStream(new FileInputStream(sysFilename));
          // The file holds a single readUTF string. Any failure makes the method return null.
          url = dis.readUTF();
          dis.close(); dis = null;
      }catch(Exception e) {
          /* Ignore any exception. */
          return null;
      }finally{
          try{if(dis!=null)dis.close();}catch(IOException e){}
      }

      return url;
  }

  /**
     * Gets the jar URL stored in a jarUrl.utf file in persistent storage.
     * @return  the jar URL of this suite or "unknown" if it could not be read.
     */
    public String getJarUrl() {
        String url = null;
        DataInputStream dis = null;
        try {
            String sysFilename = VirtualFileManager.getSystemFilename(new VirtualFile(
                (getStoragePath()), "jarUrl.utf"));
            dis = new DataInputStream(new FileInputStream(sysFilename));
            url = dis.readUTF();
            dis.close();
            dis = null;
        }
        catch (Exception e) {
            /* no jarurl found.  Ignore any exception. */
            return "unknown";
        }
        finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
            }
        }

        return url;
    }
    
    
    /**
     * Returns the whole permission list.
     */
    public Permissions getPermissions() throws IOException {
        // Unlike getPermissionLevel, this lets a settings load failure propagate as IOException.
        return getSettings().permissions;
    }

    /**
     * Get the permission level of the permission.
     * @param permission name of the permission
     * @return the permission level, or 0 if the settings could not be loaded
     */
    public int getPermissionLevel(String permission) {
      try {
          // A failed settings load reads as level 0, so checkPermission reports no permission.
          return getPermissions().getPermissionLevel(permission);
      } catch(IOException e) {
          return 0;
      }
    }

    /**
     * Check if a suite has been granted permission to use the protocol or
     * permission.
     * @param permission the name of the permission for the protocol: sms,
     *                   or name of feature being checked: presence
     * @return true if the permission level is not 0
     */
    public boolean checkPermission(String permission) {
      int level = getPermissionLevel(permission);
      // Any non-zero level counts as granted.
      if (level == 0) {
          return false;
        }
        return true;
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof MIDletSuiteIF) {
          // Any MIDletSuiteIF with an equal storage path is equal, matching hashCode.
          if (((MIDletSuiteIF)obj).getStoragePath().equals(getStoragePath())) {
            return true;
          }
        }
        return false;
    }

    public int hashCode() {
        // Must stay consistent with equals, which compares only storage paths.
        return getStoragePath().hashCode();
    }
}
