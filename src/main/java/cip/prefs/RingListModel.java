/*
 * Runs the ring tone picker page for one phone line. It builds a list of ring entries, plays a
 * preview of the highlighted entry through a file player session, and writes the chosen ring into
 * the shared line-to-ring and ring-list properties. On open, activate reserves the ringer and
 * fills three built-in entries plus a stored personal ring, then activated normally fetches a ring
 * list file over TFTP and appends the parsed items; admin ring tones are fetched the same way
 * before they are played. Whether Play is offered depends on the ringer reservation, a per-item
 * flag and a shared play-completed property, kept in step by showPlay and setAllowPlay. TFTP
 * replies and ring download completion run on new threads, and exit, pauseMe and dispose release
 * the reservation, session, pending request and listeners.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.CallAgent;
import cip.callagent.LineProperty;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.setg.XmlRingItemElement;
import cip.setg.XmlRingListObject;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.ListIterator;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import com.cisco.sessionapi.SessionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Model for the Ringer list screen
 */
public class RingListModel extends SLMenuModel implements ISessionListener, IResourceListener, RingCallbackIF, IPropertyListener {

	static final String pageId = "RingList"; 
	/**
	 * Static, so every instance shares it. It numbers the entries added by addItem and
	 * addCustomRing, and addBuiltIn resets it to 0 before each refill.
	 */
	private static int itemIndex = 0;			// index into list
	private ITftpListener tftpListener;
	private ITftp tftpInterface;
	/**
	 * srcFilename is the ring list file requested over TFTP, and destFilename is the cache path it
	 * is written to. parseRingFile reads destFilename and then deletes it.
	 */
	private String srcFilename, destFilename;
	private int lineNumber;
	private int ringNumber;
	private FileInputStream theFileInputStream = null;
	private LineRingProperty theLineRingProperty = null;
	private IPropertyListener thePropertyListener;
	/**
	 * True from makeRequest until the TFTP reply is handled or cancelRequest runs. tftpRunnable
	 * ignores any reply that arrives while it is false.
	 */
	private boolean amRequesting = false;
	/**
	 * The source and destination of the outstanding TFTP request, which may be the ring list or an
	 * admin ring file. They are kept so cancelRequest can name the same pair.
	 */
	private String currentSrcRequest, currentDestRequest;
	/**
	 * Set by pauseMe and cleared by resumeMe. While set, alerts are not opened and a preempted
	 * reservation does not remove the page.
	 */
	private boolean paused = false;
	/**
	 * allowPlay is the model-wide gate for the Play softkey. showPlay selects the Play feature
	 * sets when true and the Pause sets when false.
	 */
	private boolean allowPlay = true, showPlay = true;
	RingListProperty ringListProp = null;
	/**
	 * Holds PLAY while a play waits on an admin ring download, and is cleared once the play is
	 * started or fails. makeSelection clears it as well.
	 */
	private Features invokedFeature = null;
	private FilePlayerSession ringerSession = null;
	private ResourceReservation ringerReservation;
	/**
	 * activated fetches the ring list only while this is true. childRemoved clears it around
	 * openMe, so reopening after an alert does not fetch the list again.
	 */
	private boolean downloadList = true;
	private boolean hasMoreLines = true;
	private ISessionListener sessionProxy;
	private IResourceListener.Proxy reservationProxy;
	/**
	 * The line's ring number before makeSelection changed it. A type 4 alert restores ringNumber
	 * from this value.
	 */
	private int previousRingNumber;
	/**
	 * True while an alert child page is open. It stops onReservationRevoked from removing this
	 * page underneath the alert.
	 */
	private boolean isChildOpened = false;
	private IntegerProperty ringerVolumeProperty = null;
	/**
	 * When true, removeModel closes the whole application instead of only this page.
	 */
	private boolean isCloseApp = false;
	/**
	 * Index of the entry that matches the line's current ring, recorded while entries are added.
	 * It is restored after the ring list reply arrives.
	 */
	private int selectedItemIndex = 0;
	/**
	 * Set by the first UP or DOWN key. When there is no personal ring, getFeatures then offers the
	 * Cancel sets instead of the Back sets.
	 */
	private boolean userNavigated  = false;
	// set when the ring file play did not complete; play is then disabled on the next update
	private boolean disablePlay = false;
	

	public RingListModel(int lineNumber, int ringNumber, String srcFilename) {

		super(pageId);

		this.ringNumber = ringNumber;
		this.srcFilename = srcFilename;

		// The downloaded list goes to the same name under the cache file system.
		this.destFilename = FileSystem.CACHE_FILESYSTEM + srcFilename;
		this.lineNumber = lineNumber;
    String title="";
    
		// The prompt names the line only when more than one eligible line exists. An unlabelled
		// line shows its directory number instead.
		hasMoreLines = hasMoreThanOneLine();
        if (hasMoreLines) {
            LineProperty lp = (LineProperty) Property.getProperty(
                    LineProperty.createPropertyName(lineNumber));
            title = lp.getLabel();
            String addr = lp.getDn();
            // fall back to the directory number when the line has no label
            if (title.equals("")) {
                title = addr;
            } 
            
            this.setPrompt(PhraseTags.CALLS_FOR.toString(title));
        } else {
            this.setPrompt("");
        }
        // With a single line the label is still empty here, so the title becomes the phrase
        // followed by " - " and nothing after it.
        title = PhraseTags.getPhraseText(3884) + " - " + title;
        setTitle(title);
	}

	public int getLineNum() {
		return lineNumber;
	}

	protected void initialize() {
		
		// Creates the play-completed flag with value false if it is not registered yet.
		// setAllowPlay and propertyChanged read it with getProperty and need it to exist.
		if(! SystemManager.getPropertyManager().propertyExists("device.prefs.ringfileplaycompleted")){
			BooleanProperty prop = new BooleanProperty(false);
			SystemManager.getPropertyManager().addProperty(prop,"device.prefs.ringfileplaycompleted",false);
		}
		
		ringListProp = (RingListProperty) Property.getProperty("device.preferences.rings.info");
		theLineRingProperty = (LineRingProperty) Property.getProperty("device.preferences.rings.lines");

		// One anonymous listener feeds changes on both ring properties into
		// processPropertyChanged. Add and remove events are ignored.
		thePropertyListener = new IPropertyListener() {
					public void propertyChanged(Property prop) {
						processPropertyChanged(prop);
					}
					
					public void propertyAdded(Property property) {
					}
					public void propertyRemoved(Property property) {
					}
		};
		theLineRingProperty.addListener(thePropertyListener);
		ringListProp.addListener(thePropertyListener);

    // Caches the backing list that addItem, addCustomRing and getItem append to or search.
    theList = getList();
                                
		// tftp
		tftpListener = new ITftpListener() {
			public void tftpRequest(String src, String dst, int responseCode) {
				processTftpResponse(src, dst, responseCode);
			}
		};

		// The ITftp class is resolved once and kept in the static iTftpClass. If the class cannot
		// be loaded, classForName throws NoClassDefFoundError.
		tftpInterface = ((ITftp)SystemManager.getService(iTftpClass == null ? (iTftpClass = classForName("cip.tftp.ITftp")) : iTftpClass).getInterface(iTftpClass == null ? (iTftpClass = classForName("cip.tftp.ITftp")) : iTftpClass));

		// session listener
		sessionProxy = (ISessionListener) getApplicationProxy().subscribe(ISessionListener.FAMILY, new ISessionListener.Dispatcher(this));
		// Session events reach sessionUpdate, and reservation events reach reservationGranted and
		// reservationRevoked, through these dispatchers. The returned proxies are what ringer
		// sessions and reservations get as their listener.
		reservationProxy = 	(IResourceListener.Proxy) getApplicationProxy().subscribe(IResourceListener.FAMILY, new IResourceListener.Dispatcher(this));
		// The model itself listens to the play-completed flag, and propertyChanged handles it.
		SystemManager.getPropertyManager().addListener(this,"device.prefs.ringfileplaycompleted");
		
	}
	

	protected void dispose() {

		// These calls run before the fields they use are cleared below: cancelRequest needs
		// tftpInterface and closeRingerSession needs sessionProxy.
		cancelRequest();
		closeRingerSession();
		PropertyManagerServices propMgr = SystemManager.getPropertyManager();

		// ringer reservation
		if (ringerReservation != null) {
			// A granted reservation is yielded before it is disposed. One that was never granted
			// is only disposed.
			if (ringerReservation.isGranted()) {
				ringerReservation.yield();
				ringerReservation.dispose();
			}
			else {
				ringerReservation.dispose();
			}
			ringerReservation = null;
		}
		// remove all elements and their cached ring files
		removeAllElementsAndFiles();
		getApplicationProxy().unsubscribe(reservationProxy);
		reservationProxy = null;
		getApplicationProxy().unsubscribe((InterfaceProxy) sessionProxy);
		sessionProxy = null;

		// property and its listener
		theLineRingProperty.removeListener(thePropertyListener);
		ringListProp.removeListener(thePropertyListener);
		thePropertyListener = null;
		theLineRingProperty = null;
		ringListProp = null;

		tftpListener = null;
		tftpInterface = null;

		srcFilename = null;
		destFilename = null;
		// Closes any stream still open on a downloaded admin ring file.
		closestream(theFileInputStream);
		theFileInputStream = null;

		currentSrcRequest = null;
		currentDestRequest = null;

		invokedFeature = null;
		ringerSession = null;
		// have this at bottom so itemIndex will be 0 for next instantiation
		itemIndex = 0;
		propMgr.removeListener(this,"device.prefs.ringfileplaycompleted");
		super.dispose();

	}

	public void removeAllElementsAndFiles() {
		ListIterator iter = getList().look().listIterator();
	
		while (iter.hasNext()) {
			RingListItemModel linemodel = (RingListItemModel) iter.next();
			RingItemData ringData = (RingItemData) linemodel.getData();
			String label = linemodel.getLabel();
			String key = ringData.getFileName();
			// The label is mapped back to its ring slot. The number of lines using that slot
			// decides whether the cached copy is still needed; for example, a slot used by no line
			// has its cached file deleted.
			int ringIndex = ringListProp.getRingNumber(label);
			// Delete the file in the cache only if it is not a system ringtone and no lines are using that
			// tone
			if (!ringData.isSystemRingtone() && theLineRingProperty.getNumberUsingRing(ringIndex) == 0) {
				File fileToDelete = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + key));
				if (fileToDelete.exists())
					fileToDelete.delete();
			}
		}
		super.removeAllElements();
	}

	protected final void processTftpResponse(String src, String dst, int errorcode) {
		// The reply is handled on a new thread, so the TFTP callback returns at once.
		new Thread(tftpRunnable(src, dst, errorcode)).start();
	}

	private Runnable tftpRunnable(final String src, final String dst, final int errorcode){
		return new Runnable(){
			public void run() {
				stopThrobber();
				// A reply from srcFilename is the ring list. Any other source is an admin ring
				// file requested by playOrStartRingtoneDownload. Error codes 0 and 18 are both
				// taken as success.
				if (amRequesting) {
					amRequesting = false;
					if (src.equals(srcFilename)) {
						// A failed list download shows a toast and leaves only the built-in
						// entries. A successful one lets parseRingFile append the parsed items.
						if (errorcode != 0 && errorcode != 18) {
							displayRingtoneToast(2);
						} else {
							parseRingFile();
						}
						showPlay();
			// set the selection index to the previous selected item after the TFTP 
			      setSelectedIndex(selectedItemIndex);
					} else {
						// A failed admin ring download raises the type 3 alert only when Play was
						// the waiting action. That alert also marks the selected item as not
						// playable.
						if (errorcode != 0 && errorcode != 18) {
							if (invokedFeature != null && invokedFeature.equals(Features.PLAY)) {
								displayRingtoneAlert(3);
								invokedFeature = null;
								showPlay();
							}
						} else {
							try {
								// Any earlier stream is closed before the downloaded file is
								// opened. The new stream stays open until the ring completes or
								// the page is disposed.
								closestream(theFileInputStream);
								theFileInputStream = new FileInputStream(FileSystem.getActualPath(dst));
								if (invokedFeature != null && invokedFeature.equals(Features.PLAY)) {
									// Plays from the cache path the file was written to.
									onPlayFeatureInvoked(dst);
								}
							} catch(IOException ioexception) {
								if (TraceDefaults.checkLevel(Level.INFO))
									TraceDefaults.traceInterface.info(getClass().getName(), "?",
																								"Encountered IO Exception: " + ioexception.toString());
							}
						}
					}
				}
			}
		};
	}

	protected void processPropertyChanged(Property prop) {
		
		RingListProperty ringProp = (RingListProperty) this.getItemProperty();
		if (prop == null) {
			return;
		}
		else if (prop instanceof LineRingProperty) {
			// Line ring changes re-read this line's ring number. Only when the ring list's last
			// modified source is 2 and the number really changed does the selection move. The
			// source is then reset to 0.
			int oldRingNumber = ringNumber;
			ringNumber = theLineRingProperty.get(lineNumber);
			if(ringProp.getLastModifiedSource() == 2){
				if(oldRingNumber != ringNumber){
					moveSelectionToPersonalRingtone();
				}
				ringProp.setLastModifiedSource(0);
			}
		} else if (prop instanceof RingListProperty) {
			if (opened) {
				// Ring list changes count only while the page is open and the source is 2. Then a
				// missing personal entry is appended, or an existing one gets its display value
				// refreshed.
				if (ringProp.getLastModifiedSource() == 2) {
					RingItemData customRing = getCustomItem();
					if (customRing == null) {
						addCustomRing();
						// addCustomRing advanced itemIndex, so itemIndex - 1 is the entry just
						// appended. Setting it again pushes it to the view.
						setListItem(itemIndex - 1, (ListItemModel) getListItem(itemIndex - 1));
					} else {
						RingListProperty.Ring ring = ringProp.getCustomRing();
						// A missing custom ring gives an empty display value rather than null.
						String name = ring == null ? "" : ring.getDisplayValue();
						customRing.setDisplayValue(name);
					}
					if (highlited) {
						updateEditFeatures();
					}
				}
			}
		}
	}
	/*
	 * Move the selection to the personal ringtone when the ring number of the line is changed externally
	 */
	private void moveSelectionToPersonalRingtone() {
		ListItemModel oldChosenItem = null;
		ListItemModel newChosenItem = null;
		ListItemModel dummyListItem;
		// The scan keeps the last personal entry and the last enabled entry that is not personal;
		// enabled marks the entry matching the line's ring. The switch happens only when both are
		// found.
		for (int i = 0; i < getSize(); i++) {
			dummyListItem = (ListItemModel) getListItem(i);
			if (((RingItemData) (dummyListItem.getData())).isPersonalRingtone()) { // find the personal ringtone file
																																							// type
				newChosenItem = dummyListItem;
			} else if (dummyListItem.isEnabled()) { // find the file type that is enabled in the current list
				oldChosenItem = dummyListItem;
			}

		}
		TraceDefaults.traceInterface.debug(getClass().getName(),"moveSelectionToPersonalRingtone"," oldChosenItem= "+oldChosenItem+" oldChosenItem="+oldChosenItem);
		if (oldChosenItem != null && newChosenItem != null) {
			
			changeItemState(oldChosenItem, newChosenItem);
		}
	}

	private RingItemData getCustomItem() {
		for (int i = 0; i < getSize(); i++) {
			RingItemData itemData = (RingItemData) ((ListItemModel) getListItem(i)).getData();

			if (itemData.isPersonalRingtone()) {
				return itemData;
			}
		}
		return null;
	}
	protected Feature[] getFeatures() {
		// Picks one of six feature arrays using two questions: whether Play or Pause is shown, and
		// whether a personal ring exists, which adds Delete at index 2. Without a personal ring,
		// Cancel replaces Back once the user has navigated. Index 1 is enabled from allowPlay()
		// only while highlighted and not in a call. For example, with Play shown, a personal ring
		// present and a system ring selected, backPlayDeleteSet is returned with Delete disabled.
		Feature[] f = null;
		if(showPlay){
			if (hasCustomRing()) {
				f = PreferencesFeatureSets.backPlayDeleteSet;
				boolean enabled = !isActiveOrSystemOrAdminRingtone();

				f[2].setEnabled(enabled);
				
			} else {
				if(userNavigated)
					f = PreferencesFeatureSets.cancelPlaySet;
				else
					f = PreferencesFeatureSets.backPlaySet;
			}
			if(highlited && !CallAgent.getInstance().isConnected())
			       f[1].setEnabled(allowPlay());
		} else {
			if (hasCustomRing()) {
				f = PreferencesFeatureSets.backPauseDeleteSet;
				boolean enabled = !isActiveOrSystemOrAdminRingtone();
				if(highlited)
					f[2].setEnabled(enabled);
			}
			else {
				if(userNavigated)
					f = PreferencesFeatureSets.cancelPauseSet;
				else
					f = PreferencesFeatureSets.backPauseSet;

			}
		}
		return f;
	}

	/**
	 * If the play-completed flag is true, Play is allowed whatever the argument. If it is false, a
	 * pending disablePlay blocks Play once and is then cleared; otherwise the argument decides.
	 * For example, with the flag false, disablePlay true and enabled true, the result is allowPlay
	 * false, and the next identical call gives true.
	 */
	private void setAllowPlay(boolean enabled) {
		showPlay = true;
		BooleanProperty playCompletedProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.ringfileplaycompleted");
		if(playCompletedProp.getValue()){
			allowPlay = true;
			disablePlay = false;
		}
		else if(playCompletedProp.getValue() == false){
			if(disablePlay){
				allowPlay = false;
				disablePlay = false;
			}
			else
				allowPlay = enabled;
		}
			
		updateEditFeatures();
	}

	private void showPlay() {
		// Play is allowed only while a reservation exists and is granted.
		setAllowPlay(ringerReservation != null && ringerReservation.isGranted());
	}

	private void showPause() {
		// Switches to the Pause feature sets while a ring is playing.
		showPlay = false;
		updateEditFeatures();
	}

	private boolean allowPlay() {
		RingListItemModel selectedItem = (RingListItemModel) getSelectedEntry();
		
		// Both the model gate and the selected item's own flag must hold; the item flag is cleared
		// by a type 3 alert. With no selection the result is false.
		return (allowPlay && selectedItem != null && ((RingItemData) selectedItem.getData()).isAllowPlay());
	}

	private void setAllowPlayForRingItem(boolean enabled) {
		RingListItemModel selectedItem = (RingListItemModel) getSelectedEntry();
		if (selectedItem != null)
			((RingItemData) selectedItem.getData()).setAllowPlay(enabled);
	}

	protected void updateEditFeatures() {
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Determines if the selected item is a system or admin ring tone, or a ring
	 * tone that is in use by another line.
	 * 
	 * @return <code>true</code> if the selected item must not be deleted,
	 *         <code>false</code> otherwise.
	 */
	public boolean isActiveOrSystemOrAdminRingtone() {
     
		// For example, say ring 7 is selected. If only this line uses ring 7, the count is 1 and
		// ringIndex equals ringNumber, so Delete is allowed. If only another line uses it, the
		// count is 1 but the indices differ, so Delete is blocked. If no line uses it, the count
		// is 0 and Delete is allowed.
		int i=getSelectedIndex();
		if (i >= 0 && getSize() > 0) {
			ListItemModel item = (ListItemModel) getListItem(i);
			RingItemData itemData = (RingItemData) item.getData();
			int ringIndex = ((RingListProperty) getItemProperty()).getRingNumber(item.getLabel());
			if (itemData.isSystemRingtone() || itemData.isAdminRingtone()) {
				return true;
			} else {
				int count = theLineRingProperty.getNumberUsingRing(ringIndex, true);
				// if the only line using the ring is this line then allow the ring to be deleted
				if (ringIndex == ringNumber && count == 1) {
					return false;
				} else {
					// if the same ring is being used by more than one line or another line or ListItem is highlighted
					if (count > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public String getValue() {
		RingListProperty ringProp = (RingListProperty) getItemProperty();
		// Returns the display name of the ring stored for this line, not the name of the
		// highlighted entry.
		return ringProp.getValue(theLineRingProperty.get(lineNumber)).getDisplayName();
	}

	/** Plays the selected ring tone, downloading admin ring tones first when they are not cached. **/
	public void playOrStartRingtoneDownload() {
		// Admin ringtones play from the cache and are fetched first when absent. The TFTP reply
		// then calls onPlayFeatureInvoked while invokedFeature is still PLAY. Other entries play
		// with an empty file name passed to the URI builder.
		RingListItemModel model = (RingListItemModel) getSelectedEntry();

		if (model != null) {
			RingItemData ringData = (RingItemData) model.getData();
			String fileName = ringData.getFileName();
			File file = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + fileName));
			if (ringData.isAdminRingtone()) {
				if (file.exists()) {
					onPlayFeatureInvoked(FileSystem.CACHE_FILESYSTEM + fileName);
				} else {
					makeRequest(fileName, FileSystem.CACHE_FILESYSTEM + fileName, PhraseTags.getPhraseText(370));
				}
			} else
				onPlayFeatureInvoked("");
		}
	}

	public void createRingerSession(String filename, int ringType, String ringName) {

		// Does nothing while a session exists. setSelectedIndex closes the session on a selection
		// change, so the next play builds one for the new entry. Volume changes are listened to so
		// the level can follow them during play.
		if (ringerSession == null) {
			ringerSession = (FilePlayerSession) SessionManagerImpl.getInstance().createSessionInternal(getRingUri(filename, ringType, ringName));
			ringerSession.addListener(sessionProxy);
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(this.getClass().getName(), "prefs.createRingerSession",
						"Created Ringer Session URI sid=" + ringerSession.getSid() + " uri=" + getRingUri(filename, ringType, ringName));
			}
			ringerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ringervolumelevel");
			ringerVolumeProperty.addListener(this);
			
		}
	}

	private String getRingUri(String filename,int ringType, String ringName) {
		return ringListProp.getRingUri(ringName,filename, ringType);
	}

	private void onReservationRevoked(boolean dispose) {
		// Without preemption only Play is disabled. With preemption the page is also removed,
		// unless it is paused or an alert child is open. The session is closed in both cases.
		if(!dispose)
			setAllowPlay(false);
		closeRingerSession();
		if (!paused && dispose && !isChildOpened) {
			removeModel();
		}
		
	}

	public void closeRingerSession() {
		if (ringerSession != null) {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(this.getClass().getName(), "prefs.closeRingerSession",
						"Close Ringer Session URI sid=" + ringerSession.getSid());
			}
			// The session is detached, closed and removed from the provider, then the field is
			// cleared so the next play creates a new session. The volume listener is removed even
			// when no session existed.
			ringerSession.removeListener(sessionProxy);
			ringerSession.close();
			SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
			ringerSession = null;
		}
		if(ringerVolumeProperty != null)
			ringerVolumeProperty.removeListener(this);

	}
	public void pauseRingerSession() {
		if (ringerSession != null) {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(this.getClass().getName(), "prefs.pauseRingerSession",
						"Pause Ringer Session URI sid=" + ringerSession.getSid());
			}
			ringerSession.pause();
		}
	}

	void onPlayFeatureInvoked(String aArg) {
		// Acts only when Play is the waiting action, and clears it afterwards, so a later download
		// reply does not start playback again.
		if (invokedFeature != null && invokedFeature.equals(Features.PLAY)) {
			RingListItemModel selectedItem = (RingListItemModel) getSelectedEntry();
			if (selectedItem != null) {
				String ringName = selectedItem.getLabel();
				RingItemData data = (RingItemData) selectedItem.getData();
				createRingerSession(aArg, data.getRingtoneType(), ringName);
				playRinger();	
			}	
			invokedFeature = null;
		}
	}

	public void onDeleteRingtone() {

		int nLine = ringListProp.getCustomRingIndex();
		// if this line uses the custom ring, fall back to ring 0
		if (ringNumber == nLine) {
			ringNumber = 0;
			// The line assignment is committed and notified before the personal ringtone is
			// deleted and its entry removed from the list.
			theLineRingProperty.set(lineNumber, ringNumber);
			theLineRingProperty.commitPropertyAndNotify();
		}
		ringListProp.deletePersonalRingtone();
		removeListItem((ListItemModel) getSelectedEntry(), true);
		
	}

	/**
	 * Class objects resolved lazily by classForName and reused after the first lookup.
	 */
	static Class iTftpClass;
	static Class xmlRingListObjectClass;
	static Class inotifierClass;	
    public void handleRingerCompletedEvent() {
    	if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(this.getClass().getName(), "prefs.handleRingerCompletedEvent",
					"Ringer completed event recevied");
		}
    	// Closes the admin ring stream, restores the Play softkey only while the page is open,
    	// then releases the session.
    	closestream(theFileInputStream);
		if (opened)
			showPlay();
		closeRingerSession();
		
	}
    public void playRinger()
    {
    	// Pause is shown first. The level comes from ringerVolumeProperty, which
    	// createRingerSession sets. A negative start result is taken as failure, so the session is
    	// closed and Play is shown again.
    	showPause();
    	if (ringerSession != null) {
    		if (TraceDefaults.checkLevel(Level.NOTICE)) {
    			TraceDefaults.traceInterface.notice(this.getClass().getName(), "prefs.playRinger",
    					"Ringer session start is called sid=" + ringerSession.getSid());
    		}
    		int ringerVolume = ringerVolumeProperty.getValue();
    		ringerSession.setLevel(ringerVolume);
    		int value = ringerSession.start();
    		TraceDefaults.traceInterface.notice(this.getClass().getName(),"playRinger","ringerSession.start= "+value);
    		if(value < 0)
    		{
    			closeRingerSession();
    			showPlay();	
    		}
    	}    	
    }
    public void pauseRinger()
    {
    	pauseRingerSession();
    	// After pausing, the Play feature set is offered again.
    	showPlay();
    }
	public void sessionUpdate(SessionEvent e) {
    	int eventID = e.getID();
    	if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(this.getClass().getName(), "prefs.sessionUpdate",
					"Received session update ev=" + e.getID());
		}
    	switch (eventID)
    	{
	    	//ringer completed from session  		
			case 300 :
				
				handleRingerCompletedEvent();
				break;
			default:
				break;
    	}
    	
    }

		/**
		 * SELECT commits the highlighted entry the same way Set does. The first UP or DOWN
		 * switches to the Cancel feature sets before the move is passed to the superclass, and any
		 * other key is dropped here.
		 */
		protected void invokeNavigationFeature(Feature feat, int autoFeatureID) {

		NavigationKey navKey = ((NavigationFeature) feat).getKey();

		if (navKey == NavigationKey.SELECT) {
			invokedFeature = Features.SET;
			makeSelection();
		} else if (navKey == NavigationKey.UP || navKey == NavigationKey.DOWN) {
        if(! userNavigated){
            userNavigated = true;
            setDynamicFeatures(getFeatures());
        }
			super.invokeNavigationFeature(feat, autoFeatureID);

		}

	}

		protected boolean canInvokeBySelect(ListItemModel model) {
		// we handle SELECT
     
		return true;
	}

		/**
		 * Play is ignored while a call is connected, and Stop and Pause both pause the preview.
		 * Delete only opens the confirmation alert; the deletion itself happens from the alert.
		 * Exit and Back/Cancel both set isCloseApp, but only Exit goes through exit(), which
		 * releases the ringer first.
		 */
		protected void featureInvoked(Feature feat, int autoFeatureID) {
		// setting flag to indicate exit from this page and navigating to the
		// root page
		if (feat.getData().equals(Features.EXIT)){
			isCloseApp = true;
			exit();
		}else if (feat.getData().equals(Features.SET)) {
			invokedFeature = Features.SET;
			makeSelection();
		} else if (feat.getData().equals(Features.PLAY)) {
			if(!CallAgent.getInstance().isConnected()){
			invokedFeature = Features.PLAY;
			playOrStartRingtoneDownload();
			}
		}

    else if(feat.getData().equals(Features.STOP)||feat.getData().equals(Features.PAUSE)){
			pauseRinger();
		} else if( feat.getData().equals(Features.DELETE) ){
	    	displayRingtoneAlert(0);
	    }else if( feat.getData().equals(Features.BACK) || feat.getData().equals(Features.CANCEL)){
				isCloseApp = true;
				removeMe();
		} else {
			super.featureInvoked(feat, autoFeatureID);  //pass to super to handle anything unrecognized
		}
	}

    private void parseRingFile() {
        XmlParserIF xpif = null;
        XmlDocument ringListDoc = null;
        FileInputStream fis = null;
        
        try {
            // The parser accepts documents with the expected root element. Each ring item is
            // appended with its display name, its file name and ring type 0.
            xpif = XmlParserFactory.createParser(new XmlDocumentFactory("CiscoIPPhoneRingList", xmlRingListObjectClass == null ? (xmlRingListObjectClass = classForName("cip.setg.XmlRingListObject")) : xmlRingListObjectClass));
            fis = new FileInputStream(FileSystem.getActualPath(destFilename));
            // Ring list is valid xml doc - read it in and display it to 
            // the user as a choice
            ringListDoc = xpif.parse(fis, true); 
            // The parsed document must be exactly of the ring list class. Any other type, a parse
            // error or a missing file resets the list to the built-in entries.
            if (ringListDoc.getClass().equals(xmlRingListObjectClass == null ? (xmlRingListObjectClass = classForName("cip.setg.XmlRingListObject")) : xmlRingListObjectClass)) {
                XmlRingItemElement[] ringItems = ((XmlRingListObject)ringListDoc).getRingItems();
                int numRingItems = ringItems.length;
                for (int i = 0; i < numRingItems; i++) {
                    addItem(ringItems[i].getDisplayName(), "",  // No display value for xml items
                        ringItems[i].getFileName(),
                        0);
                }
                notifyUpdateToView(FIELD_REPLACE_LIST);
            } else {
                removeAllElements();
                addBuiltIn();
            }
            
            // Releases the parser's caches once parsing is done.
            xpif.clearCaches();
        }
        catch (XmlParserException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(
                        this.getClass().getName(), "?", e.getMessage());
            }
            removeAllElements();
            addBuiltIn();
        }
        catch (FileNotFoundException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(
                        this.getClass().getName(), "?", e.getMessage());
            }
            removeAllElements();
            addBuiltIn();
        }
        finally {
            closestream(fis);
            // Delete the ring file
            File ringFile = new File(FileSystem.getActualPath(destFilename));
            ringFile.delete();
        }
    }
	/**
	 * A null stream is skipped, and a failure to close is only logged.
	 */
	private void closestream(InputStream stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException localIOException) {
			if (TraceDefaults.checkLevel(Level.CRIT))
				TraceDefaults.traceInterface.crit(getClass().getName(), "prefs.RingListFileCloseException", "Ring List File Close exception!");
		}
	}

	public void onSetFeatureInvoked() {
		// Both properties are committed before exit releases the ringer and leaves the page.
		getItemProperty().commit();
		theLineRingProperty.setPropertyChanged();
		theLineRingProperty.commit();	
		exit();		
	}

		private void makeSelection() {
		// getRingNumber returns -1 for an entry with no slot of its own; such an entry then claims
		// a slot. For example, say the line is on ring 8, which another line also uses, and picks
		// a downloaded ring. othersonrings is 2, so a free slot such as 9 is taken, the line moves
		// to 9, and slot 9 gets the file.
		invokedFeature = null;
		ListItemModel selectedItem = (ListItemModel) getSelectedEntry();
		RingItemData ringData = (RingItemData) selectedItem.getData();
		String selectedItemName = selectedItem.getLabel();
		String selectedFileName = ringData.getFileName();
		int ringtoneType = ringData.getRingtoneType();
		boolean selectedChanged = false;;
		int selectedRing = ((RingListProperty) getItemProperty()).getRingNumber(selectedItemName);

		// no need to make a selection here
		if (selectedRing == ringNumber) {
			exit();
			return;

		}
		// Saved so that a type 4 alert can restore it.
		previousRingNumber = ringNumber;
		if (selectedRing == -1) { // this must be something other than a system ring
			// the current ring isnt a system ring
			if (ringNumber != 0) {
				int othersonrings = theLineRingProperty.getNumberUsingRing(ringNumber, true);
				if (othersonrings > 1) { // more than one line is using this ring
					selectedRing = ((RingListProperty) getItemProperty()).getEmptyRingSlot(); // get empty ring slot
					if (selectedRing == -1) { // no more empty ring slot
						displayRingtoneAlert(1);
						return;
					}
					ringNumber = selectedRing;
					selectedChanged = true;
					theLineRingProperty.set(lineNumber, ringNumber);
					((RingListProperty) getItemProperty()).setRing(selectedFileName, selectedItemName, ringNumber, ringtoneType, this);
				} else { // nobody else is using it, so reuse this ring slot
					selectedChanged = true;
					theLineRingProperty.set(lineNumber, ringNumber);
					((RingListProperty) getItemProperty()).setRing(selectedFileName, selectedItemName, ringNumber, ringtoneType, this);
				}
			} else {
				selectedRing = ((RingListProperty) getItemProperty()).getEmptyRingSlot(); // get empty ring slot
				if (selectedRing == -1) { // no more empty ring slot
					displayRingtoneAlert(1);
					return;
				}
				ringNumber = selectedRing;
				selectedChanged = true;
				theLineRingProperty.set(lineNumber, ringNumber);
				((RingListProperty) getItemProperty()).setRing(selectedFileName, selectedItemName, ringNumber, ringtoneType, this);
			}
		}
		// we're picking a new system ring
		else {
			// the current ring isnt a system ring
			if (ringNumber != 0) {
				// When the old non-system ring is shared, its slot is left intact and the line
				// just switches. Otherwise the old slot is cleared first. The line and slot are
				// written in the common tail below.
				int othersonrings = theLineRingProperty.getNumberUsingRing(ringNumber, true);
				// more than one line is using this ring, leave this ring as is,
				// but let user choose new ring
				if (othersonrings > 1) {
					ringNumber = selectedRing;
				}
				// nobody else is using ring, change it to the new system ring
				else {
					((RingListProperty) getItemProperty()).clearRing(ringNumber);

					ringNumber = selectedRing;
				}
			} else { // set the line to the new selected system ring
				ringNumber = selectedRing;
				theLineRingProperty.set(lineNumber, ringNumber);
				((RingListProperty) getItemProperty()).setRing(selectedFileName, selectedItemName, ringNumber, ringtoneType, this);
			}

		}
		Integer lineId = new Integer(lineNumber);
		Integer ringerId = new Integer(ringNumber);
		// Records the line-to-ring pair on the ring list property.
		ringListProp.setRingerSessionId(lineId, ringerId);
		// Only system-ring picks commit here. Picks that claimed a slot leave the commit to
		// processRingDownloadComplete, reached through ringDownloadComplete.
		if (!selectedChanged) {
			theLineRingProperty.set(lineNumber, ringNumber);
			((RingListProperty) getItemProperty()).setRing(selectedFileName, selectedItemName, ringNumber, ringtoneType, this);
			onSetFeatureInvoked();
		}

	}

	private void addBuiltIn() {
		// itemIndex is reset so the built-ins take indices 0 to 2 and a personal ring takes 3.
		// They use ring type 2 and an empty file name.
		itemIndex = 0;
		addItem("Sunrise", "", "", 2);
		addItem("Chirp1(mobile)", "", "", 2);
		addItem("Chirp2(mobile)", "", "", 2);
		
		if (hasCustomRing()) {
			addCustomRing();
		}
	}

	private void addCustomRing() {
		RingListProperty.Ring ring = ((RingListProperty) getItemProperty()).getCustomRing();
		// Only a stored ring of type 1 is added. It is enabled when its name matches the display
		// name of the line's current ring.
		if (ring.getRingtoneType() == 1) {
			String customName = ring.getDisplayName();
			boolean enabled = false;
			if (customName.equals(((RingListProperty) getItemProperty()).getValue(ringNumber).getDisplayName())) {
				enabled = true;
			}
			RingListItemModel element = new RingListItemModel("ring" + itemIndex, itemIndex, customName, customName, enabled,
					new RingItemData(ring.getFilename(), 1, ring.getDisplayValue()));
			theList.addLast(element);
			if (enabled) {
				selectedItemIndex = itemIndex;
			}
			itemIndex++;
		}
	}

	private boolean hasCustomRing() {
		return ((RingListProperty) getItemProperty()).hasCustomRing();
	}

	/**
	 * Adds an item to the list model.
	 * 
	 * @param displayName
	 *          the display name of the item to add
	 * @param displayValue
	 *          the display value of the item
	 * @param fileName
	 *          the filename of the ring
	 * @param ringType
	 *          the ringtone type of the item
	 */
	private void addItem(String displayName, String displayValue, String fileName, int ringType) {
		int count = 0;
		boolean enabled = false;
		// The entry matching the line's current ring is enabled and its index remembered. For
		// example, a line on Chirp1(mobile) enables the second built-in, so selectedItemIndex
		// becomes 1.
		if (displayName.equals(((RingListProperty) getItemProperty()).getValue(ringNumber).getDisplayName())) {
			enabled = true;
		}
		RingListItemModel element = new RingListItemModel("ringfile " + itemIndex, itemIndex, displayName, "", enabled, new RingItemData(fileName, ringType,
				displayValue));
		theList.addLast(element);
		if (enabled) {
			selectedItemIndex = itemIndex;
		}
		itemIndex++;

	}

	public void removeModel() {
		// Closes the whole application after Exit, Back or Cancel; otherwise only this page is
		// removed.
		if (isCloseApp) {
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		} else {
			removeMe();
		}
	}

	private boolean hasMoreThanOneLine() {
		int totalLines = 0;
		Enumeration enumLine = null;
		// Counts line properties of type 1 whose instance is within RingMenuModel.getMaxLineNum().
		// A failed lookup counts as a single line. For example, two such lines give true.
		try {
			enumLine = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
		} catch (PropertyException e) {
			return false;
		}
		if (enumLine != null) {
			while (enumLine.hasMoreElements()) {
				LineProperty lineProperty = (LineProperty) enumLine.nextElement();
				if (lineProperty.getLineType() == 1) {
					int instance = lineProperty.getInstance();
					if (instance <= RingMenuModel.getMaxLineNum()) {
						totalLines++;
					}
				}
			}
		}
		return totalLines > 1 ? true : false;
	}

	protected void activate(int item) {
		// Runs the full activation only when the page is not already open.
		if (!opened) {
			activate();
		}
	}

	protected void activate() {
		// Reserves the ringer and rebuilds the list from the built-ins. Index -1 clears the
		// selection, and the setSelectedIndex override closes any session and refreshes Play.
		createRingerReservation();
		removeAllElements();
		addBuiltIn();
		setSelectedIndex(-1);
		openMe();
	}

	protected void activated(int item) {
		// Normally the ring list is fetched. When reopening after an alert, the reservation that
		// childUpdate released is created again instead.
		if (downloadList)
			makeRequest(srcFilename, destFilename, PhraseTags.getPhraseText(367));
		else
			createRingerReservation();

		super.activated(item);
	}

	protected void deactivated() {
		// Clears the list so the next activation rebuilds it.
		removeAllElements();
		super.deactivated();
	}

	/**
	 * Play is allowed only if the reservation is granted now and no other holder has a lower
	 * priority value. For example, a granted holder at 20 against our 31 gives false. setRequested
	 * then asks for the ringer, and a later grant reaches showPlay through reservationGranted.
	 */
	private void createRingerReservation() {
		Resource res = SystemManager.getResource("mediamanager.ringer.resource");
		ringerReservation = new RingerReservation(res, reservationProxy,
				31);
		ResourceReservation grantedReservation = ringerReservation.getResource().getGrantedReservation();
		boolean allow = false;
		
		if((grantedReservation == null || grantedReservation.getPriority() >= ringerReservation.getPriority()) && ringerReservation.isGranted()){
	        allow = true;
	    }
	    setAllowPlay(allow);
		ringerReservation.setRequested(true);
	}

	private void disposeRingerReservation() {
		if (ringerReservation != null) {
			// A granted reservation first goes through onReservationRevoked(true), which may
			// remove the page, before it is yielded.
			if (ringerReservation.isGranted()) {
				onReservationRevoked(true);
				ringerReservation.yield();
				ringerReservation.dispose();
			}
			else {
				ringerReservation.dispose();
			}
		}
	}

	private ListItemModel getItem(String label) {
		// Returns the first entry with an equal label, or null when none matches.
		ListIterator iter = theList.look().listIterator();

		while (iter.hasNext()) {
			ListItemModel model = (ListItemModel) iter.next();
			if (model.getLabel().equals(label)) {
				return model;
			}
		}

		return null;
	}

	private void cancelRequest() {
		// Cancels only when a request is outstanding, naming the same source and destination that
		// makeRequest stored.
		if (amRequesting) {
			amRequesting = false;
			tftpInterface.tftpCancel(currentSrcRequest, currentDestRequest, tftpListener);
		}
	}

	private void makeRequest(String srcFilename, String destFilename, String text) {
		// The parameters shadow the fields of the same name. The request is recorded for
		// cancelRequest, and the throbber runs until the reply thread stops it.
		currentSrcRequest = srcFilename;
		currentDestRequest = destFilename;
		amRequesting = true;
		startThrobber();
		tftpInterface.tftpRequest(currentSrcRequest, currentDestRequest, tftpListener);
	}

	private void exit() {
		// When the reservation is granted, onReservationRevoked(true) removes the page unless it
		// is paused or an alert is open, and the reservation is then released. Otherwise the
		// reservation is disposed and the page removed directly. Any pending request and the
		// session are then released.
		if (ringerReservation.isGranted()) {
			onReservationRevoked(true);
			if (ringerReservation != null) {
				ringerReservation.yield();
				ringerReservation.dispose();
			}
		}
		else{
			ringerReservation.dispose();//mark for disposal
			removeModel();
			}
		cancelRequest();
		closeRingerSession();
	}

	public void pauseMe() {
		// paused is set first, so the onReservationRevoked call below does not remove the page.
		paused = true;
		cancelRequest();
		if (opened) {
			onReservationRevoked(true);
			ringerReservation.yield();
			ringerReservation.dispose();
		}
		closeRingerSession();
	}

	public void resumeMe() {
		paused = false;
		// The softkeys are refreshed even when the page is not open.
		updateEditFeatures();

		if (opened) {
			Resource res = SystemManager.getResource("mediamanager.ringer.resource");
			// Here the model itself is the listener, not reservationProxy. If another holder's
			// priority value is lower than ours, the page is removed instead of requesting the ringer.
			ringerReservation = new RingerReservation(res, this, 31);
			ResourceReservation grantedReservation = ringerReservation.getResource().getGrantedReservation();
			if (grantedReservation != null && grantedReservation.getPriority() < ringerReservation.getPriority()) {
				removeModel();
			} else {
				ringerReservation.setRequested(true);
			}
		}
	}

	private void changeItemState(ListItemModel from, ListItemModel to) {
		((RingListProperty) this.getItemProperty()).setLastModifiedSource(1);
		if(from != null)
			from.setEnabled(false);
		to.setEnabled(true);
	}
	/**
	 * Sets the selected list index, closing the ringer session when the
	 * selection changes.
	 * 
	 * @param i
	 *          the new selected index
	 * @param notify
	 *          passed on to the superclass
	 */
	public void setSelectedIndex(int i, boolean notify) {
		// Any change of highlight stops the preview. For example, moving from 0 to 1 closes the
		// session and shows Play, while reselecting 1 keeps playing.
		if(getSelectedIndex() != i){
			closeRingerSession();
			showPlay();
		}
		super.setSelectedIndex(i, notify);
	}

	public void childRemoved(String name) {
		// childUpdate releases the reservation. downloadList is false during openMe, so activated
		// recreates the reservation instead of fetching the list again, and it is then restored.
		childUpdate();
		isChildOpened = false;
		downloadList = false;
		openMe();
		downloadList = true;
	}

	public void childUpdate() {
		isChildOpened = true;
		// Releases the ringer while an alert child is shown over this page.
		disposeRingerReservation();
	}

	public Property getItemProperty() {
		return ringListProp;
	}

	public void resourceAdded(ResourceReservation reservation, Resource res) {

	}

	public void resourceRemoved(ResourceReservation reservation, Resource res) {

	}

	public void reservationGranted(ResourceReservation reservation, Resource res) {
		// A granted reservation re-enables Play through showPlay.
		showPlay();
	}

	public void reservationRevoked(ResourceReservation reservation, Resource res, boolean preempted) {
		// The preempted flag decides whether the page is removed as well.
		onReservationRevoked(preempted);
	}

	public void displayRingtoneAlert(int type) {
		// revert the ring selection to the previous ring
		boolean enablePlay = true;
		// Type 4 also stops the throbber and commits the reverted ring list. Type 3 marks only the
		// selected item as unplayable. The alert itself opens only when the page is open and not
		// paused.
		if (type == 4) {
			stopThrobber();
			theLineRingProperty.revert();
			((RingListProperty) getItemProperty()).revert();
			((RingListProperty) this.getItemProperty()).commitPropertyAndNotify();
			ringNumber = previousRingNumber;
		}

		// Server Busy.This cannot play this tone.
		//disable play
		if (type == 3) {
			enablePlay = false;
			setAllowPlayForRingItem(enablePlay);
		}

		if (!paused && opened) {
			String title = getAlertTitle(type);
			String message = getAlertMessage(type);
			Feature[] f = getAlertFeatures(type);
			RingerAlertModel model = new RingerAlertModel(title, message, f, type);
			new SLComponentView(model, new SLFullDisplay(""));
			addChild(model);
			openChild(model.getName());
		}
	}

	private String getAlertTitle(int type) {
		String title = "";
		// Types 1 and 4 share a title. Unlisted types fall back to the page title phrase.
		switch (type) {
		case 0:
			title = PhraseTags.getPhraseText(3895);
			break;
		case 4:
		case 1:
			title = PhraseTags.getPhraseText(3892);
			break;
		case 3:
			title = PhraseTags.getPhraseText(3893);
			break;
		default:
			title = PhraseTags.getPhraseText(3884);
			break;
		}
		return title;
	}

	private String getAlertMessage(int type) {
		String message = "";
		// Type 0 names the selected entry in its message. Type 1 picks its message by whether a
		// personal ring exists.
		switch (type) {
		case 0:
			ListItemModel model = (ListItemModel) getListItem(getSelectedIndex());
			message = PhraseTags.DELETE_RING_TONE_ALERT.toString(model.getLabel());
			break;
		case 1:
			if (hasCustomRing())
				message = PhraseTags.getPhraseText(3889);
			else
				message = PhraseTags.getPhraseText(3888);
			break;
		case 3:
			message = PhraseTags.getPhraseText(3887);
			break;
		case 4:
			message = PhraseTags.getPhraseText(3886);
			break;
		default:
			message = PhraseTags.getPhraseText(3891);
			break;
		}
		return message;
	}

	private Feature[] getAlertFeatures(int type) {
		Feature[] features = null;
		// Arrays have three slots. Type 0 has Cancel at index 1 and Delete at 2, and types 1, 3
		// and 4 have only OK at 2. Other types return null.
		switch (type) {
		case 0:
			features = new Feature[3];
			features[0] = null;
			features[1] = Features.createApplicationFeature(Features.CANCEL);
			features[1].setMode(0);
			features[2] = Features.createApplicationFeature(Features.DELETE);
			break;

		case 4:
		case 1:
		case 3:
			features = new Feature[3];
			features[0] = null;
			features[1] = null;
			features[2] = Features.createApplicationFeature(Features.OK);
			features[2].setMode(0);
			break;
		default:
			break;
		}
		return features;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as NoClassDefFoundError with the original exception as
			// its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	public void displayRingtoneToast(int id) {
		INotifier notifierService = ((INotifier)SystemManager.getService(inotifierClass == null ? (inotifierClass = classForName("cip.app.INotifier")) : inotifierClass).getInterface(inotifierClass == null ? (inotifierClass = classForName("cip.app.INotifier")) : inotifierClass));

		// Only id 2 produces a toast; any other id does nothing.
		switch (id) {
		case 2:
			notifierService.startToastNotification(new SLNotification(1, 5000,
				PhraseTags.getPhraseText(3891), PhraseTags.getPhraseText(3884), 4));
			break;
		}
	}

	public void ringDownloadComplete() {
		// Completion is handled on a new thread.
		new Thread(ringDownloadRunnable()).start();
	}

	public void processRingDownloadComplete(){
		try {
			int selected = getSelectedIndex();
			stopThrobber();
			int listsize = getSize();
			// If the highlighted label equals the line's stored ring name, every entry is disabled
			// and then the highlighted one enabled. Otherwise the stored ring's entry is disabled
			// and the highlighted one enabled. Both paths then commit and exit. Any exception is
			// only printed.
			if (listsize > 0)
			if (selected < listsize) {
				String filename = ((ListItemModel) getListItem(selected)).getLabel(); // current
																																							// selection
				String current = getValue(); // the previous selection from
																			// file,
				// will not show up, since it needs user selection
				ListItemModel previousItem = null;
				ListItemModel selectedItem = null;
				// the last one downloaded is the same as the current one
				if (current.equals(filename)) {
					selectedItem = getItem(filename);
					ListIterator iter = getList().look().listIterator();

					while (iter.hasNext()) {
						RingListItemModel model = (RingListItemModel) iter.next();
						model.setEnabled(false);
					}
				} else {
					previousItem = getItem(current);
					selectedItem = getItem(filename);
				}
				changeItemState(previousItem, selectedItem);
				onSetFeatureInvoked();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	private Runnable ringDownloadRunnable(){
		return new Runnable(){
			public void run() {
				processRingDownloadComplete();
			}
		};
	}
	public void startDownload() {
		// Only starts the throbber; the throbber is stopped when the download completes.
		startThrobber();
	}

	public void propertyChanged(Property property) {
		String mProp = property.getName();
		int mPropVal = 0;
		
		// Volume changes apply to a running preview at once.
		if(mProp.equals("device.settings.mediamanager.ringervolumelevel")){
			mPropVal = ((IntegerProperty)property).getValue();
			if(ringerSession != null)
				ringerSession.setLevel(mPropVal);
		}
		else if(mProp.equals("device.prefs.ringfileplaycompleted")){
			BooleanProperty playCompletedProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.ringfileplaycompleted");
			// A true flag simply refreshes Play. A false flag sets disablePlay first, so
			// setAllowPlay blocks Play once.
			if(playCompletedProp.getValue())
				showPlay();
			else if(playCompletedProp.getValue() == false){
				disablePlay = true;
				showPlay();
			}
		}
		
	}

	public void propertyAdded(Property property) {
		
	}

	public void propertyRemoved(Property property) {
		
	}
	

	/**
	 * Alert model for ringtone errors and delete confirmation.
	 */
	class RingerAlertModel extends SLAlertModel {

		/**
		 * Selects the title, message, softkeys and actions; set from the type passed to
		 * displayRingtoneAlert.
		 */
		int alertType;
		Feature[] features = null;

		RingerAlertModel(String title, String message, Feature[] features, int type) {
			super(title, message);
			alertType = type;
			this.features = features;
		}

		/**
		 * For each known type, closes the alert and refreshes the parent's softkeys.
		 */
		public void performDefaultAction() {
			switch (alertType) {
			case 0:
			case 4:
			case 1:
			case 3:
				removeMe();
				RingListModel.this.updateEditFeatures();
				break;
			}
		}

		/**
		 * Exit is forwarded to the parent as a new Exit feature, so the whole application closes.
		 * Delete closes the alert before the parent deletes the ringtone.
		 */
		protected void featureInvoked(Feature feat, int autoFeatureID) {
			// setting flag to indicate exit from the child page and navigating to
			// the
			// root page
			if (feat.getData().equals(Features.EXIT))
				((RingListModel) this.getParent()).featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
			else if (feat.getData().equals(Features.BACK)) {
				performDefaultAction();
			} else {
				// menu actions should be different for different alert types
				switch (alertType) {
				case 0:
					if (feat.getData().equals(Features.CANCEL)) {
						// user has selected cancel in the alert
						performDefaultAction();
					} else if (feat.getData().equals(Features.DELETE)) {
						removeMe();
						RingListModel.this.onDeleteRingtone();
					}
					break;
				case 4:
				case 1:
				case 3:
					if (feat.getData().equals(Features.OK))
						performDefaultAction();
					break;
				default:
					break;

				}
			}
		}

		protected Feature[] getFeatures() {
			// Returns the array built by getAlertFeatures, which is null for unlisted types.
			return features;
		}
	}
}
