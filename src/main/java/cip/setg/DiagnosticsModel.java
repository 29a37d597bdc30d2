package cip.setg;

import cip.app.Feature;
import cip.callagent.CallFeaturesProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sys.SystemManager;

/*
 * Serves as the model for the diagnostics page
 */
public class DiagnosticsModel extends SLMenuModel implements IPropertyListener
{
	/**
	 * Page id handed to the base menu model; the same string also names this page.
	 */
	static final String pageId = "Diagnostics" ;
	private IntegerProperty activeCallCount ;
	private BooleanProperty callPreservationIsActive;
	ListItemModel audioDiagnosticsModelItem;
	CallFeaturesProperty callFeaturesProperty;
	
	/* Content for the Diagnostics menu is added in initialize().
	 */ 
	public DiagnosticsModel()
	{
		super(pageId);
	}
	
	/**
	 *  createWlanDiagConfirmation
	 *  return SLAlertModel object for wlan diag notification.
	 */
	private SLAlertModel createWlanDiagConfirmation()
	{
		String msg1 = PhraseTags.getPhraseText(7006);
		String msg2 = PhraseTags.getPhraseText(7314);
		
		SLAlertModel wlanDiagnosticsAlert = new SLAlertModel(msg1,msg2)
		{

			protected Feature[] getFeatures()
			{
				Feature[] fArray = new Feature[2];
				fArray[0]= Features.createApplicationFeature(Features.CANCEL);
				fArray[1]= Features.createApplicationFeature(Features.CONTINUE);
				return fArray;
			}

			protected void featureInvoked(Feature feat, int buttonid) 
			{
				/*
				 * Perform required action
				 */
				if(feat.getData().equals(Features.CANCEL))
				{
					// dismiss
					removeMe();
				}
				/**
				 * Replace WLAN Confirmation screen by WLAN diagnostics screen.
				 */
				else if (feat.getData().equals(Features.CONTINUE))
				{
					// Read before removeMe() so the diagnostics screen is attached to the page
					// that held this alert.
					SLComponentModel parent = getParent();
					// remove diagnostics confirmation component
					removeMe();
					WlanDiagnosticsModel wm = new WlanDiagnosticsModel();
					wm.setView(new SLComponentView(wm, new SLFullDisplay("")));

					parent.addChild(wm);
					parent.openChild(wm.getName());
				}
			}
		};
		return wlanDiagnosticsAlert;
	}
	
	/**
	 * Show initial info, and restrict audio diagnostics 
		until conditions allow
	 * this methods overrides the super class
	 */
	protected void initialize()
	{
		setTitle(PhraseTags.getPhraseText(7006));
		// Add listeners
		activeCallCount = (IntegerProperty)Property.getProperty("device.callagent.callcount");
		activeCallCount.addListener(this);
		callPreservationIsActive = (BooleanProperty)Property.getProperty("device.callagent.callpreservationisactive");
		callPreservationIsActive.addListener(this);
		MediaStreamingProperty.getProp().addListener(this);

		// This property may not exist; callFeaturesProperty then stays null, which is why
		// dispose() checks it.
		if(Property.propertyExists("device.callagent.callfeaturesenabled"))
		{
			callFeaturesProperty = (CallFeaturesProperty)Property.getProperty("device.callagent.callfeaturesenabled");
			callFeaturesProperty.addListener(this);
		}
		// List content
		int entry = 0 ;

		// add AudioDiagnostics menu item
		audioDiagnosticsModelItem = new ListItemModel(ListItemType.TYPE_MENU,
			"idAudio", entry++,
			PhraseTags.getPhraseText(1261),
			"",
			null, 
			canEnableAudioDiagnostics(),
			false);
		// Entry 0. Its enabled state starts from canEnableAudioDiagnostics() and is recomputed in
		// propertyChanged().
		getList().addLast(audioDiagnosticsModelItem);

		// add wlan middleware diagnostics menu item
		ListItemModel model = new ListItemModel(ListItemType.TYPE_MENU,
			"idWlan", entry++,
			PhraseTags.getPhraseText(4212),
			"",
			null, true, false);
		getList().addLast(model);
		
		notifyUpdateToView(FIELD_REPLACE_LIST);
		setDynamicFeatures(getFeatures());
	}
	protected void dispose()
	{
		super.dispose();
		// Expects initialize() to have run, since these listeners and fields are only set there.
		activeCallCount.removeListener(this);
		callPreservationIsActive.removeListener(this);
		MediaStreamingProperty.getProp().removeListener(this);
		if(null!=callFeaturesProperty)
			callFeaturesProperty.removeListener(this);
	}
	// Create diagnostics model
	protected SLComponentModel createChildModel(ListItemModel selection)
	{
		// The audio screen is opened here directly and null is returned. While audio diagnostics
		// are not allowed, selecting the entry does nothing.
		if (selection.getId().equals("idAudio"))
		{
			if(canEnableAudioDiagnostics())
			{
				AudioDiagnosticsModel audio = new AudioDiagnosticsModel();
				new SLComponentView(audio, new SLFullDisplay(""));
				addChild(audio);
				openChild(audio.getName());
			}
			
			return null;
		}
		else if (selection.getId().equals("idKeypad"))
		{
			//TODO - model to decide which keypad tests to run
			return null;
		}
		else if (selection.getId().equals("idWlan"))
		{
			// Unlike audio, the WLAN entry first returns a confirmation alert. The diagnostics
			// screen is only opened on CONTINUE.
			SLAlertModel alertModel = createWlanDiagConfirmation();
			alertModel.setView(new SLComponentView(alertModel, new SLFullDisplay("")));
			return alertModel;
		}
		return null;
	}

	// Soft keys for the diagnostics page
	protected Feature[] getFeatures()
	{
		Feature[] fArray = new Feature[1];
		// back feature
		fArray[0]= Features.createApplicationFeature(Features.BACK, 0) ;
		fArray[0].setEnabled(true);
		return fArray ;
	}
	/*
	 * Restrict audio tests until call count or condition change
	 */
	public void propertyChanged( Property p )
	{
		String propName = p.getName();
		//process property changed notifications for 
		//call count, call preservation or streaming 
		if( propName.equals("device.callagent.callcount")
			|| propName.equals("device.callagent.callpreservationisactive")
			|| propName.equals("device.settings.media.streaming"))
		{
			// Any of the three watched properties can change whether audio diagnostics are
			// allowed, so the entry is re-evaluated each time.
			audioDiagnosticsModelItem.setEnabled( canEnableAudioDiagnostics());
			notifyUpdateToView(FIELD_LIST);
		}
		else if( propName.equals("device.callagent.callfeaturesenabled"))
		{
			// only traced, don't toggle the Audio Diagnostics menu entry
			TraceDefaults.debug(this.getClass().getName(),"propertyChanged",
				"device.callagent.callfeaturesenabled" +
				" changed to "+ callFeaturesProperty.getValue());
		}
	} 	
	// There is no use in monitoring these property
	public void propertyAdded( Property p ){}
	public void propertyRemoved( Property p ){}

	/*
	 * AudioDiagnostics are not allowed when there are active calls
	 */
	private boolean canEnableAudioDiagnostics()
	{
		// Stays false when the session lookup fails or no RTP session exists, so an error alone
		// never blocks audio diagnostics.
		boolean rtpRaw=false;
		try
		{
			SessionManagerImpl sessionManager = (SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class);
			RTPSession secondaryRtpSession = (RTPSession)sessionManager.getRTPSession();
			if (secondaryRtpSession != null)
			{
				rtpRaw = secondaryRtpSession.isRawRTP();
			}  
		}
		catch (Exception e)
		{
			if(TraceDefaults.traceInterface != null)
				TraceDefaults.traceInterface.printStackTrace (e);
		}
		// Parsed as (activeCall || streaming || rtpRaw) ? false : true. For example, no call, no
		// streaming and no raw RTP gives true; any one of them gives false.
		return 
			SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()||
			((MediaStreamingProperty.getProp().getValue())||(rtpRaw)) ?
				false:true;
	}

}
