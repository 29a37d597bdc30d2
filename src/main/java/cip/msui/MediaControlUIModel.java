/*
 * Model for the media-control task. It hands itself to the display as full data and answers the
 * display's feature queries by forwarding to the MediaControlUI it was built with. It shows toasts
 * through a notifier service looked up at construction. The most recently built instance is kept
 * in a static field for getInstance, and at most one video listener proxy is held at a time.
 */
package cip.msui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.comp.TaskContainerModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.MediaManagerModelInformation;
import cip.sys.SystemManager;
import cip.toast.Toast;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;

public class MediaControlUIModel extends TaskContainerModel implements MediaManagerModelInformation, IVieo {

	private MediaControlUI mediaManager;
	
	public static INotifier notifier;
	
	private static MediaControlUIModel instance = null;
	
	protected IVieoListener.Proxy vieoProxy;
	
	static Class notifierClass;
	
	public MediaControlUIModel( Feature feature, MediaControlUI mediaManager ) {
		super("MediaControlUI",feature);
		this.mediaManager = mediaManager;
		// Each construction overwrites the shared instance, so getInstance returns the latest
		// model, or null before any exists.
		instance = this;
		
		// notifier is static, so each new model replaces the one every instance uses. Its class is
		// resolved by name once and cached in notifierClass.
		notifier = (INotifier) SystemManager.getService( (notifierClass == null) ? (notifierClass = MediaControlUIModel.loadClass("cip.app.INotifier")) : notifierClass ).getInterface( (notifierClass == null) ? (notifierClass = MediaControlUIModel.loadClass("cip.app.INotifier")) : notifierClass );
	}

	protected void pauseMe() { }
	protected void resumeMe() { }
	
	public static MediaControlUIModel getInstance(){
		return instance;
	}
	
	protected void initialize() {
		// Passing itself as full data lets the display read the slider, audio path and other
		// features through the getters below.
		setFullData( this );
	}
	
	protected void dispose() { }

	protected void featureInvoked(Feature feature, int value) { }

	public void subscribe(IVieoListener.Proxy proxy) {
		// Only the first proxy is kept, and later subscriptions are ignored until that one
		// unsubscribes.
		if( vieoProxy == null ){
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "IVieoListener subscribed");
			}
			vieoProxy = proxy;
		}
	}
	public void unsubscribe(IVieoListener.Proxy proxy) {
		// Clears the subscription only for the proxy that holds it; any other proxy leaves it in
		// place.
		if( vieoProxy != null && vieoProxy.equals( proxy )  ){
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "IVieoListener unsubscribed");
			}
			vieoProxy = null;
		}
	}

	public void callStateChanged(CallHandle callHandle, CallControlState callControlState) { }
	public void callInfoChanged(CallHandle callHandle, CallFeature callFeature) { }
	
	// MediaManagerModelInformation methods
	
	public int getVolumeLevel() {
		return 0;
	}

	public Feature getSliderFeature() {
		return mediaManager.getSliderFeature();
	}

	public Feature getAudioPathFeature() {
		return mediaManager.getAudioPathFeature();
	}
	
	public Feature getServicesStreamFeature() {
		return mediaManager.getServicesStreamFeature();
	}
	
	public Feature getMuteFeature() {
		return mediaManager.getMuteFeature();
	}
	
	public Feature getSpeakerFeature() {
		return mediaManager.getSpeakerFeature();
	}
	
	public Feature getHeadsetFeature() {
		return mediaManager.getHeadsetFeature();
	}

	public Feature getCameraFeature() {
		return null;
	}
	
	/**
	 * Shows a toast with two phrase lines, a message and a retry line, through the shared
	 * notifier.
	 */
	public void showRemoteVolumeNotSupportedHud(){
		System.out.println("MediaControlUIModel.showRemoteVolumeNotSupportedHud()");
		String message = "";
		String retry = "";
		
		message = PhraseTags.getPhraseText(1385);
		retry = PhraseTags.getPhraseText(1386);
		
		Toast toast = new Toast();
		toast.setContent(new String[] {message, retry });
		toast.setTimeOut(5);
		notifier.startToastNotification(toast);

	}
	public void showFeatureIsDisabledToast(){
		String message = "";

		message = PhraseTags.getPhraseText(1315);

		Toast toast = new Toast();
		toast.setContent(message);
		toast.setTimeOut(5);
		notifier.startToastNotification(toast);
	}
	public void alertUSBPortShutdown() {
	}

	/**
	 * Resolves a class by name. A ClassNotFoundException becomes a NoClassDefFoundError, which
	 * rethrow passes on unchecked.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The cast to T lets any Throwable escape undeclared, and the return type lets callers write
	 * throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
