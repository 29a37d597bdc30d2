/*
 * Implements a Player that plays no media and exists to give a midlet volume, mute and microphone
 * mute control while it tracks whether the shared audio device is free. The constructor links one
 * WeakListener to three proxies on the midlet's message queue (feature, reservation and media
 * manager), creates reservations on the volumeup, volumedown and mute resources, and subscribes to
 * the media manager. start() requests those reservations, and once a reservation is granted the
 * feature proxy is subscribed to that resource, so button presses reach MyAudioControl, which
 * reports changes to PlayerListeners. Tone, ringer and stream notifications run
 * checkAudioDeviceState, which drops a STARTED or PREFETCHED player to REALIZED when the device is
 * busy and signals availability again once it is free. Lifecycle transitions run under one lock,
 * and close() tears down the reservations and proxies.
 */
package cip.midp.media;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallHandle;
import cip.logger.Level;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.midp.midletsuite.FinalizeObject;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.mmgr.MediaResource;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;

import com.cisco.media.control.AudioControl;

import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Virtual player that provides volume and microphone mute control to midlets
 * while following the state of the shared audio device.
 */
public class VirtualPlayer implements Player,IMediaManagerListener {

    //Volume range
    private static final int MIN_VOLUME = 0;

    /**
     * Upper bound of the level range; setLevel clamps into 0..100, so setLevel(150) stores and
     * returns 100.
     */
    private static final int MAX_VOLUME = 100;

    private static final int VOLUME_STEP = 1;

    //Player States
    private int state = Player.UNREALIZED;

    //Audio Control
    private MyAudioControl audioControl;

    /**
     * Single-element array holding audioControl; getControls returns this same array object on
     * every call.
     */
    private final Control[] controls;

    /**
     * Set when the audio device was taken while the player was PREFETCHED or STARTED, and cleared
     * right after DEVICE_AVAILABLE is sent, so each preemption produces one availability event.
     */
    private boolean preempted = false;

    /**
     * Receives grant and revoke notifications for all three button reservations; it is passed to
     * each createReservation call, so it must exist before they are created.
     */
    private final IResourceListener.Proxy reservationListenerProxy;

    /**
     * Subscribed to each granted MediaResource, so button invocations arrive at
     * WeakListener.featureInvoked.
     */
    private final IFeatureListener.Proxy featureListenerProxy;

    /**
     * Subscribed to the media manager at construction and unsubscribed in close(); it carries the
     * tone, ringer and stream notifications that drive checkAudioDeviceState.
     */
    private final IMediaManagerListener.Proxy mmgrProxy;

    private final IMediaManager mmgrInterface;

    /**
     * The three button reservations are requested only while the player is STARTED and released on
     * stop, preemption or close.
     */
    private final ResourceReservation volUpReservation;

    private final ResourceReservation volDownReservation;

    private final ResourceReservation muteReservation;

    /**
     * PlayerListeners in registration order; addElement does not check for duplicates, so a
     * listener added twice receives every event twice.
     */
    private final Vector listeners = new Vector();

    /**
     * Guards state transitions; the lifecycle methods all synchronize on it, and because Java
     * monitors are reentrant, start() can call realize() and prefetch() while already holding it.
     */
    private final Object lock = new Object(); // Mutex.

    /**
     * The anonymous object is reachable only through this field, so it becomes unreachable
     * together with the player, and its finalizer then runs dispose() to close the player.
     */
    private final Object playerReaper = new Object() {
        public void finalize() // Free resources when dereferenced
        {
            dispose();
        }
    };

    /**
     * Must run on a thread whose group is a SystemThreadGroup carrying a MIDletInfo, because the
     * casts below fail otherwise.
     */
    public VirtualPlayer() {
        this.audioControl = new MyAudioControl(this);
        
        this.controls = new Control[1];
        this.controls[0] = audioControl;
        
        MIDletInfo midletInfo =
            (MIDletInfo) ((SystemThreadGroup) Thread.currentThread()
                .getThreadGroup()).getData();

        // The feature, reservation and manager proxies reach the player only through this weak
        // reference.
        // Those queue subscriptions therefore do not keep the player reachable on their own.
        final WeakListener weakListener = new WeakListener(this);

        // Subscribe to feature notifications

        this.featureListenerProxy =
            (IFeatureListener.Proxy) midletInfo.messageQueue.createProxy(
                new IFeatureListener.Dispatcher(weakListener),
                IFeatureListener.FAMILY);
        new FinalizeObject(this, midletInfo.messageQueue,
            this.featureListenerProxy);

        // Created before the reservations because each createReservation call takes this proxy as
        // its listener.
        this.reservationListenerProxy =
            (IResourceListener.Proxy) midletInfo.messageQueue.createProxy(
                new IResourceListener.Dispatcher(weakListener),
                IResourceListener.FAMILY);
        new FinalizeObject(this, midletInfo.messageQueue,
            this.reservationListenerProxy);

        // Reserve the volume up, volume down and mute buttons.
        this.volUpReservation =
            SystemManager.getResource("volumeup").createReservation(
                this.reservationListenerProxy,
                15);

        this.volDownReservation =
            SystemManager.getResource("volumedown").createReservation(
                this.reservationListenerProxy,
                15);

        this.muteReservation =
            SystemManager.getResource("mute").createReservation(
                this.reservationListenerProxy,
                15);

        // Subscribe to Manager's notifications

        this.mmgrProxy =
            (IMediaManagerListener.Proxy) midletInfo.messageQueue
                .createProxy(new IMediaManagerListener.Dispatcher(weakListener),
                    IMediaManagerListener.FAMILY);
        new FinalizeObject(this, midletInfo.messageQueue, this.mmgrProxy);

        // The Class object is cached in a static field; whichever ternary runs first loads it, and
        // the second then reads the cached value, so both the service lookup and getInterface
        // receive the same class.
        this.mmgrInterface =
            (IMediaManager) SystemManager
                .getService(iMediaManagerClass == null
                    ? (iMediaManagerClass = classForName("cip.mmgr.IMediaManager"))
                    : iMediaManagerClass).getInterface(
                    iMediaManagerClass == null
                        ? (iMediaManagerClass = classForName("cip.mmgr.IMediaManager"))
                        : iMediaManagerClass);

        // A failed subscription is only traced and construction still completes; the player then
        // receives no device notifications from the manager.
        try {
            this.mmgrInterface.subscribe(this.mmgrProxy);
        } catch (Exception e) {
            TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /**
     * Delivers the event synchronously on the caller's thread to each listener in order; a
     * listener that throws is reported to MIDletManager and traced, and the remaining listeners
     * still receive the event.
     */
    private void sendEvent(final String eventName, final Object data) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(
                this.getClass().getName(),
                "?",
                "VirtualPlayer.sendEvent() event=" + eventName + " data= "
                    + data + " listenerCount=" + listeners.size());
        }
        for (int i = 0; i < listeners.size(); ++i) {
            try {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this,
                    eventName, data);
            } catch (Throwable t) {
                MIDletManager.handleException(t);

                TraceDefaults.traceInterface.printStackTrace(t);
            }
        }
    }

    /**
     * @see javax.microedition.media.Player#realize()
     */
    public void realize() throws MediaException {
        // Only UNREALIZED moves to REALIZED; calling this in any later state leaves the state
        // unchanged.
        synchronized (this.lock) {
            checkForClosed();
            if (this.state == Player.UNREALIZED) {
                this.state = Player.REALIZED;
            }
        }
    }

    /**
     * @see javax.microedition.media.Player#prefetch()
     */
    public void prefetch() throws MediaException {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "VirtualPlayer.prefetch()");
        }
        synchronized (this.lock) {
            checkForClosed();
            // An UNREALIZED player is realized first, so prefetch() alone can take it two steps
            // forward.
            if (this.state == Player.UNREALIZED)
                realize();
            if (this.state == Player.REALIZED) {
                // If the device is busy the exception leaves the state at REALIZED, so a later
                // prefetch or start checks the device again.
                if (isAudioDeviceInUse()) {

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface
                            .info(this.getClass().getName(), "?",
                                "VirtualPlayer.prefetch-Audio device is in use.");
                    }

                    throw new MediaException("Audio device is in use.");
                }
                this.state = Player.PREFETCHED;
            }
        }
    }

    /**
     * @see javax.microedition.media.Player#start()
     */
    public void start() throws MediaException {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "VirtualPlayer.start()");
        }

        // From UNREALIZED this runs realize, then prefetch, then start; if prefetch throws because
        // the device is busy, the state stays REALIZED and no STARTED event is sent. A second
        // start on a STARTED player does nothing.
        synchronized (this.lock) {
            checkForClosed();
            if (this.state == Player.UNREALIZED)
                realize();
            if (this.state == Player.REALIZED)
                prefetch();
            // Requesting the reservations here means the buttons are only claimed while playing;
            // grants arrive later through WeakListener.reservationGranted.
            if (this.state == Player.PREFETCHED) {
                // Request the mute and volume buttons
                muteReservation.setRequested(true);
                volUpReservation.setRequested(true);
                volDownReservation.setRequested(true);

                // The state is updated before the event so that listeners calling getState()
                // already see STARTED; -1 is the media time this player reports.
                this.state = Player.STARTED;
                // Send the start event
                sendEvent(PlayerListener.STARTED, new Long(-1));
            }
        }
    }

    /**
     * @see javax.microedition.media.Player#stop()
     */
    public void stop() throws MediaException {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "VirtualPlayer.stop()");
        }

        synchronized (this.lock) {
            checkForClosed();
            // Only a STARTED player stops; it returns to PREFETCHED, and stop in any other
            // non-closed state does nothing and sends no event.
            if (this.state == Player.STARTED) {
                this.state = Player.PREFETCHED;

                // Release the mute and volume buttons
                muteReservation.setRequested(false);
                volUpReservation.setRequested(false);
                volDownReservation.setRequested(false);
                
                // The mute indicator is switched off because the player no longer holds the mute
                // button.
                setMuteLED(false);
                // Send the stop event
                sendEvent(PlayerListener.STOPPED, new Long(-1));
            }
        }
    }

    /**
     * Shared by the lifecycle and listener methods; it throws an unchecked exception, so callers
     * need no throws clause for it.
     */
    private void checkForClosed()
    {
      if (this.state == CLOSED)
        throw new IllegalStateException("Method cannot be invoked on a Player in the CLOSED state");
    }

    /**
     * @see javax.microedition.media.Player#deallocate()
     */
    public void deallocate() {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "VirtualPlayer.deallocate()");
        }
        synchronized (this.lock) {
            checkForClosed();
            // Stopping first releases the button reservations and sends STOPPED; a MediaException
            // from stop is only traced.
            if (this.state == Player.STARTED) // must stop first
            {
                try {
                    stop();
                } catch (MediaException me) {
                    TraceDefaults.traceInterface.printStackTrace(me);
                }
            }
            // The state becomes REALIZED unconditionally, so deallocate on an UNREALIZED player
            // also leaves it REALIZED.
            this.state = Player.REALIZED;
        }
    }

    /**
     * @see javax.microedition.media.Player#close()
     */
    public void close() {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "VirtualPlayer.close()");
        }

        synchronized (this.lock) {
            // A second close finds CLOSED and does nothing, so CLOSED is sent at most once.
            if (this.state != Player.CLOSED) {
                // Runs while the state is not yet CLOSED, so deallocate passes its closed check
                // and any STOPPED event precedes CLOSED.
                deallocate();
                // An exception at any step skips the remaining teardown steps, but it is only
                // traced and the player is still marked CLOSED below.
                try {
                    this.muteReservation.dispose();
                    this.volDownReservation.dispose();
                    this.volUpReservation.dispose();

                    // This lookup sits inside the try, so if close runs on a thread whose group is
                    // not a SystemThreadGroup, the resulting exception is caught and traced here.
                    MIDletInfo midletInfo =
                        (MIDletInfo) ((SystemThreadGroup) Thread
                            .currentThread().getThreadGroup()).getData();
                    if (this.featureListenerProxy != null) {
                        midletInfo.messageQueue
                            .removeProxy(this.featureListenerProxy);
                    }

                    if (this.reservationListenerProxy != null) {
                        midletInfo.messageQueue
                            .removeProxy(this.reservationListenerProxy);
                    }
                    
                    // The manager subscription is removed before the proxy leaves the queue.
                    if (this.mmgrInterface != null) {
                     this.mmgrInterface.unSubscribe(this.mmgrProxy);
                    }

                    if (this.mmgrProxy != null) {                       
                        midletInfo.messageQueue
                            .removeProxy(this.mmgrProxy);
                    }
                } catch (Exception e) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }

                // CLOSED is set before the event so listeners see the final state; the listener
                // list is kept here and cleared only by dispose().
                this.state = Player.CLOSED;

                sendEvent(PlayerListener.CLOSED, null);
            }
        }
    }

    /**
     * Set the media time (not supported).
     */
    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("setMediaTime() is not supported");
    }

    /**
     * Get the media time (not supported).
     */
    public long getMediaTime() {
        // Returns -1, the value Player defines as TIME_UNKNOWN.
        return -1;
    }

    /**
     * @see javax.microedition.media.Player#getState()
     */
    public int getState() {
        // Reads the state without taking the lock.
        return this.state;
    }

    /**
     * Get the duration (not supported).
     */
    public long getDuration() {
        return -1;
    }

    /**
     * Only the state check runs under the lock; in any other state the content type is this fixed
     * string.
     */
    public String getContentType() {
        synchronized (this.lock) {
            if ((this.state == Player.UNREALIZED) || (this.state == Player.CLOSED))
                throw new IllegalStateException(
                    "getContentType() cannot be called on a Player in UNREALIZED or CLOSED state");
        }
        return "X-Cisco/Virtual Player";
    }

    /**
     * Accepts -1 or any positive count and rejects 0 or anything below -1; an accepted count has
     * no further effect on this player.
     */
    public void setLoopCount(int count) {
        synchronized (this.lock) {
            if ((this.state == Player.STARTED) || (this.state == Player.CLOSED))
                throw new IllegalStateException(
                    "loopCount cannot be set while Player is in STARTED or CLOSED state");

            if ( count == 0 || count < -1 )
                throw new IllegalArgumentException( "Invalid loop count:" + count );
        }
    }

    /**
     * Three names map to the single audio control and any other name yields null; a null name
     * throws from equals. This check does not reject a closed player.
     */
    public Control getControl(final String controlName) {
        synchronized (this.lock) {
            if (controlName.equals("VolumeControl")
                || controlName.equals("javax.microedition.media.control.VolumeControl")
                || controlName.equals("com.cisco.media.control.AudioControl")) {
                return this.audioControl;
            }
        }
        return null;
    }

    /**
     * Does no state check, so the controls stay reachable after close.
     */
    public Control[] getControls() {
        return this.controls;
    }

    /**
     * Add player listener
     */
    public void addPlayerListener(final PlayerListener pl) {
        // A null listener is ignored, while adding to a closed player throws.
        synchronized (this.lock) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(),
                    "?", "VirtualPlayer.addPlayerListener() pl=" + pl);
            }

            checkForClosed();
            if (pl != null) {
                this.listeners.addElement(pl);

                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(
                        this.getClass().getName(),
                        "?",
                        "VirtualPlayer.addPlayerListener() pl added=" + pl);
                }
            }
        }
    }

    /**
     * Remove player listener
     */
    public void removePlayerListener(final PlayerListener pl) {
        // removeElement drops only the first equal entry, so a listener added twice must be
        // removed twice.
        synchronized (this.lock) {
            checkForClosed();
            if (pl != null) {
                listeners.removeElement(pl);
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                        "?", "VirtualPlayer.addPlayerListener() pl added="
                            + pl);
                }
            }
        }
    }

    /**
     * Called by the playerReaper finalizer; close runs first so the CLOSED event still reaches the
     * listeners before the list is emptied.
     */
    void dispose() {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "VirtualPlayer.dispose()");
        }

        close();
        listeners.removeAllElements();
    }

    /**
     * Tone started notification; re-checks the audio device state.
     */
    public void startTone(final int tone, final int duration, final int volume) {
        // Every media manager callback ignores its arguments and only triggers a fresh look at the
        // device state.
        checkAudioDeviceState();
    }

    /**
     * Tone stopped notification; re-checks the audio device state.
     */
    public void stopTone(int tone, int duration) {
        checkAudioDeviceState();
    }

    /**
     * Ringer started notification; re-checks the audio device state.
     */
    public void startRinger(final int tone, final int duration, final int volume) {
        checkAudioDeviceState();
    }

    /**
     * Ringer stopped notification; re-checks the audio device state.
     */
    public void stopRinger() {
        checkAudioDeviceState();
    }

    /**
     * Media stream started notification; re-checks the audio device state.
     */
    public void startStream(final CallHandle callHandle, final int streamId,
                            final int streamType, final String localHost,
                            final String remoteHost, final short txPayload,
                            final short rxPayload, final int txPacketSize,
                            final int rxPacketSize, final int bufferSize,
                            final int txSocket, final int rxSocket) {
        checkAudioDeviceState();
    }

    /**
     * Media stream stopped notification; re-checks the audio device state.
     */
    public void stopStream(final CallHandle callHandle, final int streamId) {
        checkAudioDeviceState();
    }

    /**
     * Runs on every media manager notification and takes the lock after the sleep. The INFO trace queries the
     * device state once more before the sleep.
     */
    private void checkAudioDeviceState() {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface
                .info(this.getClass().getName(), "?",
                    "VirtualPlayer.checkAudioDeviceState() inUse=" + isAudioDeviceInUse()
                        + " state=" + this.state + " preempted=" + preempted);
        }

        // Sleep to give the system enough time to update the value of
        // isAudioDeviceInUse after an event is received
        try {
            // The delay runs on the notifying thread before the lock is taken, so each
            // notification costs about 100 ms; an interrupt ends the sleep early and is swallowed,
            // leaving the thread's interrupt flag cleared.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }

        synchronized (this.lock) {
        // A busy device drops STARTED or PREFETCHED to REALIZED and releases the buttons; the
        // midlet must call start again, which re-runs prefetch and its device check.
        if ((state == Player.STARTED) || (state == Player.PREFETCHED)) {
            if (isAudioDeviceInUse()) {

                this.state = REALIZED;
                this.preempted = true;

                // Release the mute and volume buttons
                muteReservation.setRequested(false);
                volUpReservation.setRequested(false);
                volDownReservation.setRequested(false);
                setMuteLED(false);
                sendEvent(PlayerListener.DEVICE_UNAVAILABLE, "audioDevice");
            }
        } else if ((this.state != CLOSED) && this.preempted && !isAudioDeviceInUse()) {

            // Reached only for a player that is neither playing, prefetched nor closed and that
            // was preempted earlier; it stays REALIZED and listeners decide whether to restart it.
            sendEvent(PlayerListener.DEVICE_AVAILABLE, "audioDevice");
            this.preempted = false;
        }
        }
    }

    /**
     * Any failure while querying the manager counts as in use, so prefetch refuses to proceed
     * while the manager is unreachable.
     */
    private boolean isAudioDeviceInUse() {
        try {
            return this.mmgrInterface.isAudioDeviceInUse();
        } catch (final Exception e) {
            return true;
        }
    }

    /**
     * Sets the indicator from the current microphone mute flag.
     */
    private void setMuteLED(){
        setMuteLED(audioControl.isMicrophoneMuted());
    }

    /**
     * Maps true to the active and false to the inactive InputFeature state id on the manager's
     * mute feature; failures are traced only at ERROR level.
     */
    private void setMuteLED(boolean muted){
        try {
            this.mmgrInterface.getMuteFeature().setState(
                muted ? InputFeature.STATE_ACTIVE.getId()
                    : InputFeature.STATE_INACTIVE.getId());
        } catch (final Exception e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }
    
    
    /**
     * AudioControl implementation class.
     */
    static class MyAudioControl implements AudioControl {

        /**
         * Starts at 0 and always stays within MIN_VOLUME..MAX_VOLUME; the muted flag is kept
         * separately and never alters it.
         */
        private int level;

        private boolean muted;

        private boolean microphoneMuted;

        private VirtualPlayer myPlayer;

        MyAudioControl(final VirtualPlayer myPlayer) {
            this.myPlayer = myPlayer;
        }

        /**
         * Method implementation for <code>VolumeControl</code>.
         */
        public void setMute(final boolean mute) {
            // Only a real change is recorded and announced; the flag itself is not passed on to
            // the manager.
            if (this.muted != mute) {

                this.muted = mute;

                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(
                        this.getClass().getName(), "?",
                        "MyAudioControl.setMute() muted=" + mute);
                }
                final VirtualPlayer player = this.myPlayer;
                player.sendEvent("volumeChanged", this);
            }
        }

        public boolean isMuted() {
            return this.muted;
        }

        /**
         * Out-of-range input is clamped before comparison, so with level 0, setLevel(-5) stores 0,
         * returns 0 and sends no event.
         */
        public int setLevel(int volumeLevel) {
            if (volumeLevel < MIN_VOLUME) {
                volumeLevel = MIN_VOLUME;
            }

            if (volumeLevel > MAX_VOLUME) {
                volumeLevel = MAX_VOLUME;
            }

            if (this.level != volumeLevel) {
                this.level = volumeLevel;
                this.myPlayer.sendEvent("volumeChanged", this); // send a volume change event
            }

            return this.level;
        }

        public int getLevel() {
            return this.level;
        }

        /**
         * The event is sent on every change, but the indicator is updated only while STARTED, when
         * the player holds the mute button.
         */
        public void setMicrophoneMute(final boolean mute) {
            if (this.microphoneMuted != mute) {
                this.microphoneMuted = mute;

                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface
                        .info(
                            this.getClass().getName(),
                            "?",
                            "MyAudioControl.setMicrophoneMute() microphoneMuted="
                                + this.microphoneMuted);
                }

                this.myPlayer.sendEvent(
                    "com.cisco.micMuteChanged", this);
                if(this.myPlayer.getState()==Player.STARTED)
                    this.myPlayer.setMuteLED(mute);
            }
        }

        public boolean isMicrophoneMuted() {
            return this.microphoneMuted;
        }

        /**
         * The event is sent even when clamping leaves the level unchanged: at 0 the level goes to
         * -1, back to 0, and volumeChanged still fires.
         */
        public void volumeDown() {
            --this.level;
            if (this.level < MIN_VOLUME) {
                this.level = MIN_VOLUME;
            }

            this.myPlayer.sendEvent("volumeChanged", this);
        }

        /**
         * Mirrors volumeDown: at 100 the level goes to 101, is clamped back to 100, and the event
         * is still sent.
         */
        public void volumeUp() {
            ++this.level;
            if (this.level > MAX_VOLUME) {
                this.level = MAX_VOLUME;
            }

            this.myPlayer.sendEvent("volumeChanged", this);
        }

        /**
         * Each press flips the state: an active feature gives microphoneMuted false and setMuteLED
         * writes inactive, while an inactive feature gives true and writes active. The indicator
         * is updated whatever the player state.
         */
        public void toggleMicrophoneMute(final InputFeature muteFeature) {
            // Derive the microphone mute state from the mute feature state.
            this.microphoneMuted =
                muteFeature.getState() != InputFeature.STATE_ACTIVE.getId();
            this.myPlayer.setMuteLED();
            this.myPlayer.sendEvent("com.cisco.micMuteChanged", this);
        }
    }


    /**
     * Listener for Feature notification events.
     */
    private static class WeakListener implements IResourceListener,
        IFeatureListener, IMediaManagerListener {

        /**
         * Held weakly so the queue proxies never keep the player reachable; after collection the
         * callbacks find null and skip the player.
         */
        private final WeakReference playerRef;

        public WeakListener(final VirtualPlayer player) {
            this.playerRef = new WeakReference(player);
        }

        /**
         * Matching compares exact classes, so subclasses do not match; a MediaFeature named
         * volumeup raises the level, any other MediaFeature lowers it, an InputFeature toggles
         * microphone mute, and other features are ignored.
         */
        public void featureInvoked(final Feature feature, final int delta) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface
                    .info(WeakListener.class.getName(), "?",
                        "VirtualPlayer.featureInvoked() feature="
                            + feature.getLabel());
            }

            final VirtualPlayer player = (VirtualPlayer) this.playerRef.get();
            if (feature.getClass() == (mediaFeatureClass == null
                ? (mediaFeatureClass = classForName("cip.mmgr.MediaFeature"))
                : mediaFeatureClass)) {
                if (((MediaFeature) feature).name.equals("volumeup")) {
                    if (player != null)
                        player.audioControl
                            .volumeUp();
                            
                } else {
                    if (player != null)
                        player.audioControl
                            .volumeDown();
                            
                }
            } else if (feature.getClass() == (inputFeatureClass == null
                ? (inputFeatureClass = classForName("cip.mmgr.InputFeature"))
                : inputFeatureClass)) {
                if (player != null) 
                    player.audioControl
                        .toggleMicrophoneMute((InputFeature) feature);
            }
        }

        /**
         * Resource add and remove events need no action here.
         */
        public void resourceAdded(final ResourceReservation reservation,
                                  final Resource resource) {
        }

        public void resourceRemoved(final ResourceReservation reservation,
                                    final Resource resource) {
        }

        /**
         * Subscribing the feature proxy to the granted resource is what routes its button presses
         * to featureInvoked; a granted mute button also syncs the indicator with the microphone
         * flag.
         */
        public void reservationGranted(final ResourceReservation reservation,
                                       final Resource resource) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface
                    .info(
                        WeakListener.class.getName(),
                        "?",
                        "VirtualPlayer.reservationGranted() resource="
                            + resource.getName());
            }

            final VirtualPlayer player = (VirtualPlayer) this.playerRef.get();
            // Once the player has been collected, the granted resource is left without a
            // subscription.
            if (player == null) {
                return;
            }

            ((MediaResource) resource)
                .subscribe(player.featureListenerProxy);

            if(resource.getName().equals("mute")){
                player.setMuteLED();
            }
        }

        /**
         * Works without the player: it unsubscribes the resource and yields the reservation, so a
         * revoked button stops delivering features even after the player is gone.
         */
        public void reservationRevoked(final ResourceReservation reservation,
                                       final Resource resource,
                                       final boolean preempted) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(
                    WeakListener.class.getName(), "?",
                    "VirtualPlayer.reservationRevoked() resource="
                        + resource.getName());
            }

            ((MediaResource) resource).unsubscribe();
            reservation.yield();
        }

        public void startTone(final int tone, final int duration, final int volume) {
            checkDevice();
        }

        public void stopTone(int tone, int duration) {
            checkDevice();
        }

        public void startRinger(final int tone, final int duration, final int volume) {
            checkDevice();
        }

        public void stopRinger() {
            checkDevice();
        }

        public void startStream(final CallHandle callHandle, final int streamId,
                                final int streamType, final String localHost,
                                final String remoteHost, final short txPayload,
                                final short rxPayload, final int txPacketSize,
                                final int rxPacketSize, final int bufferSize,
                                final int txSocket, final int rxSocket) {
            checkDevice();
        }

        public void stopStream(final CallHandle callHandle, final int streamId) {
            checkDevice();
        }

        /**
         * Forwards to the player only while it is still reachable, so notifications after
         * collection are dropped.
         */
        private void checkDevice() {
            final VirtualPlayer player = (VirtualPlayer) this.playerRef.get();
            if (player != null) {
                player.checkAudioDeviceState();
            }
        }
    }

    //Class Objects as static variables
    static Class iMediaManagerClass;
    /**
     * Cached Class objects, filled on first use by the ternaries that call classForName.
     */
    static Class mediaFeatureClass;
    static Class inputFeatureClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original
     * exception as its cause, so callers in expressions need no try block.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError)
                (new NoClassDefFoundError()).initCause(cnfe);
        }
    }   
    
}
