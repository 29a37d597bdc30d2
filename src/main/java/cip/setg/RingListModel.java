/*
 * Manages a settings page that lists ring tones for one line and lets the user preview one or
 * apply one. The list holds two built-in chirps, then the custom ring from entry 0 when one is
 * stored, then the entries parsed from a ring-list XML file that is fetched over TFTP into the
 * cache file system each time the page is activated. Play and Set use built-in entries directly.
 * For any other entry they first download the file to a temporary cache name; the TFTP listener
 * then starts a file-player session for Play, or opens a confirmation chain for Set that ends in a
 * timer which applies and commits the choice. A ringer resource reservation controls whether
 * playing is allowed. amRequesting, ringerSession, playingName and the parallel theNames/theFiles
 * arrays form the state these paths share.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.Skin;
import cip.go4.CheckBoxFeature;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.Features;
import cip.go4.JudgeConfirmer;
import cip.go4.MenuItem;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.toast.Toast;
import cip.util.Iterator;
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
import java.util.Vector;

class RingListModel extends OpenableItemModel implements ISessionListener
{
    /**
     * Passed as the duration argument of each busy notification started by this model.
     */
    private final static int BUSY_TIMEOUT = 3000;
    /**
     * Used as the priority of every notification this model starts and as the key for
     * stopNotification, so a stop removes the matching progress or busy notice.
     */
    private final static int MY_PRIORITY = 1;

    /**
     * The same listener instance goes to both tftpRequest and tftpCancel, so a cancel refers to
     * the transfer that was started.
     */
    private ITftpListener tftpListener;
    private ITftp tftpInterface;
    
    /**
     * srcFilename is the ring-list file fetched on activation. destFilename is its copy in the
     * cache file system, which parseRingFile reads and then deletes.
     */
    private String srcFilename;
    private String destFilename;
    private int lineNumber;      //the line with which the ring instance is associated
    /**
     * Slot in the ring list property that this line currently uses. invokeSelect can move it to an
     * empty slot or to a slot that already holds the chosen ring.
     */
    private int ringNumber;      //the ring number for that line

    /**
     * Parallel arrays indexed by list position. Positions below customRingOffset hold built-ins,
     * and the chirp file entries stay null; downloaded entries follow, so list index N maps to
     * theFiles[N].
     */
    private String[] theFiles;
    private String[] theNames;
    
    /**
     * Set only for a Play download; closeRingerSession closes it and sets it back to null.
     */
    private FileInputStream theFileInputStream = null;
    /**
     * Non-null while a preview is playing; createRingerSession builds a new session only when this
     * is null.
     */
    private FilePlayerSession ringerSession = null;
    private ISessionListener sessionProxy;
    private Interface mediaRequestProxy;

    private IResourceListener reservationListener;
    private Interface reservationProxy;

    private LineRingProperty theLineRingProperty = null;
    private IPropertyListener theLinePropertyListener;

    /**
     * Either NUM_BUILT_IN_RINGS (2) or NUM_BUILT_IN_RINGS_WITH_CUSTOM (3), depending on whether
     * entry 0 has a custom ring file name; it is the first list index of a downloaded entry.
     */
    private int customRingOffset=0;
     
    private String data;

    private ItemComponentInterface theComponent;

    private ResourceReservation ringerReservation;

    /**
     * True from makeRequest until the TFTP callback runs or cancelRequest is called; while false,
     * the callback ignores responses.
     */
    private boolean amRequesting = false;
    /**
     * Kept so cancelRequest can cancel the exact source and destination pair that makeRequest
     * started.
     */
    private String currentSrcRequest, currentDestRequest;
    /**
     * Mirrors whether the ringer reservation is granted; enablePlay and disablePlay set it.
     */
    private boolean allowPlay = true;

    /**
     * When true, addItem disables every item whose name is not already stored in the ring list
     * property, so the user can only pick existing rings.
     */
    private boolean usingMaxRings=false;

    private final int NUM_BUILT_IN_RINGS = 2;
    private final int NUM_BUILT_IN_RINGS_WITH_CUSTOM = 3;
    /**
     * List index of the custom ring; it only means the custom ring when customRingOffset is 3.
     */
    private final int CUSTOM_RING_POSITION = 2;
    
    /**
     * setEntry and setItemName record the list index and name picked by Set. The timer reads
     * setEntry to apply the choice, and a Cancel on the confirmation re-highlights setItemName.
     */
    private int setEntry = 0;
    private String setItemName;
    /**
     * The TFTP listener tells a Set download from a Play download by finding this prefix after the
     * start of the destination name.
     */
    private final String SET_TMP_FILE = "SET_TMP_";
    private final String PLAY_TMP_FILE = "PLAY_TMP_20140909.rwb";
    /**
     * Name of the item that shows the ring bar. While it is non-null, startRingTonePlay refuses to
     * start another preview.
     */
    private String playingName=null;
    
    /**
     * True only while the TFTP callback body runs. The timer uses it to skip rebuilding the list
     * during a response.
     */
    private boolean hasReceiveTftpResponse = false;
    
    /*
     * Set when the timer fires while another application is in focus;
     * the pending confirm page is then removed on resume.
     */
    private boolean pauseByOtherApp = false;
    
    /**
     * NULL_TIMER stands for "not created yet". The first Apply creates the timer, and later
     * Applies reuse it.
     */
    private Timer myTimer = Timer.NULL_TIMER;
	private ITimerListener.Proxy myTimerProxy = null;
    
    /**
     * Builds the listeners and reads current values here. The subscriptions that deliver events to
     * them are made in initialize, which must run before the page is used.
     */
    RingListModel(int lineNumber,
                         int ringNumber,
                         String menuname,
                         String file,
                         ItemComponentInterface theComponent,
                         String help,
                         Feature feature)
    {
        super(menuname, "device.settings.rings.info", "", help, feature);
        this.ringNumber = ringNumber;
        srcFilename = file;
        // The local copy uses the same relative name under the cache file system root.
        destFilename = FileSystem.CACHE_FILESYSTEM + file;
        this.lineNumber = lineNumber;
        this.theComponent = theComponent;
        // Must run before setData and the array allocations, because both depend on
        // customRingOffset.
        calculateCustomRingOffset();

        // Maps each line to a ring slot. Changes made elsewhere re-run processPropertyChanged,
        // which refreshes the displayed value.
        theLineRingProperty = (LineRingProperty)SystemManager.getPropertyManager().getProperty("device.settings.rings.lines");
        theLinePropertyListener = new IPropertyListener()
        {
            public void propertyChanged(Property property)
            {
                processLinePropertyChanged();
            }
            public void propertyRemoved(Property property) {}
            public void propertyAdded(Property property) {}
        };
        theLineRingProperty.addListener(theLinePropertyListener);

        // Shows the display name of this line's current ring as the item's data.
        setData(getValue());
        
        tftpListener = new ITftpListener()
        {
            public void tftpRequest(String srcFile, String destFile, int status)
            {
            	// 0 for a Play download, 1 for a Set download, derived from the destination name
            	// below.
            	int isSet = 0;
            	
            	hasReceiveTftpResponse = true;
            	
            	if (destFile != null && destFile.indexOf(SET_TMP_FILE) > 0)
            	{
            		isSet = 1;
            	}
            	// A response that arrives after cancelRequest finds amRequesting false and is
            	// dropped entirely.
            	if (amRequesting)
                {
                    amRequesting = false;
                    // Removes the progress notice that makeRequest started with no timeout.
                    getApplicationProxy().stopNotification(MY_PRIORITY);
                    // A source equal to srcFilename means the ring-list fetch; any other source is
                    // a Play or Set download of a single entry.
                    if (srcFile.equals(srcFilename))
                    {
                        // Status 0 or 18 is treated as success and the downloaded list is parsed.
                        if (status == 0 || status==18)
                        {
                            parseRingFile();
                            if(cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
                            { cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                            		"ITftpListener--------------errorCode=" + status);
                            }
                            
                        }
                        else if(status==2)
                        {
	                            
                        	calculateCustomRingOffset();
	                        // Sizes the arrays to exactly customRingOffset, so addBuiltIn can fill
	                        // indexes 0 to offset-1 with nothing downloaded after them.
	                        theNames = new String[customRingOffset];
	                        theFiles = new String[customRingOffset];
	                        clearList();
	                        addBuiltIn();
	                        setList(theList.get());
	                        cip.app.Status toast = createStatus(PhraseTags.getPhraseText(373));
	                        setStatus(toast);
	                        // file not found: store the message and show the toast
	                        if (!Skin.isUserInterfaceReversed())
	                        {
	                            String msg = new String(PhraseTags.getPhraseText(467).concat(": ").concat(srcFile));
	                            StatusProperty msgProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
	                            msgProperty.persistValue(msg);
	                        }
	                        else
	                        {
	                            String msg = new String(srcFile).concat(" :").concat(PhraseTags.getPhraseText(467));
	                            StatusProperty msgProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
	                            msgProperty.persistValue(msg);
	                        }
	                        
	                        // The not-found toast is skipped when the network port status is in
	                        // the unavailable set, because activated shows that case itself.
	                        if(!isNetworkUnavailble())
	                        {
	                            showFnotFOUNDToast();	                          
	                        }
	                        cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
	                        		"ITftpListener-------------------errorCode=" + status);

                        }
                        else
                        {
                            // Any other failure status leaves the current list untouched and only
                            // reports.
                            cip.app.Status toast = createStatus(PhraseTags.getPhraseText(373));
                            setStatus(toast);
                            if(!isNetworkUnavailble())
                            {
                            	showFnotFOUNDToast();
                            }
                            cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                            		"ITftpListener-------------------errorCode=" + status);
                        }
                    }
                    else 
                    {
                        // The entry file arrived. Set deletes its temporary copy and asks for
                        // confirmation; Play keeps a stream on the file and starts a session.
                        if (status == 0 || status==18)
                        {
                            cip.app.Status ts = createStatus(PhraseTags.getPhraseText(368));
                            setStatus(ts);

	                        try
	                        {
	                        	// Only a play download keeps an open stream.
	                        	// handleRingerCompletedEvent or closeRingerSession closes it.
	                        	if (isSet == 0)
	                        		theFileInputStream = new FileInputStream(FileSystem.getActualPath(destFile));
	
	                        }
	                        catch(IOException ioe)
	                        {
	                            if(cip.callui.TraceDefaults.checkLevel(Level.INFO))
	                            {
	                                cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
	                                "Encountered IO Exception: " + ioe.toString());
	                            }
	                        }
	                        
	                        
	                        if (isSet != 0) {
	                        	deleteFile(SET_TMP_FILE + cacheFileName(srcFile));
	                        	onSetFeatureInvoked();
	                        } else {
	                        	// Plays the downloaded file with ring type 2, the same type used
	                        	// for the custom ring.
	                        	onPlayFeatureInvoked(destFile, 2);
	                        }
                        }
                        else 
                        {
                            // A failed entry download shows different toast texts for Set and
                            // Play. Play also clears any playback bar and restores the page
                            // features.
                            cip.app.Status ts = createStatus(PhraseTags.getPhraseText(371));
                            setStatus(ts);
                            
                            String content = null, title = null;
                            int timeout = 5;
            	            if (isSet != 0) {
            	            	title = PhraseTags.getPhraseText(1501);
            		            content = PhraseTags.getPhraseText(1502);
            		            
            	            } else {
            	            	title = PhraseTags.getPhraseText(1503);
            		            content = PhraseTags.getPhraseText(1504);
            		            stopRingTonePlay();
            		            
            	            }
            	            INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
            	            Toast tst = new Toast();
            	            tst.setTitle(title);
            	            tst.setContent(content);
            	            tst.setTimeOut(timeout);
            	            notifier.startToastNotification(tst);
                        }
                    }
                    // Recomputes allowPlay from the reservation after any handled response,
                    // whether it succeeded or not.
                    enablePlay();
                }
            	hasReceiveTftpResponse= false;
            }
        };

        // One TFTP service interface serves the list fetch, the entry downloads and the cancels.
        tftpInterface = (ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);

        // A grant re-enables Play. A revoke closes playback and cancels any download through
        // onReservationRevoked.
        reservationListener = new IResourceListener()
        {
            public void resourceAdded(ResourceReservation resv,
                                      Resource resource) {}
            public void resourceRemoved(ResourceReservation resv,
                                        Resource resource) {}
            public void reservationGranted(ResourceReservation resv,
                                           Resource resource)
            {
                enablePlay();
            }
            public void reservationRevoked(ResourceReservation resv,
                                           Resource resource,
                                           boolean canceled)
            {
                onReservationRevoked(canceled);
            }
        };
    }


    /**
     * canceled is false only for a revoke delivered by the reservation listener, which shows the
     * busy notice and disables Play. Callers that pass true (dispose, exit, pause, childUpdate)
     * skip the notice. In every case an open download is cancelled, the session is closed and the
     * reservation is yielded.
     */
    private void onReservationRevoked(boolean canceled)
    {

        if(!canceled)
        {
            getApplicationProxy().startNotification(PhraseTags.getPhraseText(563),
                                                    BUSY_TIMEOUT, MY_PRIORITY);
            disablePlay();
        }
        if(amRequesting)
        {
            cancelRequest();
        }
        closeRingerSession();
        ringerReservation.yield();
    }
    protected void processPropertyChanged()
    {
        setData(getValue());
        if(opened)
        {
            //Only for line 0
            if(lineNumber == 0)
            {
                //Reset the last modified source
                RingListProperty prop = (RingListProperty)getItemProperty();
                if(prop.getLastModifiedSource() == 2)
                {
                    prop.setLastModifiedSource(0);
                    SettingsMediatorFactory.getMediator().modified(false);

                    updateEditFeatures();
                    updateMenu();
                }
            }
        }

    }
    protected void processLinePropertyChanged()
    {
        processPropertyChanged();
    }
    protected void setMinFeatures()
    {
        Feature[] features = new Feature[SettingsFeatureSets.blankBlankSaveCancelSet.length];

        if(lineNumber == 0)
        {
            features[0] = Features.createApplicationFeature(Features.EXIT,
                                                            1016);
        }
        else
        {
            features[0] = Features.createApplicationFeature(Features.BACK,
                                                            1016).setSKType(1);
        }

        setDynamicFeatures(features);

    }
    protected Feature[] getRequestingFeatures()
    {
        return SettingsFeatureSets.blankBlankCancelSet;
    }
    private void disablePlay()
    {
        allowPlay = false;
        updateEditFeatures();
    }
    /**
     * Play is allowed exactly when the current reservation is granted, so calling this after any
     * grant or response change keeps allowPlay in step.
     */
    private void enablePlay()
    {
        if (ringerReservation.isGranted())
            allowPlay = true;
        else
            allowPlay = false;

        updateEditFeatures();
    }

    /**
     * Playing also requires at least one item in the list.
     */
    private boolean allowPlay()
    {
        return (allowPlay && theList.look().size()>0);
    }
    
    /**
     * Does nothing in this class; it is called after state changes so a subclass can refresh its
     * soft keys.
     */
    protected void updateEditFeatures()
    {
    }
    protected void playFeature()
    {
        dynamicFeatureSet = getPlayFeatures();
    }
    protected Feature[] getPlayFeatures()
    {
    	return SettingsFeatureSets.backSet;
	}
    protected Feature[] getEditFeatures()
    {
        return SettingsFeatureSets.setPlayExitSet;
    }
    /**
     * Looks up this line's ring number in the line property, then returns the display name stored
     * for that ring slot.
     */
    public String getValue()
    {
        RingListProperty prop = (RingListProperty)getItemProperty();
        return prop.getValue(theLineRingProperty.get(lineNumber)).getDisplayName();
    }
    /**
     * Null or empty names are ignored. Both the cache root and the target are resolved to
     * canonical paths, and the file is deleted only if its path starts with the root plus a
     * separator. For example, "../x" resolves outside the root and is left alone. The added
     * separator also stops a sibling directory whose name begins with the cache root's name from
     * matching. An IOException from resolving is traced at INFO and nothing is deleted.
     */
    protected void deleteFile(String file)
    {
        if ( file != null && !file.equals(""))
        {
        File base = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM));
        File temp = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM+file));
        try
        {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
            {
                basePath = basePath + File.separator;
            }
            if (temp.getCanonicalPath().startsWith(basePath))
            {
                temp.delete();
            }
        }
        catch(IOException ioe)
        {
            if(cip.callui.TraceDefaults.checkLevel(Level.INFO))
            {
                cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "Encountered IO Exception: " + ioe.toString());
            }
        }
        }
    }

    /**
     * Keeps the text after the last '/' or '\'. For example, "rings/a/b.raw" gives "b.raw". With
     * no separator, max is -1 and the whole string is returned.
     */
    private String cacheFileName(String file)
    {
        int sep = Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\'));
        return file.substring(sep + 1);
    }
    /**
     * Acts only when no download is running and no session exists. Built-in indexes play directly
     * through a MediaRingerRequest: 0 gives type 0, CUSTOM_RING_POSITION gives type 2 with the
     * custom file resolved to its actual path, and any other built-in gives type 1. Other indexes
     * download the entry to the play temporary file first.
     */
    protected void invokeFeature( Feature feature, int data )
    {
        if (feature.getData().equals(Features.PLAY))
        {
            if (amRequesting == false && ringerSession == null)
            {
                //Stop ringer resource request while playing
                disablePlay();

                if (data < customRingOffset)
                {
                    String ringPath = "";
                    int ringType;
                    if (data == 0)
                    	ringType = 0;
                    else if (data == CUSTOM_RING_POSITION)
                    {
                    	ringType = 2;
                        /* get the path of custom ring file*/
                        RingListProperty theRingProperty = (RingListProperty)getItemProperty();
                        ringPath = theRingProperty.getValue(0).getCustomRingFileName();
                        ringPath = FileSystem.getActualPath(ringPath);
                    }
                    else
                    	ringType = 1;

                    MediaRingerRequest playRing = new MediaRingerRequest((IMediaRingerRequestListener)mediaRequestProxy, 
                    		2, 2,
                    		ringType, ringPath, 0);
                    playRing.startRinger();
                }
                else
                {
                    deleteFile(PLAY_TMP_FILE);
                    makeRequest(theFiles[data], FileSystem.CACHE_FILESYSTEM + PLAY_TMP_FILE, PhraseTags.getPhraseText(370));
                }
            }
        }


    }
    
    /**
     * Uses the same index mapping as invokeFeature, but built-ins play through a file-player
     * session, and the custom file name is passed as stored. For example, with a custom ring
     * (offset 3), index 2 plays type 2 and index 3 downloads theFiles[3]. Without one (offset 2),
     * index 2 is already a downloaded entry. The download path resumes in the TFTP callback, which
     * calls onPlayFeatureInvoked.
     */
    public void playOrStartRingtoneDownload( int data )
    {
        if ( data < customRingOffset )
        {
            String ringPath = "";
            int ringType;
            if (data == 0)
            	ringType = 0;
            else if (data == CUSTOM_RING_POSITION)
            {
            	ringType = 2;
                /* get the path of custom ring file*/
                RingListProperty theRingProperty = (RingListProperty)getItemProperty();
                ringPath = theRingProperty.getValue(0).getCustomRingFileName();
            }
            else
            	ringType = 1;
            // An empty ringPath is passed for the chirps, so only the ring type selects what
            // getRingUri builds.
            onPlayFeatureInvoked(ringPath, ringType);
        }
        else
        {
            // Removes any earlier preview file so the new download does not mix with a stale copy.
            deleteFile("PLAY_TMP_20140909.rwb");
            makeRequest(theFiles[data], FileSystem.CACHE_FILESYSTEM +"PLAY_TMP_20140909.rwb", PhraseTags.getPhraseText(370));
        }
    }

	/**
	 * Order matters: the bar is shown on the highlighted item and the soft keys switch to Back
	 * before the session is created. If session creation fails, ringerSession stays null and
	 * playRinger does nothing.
	 */
	void onPlayFeatureInvoked(String ringPath, int ringType) {
		showRingToneBar();
		setDynamicFeatures(getPlayFeatures());
		createRingerSession(ringPath, ringType);
        playRinger();
	}
    
    /**
     * Cancel is handled here only while a download is running; otherwise it falls through to the
     * parent class. Back on an open page releases the reservation and closes the page through
     * exit.
     */
    protected void featureInvoked(Feature feature, int data)
    {
        if (feature.getData().equals(Features.PLAY))
        {
        	startRingTonePlay();  
        }
        else 
        if (feature.getData().equals(Features.SET))
        {
        	setRingTone();        	
        }
        else if (feature.getData().equals(Features.CANCEL) && amRequesting)
        {
            cancelRequest();
            enablePlay();
        }
        else if (feature.getData().equals(Features.BACK))
        {
            if(opened)
            {
                exit();
            }
            else
            {
                super.featureInvoked(feature, data);
            }
        }
        else
        {
            super.featureInvoked(feature, data);
        }
    }

    protected void updateData(Object speedDialData,int theIndex)
    {
    }
    /**
     * Handles the first confirmation dialog. Cancel removes it and re-highlights the item chosen
     * by Set. Apply opens a second confirmer and arms the timer with the first dialog as user
     * data; the timer callback then applies the selection and removes that dialog.
     */
    public void judgeConfrimerSoftkeyFeatureInvoked(final Feature feature,
            final int data,
            final ComponentModel judgeConfirm)
	{
		if (feature.getData().equals(Features.CANCEL))
		{
			((ConfirmModel) judgeConfirm).myRemoveMe();
			notifyHighliteThisToView(setItemName);
		}
		else if (feature.getData().equals(Features.APPLY))
		{
			Component cvc = new Confirmer(
					getApplicationProxy(),
					PhraseTags.getPhraseText(1320),
					null,
					new Confirmer.MyData(null, null, null, true, 
							PhraseTags.getPhraseText(1324)),
					this);
			addChild(cvc);
			openChild(cvc.getName());
			/* the selection is applied when the timer fires */
			if (myTimer.equals(Timer.NULL_TIMER)) 
			{
				myTimer = new Timer(myTimerProxy, "RingListTimer");
				// The cancel callback is turned off, and timerCanceled does nothing anyway.
				myTimer.disableCancelCallBack();
			}
			myTimer.setUserData(judgeConfirm);
			// Applying waits for this interval, which lets the second confirmer stay visible
			// before the choice is committed.
			myTimer.setInterval(2000L);
		}
	}
    /**
     * Not dirty: Back only. Dirty: Cancel and Save.
     */
    protected Feature[] getSetFeatures(boolean dirty)
    {
        Feature[] features = {null, null};
        if (dirty == false) {
            features[0] = Features.createApplicationFeature(Features.BACK,
                                                            1016).setSKType(1);
            features[1] = null;
        } else {
            features[0] = Features.createApplicationFeature(Features.CANCEL,
                    1047);
            features[1] = Features.createApplicationFeature(Features.SAVE,
                    1046);
        }
        return features;
    }
    /**
     * Always Cancel and Apply; dirty is ignored, and validate always passes false.
     */
    protected Feature[] getValidateFeatures(boolean dirty)
    {
        Feature[] features = {null, null};
        features[0] = Features.createApplicationFeature(Features.CANCEL,
                                                        1047);
        features[1] = Features.createApplicationFeature(Features.APPLY,
                                                        1046);
        return features;
    }
    /**
     * Parses the cached ring-list file with CiscoIPPhoneRingList as the root element. On success
     * the arrays grow to offset plus item count, and item k lands at index offset+k. For example,
     * with offset 3 and four items, the arrays have length 7 and the items fill 3 to 6. On a wrong
     * root, a parse error or a missing file, the list falls back to built-ins with the 372 status.
     * Each handled path deletes the cached copy.
     */
    private void parseRingFile()
    {
        usingMaxRings = false;
        XmlParserIF parser = null;
        FileInputStream stream = null;
        try
        {
            XmlDocumentFactory factory = new XmlDocumentFactory("CiscoIPPhoneRingList",
                                                                XmlRingListObject.class);
            parser = XmlParserFactory.createParser(factory);
            stream = new FileInputStream(FileSystem.getActualPath(destFilename));
            XmlDocument document = parser.parse(stream, true);
            if (document.getClass().equals(XmlRingListObject.class))
            {
                cip.app.Status ts = createStatus(PhraseTags.getPhraseText(368));
                setStatus(ts);
                
                XmlRingListObject list = (XmlRingListObject)document;
                XmlRingItemElement[] items = list.getRingItems();

                int itemCount = items.length;
                theFiles = new String[itemCount + customRingOffset];
                theNames = new String[itemCount + customRingOffset];
                
                
                
                clearList();
                addBuiltIn();

                // Entries can only be restricted for a non-zero line whose ring slot is shared by
                // more than one line and when no empty slot is left to copy into.
                if (theLineRingProperty.getNumberUsingRing(ringNumber) > 1 && lineNumber != 0)
                {
                    usingMaxRings = ((RingListProperty)getItemProperty()).getEmptyRingSlot() == -1;
                }

                for (int i = customRingOffset; i < (itemCount + customRingOffset); ++i)
                {

                    addItem(items[i-customRingOffset].getDisplayName());
                    theFiles[i] = items[i-customRingOffset].getFileName();
                    theNames[i] = items[i-customRingOffset].getDisplayName();
                }
                // Remembered so activated does not show the unavailable-network toast after a list
                // has loaded.
                downSucceed = true;
            }
            else
            {
                clearList();
                addBuiltIn();
                cip.app.Status toast = createStatus(PhraseTags.getPhraseText(372));
                setStatus(toast);
            }
            // The stream is closed and the file is deleted before the list is published, and the
            // method returns so the fallback below is skipped.
            parser.clearCaches();
            closestream(stream);
            new File(FileSystem.getActualPath(destFilename)).delete();
            setList(theList.look());
            return;
        }
        catch (XmlParserException e)
        {
            if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
            {
                cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                                   "?",
                                                   e.getMessage());
            }
            closestream(stream);
        }
        catch(FileNotFoundException e)
        {
            if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
            {
                cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                                   "?",
                                                   e.getMessage());
            }
        }

        // Reached only after a caught exception; it builds the same built-in fallback as the
        // wrong-root branch.
        clearList();
        addBuiltIn();
        cip.app.Status toast = createStatus(PhraseTags.getPhraseText(372));
        setStatus(toast);
        new File(FileSystem.getActualPath(destFilename)).delete();
        setList(theList.look());
    }
    /**
     * A close failure is logged and swallowed so cleanup can continue.
     */
    private void closestream(InputStream stream)
    {
        try
        {
            stream.close();
        }
        catch (IOException e) 
        {
            if (cip.callui.TraceDefaults.checkLevel(Level.CRIT))
            {
                cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(),
                                                   "?",
                                                   "Ring List File Close exception!");
            }
        }
    }

    /**
     * Moves the check mark from the line's previous ring to the chosen one.
     */
    private void changeItemState(MenuItem oldItem, MenuItem newItem)
    {
        if (oldItem != null)
            oldItem.setState(CheckBoxFeature.UNCHECKED_STATE.getId());
        if (newItem != null)
            newItem.setState(CheckBoxFeature.CHECKED_STATE.getId());
    }

    private void invokeSelect( int index )
    {
        String strVal = theNames[index];
        MenuItem oldItem = getItem(getValue());
        MenuItem newItem = getItem(strVal);

        if(lineNumber == 0)
        {
            changeItemState(oldItem, newItem);
            ((RingListProperty)getItemProperty())
            .setRing(theFiles[index], strVal, this.ringNumber);
        }
        else
        {
            // -1 means no slot holds this name; any other value is the slot that does.
            int test = ((RingListProperty)getItemProperty()).getRingNumber(strVal);
            if(test == this.ringNumber)
            {
                SettingsMediatorFactory.getMediator().modified(true);
                updateEditFeatures();
                return;
            }
            else if(test == -1)
            {
                //the strVal doesnt already exist, try to add it to the ringModel
                if(this.ringNumber != 0)
                {
                    // Another line still uses this slot, so it cannot be overwritten. If
                    // getEmptyRingSlot returns -1, nothing is stored and ringNumber stays the
                    // same.
                    if(theLineRingProperty.getNumberUsingRing(this.ringNumber) > 1)
                    {
                        //not the only shared line using this entry, New entry
                        int slot = ((RingListProperty)getItemProperty()).getEmptyRingSlot();

                        //selected entry is assigned to selected line
                        if(slot != -1)
                        {
                            this.ringNumber = slot;
                            ((RingListProperty)getItemProperty())
                            .setRing(theFiles[index], strVal, this.ringNumber);
                            changeItemState(oldItem, newItem);
                        }
                    }
                    else
                    {
                        //only line using this entry, overwrite this slot
                        //remove old custom file
                        deleteFile(((RingListProperty)getItemProperty()).getValue(this.ringNumber).getFilename());

                        ((RingListProperty)getItemProperty())
                            .setRing(theFiles[index], strVal, this.ringNumber);
                        changeItemState(oldItem, newItem);
                    }
                }
                else
                {
                    //entry 0 is kept, the new ring goes to an empty slot
                        int slot = ((RingListProperty)getItemProperty()).getEmptyRingSlot();
                        //selected entry is assigned to selected line
                        if(slot != -1)
                        {
                            this.ringNumber = slot;
                            ((RingListProperty)getItemProperty())
                            .setRing(theFiles[index], strVal, this.ringNumber);
                            changeItemState(oldItem, newItem);
                        }


                }
            }
            else
            {
                if(this.ringNumber != 0)
                {
                    // Shared slot: just point this line at the existing slot. Sole user: first
                    // delete the file and clear the slot so it becomes free.
                    if(theLineRingProperty.getNumberUsingRing(this.ringNumber) > 1)
                    {
                        this.ringNumber = test;
                        changeItemState(oldItem, newItem);

                    }
                    else//only line using this entry, overwrite this slot
                    {
                        //remove old custom file
                        deleteFile(((RingListProperty)getItemProperty()).getValue(this.ringNumber).getFilename());
                        ((RingListProperty)getItemProperty()).clearRing(this.ringNumber);

                        this.ringNumber = test;
                        changeItemState(oldItem, newItem);
                    }
                }
                else//entry 0 is kept, switch to the existing entry
                {
                    this.ringNumber = test;
                    changeItemState(oldItem, newItem);
                }
            }
        }
        theLineRingProperty.set(lineNumber, ringNumber);

        //Force a modified to prevent refresh of item until user hits save
        SettingsMediatorFactory.getMediator().modified(true);
        updateEditFeatures();
    }



    /**
     * Expects theNames to have at least customRingOffset slots. It adds Chirp1 and Chirp2, and the
     * custom ring's name and file at index 2 when the offset is 3. addItem marks whichever name
     * matches the current ring.
     */
    private void addBuiltIn()
    {
        addItem("Chirp1");
        theNames[0] = "Chirp1";
        addItem("Chirp2");
        theNames[1] = "Chirp2";
        if(customRingOffset == NUM_BUILT_IN_RINGS_WITH_CUSTOM)
        {
            addItem(((RingListProperty)getItemProperty()).getValue(0).getDisplayName());
            theNames[2] = ((RingListProperty)getItemProperty()).getValue(0).getDisplayName();
            theFiles[2] = ((RingListProperty)getItemProperty()).getValue(0).getFilename();
        }
    }

    private void addCustomRing()
    {
        calculateCustomRingOffset();

        if(this.customRingOffset == NUM_BUILT_IN_RINGS_WITH_CUSTOM)//a custom ring has been added can add it
        {
            String tempFiles[] = new String[theNames.length+1];
            String tempStrs[] = new String[theFiles.length+1];

            int index = 2;
            int max = theList.get().size();
            Vector tempList = new Vector(max);

            for(int i=0;i<max;i++)
            {
                MenuItem temp = (MenuItem)theList.get().get(i);
                if(theFiles[i] != null && theFiles[i].equals("CustomRing.raw"))
                {
                    index = i+1;
                    if(index > NUM_BUILT_IN_RINGS_WITH_CUSTOM)
                        index = NUM_BUILT_IN_RINGS_WITH_CUSTOM;
                }

                temp.setState(CheckBoxFeature.UNCHECKED_STATE.getId());
                tempList.addElement(temp);
            }

            theList.get().clear();


            int i = 0;
            int j = 0;
            int k=-1;
            if(lineNumber == 0)
            {
                theList.addLast(tempList.get(i++));
                tempFiles[j] = theFiles[j];
                tempStrs[j++] = theNames[i-1];

                theList.addLast(tempList.get(i++));
                tempFiles[j] = theFiles[j];
                tempStrs[j++] = theNames[i-1];
            }
            else
                j=1;

            addItem(((RingListProperty)getItemProperty()).getValue(this.ringNumber).getDisplayName());
            tempStrs[j] = ((RingListProperty)getItemProperty()).getValue(this.ringNumber).getDisplayName();
            tempFiles[j++] = ((RingListProperty)getItemProperty()).getValue(this.ringNumber).getFilename();
            //Highlight item
            ((MenuItem)getListItem(j-1)).getFeature().changed();
            notifyHighliteThisToView(((MenuItem)getListItem(j-1)).getName());

            for(i=index;i<tempList.size();++i,++j)
            {
                theList.addLast(tempList.get(i));
                tempFiles[j] = theFiles[i];
                tempStrs[j] = theNames[i];
            }

            theFiles = tempFiles;
            theNames = tempStrs;
        }
    }
    /**
     * An empty custom ring file name in entry 0 means two built-ins; anything else means three.
     */
    private void calculateCustomRingOffset()
    {
        String tempName = ((RingListProperty)getItemProperty()).getValue(0).getCustomRingFileName();
        if(!tempName.equals(""))
            customRingOffset = NUM_BUILT_IN_RINGS_WITH_CUSTOM;
        else
            customRingOffset = NUM_BUILT_IN_RINGS;

    }

    /**
     * Releases resources in order: the playback session, the reservation (revoking first if it was
     * granted), any running download, the property listeners and the event subscriptions.
     */
    protected void dispose()
    {
        super.dispose();

        closeRingerSession();
        
        sessionProxy = null;

        if ((ringerReservation != null) && ringerReservation.isGranted())
        {
            onReservationRevoked(true);
            ringerReservation.dispose();
        }
        else if(ringerReservation != null)
        {
            ringerReservation.dispose();
        }

        if(amRequesting)
        {
            cancelRequest();
        }
        
        theLineRingProperty.removeListener(theLinePropertyListener);
        if (networkPortMode != null)
        {
            networkPortMode.removeListener(thePropertyListener);
        }
        getApplicationProxy().unsubscribe((InterfaceProxy)mediaRequestProxy);
        getApplicationProxy().unsubscribe((InterfaceProxy)reservationProxy);
        
        // Cancels a pending apply so the timer cannot fire after the page is gone.
        if(!myTimer.equals(Timer.NULL_TIMER)){
			myTimer.cancel();
			myTimer = Timer.NULL_TIMER;
        }
          getApplicationProxy().unsubscribe(myTimerProxy);
 		  myTimerProxy = null;

        // A selection that invokeSelect marked modified but the timer never committed is rolled
        // back on both properties.
        if(SettingsMediatorFactory.getMediator().isModified())
        {
            getItemProperty().revert();
            theLineRingProperty.revert();
            SettingsMediatorFactory.getMediator().modified(false);
        }

        clearList();
    }
    
    /**
     * Disposes each item's display before clearing, then publishes the empty list so the view
     * drops its old items.
     */
    private void clearList()
    {
        Iterator iter = theList.look().iterator();
        while (iter.hasNext())
        {
            ((MenuItem)iter.next()).getItemDisplay().dispose();
        }
        theList.get().clear();
        setList(theList.get());
    }
    
    /**
     * Adds a check mark when the name equals the display name in this line's ring slot. The data
     * value "0" means the ring bar is hidden, and showRingToneBar switches it to "1".
     */
    private void addItem(String updata)
    {
        int state;
        
        if (updata.equals(((RingListProperty)getItemProperty()).getValue(ringNumber).getDisplayName()))
        {
            state = CheckBoxFeature.CHECKED_STATE.getId();
        }
        else
        {
            state = 0;
        }
        data = "0";
        MenuItem menuitem = new MenuItem(state, updata, data, RingList.class, "",
                getApplicationProxy().getDrawInfo(),
                1040);
        menuitem.getItemDisplay().initialize();
        menuitem.getItemDisplay().register(theComponent);
        if(usingMaxRings)
        {
            int number = ((RingListProperty)getItemProperty()).getRingNumber(updata);
            menuitem.getFeature().setEnabled(number != -1);
        }
        theList.addLast(menuitem);
    }
    protected void initialize()
    {
        super.initialize();

        // The subscriptions must exist before the reservation is built, because the reservation
        // reports through reservationProxy and sessions report through sessionProxy.
        reservationProxy = getApplicationProxy().subscribe(
                IResourceListener.FAMILY,
                new IResourceListener.Dispatcher(reservationListener));

        sessionProxy = (ISessionListener)getApplicationProxy().subscribe(
                ISessionListener.FAMILY, new ISessionListener.Dispatcher(this));
        
        myTimerProxy  = (ITimerListener.Proxy)getApplicationProxy().subscribe(
				ITimerListener.FAMILY,
				new ITimerListener.Dispatcher(myTimerListener));
        Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
        ringerReservation =
            new RingerReservation(resource,
                                (IResourceListener)reservationProxy, 31);

        //when the current one has granted and has higher priority, then send the 
        //notification to the user as NO AUDIO
        ResourceReservation granted = ringerReservation.getResource().getGrantedReservation();
        // Compares the priority values; disablePlay keeps allowPlay false until a grant arrives.
        if ((granted!=null) && (granted.getPriority()<ringerReservation.getPriority()))
        {
            disablePlay();
            getApplicationProxy().startNotification(
                    PhraseTags.getPhraseText(563),
                    BUSY_TIMEOUT, MY_PRIORITY);
        }
        else
        {
            enablePlay();
        }
        // Asks for the ringer; a grant later calls enablePlay through the reservation listener.
        ringerReservation.setRequested(true);

        if(lineNumber == 0)
        {
            calculateCustomRingOffset();
        }
        
        // Starts with the built-ins only; parseRingFile later replaces the arrays with larger
        // ones.
        theNames = new String[customRingOffset];
        theFiles = new String[customRingOffset];

        clearList();
        addBuiltIn();

        setList(theList.get());
        
   }

    /**
     * A closed page opens. An open page where Play is not allowed shows the busy notice. Otherwise
     * nothing happens.
     */
    protected void activate(int data)
    {
        if(!opened || !allowPlay())
        {
            if(!opened)
            {
                activate();
            }
            else
            {
                getApplicationProxy().startNotification(PhraseTags.getPhraseText(563),
                                                        BUSY_TIMEOUT, MY_PRIORITY);
            }
        }
    }
    protected void activate()
    {
        highlited = true;
        openMe();
    }
    private void updateMenu()
    {
        highlited = true;
        addCustomRing();
        setList(theList.get());
    }

    protected void activated(int data)
    {
        // Fetches the ring list again each time the page is activated; the callback fills or
        // resets the list.
        makeRequest(srcFilename,destFilename, PhraseTags.getPhraseText(367));

        //the edit features are offered only while the call count is 0
    	if(null != callCountProperty && callCountProperty.getValue() == 0)
        {
    		setDynamicFeatures(getEditFeatures());
    	}
    	else
    	{
            setDynamicFeatures(getPlayFeatures());
    	}
        super.activated(data);
        // Shows the toast here because the TFTP callback skips it while the network is
        // unavailable; downSucceed suppresses it after an earlier load.
        if(isNetworkUnavailble()&&!downSucceed)
        {
        	showFnotFOUNDToast();
        }

    }
    protected void deactivated()
    {
        super.deactivated();
    }
    /**
     * Returns the first item whose label equals item, or null when none matches.
     */
    private MenuItem getItem(String item)
    {
        MenuItem toret = null;
        for(Iterator i = theList.look().iterator();i.hasNext();)
        {
            MenuItem temp = (MenuItem)i.next();
            if(temp.getFeature().getLabel().equals(item))
            {
                return temp;
            }
        }
        return toret;
    }
    protected Feature getDynamicFeature()
    {
        return null;
    }
    /**
     * Leaving the item whose bar is showing stops the preview.
     */
    protected void unhighlite(String name)
    {
        super.unhighlite(name);
        if (opened && (name != null) && (playingName != null) && (name == playingName) )
          stopRingTonePlay();
    }
    
    /**
     * When open, the first soft key's enabled state follows the item's enabled state, so items
     * disabled by usingMaxRings cannot be acted on.
     */
    public void highlite(String name)
    {
        if (!opened)
        {
            super.highlite(name);
        }
        else
        {
            highlited = true;

            highlitedName = name;

            MenuItem item = (MenuItem)getListItem(name);
            
            if(dynamicFeatureSet[0] != null && item != null)
            {
                dynamicFeatureSet[0].setEnabled(item.getFeature().getEnabled());
                setDynamicFeatures(dynamicFeatureSet);
            }
        }
    }
    private void cancelRequest()
    {
        amRequesting = false;
        tftpInterface.tftpCancel(currentSrcRequest, currentDestRequest, tftpListener);
        getApplicationProxy().stopNotification(MY_PRIORITY);
    }
    
    /**
     * The fields are set before the request so the callback can accept it and cancelRequest can
     * name it. The progress notice stays up until the response or a cancel.
     */
    private void makeRequest(String src, String dest, String title)
    {

        currentSrcRequest = src;
        currentDestRequest = dest;
        amRequesting = true;
        getApplicationProxy().startNotificationNoTimeout(title, MY_PRIORITY, MY_PRIORITY);
        tftpInterface.tftpRequest(currentSrcRequest, currentDestRequest, tftpListener);
    }
    /**
     * Both branches dispose the reservation and close the page; a granted reservation is released
     * without the busy notice first.
     */
    private void exit()
    {
        if (ringerReservation.isGranted())
        {
            onReservationRevoked(true);
            ringerReservation.dispose();
            closeMe();
        }
        else
        {
            ringerReservation.dispose();
            closeMe();
        }
    }
    /**
     * Pausing drops any download. An open page also releases the ringer without the busy notice,
     * and resumeMe creates a new reservation.
     */
    public void pauseMe()
    {
        if(amRequesting)
        {
            cancelRequest();
        }
        if ( opened )
        {
            onReservationRevoked(true);
            ringerReservation.dispose();;
        }
    }
    /**
     * On an open page, a new reservation is created. If a granted reservation outranks it, the
     * busy notice is shown and the page closes; otherwise the ringer is requested again.
     */
    public void resumeMe()
    {
        updateEditFeatures();

        if ( opened )
        {
            ringerReservation=
                SystemManager.getResource("mediamanager.ringer.resource")
                .createReservation((IResourceListener)reservationProxy, 31);

            //when the current one has granted and has higher priority, then send the 
            //notification to the user AS NO AUDIO
            ResourceReservation granted = ringerReservation.getResource().getGrantedReservation();
            // A granted reservation with a lower priority value than ours shows the busy notice and
            // closes the page.
            if ((granted!=null) && (granted.getPriority()<ringerReservation.getPriority()))
            {
                getApplicationProxy().startNotification(
                        PhraseTags.getPhraseText(563),
                        BUSY_TIMEOUT, MY_PRIORITY);
                closeMe();
            }
            else
            {
                ringerReservation.setRequested(true);
            }
        }

        setHelpIds(true);
        
        // Removes the confirmation dialog that the timer could not remove while another
        // application was in focus.
        if (pauseByOtherApp) {
			if(myTimer.getUserData() != null && myTimer.getUserData() instanceof ConfirmModel)
			{
				((ConfirmModel)myTimer.getUserData()).myRemoveMe();
				myTimer.setUserData(null);
			}
			pauseByOtherApp = false;
		}
    }
	/**
	 * Applies the pending Set. It calls invokeSelect on setEntry, commits both properties,
	 * refreshes the built-in list when no TFTP response is in progress, shows the saved notice,
	 * clears the modified flag and commits any provisional value. The first confirmation dialog is
	 * then removed if the settings application has focus; otherwise the removal waits for
	 * resumeMe.
	 */
	private ITimerListener myTimerListener = new ITimerListener()
	{
		public void timerFired(Timer timer)
		{
			if(!myTimer.equals(Timer.NULL_TIMER))
			{
				// Ignores firings from any timer other than this model's.
				if(timer.equals(myTimer))
				{
					myTimer.cancel();
					invokeSelect(setEntry);
					getApplicationProxy().stopNotification(0);
					editValue = "";
					getItemProperty().commit();
					theLineRingProperty.setPropertyChanged();
					theLineRingProperty.commit();
					
					// A built-in choice rebuilds the list so the check mark moves; this is skipped
					// while a TFTP response is being processed.
					if ( !hasReceiveTftpResponse && setEntry < customRingOffset)
				        {
				            clearList();
				            addBuiltIn();
				            setList(theList.get());
				        }
					
					setFullData(RingListModel.this);
					setData(getValue());
					getApplicationProxy().startNotification(
							PhraseTags.getPhraseText(380), 
							3000, 
							0);
					SettingsMediatorFactory.getMediator().modified(false);
					if (getItemProperty().getProvisionalIF()
							.hasProvisionalValue()) 
					{
						getItemProperty().getProvisionalIF()
								.commitProvisionalValue();
					}
 
					// The dialog is removed only while the application with short name "userpref"
					// is in focus.
					if(SystemManager.getApplicationManager().getApplicationInFocus().getShortName().equals("userpref"))
					{
						if(myTimer.getUserData() != null && myTimer.getUserData() instanceof ConfirmModel)
						{
							((ConfirmModel)myTimer.getUserData()).myRemoveMe();
							myTimer.setUserData(null);
						}
					}
					else
					{
						pauseByOtherApp = true;
					}
				}
			}
		}
		public void timerCanceled(Timer timer)
		{
			return;
		}
	};

    /**
     * Any child closing re-opens this page with the highlight set.
     */
    public void childRemoved(int id, Object act, Object err)
    {
        activate();
    }
	
    //
    // For RingerReservation
    //
    public void childUpdate(int id, Object act, Object err)
    {
        if (ringerReservation != null)
        {
	        if (ringerReservation.isGranted())
	        {
	            onReservationRevoked(true);
	            ringerReservation.dispose();
	        }
	        else
	        {
	            ringerReservation.dispose();
	            //
	            // we don't request reservation now
	            //
	        }
        }
    }
    protected boolean isModelReceiveKey()
    {
        return false;
    }
    /**
     * Always false, so onSetFeatureInvoked offers the Cancel and Apply pair.
     */
    protected boolean validate()
    {
        return false;
    }
    /**
     * Only event 300 is handled; other session events are logged and ignored.
     */
    public void sessionUpdate(SessionEvent e)
    {
        int id = e.getID();
        if(cip.callui.TraceDefaults.checkLevel(Level.NOTICE))
        {
            cip.callui.TraceDefaults.traceInterface.notice(this.getClass().getName(),"?","Received session update");
        }
        switch (id)
        {
        /*
         * Case - Ringer completion event
         */
        case 300  :
            handleRingerCompletedEvent();
            break;
        }// end switch
    }
    
    /**
     * Closes the preview stream, re-enables Play on an open page, then stopRingTonePlay closes the
     * session, clears the stream field, hides the bar and restores the page features.
     */
    public void handleRingerCompletedEvent()
    {
        if (ringerSession != null)
        {
            if(cip.callui.TraceDefaults.checkLevel(Level.NOTICE))
            {
                cip.callui.TraceDefaults.traceInterface.notice(this.getClass().getName(),"?","Ringer completed event recevied");
            }

        }
        if (theFileInputStream != null)
        {
            try 
            {
                theFileInputStream.close();
            }
           catch(IOException ioe)
           {
            if(cip.callui.TraceDefaults.checkLevel(Level.INFO))
            {
                cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Encountered IO Exception: " + ioe.toString());
            }

           }
           
        } 
        
        if(opened)
  	  	{
  	  		enablePlay();
  	  	}

          stopRingTonePlay();
    }
    public void playRinger()
    {
    	if (ringerSession !=null)
        {
            if(cip.callui.TraceDefaults.checkLevel(Level.NOTICE))
            {
                cip.callui.TraceDefaults.traceInterface.notice(this.getClass().getName(),"?","Ringer session start is called");
            }
            // A negative start result drops the session and restores Play, so another preview can
            // be tried.
            if (ringerSession.start() < 0)
            {
            	closeRingerSession();
            	enablePlay();
            }
        }
    }

    /**
     * Does nothing while a session already exists. Registers through sessionProxy so completion
     * events reach sessionUpdate; if creation fails, the method returns without a session.
     */
    public void createRingerSession(String ringPath, int ringerType)
    {
        if(ringerSession == null)
        {
            ringerSession = (FilePlayerSession) SessionManagerImpl.getInstance().createSessionInternal(getRingUri(ringPath, ringerType));
            if (ringerSession == null)
            {
                cip.callui.TraceDefaults.traceInterface.notice(this.getClass().getName(),"?",
                                                    "The Ringer  Session create fialed");
                return;
            }
            ringerSession.addListener(sessionProxy);
            if(cip.callui.TraceDefaults.checkLevel(Level.NOTICE))
            {
                cip.callui.TraceDefaults.traceInterface.notice(this.getClass().getName(),"?","Created Ringer Session URI");
            }
        }

    }
    /**
     * The ring list property builds the URI from the path and the ring type.
     */
    private String getRingUri(String ring, int ringerType)
    {
		return ((RingListProperty)getItemProperty()).getRingUri(ring, ringerType);
	}
    
    /**
     * Removes the listener before closing so no late event reaches this model, then clears the
     * field so a new session can be created. Any preview stream is also closed.
     */
    public void closeRingerSession()
    {
        if(ringerSession != null)
        {
            if(cip.callui.TraceDefaults.checkLevel(Level.NOTICE))
            {
                cip.callui.TraceDefaults.traceInterface.notice(this.getClass().getName(),"?",
                                                    "Close Ringer Session URI");
            }
        	ringerSession.removeListener(sessionProxy);
        	ringerSession.close();
        	ringerSession = null;
        }
        if (theFileInputStream != null)
        {
            closestream(theFileInputStream);
            theFileInputStream = null;
        }
    }

    /**
     * Records the highlighted item as playing and sets its data to "1"; if the highlighted name
     * has no item, nothing changes.
     */
    private void showRingToneBar()
    {
        MenuItem item = (MenuItem)getListItem(highlitedName);
        if ( item != null )
        {
            playingName = highlitedName;
            item.setData( "1" );
        }
    }
    
    /**
     * Clears playingName even when the item is gone, so a new preview can start.
     */
    private void hideRingToneBar()
    {
        MenuItem item = (MenuItem)getListItem(playingName);
        if ( item != null )
        {
            item.setData( "0" );
        }
        playingName = null;
    }
    /**
     * Plays or downloads the highlighted item, unless a preview is already showing its bar.
     */
    private void startRingTonePlay() {
    	if (playingName != null) return;
        
        int data = getListItemNumber(highlitedName);
        playOrStartRingtoneDownload(data);
    	
    }
    
    /**
     * Stops the preview and restores the soft keys: edit features with no calls, Play features
     * otherwise.
     */
    private void stopRingTonePlay()
    {
    	closeRingerSession();
    	hideRingToneBar();

    	if(opened)
    	{
    		if(null != callCountProperty && callCountProperty.getValue() == 0)
        	{
        		setDynamicFeatures(getEditFeatures());
        	}
        	else
        	{
        		setDynamicFeatures(getPlayFeatures());
        	}
    	}
    }
   
    /**
     * Re-runs the call-count check on an open page when the call count changes.
     */
    protected void callCountState()
    {
    	if(opened){//the edit features are offered only while the call count is 0
    		if(null != callCountProperty && callCountProperty.getValue() == 0)
            {
        		setDynamicFeatures(getEditFeatures());
        	}
        	else
        	{
        		setDynamicFeatures(getPlayFeatures());
        	}
    		
    	}
    }
    /**
     * Built-in choices go straight to confirmation. Downloaded entries are fetched to the Set
     * temporary name first, and the TFTP callback deletes that copy and then confirms. For
     * example, for "rings/x.raw" the temporary name is SET_TMP_ followed by "x.raw".
     */
    private void setRingTone(){
		int data = getListItemNumber(highlitedName);
		setEntry = data;
		setItemName = highlitedName;
		if(data < customRingOffset){
			onSetFeatureInvoked();
		}else{
			makeRequest(theFiles[data], 
					FileSystem.CACHE_FILESYSTEM+SET_TMP_FILE+cacheFileName(theFiles[data]), PhraseTags.getPhraseText(370));
		}
	}
    /**
     * Opens the first confirmation dialog; its soft keys come back to
     * judgeConfrimerSoftkeyFeatureInvoked.
     */
    void onSetFeatureInvoked(){
    	Component com = new JudgeConfirmer(
    			getApplicationProxy(),
                PhraseTags.getPhraseText(1321),
                getValidateFeatures(validate()),
                new Confirmer.MyData(Skin.RESOURCE_ICON_ALERT,null,null,PhraseTags.getPhraseText(1322)),
                this
                );
                addChild(com);
                openChild(com.getName());
	}
    protected void myPerformAction (int action, Object arg1, Object arg2)
    {
    	switch( action )
    	{
    	// Select starts a preview only on an open page with no active call.
    	case SettingsHmvcEvents.NAV_SELECT:
    		/* while no call is active, start playing the highlighted ring */
    		if((opened) && (null != callCountProperty && callCountProperty.getValue() == 0))
    		{
    			startRingTonePlay();
    		}

    		break;
    	default:
    		break;
    	}
    }
    /**
     * Shows a fixed-text toast for five seconds, used when the ring file cannot be fetched.
     */
    private void showFnotFOUNDToast(){
    	INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        Toast tst = new Toast();
        tst.setTitle(PhraseTags.getPhraseText(1451));
        tst.setContent(PhraseTags.getPhraseText(1521));
        int timeout = 5;
        tst.setTimeOut(timeout);
        notifier.startToastNotification(tst);
    }
    /**
     * Fetched on each isNetworkUnavailble call; dispose removes thePropertyListener from it when
     * set.
     */
    private IntegerProperty networkPortMode;                 
    /**
     * Set after a successful parse and never cleared in this class.
     */
    private boolean downSucceed = false;
    /**
     * Static, so every instance shares the result of the latest check.
     */
    public static boolean isNetworkUnavailble = false;
    /**
     * Re-reads the switch port status property each call. Any value in the fixed set 9 to 14 or 17
     * counts as unavailable, and the static flag is updated either way.
     */
    private boolean isNetworkUnavailble(){
    	try {
			networkPortMode = (IntegerProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.network.swportstatus");
			// addListener keeps one registration however often this runs; dispose removes it.
			networkPortMode.addListener(thePropertyListener);
		} catch (PropertyException e) {
			System.out.println("### Failed to get SW Port Property excep: " +e.getMessage());
		}
        if(networkPortMode.getValue()==9 || networkPortMode.getValue()==10
        	|| networkPortMode.getValue()==11|| networkPortMode.getValue()==12
        	|| networkPortMode.getValue()==13|| networkPortMode.getValue()==14
        	|| networkPortMode.getValue()==17)
        {
        	 isNetworkUnavailble = true;
        	return isNetworkUnavailble;
        }
        else {
			isNetworkUnavailble = false;
			return isNetworkUnavailble;
		}
    }
}
