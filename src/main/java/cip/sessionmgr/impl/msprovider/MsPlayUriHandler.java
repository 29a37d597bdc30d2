/*
 * Serves "Play:" and "PlayInternal:" URI requests by queueing them and playing each audio file
 * through a file-player session, one request at a time per listener. Two PlayUriListener instances
 * are built, an internal one and an external one, and each is reached through a queue-manager
 * proxy registered under its URI prefix. External requests first fetch the file by TFTP into the
 * cache filesystem, while internal ones play the given local path directly. Playback waits for the
 * ringer resource reservation; a session event, a revocation or a failure ends the request at the
 * head of the queue, sends the reply and starts the next request.
 */
package cip.sessionmgr.impl.msprovider;

import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.cfg.DeviceType;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.setg.MediaStreamingProperty;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.DoublyLinkedList;
import cip.util.List;

import com.cisco.sessionapi.SessionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Lazily created singleton whose listeners and registrations live until disposal().
 */
public class MsPlayUriHandler {

    /**
     * Cleared by disposal(), so the next getInstance() builds a fresh handler with new
     * registrations.
     */
    private static MsPlayUriHandler handler = null;

    private SessionManagerImpl smgr = null;

    // registration for Play URI requests
    private UriRegistryEntry playURIRequest = null;

    /**
     * Registry entry for the "PlayInternal:" prefix; unlike the external entry it is built with an
     * extra false argument.
     */
    private UriRegistryEntry playInternalURIRequest = null;

    /**
     * Queue-manager proxy that carries URI callbacks to the internal listener.
     */
    private IUriListener.Proxy playInternalUriProxy = null;

    private IUriListener.Proxy playExternalUriProxy = null;

    private PlayUriListener internalAudioFilePlayLsnr = null;

    private PlayUriListener externalAudioFilePlayLsnr = null;

    private static final int FILEPLAYED_STATUS_SUCCESS = 0;

    private static final int FILEPLAYED_STATUS_ERROR = 1;

    public static final String SCHEMA_PLAY = "Play";

    public static final String SCHEMA_PLAY_INTERNAL = "PlayInternal";

    /**
     * Creates the handler on the first call and returns the same one until disposal() clears it.
     */
    public static MsPlayUriHandler getInstance() {
        if (handler == null) {
            handler = new MsPlayUriHandler();
        }
        return handler;
    }

    /**
     * Set only on the tone path of uriFired, from the session manager's "MSPROVIDER" provider.
     */
    private MsProvider msProvider = null;

    /**
     * The session manager is fetched before init() because init() needs its queue manager to
     * create the proxies.
     */
    private MsPlayUriHandler() {
        smgr = SessionManagerImpl.getInstance();
        this.init();
    }

    private void init() {

        // create PlayUriListener instance for internal media playback
        internalAudioFilePlayLsnr = new PlayUriListener();
        // Marks the internal listener, which plays local paths without TFTP and leaves out some
        // error replies.
        internalAudioFilePlayLsnr.setIsInternal(true);
        // Wrapping the listener in a Dispatcher means its uriFired calls arrive through the queue
        // manager rather than on the caller's thread.
        playInternalUriProxy = (IUriListener.Proxy)smgr
                .getQueueManager()
                .createProxy(
                        new IUriListener.Dispatcher(
                                internalAudioFilePlayLsnr),
                        IUriListener.FAMILY);

        // Requests whose URI starts with "PlayInternal:" are routed to the internal proxy.
        playInternalURIRequest = new UriRegistryEntry(playInternalUriProxy,
                SCHEMA_PLAY_INTERNAL + ":", false);

        // create PlayUriListener instance for external media playback
        externalAudioFilePlayLsnr = new PlayUriListener();
        playExternalUriProxy = (IUriListener.Proxy)smgr
                .getQueueManager()
                .createProxy(
                        new IUriListener.Dispatcher(
                                externalAudioFilePlayLsnr),
                        IUriListener.FAMILY);

        // Requests whose URI starts with "Play:" are routed to the external proxy.
        playURIRequest = new UriRegistryEntry(playExternalUriProxy, SCHEMA_PLAY
                + ":");
    }

    /**
     * Disposal of MsPlayUriHandler.
     *
     */
    public void disposal() {

        this.playURIRequest.dispose();
        this.playURIRequest = null;

        this.playInternalURIRequest.dispose();
        this.playInternalURIRequest = null;

        // dispose internal media playback listener
        this.internalAudioFilePlayLsnr.dispose(); // internal instance

        // dispose external media playback listener
        this.externalAudioFilePlayLsnr.dispose(); // external instance

        // remove proxies
        smgr.getQueueManager().removeProxy(this.playInternalUriProxy);
        smgr.getQueueManager().removeProxy(this.playExternalUriProxy);

        // reset handler
        this.handler = null;
    }

    /** Audio file play request listener. */
    private class PlayUriListener implements IUriListener {

        private final ITftp tftpInterface;

        /**
         * Opened only to check that the file can be read before playback; closeRing closes it.
         */
        private FileInputStream theFileStream = null;

        /**
         * Path waiting to be played; playRing uses it and sets it back to null, so a later grant
         * does not replay it.
         */
        private String fullPlayRingerFilename;

        /**
         * Claim on the ringer resource; a session is started only once this is granted.
         */
        private final RingerReservation mediaReservation;

        /**
         * Marks that the reservation must be yielded at the next ringerCompleted instead of right
         * away.
         */
        private boolean mediaReservationYieldRequest = false;

        /**
         * True from the moment kickStartReq starts the head request until it finishes, which keeps
         * a second request from starting.
         */
        private boolean mediaInUse = false;

        private final List playReqList;

        private boolean isInternal = false;

        private FilePlayerSession mediaSession = null;

        /**
         * -1 means the session's level is left unchanged.
         */
        private int volume = -1;

        private IResourceListener mediaResrvLsnr = new IResourceListener() {
            public void resourceAdded(ResourceReservation r, Resource res) {
            }

            public void resourceRemoved(ResourceReservation r, Resource res) {
            }

            // A grant starts the pending file; with none pending, playRing only logs and returns
            // false.
            public void reservationGranted(ResourceReservation r, Resource res) {

                if (r.equals(mediaReservation)) {
                    playRing();
                }
            }

            // While a file plays, revocation ends the current request with an error reply and
            // marks a pending yield for ringerCompleted; when idle, the reservation is yielded at
            // once.
            public void reservationRevoked(ResourceReservation r, Resource res,
                    boolean wasGranted) {

                if (r.equals(mediaReservation)) {
                    if (mediaInUse) {
                        TraceDefaults
                        .notice(getClass().getName(), "reservationRevoked", "cancel the play");
                        ringerCompleted(FILEPLAYED_STATUS_ERROR);
                        mediaReservationYieldRequest = true;
                    } else {
                        mediaReservation.yield();
                        mediaReservationYieldRequest = false;
                    }
                }
            }
        };

        private ISessionListener sessionListener = new ISessionListener() {
            /**
             * Implementation of sessionUpdate() in ISessionListener
             *
             * @param evt
             *                SessionEvent
             */
            @Override
            public void sessionUpdate(SessionEvent evt) {
                // Only event ID 300 is handled, as a successful end of playback; all other events
                // are ignored.
                switch (evt.getID()) {
                case 300:
                    ringerCompleted(FILEPLAYED_STATUS_SUCCESS);
                    break;
                default:
                    break;
                }
            }
        };

        private final ITftpListener tftpListener = new ITftpListener() {
            public void tftpRequest(String remoteFilePath, String localFilePath,
                    int resultCode) {

                // The head of the queue is the request whose file was being downloaded.
                PlayRequest element = (PlayRequest)playReqList.getFirst();

                // Result codes 0 and 18 are both treated as a usable downloaded file.
                if ((resultCode == 0) || (resultCode == 18)) {
                    String actualLocalFilePath = null;
                    actualLocalFilePath = FileSystem.getActualPath(localFilePath);

                    processAndPlayTheFile(actualLocalFilePath);

                } else {
                    TraceDefaults.warn(getClass().getName(), "tftpRequest",
                            "failed to download " + remoteFilePath + ", "
                            + "errorCode:" + resultCode);
                    // On failure the partial local file is deleted, the head gets a "TFTP Error"
                    // reply with code 3, and the queue moves on to the next request.
                    closeRing();
                    File f = new File(FileSystem
                            .getActualPath(localFilePath));
                    f.delete();

                    if (element != null) {
                        element.element.addUriResponse(element.uri,
                                "TFTP Error",
                                3);
                    }

                    RemoveRequestFromQueue();
                    mediaInUse = false;
                    MediaStreamingProperty
                    .getProp();
                    MediaStreamingProperty.stop();
                    kickStartReq();
                }
            }
        };

        PlayUriListener() {
            playReqList = new DoublyLinkedList();
            // Looks up the TFTP service, using the class object cached in iTftpClass.
            this.tftpInterface = (ITftp)SystemManager.getService(
                    iTftpClass == null ? iTftpClass = classForName("cip.tftp.ITftp") : iTftpClass)
                    .getInterface
                    (iTftpClass == null ? iTftpClass = classForName("cip.tftp.ITftp") : iTftpClass);
            Resource r = SystemManager
            .getResource("mediamanager.ringer.resource");

            mediaReservation = new RingerReservation(r, mediaResrvLsnr, 11);
        }

        /** Marks this listener as the one for internal media playback. */
        public void setIsInternal(boolean isInternal) {
            this.isInternal = isInternal;
        }

        /**
         * The listener is removed before close() so the closed session sends no completion event
         * back into ringerCompleted.
         */
        private void closeSession() {
            if (mediaSession != null) {
                mediaSession.removeListener(sessionListener);
                mediaSession.close();
                SessionManagerImpl.getInstance().getSessionProvider()
                .removeSession(mediaSession);
                mediaSession = null;
            }
        }

        private void dispose() {
            mediaReservation.dispose();
            closeSession();
        }

        // close stream
        private void closeRing() {
            if (theFileStream != null) {
                try {
                    theFileStream.close();
                } catch (IOException e) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
            closeSession();
        }

        /**
         * Ends the head request: it yields if a yield is pending, closes playback, replies
         * "Success"/0 or "Internal Error"/6, dequeues, releases media streaming, drops the
         * reservation request and starts the next request.
         */
        private void ringerCompleted(int completionCode) {

            if (mediaReservationYieldRequest) {
                mediaReservation.yield();
                mediaReservationYieldRequest = false;
            }

            closeRing();

            PlayRequest element = (PlayRequest)playReqList.getFirst();

            if (element != null) {
                if (completionCode == FILEPLAYED_STATUS_SUCCESS) {
                    element.element.addUriResponse(element.uri, "Success",
                            0);
                } else {
                    element.element.addUriResponse(element.uri,
                            "Internal Error",
                            6);
                }
                RemoveRequestFromQueue();
            }
            mediaInUse = false;
            MediaStreamingProperty.getProp();
            MediaStreamingProperty.stop();
            mediaReservation.setRequested(false);
            kickStartReq();
        }

        private boolean playRing() {

            if (fullPlayRingerFilename != null) {
                mediaSession = (FilePlayerSession)smgr
                .createSession("file://"
                        + fullPlayRingerFilename
                        + "?cadence=0&loop_count=1");
                fullPlayRingerFilename = null;
                mediaSession.addListener(sessionListener);
                if (volume != -1) {
                    mediaSession.setLevel(volume);
                    volume = -1;
                }
                mediaSession.start();
                return true;
            } else {
                TraceDefaults.debug(this.toString(), "playRing",
                "fullPlayRingerFilename null");
                return false;
            }
        }

        /**
         * Opens the file to prove it is readable, then plays at once if the reservation is held;
         * otherwise it requests the reservation and waits for reservationGranted.
         */
        private void processAndPlayTheFile(String filename) {


            PlayRequest element = (PlayRequest)playReqList.getFirst();

            try {
                closeRing();

                theFileStream = new FileInputStream(filename);
                fullPlayRingerFilename = filename;
                if (element != null) {
                    volume = element.volume;
                } else {
                    volume = -1;
                }

                if (mediaReservation.isGranted()) {
                    playRing();
                } else {
                    mediaReservation.setRequested(true);
                }

            } catch (IOException ex) {
                TraceDefaults.logException(ex);
                closeRing();

                if ( (element != null) && (isInternal == false)) {
                    element.element.addUriResponse(element.uri,
                            "TFTP Error",
                            3);
                }

                RemoveRequestFromQueue();
                mediaInUse = false;
                MediaStreamingProperty
                .getProp();
                MediaStreamingProperty.stop();
                kickStartReq();
            }
        } // end processAndPlayTheFile()


        /**
         * Starts the head request only when nothing is playing; an empty queue instead withdraws
         * the reservation request.
         */
        private void kickStartReq() {

            if (mediaReservation != null) {
                synchronized (playReqList) {
                    PlayRequest element = (PlayRequest)playReqList.getFirst();

                    if (element != null) {

                        if (mediaInUse == false) {

                            mediaInUse = true;
                            MediaStreamingProperty
                            .getProp();
                            MediaStreamingProperty.start();

                            if (isInternal == false) {
                                String ringerFilename = element.playRingerFilename;
                                // The cache name is the part before the first separator joined to
                                // the part after the last one; with a separator of "/",
                                // "abc/dir/tone.raw" gives "abctone.raw". A name with no separator
                                // is used unchanged.
                                if (element.playRingerFilename.indexOf(FileSystem.getDirectorySeparator()) != -1) {
                                    String filesysIdentifier = element.playRingerFilename
                                    .substring(
                                            0,
                                            element.playRingerFilename
                                            .indexOf(FileSystem.getDirectorySeparator()));
                                    int lastPosition = element.playRingerFilename
                                    .lastIndexOf(FileSystem.getDirectorySeparator()
                                            .charAt(0));
                                    String filename = element.playRingerFilename
                                    .substring(lastPosition + 1);
                                    ringerFilename = filesysIdentifier
                                    + filename;
                                }
                                tftpInterface.tftpRequest(element.playRingerFilename, FileSystem.CACHE_FILESYSTEM
                                        + ringerFilename, tftpListener);
                            } else { // internal
                                processAndPlayTheFile(element.playRingerFilename);
                            }
                        }
                    } else {
                        // if there is no request, switch off the
                        // request
                        mediaReservation.setRequested(false);
                    }
                }
            }
        }

        /**
         * Appends a new request at the tail under the queue lock; it runs only once it reaches the
         * head.
         */
        private void AddReqToQueue(String uri,
                PendingElement element, String playRingerFilename, int volume) {

            PlayRequest LocalPlayRequest = null;
            synchronized (playReqList) {
                LocalPlayRequest = new PlayRequest();
                LocalPlayRequest.uri = uri;
                LocalPlayRequest.element = element;
                LocalPlayRequest.playRingerFilename = playRingerFilename;
                LocalPlayRequest.volume = volume;
                playReqList.add(LocalPlayRequest);
            }
        }

        /**
         * Drops the head request, which is always the one just finished or abandoned.
         */
        private void RemoveRequestFromQueue() {
            synchronized (playReqList) {
                playReqList.removeFirst();
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see cip.push.IUriListener#uriFired(java.lang.String, int,
         *      cip.push.PendingElement)
         */
        public void uriFired(String uri, int userdata, PendingElement element) {

        }

        /*
         * (non-Javadoc)
         *
         * @see cip.push.IUriListener#uriFired(java.lang.String,
         *      cip.push.PendingElement)
         */
        public void uriFired(String uri, PendingElement element) {

            // A stop while playing ends the current request with "Success" (external only) and
            // releases streaming, but does not start the next queued request; the stop URI itself
            // always gets "Success".
            if ("Play:Stop".equals(uri)) {
                if (mediaInUse) {
                    closeRing();

                    PlayRequest playReq = (PlayRequest)playReqList.getFirst();

                    if (playReq != null && isInternal == false) {
                        playReq.element.addUriResponse(uri, "Success",
                                0);
                    }
                    RemoveRequestFromQueue();
                    mediaInUse = false;
                    MediaStreamingProperty
                    .getProp();
                    MediaStreamingProperty.stop();
                    mediaReservation.setRequested(false);
                }
                element.addUriResponse(uri, "Success",
                        0);
            } else {

                String schema = null;
                String ringerFilename = null;
                String strVolume = null;

                // On this device type, when a call is connected and not offhook, the call-waiting
                // tone is played and reported as success instead of queueing a file.
                if (DeviceType.isHeracles()) {
                    Call call = CallAgent.getInstance().getConnectedCall();
                    if (call == null || call.getCallState().isOffhook()) {

                    } else {

                        msProvider = (MsProvider)smgr
                        .getProvider("MSPROVIDER");
                        msProvider.startTone(ToneType.XSICALLWAITING_TONE
                                .getId(), ToneDirection.PCM);

                        element.addUriResponse(uri, "Success",
                                0);
                        return;
                    }


                }

                // Splits the URI at its first colon; for "PlayInternal:ring.raw:7" the schema is
                // "PlayInternal", the file is "ring.raw" and the volume is 7.
                int colon_index = uri.indexOf(':');
                if (colon_index != -1) {
                    schema = uri.substring(0, colon_index);
                    ringerFilename = uri.substring(colon_index + 1, uri
                            .length());
                    if (!ringerFilename.equals("")) {

                        boolean hasSetVol = false;
                        int colon_index2 = ringerFilename.indexOf(":");

                        // Only PlayInternal takes a trailing volume; for "Play:" any further colon
                        // stays part of the file name.
                        if (schema.equals(SCHEMA_PLAY_INTERNAL)
                                && colon_index2 != -1) {
                            int vol = -1;
                            strVolume = ringerFilename
                            .substring(colon_index2 + 1);
                            String strFile = ringerFilename.substring(0,
                                    colon_index2);
                            try {
                                vol = Integer.valueOf(strVolume);
                                // Volumes outside 0..15, such as 20, or text that is not a number,
                                // queue the file with -1, meaning no volume change.
                                if ((vol >= 0) && (vol <= 15)) {
                                    AddReqToQueue(uri, element,
                                            strFile, vol);
                                    hasSetVol = true;
                                } else {

                                }
                            } catch (NumberFormatException e) {
                                TraceDefaults.logException(e);
                            }

                            if (!hasSetVol) {
                                AddReqToQueue(uri, element,
                                        strFile, -1); // volume not set
                                hasSetVol = true;
                            }
                        }

                        if (!hasSetVol) {
                            AddReqToQueue(uri, element, ringerFilename, -1); // volume
                            // not
                            // set
                        }

                        kickStartReq();
                    } else {
                        // An empty name after the colon is rejected; only external requests get a
                        // "Bad Ringer name"/1 reply.
                        closeRing();
                        if (isInternal == false) {
                            element.addUriResponse(uri, "Bad Ringer name",
                                    1);
                        }
                    }
                } else {
                    closeRing();
                    if (isInternal == false) {
                        element.addUriResponse(uri, "Bad Ringer name",
                                1);
                    } else {
                        TraceDefaults.info(this.getClass().getName(), "?",
                                "Invalid PlayInternal URI " + uri);
                    }
                }
            }
        }

        /**
         * One queued play request: the original URI and pending element for the reply, the file to
         * play and an optional volume.
         */
        private final class PlayRequest {
            String uri;

            PendingElement element;

            String playRingerFilename;

            int volume;

            public String toString() {
                StringBuffer buf = new StringBuffer();
                buf.append("uri:");
                buf.append(uri);
                buf.append(", playRingerFilename:");
                buf.append(playRingerFilename);
                buf.append(", volume:");
                buf.append(volume);
                return buf.toString();
            }
        }
    }

    /**
     * Class object for cip.tftp.ITftp, resolved on first use and then reused.
     */
    static Class iTftpClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, with the original exception as
     * its cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError())
            .initCause(e);
        }
    }
}
