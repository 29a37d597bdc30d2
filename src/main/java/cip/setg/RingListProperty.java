package cip.setg;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.prefs.RingCallbackIF;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Application property holding the ring slots of the device (device.preferences.rings.info).
 * The lines refer to the slots by number (LineRingProperty); slot 0 is the default ring.
 * <p>
 * A slot holds a ring of one of three types: 0 a ring file of the ring list of the configuration
 * server, fetched by TFTP into the cache file system; 1 the personal (custom) ring, pushed to
 * the phone and kept in the cache as CUSTOM_RING_FILE; 2 a ring built into the phone, played
 * from its token file. A slot with an empty display name is free.
 * <p>
 * The data for this property follows the following format:
 * <code>
 * <ul>
 * <li> int - number of slots
 * <li> for each slot: UTF display name, UTF file name, int ringtone type, UTF display value
 * </ul>
 * </code>
 * </p>
 */
public class RingListProperty extends Property
{
    /** Number of ring slots. */
    public static final int MAX_RINGS = 7;

    /** Ringtone types. */
    public static final int ADMIN_RINGTONE = 0;
    public static final int PERSONAL_RINGTONE = 1;
    public static final int SYSTEM_RINGTONE = 2;

    /** Name of the personal ring's file in the cache file system. */
    public static final String CUSTOM_RING_FILE = "CustomRing.raw";

    private static final int PROPERTY_VERSION = 1;

    /** The rings built into the phone, by ring number. */
    private static final String[] BUILT_IN_RINGS = { "Sunrise", "Chirp1", "Chirp2" };

    /** Locator parameters of a ring played once, as a preview. */
    private static final int PREVIEW_CADENCE = 0;
    private static final int PREVIEW_LOOP_COUNT = 1;

    private final Ring[] theRings = new Ring[MAX_RINGS];

    /** Who changed the property last (0 none, 1 the ring list page, 2 a personalization push). */
    private int lastModifiedSource = 0;

    /** Line (Integer) to the ring slot (Integer) that its ringer plays. */
    private Hashtable ringerPerLine = new Hashtable();

    /** TFTP requests under way: cache file name to the RingCallbackIF told, or the name itself. */
    private final Hashtable pendingDownloads = new Hashtable();
    private ITftp tftp;
    private ITftpListener tftpListener;

    /**
     * Creates the slots, filling the first ones with the given rings of the phone.
     *
     * @param defRings display names of the rings of the first slots
     */
    public RingListProperty(String[] defRings)
    {
        for (int i = 0; i < MAX_RINGS; i++)
        {
            if (defRings != null && i < defRings.length)
                theRings[i] = new Ring(defRings[i], "", SYSTEM_RINGTONE, "");
            else
                theRings[i] = new Ring();
        }
    }

    /** Returns the slots. */
    public Ring[] getValue()
    {
        return theRings;
    }

    /** Returns the ring of slot <i>ringNumber</i>. */
    public Ring getValue(int ringNumber)
    {
        return theRings[ringNumber];
    }

    /**
     * Returns the first slot holding the ring named <i>displayName</i>, or -1.
     */
    public int getRingNumber(String displayName)
    {
        if (displayName == null || displayName.length() == 0)
            return -1;
        for (int i = 0; i < MAX_RINGS; i++)
            if (displayName.equals(theRings[i].getDisplayName()))
                return i;
        return -1;
    }

    /**
     * Returns the first free slot after the default slot 0, or -1 when all are taken.
     */
    public int getEmptyRingSlot()
    {
        for (int i = 1; i < MAX_RINGS; i++)
            if (theRings[i].isEmpty())
                return i;
        return -1;
    }

    /** Returns the slot holding the personal ring, or -1. */
    public int getCustomRingIndex()
    {
        for (int i = 0; i < MAX_RINGS; i++)
            if (!theRings[i].isEmpty() && theRings[i].getRingtoneType() == PERSONAL_RINGTONE)
                return i;
        return -1;
    }

    /** Returns the personal ring, or null. */
    public Ring getCustomRing()
    {
        int index = getCustomRingIndex();
        return index == -1 ? null : theRings[index];
    }

    public boolean hasCustomRing()
    {
        return getCustomRingIndex() != -1;
    }

    /**
     * Puts a ring into a slot; its type follows from the file: none is a ring of the phone,
     * CUSTOM_RING_FILE the personal ring, any other a ring file of the server.
     */
    public void setRing(String filename, String displayName, int ringNumber)
    {
        int type;
        if (filename == null || filename.length() == 0)
            type = SYSTEM_RINGTONE;
        else if (filename.equals(CUSTOM_RING_FILE))
            type = PERSONAL_RINGTONE;
        else
            type = ADMIN_RINGTONE;
        setRing(filename, displayName, ringNumber, type, null);
    }

    /**
     * Puts a ring into slot <i>ringNumber</i> and marks the property changed.
     * <p>
     * A personal ring's file is copied into the cache as CUSTOM_RING_FILE; a personal ring that
     * replaces the one of the slot keeps the slot's display name and shows the new name as its
     * display value. When the slot changed and <i>callback</i> is given, a ring file of the
     * server missing from the cache is fetched first (startDownload, then ringDownloadComplete,
     * or the alert 4 that reverts the selection when the fetch fails); otherwise
     * ringDownloadComplete follows at once.
     *
     * @param filename    the ring's file: a file name of the server (type 0), the file to keep
     *                    as the personal ring (type 1), or none (type 2)
     * @param displayName the ring's name
     * @param ringNumber  the slot
     * @param ringtoneType the ringtone type
     * @param callback    told when the ring is ready, or null
     */
    public void setRing(String filename, String displayName, int ringNumber, int ringtoneType,
                        RingCallbackIF callback)
    {
        if (filename == null)
            filename = "";
        if (displayName == null)
            displayName = "";
        Ring old = theRings[ringNumber];
        String displayValue = "";
        if (ringtoneType == PERSONAL_RINGTONE)
        {
            if (filename.length() != 0 && !filename.equals(CUSTOM_RING_FILE)
                    && !filename.equals(FileSystem.CACHE_FILESYSTEM + CUSTOM_RING_FILE))
            {
                try
                {
                    FileUtil.fileCopy(filename, FileSystem.CACHE_FILESYSTEM + CUSTOM_RING_FILE);
                }
                catch (IOException e)
                {
                    if (TraceDefaults.checkLevel(Level.WARN))
                        TraceDefaults.traceInterface.warn(getClass().getName(), "setRing",
                                "personal ring not kept: " + e);
                    return;
                }
            }
            filename = CUSTOM_RING_FILE;
            displayValue = displayName;
            if (!old.isEmpty() && old.getRingtoneType() == PERSONAL_RINGTONE)
                displayName = old.getDisplayName();
        }
        Ring ring = new Ring(displayName, filename, ringtoneType, displayValue);
        boolean changed = !ring.equals(old);
        theRings[ringNumber] = ring;
        setPropertyChanged();

        if (callback != null && changed)
        {
            if (needsDownload(ring))
                download(ring.getFilename(), callback);
            else
                callback.ringDownloadComplete();
        }
    }

    /**
     * Makes the file the personal ring of slot <i>ringNumber</i> and commits the property.
     */
    public void setCustomRing(String filename, String displayName, int ringNumber)
    {
        setRing(filename, displayName, ringNumber, PERSONAL_RINGTONE, null);
        commit();
    }

    /** Frees slot <i>ringNumber</i>. */
    public void clearRing(int ringNumber)
    {
        theRings[ringNumber] = new Ring();
        setPropertyChanged();
    }

    /**
     * Frees the personal ring's slot, deletes its file and commits the property.
     */
    public void deletePersonalRingtone()
    {
        int index = getCustomRingIndex();
        if (index == -1)
            return;
        theRings[index] = new Ring();
        FileUtil.deleteFile(FileSystem.CACHE_FILESYSTEM + CUSTOM_RING_FILE);
        setPropertyChanged();
        commit();
    }

    public void setLastModifiedSource(int source)
    {
        lastModifiedSource = source;
    }

    public int getLastModifiedSource()
    {
        return lastModifiedSource;
    }

    /* Ringers of the lines */

    /** Starts a new map of the lines to the slots that their ringers play. */
    public void createRingerPerLineMap()
    {
        ringerPerLine = new Hashtable();
    }

    public void setRingerSessionId(Integer line, Integer ringNumber)
    {
        ringerPerLine.put(line, ringNumber);
    }

    /** Returns the slot that the ringer of <i>line</i> plays, or null. */
    public Integer getRingerSessionId(Integer line)
    {
        return (Integer) ringerPerLine.get(line);
    }

    /* Locators of the media sessions that play a ring */

    /**
     * Returns the locator that previews a ring of the go4 ring list: <i>ring</i> names the file
     * of the personal ring; without it <i>ringerType</i> 0 and 1 are the rings Chirp1 and Chirp2.
     */
    public String getRingUri(String ring, int ringerType)
    {
        String path = isFile(ring) ? ring : builtInFile(ringerType + 1);
        return locator(path, PREVIEW_CADENCE, PREVIEW_LOOP_COUNT);
    }

    /** Returns the locator that previews (plays once) the ring <i>displayName</i>. */
    public String getRingUri(String displayName, String filename, int ringtoneType)
    {
        return getRingUri(displayName, filename, ringtoneType, PREVIEW_CADENCE, PREVIEW_LOOP_COUNT);
    }

    /**
     * Returns the locator of a ringer playing a ring.
     *
     * @param displayName  the ring's name, which names the token file of a ring of the phone
     * @param filename     the ring's file; a ring of the phone without one plays its token file,
     *                     the personal ring without one plays CUSTOM_RING_FILE
     * @param ringtoneType the ringtone type
     * @param cadence      the cadence of the ringer
     * @param loopCount    how many times the ring is played (0 until stopped)
     */
    public String getRingUri(String displayName, String filename, int ringtoneType, int cadence,
                             int loopCount)
    {
        String path = filename;
        if (!isFile(path))
        {
            if (ringtoneType == SYSTEM_RINGTONE)
                path = builtInFile(ringNameToNumber(displayName));
            else if (ringtoneType == PERSONAL_RINGTONE)
                path = FileSystem.CACHE_FILESYSTEM + CUSTOM_RING_FILE;
        }
        return locator(path, cadence, loopCount);
    }

    /**
     * Returns the locator of a ringer playing <i>filename</i>, or, when that names no file, the
     * ring of the phone numbered <i>ringNumber</i> (Ring.ringNameToRingNumber).
     */
    public String getRingUri(String filename, int ringNumber, int cadence, int loopCount)
    {
        String path = isFile(filename) ? filename : builtInFile(ringNumber);
        return locator(path, cadence, loopCount);
    }

    /* Ring files of the configuration server */

    /**
     * Fetches the ring files of the server that the slots use and the cache lacks.
     */
    public void loadRings()
    {
        for (int i = 0; i < MAX_RINGS; i++)
        {
            if (needsDownload(theRings[i]))
                download(theRings[i].getFilename(), null);
        }
    }

    /** Cancels the fetches under way. */
    public synchronized void closeRings()
    {
        if (tftp != null)
        {
            for (Enumeration e = pendingDownloads.keys(); e.hasMoreElements();)
            {
                String file = (String) e.nextElement();
                tftp.tftpCancel(file, FileSystem.CACHE_FILESYSTEM + file, tftpListener);
            }
        }
        pendingDownloads.clear();
    }

    private boolean needsDownload(Ring ring)
    {
        return !ring.isEmpty() && ring.getRingtoneType() == ADMIN_RINGTONE
                && ring.getFilename().length() != 0
                && !new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + ring.getFilename())).exists();
    }

    private synchronized void download(String file, RingCallbackIF callback)
    {
        if (pendingDownloads.containsKey(file))
        {
            if (callback != null)
            {
                pendingDownloads.put(file, callback);
                callback.startDownload();
            }
            return;
        }
        if (tftp == null)
        {
            tftp = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
            tftpListener = new ITftpListener() {
                public void tftpRequest(String src, String dst, int responseCode)
                {
                    downloadDone(src, responseCode);
                }
            };
        }
        pendingDownloads.put(file, callback != null ? (Object) callback : file);
        if (callback != null)
            callback.startDownload();
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "download", "fetching ring " + file);
        tftp.tftpRequest(file, FileSystem.CACHE_FILESYSTEM + file, tftpListener);
    }

    private void downloadDone(String file, int responseCode)
    {
        Object waiting;
        synchronized (this)
        {
            waiting = pendingDownloads.remove(file);
        }
        if (waiting == null)
            return;
        boolean ok = responseCode == 0 || responseCode == 18;
        if (!ok && TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn(getClass().getName(), "downloadDone",
                    "ring " + file + " not fetched: " + responseCode);
        if (waiting instanceof RingCallbackIF)
        {
            if (ok)
                ((RingCallbackIF) waiting).ringDownloadComplete();
            else
                ((RingCallbackIF) waiting).displayRingtoneAlert(4);
        }
    }

    /* Helpers */

    private static boolean isFile(String path)
    {
        return path != null && path.length() != 0 && !path.endsWith("/");
    }

    private static String locator(String path, int cadence, int loopCount)
    {
        return "file://" + FileSystem.getActualPath(path) + "?" + "cadence" + "=" + cadence + "&"
                + "loop_count" + "=" + loopCount;
    }

    /** Returns the token file of the ring of the phone numbered <i>ringNumber</i>. */
    private static String builtInFile(int ringNumber)
    {
        if (ringNumber < 0 || ringNumber >= BUILT_IN_RINGS.length)
            ringNumber = 0;
        return "token/" + BUILT_IN_RINGS[ringNumber].toLowerCase() + ".raw";
    }

    /**
     * Returns the number of the ring of the phone named <i>displayName</i> (a suffix in
     * parentheses and the case do not count), or -1.
     */
    static int ringNameToNumber(String displayName)
    {
        if (displayName == null)
            return -1;
        String name = displayName;
        int paren = name.indexOf('(');
        if (paren >= 0)
            name = name.substring(0, paren);
        name = name.trim();
        for (int i = 0; i < BUILT_IN_RINGS.length; i++)
            if (BUILT_IN_RINGS[i].equalsIgnoreCase(name))
                return i;
        return -1;
    }

    /* Persistence */

    public void writeAttributes(DataOutput output) throws IOException
    {
        output.writeInt(MAX_RINGS);
        for (int i = 0; i < MAX_RINGS; i++)
        {
            output.writeUTF(theRings[i].getDisplayName());
            output.writeUTF(theRings[i].getFilename());
            output.writeInt(theRings[i].getRingtoneType());
            output.writeUTF(theRings[i].getDisplayValue());
        }
    }

    public void readAttributes(DataInput input) throws EOFException, IOException
    {
        int count = input.readInt();
        int i = 0;
        for (; i < count; i++)
        {
            Ring ring = new Ring(input.readUTF(), input.readUTF(), input.readInt(), input.readUTF());
            if (i < MAX_RINGS)
                theRings[i] = ring;
        }
        for (; i < MAX_RINGS; i++)
            theRings[i] = new Ring();
    }

    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

    /**
     * A ring slot: the ring's name, its file, its ringtone type and the text shown beside it.
     */
    public static class Ring
    {
        private final String displayName;
        private final String filename;
        private final int ringtoneType;
        private final String displayValue;

        /** A free slot. */
        Ring()
        {
            this("", "", ADMIN_RINGTONE, "");
        }

        Ring(String displayName, String filename, int ringtoneType, String displayValue)
        {
            this.displayName = displayName;
            this.filename = filename;
            this.ringtoneType = ringtoneType;
            this.displayValue = displayValue;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        /** Returns the ring's file name in the cache file system, or "" for a ring of the phone. */
        public String getFilename()
        {
            return filename;
        }

        public int getRingtoneType()
        {
            return ringtoneType;
        }

        public String getDisplayValue()
        {
            return displayValue;
        }

        /** Returns the path of the personal ring's file, or "" when this is no personal ring. */
        public String getCustomRingFileName()
        {
            if (ringtoneType == PERSONAL_RINGTONE && filename.length() != 0)
                return FileSystem.CACHE_FILESYSTEM + filename;
            return "";
        }

        /** Returns the number of the ring of the phone named <i>name</i>, or -1. */
        public int ringNameToRingNumber(String name)
        {
            return ringNameToNumber(name);
        }

        /** Returns the real path of the file that plays this ring. */
        public String getActualFilename()
        {
            String path;
            if (filename.length() != 0)
                path = FileSystem.CACHE_FILESYSTEM + filename;
            else
                path = builtInFile(ringNameToNumber(displayName));
            return FileSystem.getActualPath(path);
        }

        boolean isEmpty()
        {
            return displayName.length() == 0;
        }

        public boolean equals(Object o)
        {
            if (!(o instanceof Ring))
                return false;
            Ring r = (Ring) o;
            return displayName.equals(r.displayName) && filename.equals(r.filename)
                    && ringtoneType == r.ringtoneType && displayValue.equals(r.displayValue);
        }

        public int hashCode()
        {
            return displayName.hashCode() ^ filename.hashCode();
        }
    }
}
