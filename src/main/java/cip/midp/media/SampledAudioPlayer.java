/*
 * Plays a cached audio file as a MIDP Player by driving a system ringer request, with access
 * controlled by a ringer resource reservation. realize loads the media through the audio source.
 * prefetch refuses when a competing reservation holds the resource, requests the reservation and
 * builds the ringer request. start then runs the ringer. Ringer completion and reservation grant
 * or revoke callbacks arrive from the MIDlet's message queue through a weakly referencing
 * listener, which forwards them to the player; the lifecycle methods, completion and revocation
 * all synchronize on one private lock. close withdraws and disposes the reservation, removes both
 * proxies and deletes the media file, and a finalizable inner object closes the player once it is
 * collected.
 */
package cip.midp.media;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.logger.TraceDefaults;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.midp.midletsuite.FinalizeObject;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SampledAudioPlayer implements javax.microedition.media.Player
{
    //----------------------------------------------------------------------
    // Data members
    //----------------------------------------------------------------------
    int state = Player.UNREALIZED;
    /**
     * Plays per start: -1 loops without end, and any other stored value is at least 1, as
     * setLoopCount enforces.
     */
    private int loopCount = 1;
    /**
     * Completed plays in the current run, counted by onRingerCompleted and reset to 0 when the run
     * ends.
     */
    private int loopsPlayed = 0;

    private VolumeControl volumeControl;
    /**
     * Stays an empty array for the player's life and is what getControls returns.
     */
    private final Control[] controls;

    protected SampledAudioSource audioSource;
    /**
     * Set by realize, so it is non-null in every state from REALIZED onward; getDuration reads it.
     */
    protected CachedMediaInfo mediaInfo;
    /**
     * Created by prefetch and kept through deallocate; it is null only before the first prefetch.
     */
    private MediaRingerRequest req;
    /**
     * Set by a non-forced revocation and cleared on the next grant, so DEVICE_AVAILABLE is sent
     * only after a DEVICE_UNAVAILABLE.
     */
    private boolean deviceUnavailable = false;

    /**
     * Queue proxy that delivers ringer completions; it also serves as the listener of every ringer
     * request built here, and close removes it.
     */
    private final IMediaRingerRequestListener.Proxy mediaRequestProxy;
    private final IResourceListener.Proxy reservationProxy;

    /**
     * Reservation created once per player; prefetch requests it, deallocate withdraws the request
     * and close disposes it.
     */
    private final ResourceReservation ringerReservation;
    /**
     * Vector of PlayerListener objects notified by sendEvent in insertion order.
     */
    private final Vector listeners = new Vector(); // PlayerListeners
    /**
     * Guards the state changes; the monitor is reentrant, so start may call prefetch and realize,
     * and close may call deallocate, while holding it.
     */
    private final Object lock = new Object();

    // Disposes the player once it has been garbage collected
    private final Object playerReaper = new Object()
    {
        // The anonymous object is reachable only through this player, so it is finalized with the
        // player; dispose then closes and clears the listeners.
        public void finalize()
        {
            SampledAudioPlayer.this.dispose();
        }
    };

    // static strings
    private static final String RINGER_AUDIO_DEVICENAME = "RINGER_AUDIO_DEVICE";
    //----------------------------------------------------------------------
    // Behavior
    //----------------------------------------------------------------------
    /**
     * Create a new SampledAudioPlayer instance with the specified
     * audio source
     *
     * @param audioSource media source (may not be null)
     */
    public SampledAudioPlayer(SampledAudioSource audioSource)
    {
        if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", "SampledAudioPlayer" + " constructor");
        controls = new Control[0];

        this.audioSource = audioSource;

        // The MIDletInfo comes from the calling thread's group, so the constructor must run on a
        // SystemThreadGroup thread whose data is a MIDletInfo; both proxies live on its message
        // queue.
        MIDletInfo data = (MIDletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getData();

        IMediaRingerRequestListener.Proxy requestProxy;
        IResourceListener.Proxy reservationProxy;

        // One listener backs both proxies and holds the player only weakly, so the queue does not
        // keep the player reachable; callbacks arriving after collection are dropped.
        WeakListener listener = new WeakListener(this);

        // Register this object as a media ringer request listener
        requestProxy = (IMediaRingerRequestListener.Proxy) data.messageQueue.createProxy(new IMediaRingerRequestListener.Dispatcher(listener), IMediaRingerRequestListener.FAMILY);

        // Make sure that when this object is garbage collected,
        // the media request proxy gets removed from the messagequeue

        FinalizeObject tempFinalizer = new FinalizeObject(this, data.messageQueue, requestProxy);

        this.mediaRequestProxy = requestProxy;

        // Register for reservation events
        reservationProxy = (IResourceListener.Proxy) data.messageQueue.createProxy(new IResourceListener.Dispatcher(listener) , IResourceListener.FAMILY);

        // Make sure that when this object is garbage collected,
        // the reservation proxy gets removed from the messagequeue

        tempFinalizer = new FinalizeObject(this, data.messageQueue, reservationProxy);
        this.reservationProxy = reservationProxy;

        // Create a reservation for ringer usage

        this.ringerReservation = SystemManager.getResource("mediamanager.ringer.resource").createReservation(reservationProxy, 31);
     }

    /**
     * Calls each listener synchronously on the current thread. A Throwable from one listener is
     * passed to MIDletManager.handleException, and the remaining listeners are still called.
     */
    private void sendEvent(String eventName, Object data)
    {
        if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", "SAP" + ".sendEvent()" + " event=" + eventName + " data=" + data + " listenerCount=" + this.listeners.size());
        for (int i = 0; i < this.listeners.size(); i++)
        {
          if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", "   calling listener=" + this.listeners.elementAt(i));
          try
          {
              PlayerListener l = (PlayerListener) this.listeners.elementAt(i);
              l.playerUpdate(this, eventName, data);
          }
          catch (Throwable t)
          {
              MIDletManager.handleException(t);
          }
        }
    }

    /**
     * When forced is true the reservation is only yielded. Otherwise the player reports
     * DEVICE_UNAVAILABLE, stops a running ringer, falls back to PREFETCHED, and requests the
     * reservation again so that the next grant reaches onReservationGranted.
     */
    private void onReservationRevoked(boolean forced)
    {
        synchronized(lock)
        {
        ringerReservation.yield();
        if(!forced)
        {
            // Sent before the state change, so listeners still see the old state.
            sendEvent(PlayerListener.DEVICE_UNAVAILABLE, RINGER_AUDIO_DEVICENAME);

            if(state == Player.STARTED)
            {
                  if(this.req != null) req.stopRinger();
            }

            state = Player.PREFETCHED;

            deviceUnavailable = true;

            ringerReservation.setRequested(true);  // reclaim resource back (if it is free)
        }
        }
    }


    /**
     * Runs without the lock. It acts only after a non-forced revocation, withdrawing the
     * re-request that revocation made and announcing the device.
     */
    private void onReservationGranted()
    {
        if(deviceUnavailable)
        {
            deviceUnavailable = false;
            ringerReservation.setRequested(false);
            sendEvent(PlayerListener.DEVICE_AVAILABLE, RINGER_AUDIO_DEVICENAME);
        }
    }


    /**
     * Ignored unless STARTED, so a completion that arrives after stop, deallocate or a revocation
     * sends no event and does not restart playback.
     */
    private void onRingerCompleted()
    {
        synchronized(lock)
        {
        if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", "onRingerCompleted - state = " + state);
        if(this.state != Player.STARTED) return;
         this.state = Player.PREFETCHED;
         // The END_OF_MEDIA data is the source's media duration.
         sendEvent(PlayerListener.END_OF_MEDIA, new Long(audioSource.mediaInfo.mediaDuration));
         // For -1 the ringer restarts here; the check below then fails, because loopsPlayed is
         // never below -1, and loopsPlayed returns to 0.
         if(this.loopCount == -1) try { start(); } catch(MediaException me) {}
         this.loopsPlayed++;
         // With loopCount 3 the first two completions raise loopsPlayed to 1 and 2, and each
         // restarts playback; the third brings it to 3, which is not below 3, so playback ends and
         // the count resets.
         if(this.loopsPlayed < this.loopCount)
         {
             try { start(); } catch(MediaException me) {}
         }
         else this.loopsPlayed = 0;
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#realize()
     */
    public void realize() throws MediaException
    {
        // Loads only from UNREALIZED, so repeated calls do nothing. An IOException becomes a
        // MediaException and the state stays UNREALIZED.
        synchronized(lock)
        {
            checkForClosed();
            if (this.state == Player.UNREALIZED)
            {
                try { mediaInfo = audioSource.loadMediaFile(); } catch (IOException e) { throw new MediaException("Unable to load media: " + e);    }
                this.state = Player.REALIZED;
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#prefetch()
     */
    public void prefetch() throws MediaException
    {
        synchronized(lock)
        {
            checkForClosed();
            if (this.state == Player.UNREALIZED) realize();
            if (this.state == Player.REALIZED)
            {
                // make sure we have the resource
                ResourceReservation grantedReservation = this.ringerReservation.getResource().getGrantedReservation();
                // The condition reduces to this: a non-null granted reservation other than this
                // one, whose priority is at least this one's, makes the resource busy. No grant,
                // or a grant to this reservation, lets prefetch proceed.
                if (grantedReservation != ringerReservation && (grantedReservation != null && (grantedReservation == null || grantedReservation.getPriority() >= ringerReservation.getPriority())))
                    throw new MediaException("Audio resource is busy");

                // Withdrawn again by deallocate, which close also calls.
                this.ringerReservation.setRequested(true);

                // The request plays the cached file at its actual file-system path and reports
                // completion through mediaRequestProxy to WeakListener.ringerCompleted.
                this.req = new MediaRingerRequest((IMediaRingerRequestListener)mediaRequestProxy, 2, 2, 2, FileSystem.getActualPath(this.mediaInfo.mediaFileName), 0);
                this.req.LedFlash = false;
                this.state = Player.PREFETCHED;
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#start()
     */
    public void start() throws MediaException
    {
        // Steps through realize and prefetch as needed, so one call starts playback from
        // UNREALIZED; when already STARTED it does nothing.
        synchronized(lock)
        {
            checkForClosed();
            if (state == Player.UNREALIZED) realize();
            if (state == Player.REALIZED) prefetch();
            if (state == Player.PREFETCHED)
            {
                // Start the ringer inside a privileged block
                AccessController.doPrivileged( new PrivilegedAction()
                {
                    public Object run()
                    {
                        req.startRinger();
                        return null;
                    }
                });
                state = Player.STARTED;
                // The media time reported is 0, the value getMediaTime returns in every open
                // state.
                sendEvent(PlayerListener.STARTED, new Long(0));
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#stop()
     */
    public void stop() throws MediaException
    {
        synchronized(lock)
        {
            checkForClosed();
            // Only STARTED has an effect; a completion delivered later finds PREFETCHED and is
            // ignored.
            if(this.state == Player.STARTED)
            {
                this.state = Player.PREFETCHED;
                this.req.stopRinger();
                sendEvent(PlayerListener.STOPPED, new Long(0));
            }
        }
    }

    /**
     * Throws an unchecked exception, so callers declare nothing for it.
     */
    private void checkForClosed()
    {
        if (this.state == Player.CLOSED) throw new IllegalStateException("Method cannot be invoked on a Player in the CLOSED state");
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#deallocate()
     */
    public void deallocate()
    {
        // Returns a prefetched or started player to REALIZED, stopping it first if it runs; from
        // UNREALIZED or REALIZED nothing happens. A later prefetch builds a new ringer request.
        synchronized(lock)
        {
            checkForClosed();
            // Depends on the MMAPI state constants rising from UNREALIZED through REALIZED and
            // PREFETCHED to STARTED.
            if (state < Player.PREFETCHED) return;
            if (state == Player.STARTED)
            {
                try
                {
                    stop();
                }
                catch (MediaException ex)
                {
                    TraceDefaults.traceInterface.printStackTrace(ex);
                }
            }
            // revoke request for resource
            ringerReservation.setRequested(false);

            state = Player.REALIZED;
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#close()
     */
    public void close()
    {
        // Repeated calls do nothing. deallocate runs first, so the reservation request is
        // withdrawn before the reservation is disposed.
        synchronized(lock)
        {
            if (state != Player.CLOSED) // ignore
            {
                deallocate();

                // release the ringer reservation

                ringerReservation.dispose();

                // As in the constructor, the queue comes from the calling thread's group.
                MIDletInfo data = (MIDletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getData();
                if (this.mediaRequestProxy != null)  data.messageQueue.removeProxy(this.mediaRequestProxy);
                if (this.reservationProxy != null) data.messageQueue.removeProxy(this.reservationProxy);

                if (audioSource != null)
                {
                    try {
                        audioSource.removeMediaFile();
                    }
                    catch (IOException ioex)
                    {
                        // A failed file removal is only printed, and closing continues.
                        System.out.println("Could not remove MIDP audio file:" + ioex);
                    }
                }
                this.state = Player.CLOSED;

                // Sent after the state becomes CLOSED; listeners are still registered at this
                // point because dispose clears them only afterwards.
                sendEvent(PlayerListener.CLOSED, null);
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#setMediaTime(long)
     */
    public long setMediaTime(long millisecs) throws MediaException
    {
        // Always throws: MediaException in REALIZED, PREFETCHED or STARTED, and
        // IllegalStateException in UNREALIZED or CLOSED.
        if (state != Player.UNREALIZED && state != Player.CLOSED)
            throw new MediaException("setMediaTime() is not supported");
        else
            throw new IllegalStateException("Player is in state : " + state);
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#getMediaTime()
     */
    public long getMediaTime()
    {
        // Returns 0 in every open state and throws only when the player is closed.
        long retVal = 0;
        synchronized(lock)
        {
            if (state == Player.CLOSED) throw new IllegalStateException("Player " + " is in the CLOSED state.");
        }
        return retVal;
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#getState()
     */
    public int getState()
    {
        return this.state;
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#getDuration()
     */
    public long getDuration()
    {
        synchronized(lock)
        {
            if (state == Player.CLOSED) throw new IllegalStateException("Player " + " is in the CLOSED state.");
            // The duration is returned once realized; UNREALIZED gets TIME_UNKNOWN.
            if (state != Player.UNREALIZED)
            {
                // Realize sets mediaInfo before leaving UNREALIZED, so it is set here.
                return this.mediaInfo.mediaDuration;
            }
            return Player.TIME_UNKNOWN;
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#getContentType()
     */
    public String getContentType()
    {
        synchronized(lock)
        {
            if (this.state == Player.UNREALIZED || this.state == Player.CLOSED)
                throw new IllegalStateException("getContentType() cannot be called on a Player in UNREALIZED or CLOSED state");
            return audioSource.getContentType();
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#setLoopCount(int)
     */
    public void setLoopCount(int count)
    {
        synchronized(lock)
        {
            // Allowed in UNREALIZED, REALIZED and PREFETCHED; the new count applies to the next
            // start.
            if (state == Player.STARTED || state == Player.CLOSED) throw new IllegalStateException("loopCount cannot be set while Player is in STARTED or CLOSED state");
            // Only -1 or a positive count is accepted; for example, 0 and -2 are rejected.
            if (count == 0 || count < -1) throw new IllegalArgumentException("Invalid loop count:" + count);
            this.loopCount = count;
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#getControl(java.lang.String)
     */
    public Control getControl(String controlType)
    {
        synchronized(lock)
        {
            if (state == Player.UNREALIZED || state == Player.CLOSED) throw new IllegalStateException("getControl() cannot be called on a Player in UNREALIZED or CLOSED state");
            // Accepts the short and the fully qualified interface name and returns the
            // volumeControl field; any other type gives null.
            if (controlType.equals("VolumeControl") || controlType.equals("javax.microedition.media.control.VolumeControl")) return this.volumeControl;
            else return null;
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#getControls()
     */
    public Control[] getControls()
    {
        if (state != Player.UNREALIZED && state != Player.CLOSED)
            return this.controls;

        throw new IllegalStateException("getControls() cannot be called on a Player in UNREALIZED or CLOSED state");
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#addPlayerListener(javax.microedition.media.PlayerListener)
     */
    public void addPlayerListener(javax.microedition.media.PlayerListener playerListener)
    {
        synchronized(lock)
        {
            checkForClosed();
            // Null is ignored, and a listener added twice is called twice; removeElement drops
            // only the first occurrence.
            if (playerListener != null) listeners.addElement(playerListener);
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.Player#removePlayerListener(javax.microedition.media.PlayerListener)
     */
    public void removePlayerListener(javax.microedition.media.PlayerListener playerListener)
    {
        synchronized(lock)
        {
            checkForClosed();
            if (playerListener != null) listeners.removeElement(playerListener);
        }
    }

    /**
     * close runs before the listeners are cleared, so they still receive the CLOSED event.
     */
    void dispose()
    {
        close();
        listeners.removeAllElements();
    }
    //----------------------------------------------------------------------
    // Inner classes
    //----------------------------------------------------------------------

    class SAPVolumeControl implements VolumeControl
    {
        /**
         * The mute flag and level are stored as given, with no range clamping, and are not passed
         * on to the ringer.
         */
        private boolean muted;
        private int volume;
        private SampledAudioPlayer player;

        private SAPVolumeControl(SampledAudioPlayer audioPlayer)
        {
            player = audioPlayer;
        }

        /* (non-Javadoc)
         * @see javax.microedition.media.control.VolumeControl#setMute(boolean)
         */
        public void setMute(boolean mute)
        {
            muted = mute;
        }

        /* (non-Javadoc)
         * @see javax.microedition.media.control.VolumeControl#isMuted()
         */
        public boolean isMuted()
        {
            return muted;
        }

        /* (non-Javadoc)
         * @see javax.microedition.media.control.VolumeControl#setLevel(int)
         */
        public int setLevel(int val)
        {
            volume = val;
            return volume;
        }

        /* (non-Javadoc)
         * @see javax.microedition.media.control.VolumeControl#getLevel()
         */
        public int getLevel()
        {
            return volume;
        }
    }

    /**
     * Receives queue callbacks for a player it holds only weakly, and forwards them while that
     * player remains reachable.
     */
    private static class WeakListener implements IResourceListener, IMediaRingerRequestListener
    {

        private final WeakReference playerRef;

        public WeakListener(SampledAudioPlayer ref)
        {
            playerRef = new WeakReference(ref);
        }

        public void ringerCompleted(MediaRingerRequest request)
        {
            SampledAudioPlayer player = (SampledAudioPlayer)playerRef.get();
            if(player != null) player.onRingerCompleted();
        }

        /**
         * Resource add and remove notifications are ignored.
         */
        public void resourceAdded(ResourceReservation reservation, Resource resource)
        {
        }

        public void resourceRemoved(ResourceReservation reservation, Resource resource)
        {
        }

        public void reservationGranted(ResourceReservation reservation, Resource resource)
        {
            SampledAudioPlayer player = (SampledAudioPlayer)playerRef.get();
            if(player != null) player.onReservationGranted();
        }

        public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean preempted)
        {
            SampledAudioPlayer player = (SampledAudioPlayer)playerRef.get();
            // The preempted flag becomes the forced argument, so a preemption only yields the
            // reservation.
            if(player != null) player.onReservationRevoked(preempted);
        }

    }
}
