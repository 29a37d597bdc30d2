package cip.mmgr;

import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * A request to play a ringer: what to ring (type, mode, ring number or file), with the LED flashing
 * or not. startRinger and stopRinger hand it to the media manager; the media manager calls
 * ringerCompleted when it has been played, which tells the request's listener.
 */
public class MediaRingerRequest {

    public final int ringType;
    public final int ringMode;
    public final int ringerNumber;
    public final String ringerFileName;
    public final int userData;

    /** Whether the message LED flashes while the ringer plays. */
    public boolean LedFlash = true;

    /** Whether the ringer plays. */
    public boolean ringerActive;

    private boolean completed;

    private IMediaRingerRequestListener listener;

    public MediaRingerRequest(int ringType, int ringMode, int ringerNumber, String ringerFileName, int userData) {
        this(null, ringType, ringMode, ringerNumber, ringerFileName, userData);
    }

    /**
     * @param listener told when the ringer has been played, or null.
     */
    public MediaRingerRequest(IMediaRingerRequestListener listener, int ringType, int ringMode, int ringerNumber,
            String ringerFileName, int userData) {
        this.listener = listener;
        this.ringType = ringType;
        this.ringMode = ringMode;
        this.ringerNumber = ringerNumber;
        this.ringerFileName = ringerFileName;
        this.userData = userData;
    }

    /** Hands the request to the media manager, which plays it. */
    public void startRinger() {
        setInnerState(false, true);
        IMediaManagerMultiMedia mm = getMediaManager();
        if (mm != null) {
            try {
                mm.startRinger(this);
            } catch (MediaManagerException e) {
                ringerCompleted();
            } catch (MethodCanceledException e) {
                ringerCompleted();
            }
        }
    }

    /** Asks the media manager to stop the ringer of this request. */
    public void stopRinger() {
        IMediaManagerMultiMedia mm = getMediaManager();
        if (mm != null) {
            try {
                mm.stopRinger(this);
            } catch (MediaManagerException e) {
                // the ringer was not playing
            } catch (MethodCanceledException e) {
                // the media manager is gone; nothing plays
            }
        }
    }

    private static IMediaManagerMultiMedia getMediaManager() {
        Service service = SystemManager.getService(IMediaManagerMultiMedia.class);
        return service == null ? null : (IMediaManagerMultiMedia) service.getInterface(IMediaManagerMultiMedia.class);
    }

    /** The ringer has been played or stopped: the listener is told. */
    public void ringerCompleted() {
        IMediaRingerRequestListener theListener;
        synchronized (this) {
            setInnerState(true, false);
            theListener = listener;
        }
        if (theListener != null) {
            theListener.ringerCompleted(this);
        }
    }

    public synchronized boolean hasRingerCompleted() {
        return completed;
    }

    /** Sets whether the ringer has completed and whether it plays. */
    public synchronized void setInnerState(boolean completed, boolean active) {
        this.completed = completed;
        this.ringerActive = active;
    }

    /** The request is done with: its listener is no longer told. */
    public synchronized void dispose() {
        listener = null;
    }
}
