package cip.midp.midlet;

import cip.comp.Component;
import cip.comp.DrawFactoryIF;
import cip.comp.TaskComponent;
import cip.logger.Level;
import cip.midp.lcdui.DisplayAccessorIF;
import cip.midp.midletsuite.MIDletSuite;
import cip.midp.rms.RecordStoreImpl;
import cip.sys.MessageQueueManager;
import cip.sys.SystemThreadGroup;

import com.sun.midp.io.Util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDletInfo holds information (meta-data) about a MIDlet
 */
public class MIDletInfo {

    /* MIDletSuite that this Midlet belongs to */
    private MIDletSuite suite;

    /* Package locater meta-data */
    public String name;
    public String icon;
    public String classname;  // fully qualified classname

    /* MIDlet and runtime interfaces */
    public Class midletClass;
    public MIDlet midlet;
    public MIDletAccessorIF accessor;
    public Component hmvcComponent;
    public Display display;
    public DisplayAccessorIF displayAccessor;
    /**
     * Stays false until set from outside this class.
     */
    public boolean midletInstantiated = false;

    public TaskComponent.ApplicationProxy appProxy;
    public DrawFactoryIF drawInfo;

    /* Message queue */
    public MessageQueueManager messageQueue;
    public Thread messageQueueThread;

    /* Threading */
    public SystemThreadGroup threadGroup;

    /* Invocation URI of the MIDlet */
    public String invocationUri;

    /* Table of all open record stores */
    private Set openRecordStores = null;

    /**
     * Constructor from an already instantiated MIDlet
     *
     * @param accessor
     * @param classname
     */
    public MIDletInfo(MIDlet midlet, MIDletAccessorIF accessor,
            String classname) {

        this.accessor = accessor;
        this.classname = classname;
        this.midlet = midlet;
    }

    /**
     * Constructor from a MIDlet-n descriptor
     *
     * @param descriptor
     */
    public MIDletInfo(String descriptor) {
        set(descriptor);
    }

    /**
     * Constructor
     *
     * @param name
     * @param icon
     * @param classname
     */
    public MIDletInfo(String name, String icon, String classname) {
        set(name, icon, classname);
    }

    /**
     * Set MIDlet meta-data from a MIDlet-n descriptor
     *
     * @param descriptor
     */
    private void set(String descriptor) {

        if (descriptor == null)
            return;

        // A MIDlet-n value is "name,icon,class", e.g. "Game,/g.png,com.x.Game". Missing trailing
        // fields stay null; an empty icon or class, as in "Game,,com.x.Game", becomes null, but an
        // empty name is kept.
        Vector components =
            Util.getCommaSeparatedValues(descriptor);

        if (components.size() > 0) {

            name = (String)components.elementAt(0);

            if (components.size() > 1) {

                icon = (String)components.elementAt(1);

                if (icon.length() == 0) {
                    icon = null;
                }

                if (components.size() > 2) {

                    classname = (String)components.elementAt(2);

                    if (classname.length() == 0) {
                        classname = null;
                    }
                }
            }
        }
    }

    /**
     * Set MIDlet meta-data
     *
     * @param name
     * @param icon
     * @param classname
     */
    private void set(String name, String icon, String classname) {
        this.name = name;
        this.icon = icon;
        this.classname = classname;
    }

    /**
     * Set the MIDletSuite that this MIDlet belongs to
     *
     * @param suite
     */
    public void setMIDletSuite(MIDletSuite suite) {
        this.suite = suite;
    }

    /**
     * Sets the Invocation URI for the MIDlet
     *
     * @param invocationUri
     */
    public void setInvocationUri(String invocationUri) {
        this.invocationUri = invocationUri;
    }

    /**
     * Gets the MIDletSuite that this MIDlet belongs to
     *
     * @return Returns the MIDletSuite that this MIDlet belongs to
     */
    public MIDletSuite getMIDletSuite() {
        return suite;
    }

    /**
     * Determines if the MIDlet is permitted to use this Permission String
     *
     * @param permissionString the permission String
     * @return
     */
    public boolean isPermissionAllowed(String permissionString) {
        // Requires setMIDletSuite to have been called first.
        return (suite.checkPermission(permissionString));
    }

    /**
     * Returns the Permission's Level
     *
     * @param permissionString the permission String
     * @return The Permission's Level
     */
    public int getPermissionLevel(String permissionString) {
        // Requires setMIDletSuite to have been called first.
        return (suite.getPermissionLevel(permissionString));
    }

    /**
     * Returns the External App ID of this MIDlet as String
     *
     * External App ID has the following syntax
     * <name of vendor>/<name of midlet suite>/<name of MIDlet>
     *
     * @return The External App ID as a String
     */
    public String getExternalAppId() {

        StringBuffer externalAppId = new StringBuffer();
        MIDletSuite midletSuite = suite;

        // Example: vendor "Acme", suite "Tools", MIDlet "Game" gives "Acme/Tools/Game". A missing
        // property is appended as the text "null".
        externalAppId.append(midletSuite.getProperty(
            "MIDlet-Vendor")).append("/");
        externalAppId.append(midletSuite.getProperty(
            "MIDlet-Name")).append("/");
        externalAppId.append(name);

        return (externalAppId.toString());
    }

    /**
     * Adds a RecordStoreImpl object
     *
     * @param rsImpl a RecordStoreImpl object
     */
    public void addRecordStoreImpl(RecordStoreImpl rsImpl) {

        // Created on the first add; adding the same instance twice leaves one entry.
        if (null == openRecordStores)
            openRecordStores = new HashSet();

        boolean addOK = openRecordStores.add(rsImpl);

        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
            "addRecordStoreImpl", (addOK ? "Add Successful" : "Already added"));
    }

    /**
     * Removes a RecordStoreImpl object.
     *
     * @param rsImpl a RecordStoreImpl object
     */
    public void removeRecordStoreImpl(RecordStoreImpl rsImpl) {

        if (null == openRecordStores) {
            return;
        }

        boolean removeOK = openRecordStores.remove(rsImpl);

        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
            "removeRecordStoreImpl",
            (removeOK ? "Remove Successful" : "Already removed"));
    }

    /**
     * Determines if a RecordStoreImpl object is no longer being used
     *
     * @param rsImpl a RecordStoreImpl object
     */
    public boolean isRecordStoreReadyForCleanup(RecordStoreImpl rsImpl) {

        boolean readyForCleanup = true;

        // Instances are compared by identity, so a store counts as shared only when another
        // running MIDlet holds the same RecordStoreImpl object; this MIDlet's own set is not
        // checked.
        MIDletInfo midlets[] = MIDletManager.getRunningMIDlets();
        for (int i = 0; i < midlets.length; i++) {
            MIDletInfo midletInfo = midlets[i];

            // the record store is still in use if another running MIDlet has it open
            if ((midletInfo != this) && (null != midletInfo.openRecordStores))
                for (Iterator iter = midletInfo.openRecordStores.iterator();
                        iter.hasNext();)
                    if (((RecordStoreImpl)iter.next()) == rsImpl)
                        readyForCleanup = false;
        }

        return (readyForCleanup);
    }

    /**
     * Closes all RecordStoreImpl objects associated with this MIDlet
     */
    public void closeAllRecordStoreImpl() {

        if (null == openRecordStores) {
            return;
        }

        for (Iterator iter = openRecordStores.iterator(); iter.hasNext();) {
            RecordStoreImpl rsImpl = (RecordStoreImpl)iter.next();
            // Only a store no other running MIDlet holds is fully closed and dropped from this
            // set; a shared one gets closeRecordStore(false) and stays listed.
            boolean readyForCleanup = isRecordStoreReadyForCleanup(rsImpl);

            try {
                if (readyForCleanup) {
                    rsImpl.closeRecordStore(true);
                    // Removing through the iterator keeps the ongoing iteration valid.
                    iter.remove();
                } else
                    rsImpl.closeRecordStore(false);

            } catch (Exception e) {
                // A failed close is logged and the loop goes on; that entry stays in the set.
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }

    /**
     * Compiles a String containing all of the meta-data for
     * this MIDlet suitable for display
     *
     * @return Returns the MIDlet's meta-data in toString() form
     */
    public String toString() {

        StringBuffer buff = new StringBuffer();

        buff.append("MIDletInfo: ");
        buff.append("\r\n  name = " + name);
        buff.append("\r\n  icon = " + icon);
        buff.append("\r\n  classname = " + classname);
        buff.append("\r\n  midletClass = " + midletClass);
        buff.append("\r\n  midlet = " + midlet);
        buff.append("\r\n  suite = " + suite);
        buff.append("\r\n  accessor = " + accessor);
        buff.append("\r\n  hmvcComponent = " + hmvcComponent);
        buff.append("\r\n  display = " + display);
        buff.append("\r\n  displayAccessor = " + displayAccessor);
        buff.append("\r\n  midletInstantiated = " + midletInstantiated);
        buff.append("\r\n  appProxy = " + appProxy);
        buff.append("\r\n  messageQueue = " + messageQueue);
        buff.append("\r\n  messageQueueThread = " + messageQueueThread);
        buff.append("\r\n  threadGroup = " + threadGroup);

        return (buff.toString());
    }
}
