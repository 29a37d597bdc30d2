/*
 * Backs the applications menu list. The constructor copies the supplied application list into an
 * array and fetches the https lock property. initialize turns each entry into a list row, restores
 * the selection kept in the static lastSelectedEntry, and, when a services URL is present, sets
 * the lock from its scheme before invoking it. The feature set holds exit in slot 0 and, for each
 * selected row, details in slot 1 when that app supports it. dispose saves the selection for the
 * next instance, and together with initialize and resumeMe it tells native code whether the menu
 * is open.
 */
package cip.appmenu;

import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.qt.JniNativeQtApi;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;

import java.util.List;

public final class AppMenuModel extends LaunchMenuModel
{
	static final String pageId = "AppMenuRoot";
	
	private int exitHelpId;
	private int openHelpId;
	private int detailsHelpId;
	
	private ApplicationDataIF[] appList;
	private Feature[] myFeatureSet;
	
	private Feature exitFeature;
	private Feature openFeature;
	private Feature detailsFeature;
	
	private BooleanProperty lockProperty;
	/**
	 * Static, so the selection carries over from one model instance to the next; -1 means nothing
	 * is remembered.
	 */
	static int lastSelectedEntry = -1;
	
	public AppMenuModel(List appList, Url url)
	{
		super(pageId);

		// A null list leaves appList null, which initialize treats as empty.
		if (appList != null) {
			this.appList = (ApplicationDataIF[]) appList.toArray(new ApplicationDataIF[0]);
		}
		// The cast requires the url to be a ServicesUrl or null.
		this.url = (ServicesUrl)url;

		lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.https.httpslock");
	}

	protected Feature[] getFeatures()
	{
		// Built once, on first use. Slot 1 starts empty and is set for each selection by
		// updateData.
		if (myFeatureSet == null) {
			
			myFeatureSet = new Feature[2];
			
			exitFeature = Features.createApplicationFeature(Features.EXIT, exitHelpId);
			detailsFeature  = Features.createApplicationFeature(Features.DETAILS, detailsHelpId);
		
			myFeatureSet[0] = exitFeature;
		}

		return myFeatureSet;
	}

	protected void initialize() {

		int tag = 0;
		ApplicationDataIF adif;
		cip.util.List list = new DoublyLinkedList();

		int size = 0;
		// tag counts every entry, blanks included, while size counts only non-blank entries.
		for( int i = 0 ; appList != null && i < appList.length ; i++ ) {
			adif = appList[ i ];

			if( adif == ApplicationDataIF.BLANK_DATA ) {
				list.add( new ListItemModel( ListItemType.TYPE_BLANK, adif.getApplicationId(), tag,
						adif.getDisplayName(),
						adif.getIconName(),
						null,
						true,
						false,
						adif ) );
			} else {
				list.add( new ListItemModel( ListItemType.TYPE_APPMENU, adif.getApplicationId(), tag,
						adif.getDisplayName(),
						adif.getIconName(),
						null,
						true , 
						false,
						adif ) );
				++size;
			}
			tag++;
		}
		setList( list );

		// The strict greater-than test excludes index 0, which is the default anyway. Example:
		// lastSelectedEntry 3 with 5 non-blank rows selects row 3; with 3 such rows the call below
		// falls back to 0.
		if (lastSelectedEntry >0 && lastSelectedEntry<size){
			setSelectedIndex(lastSelectedEntry);
		}
		
		// check if the url is a https url and set the https lock property appropriately
		if(url != null && !url.isEmptyUrl()){
			// Example: a URL starting with "https:" sets the lock true, and any other scheme sets
			// it false. The value is committed before the lock state is shown and the URL is
			// invoked.
			if(url.getUrl().startsWith("https:")) {
				lockProperty.setValue(true);
			} else {
				lockProperty.setValue(false);
			}
			lockProperty.commit();
			// update the lock state
			setLockState(lockProperty.getValue());
			invokeExternalUrl(url);
		}

		setDynamicFeatures(getFeatures());
		setSelectedIndex(lastSelectedEntry > 0 && lastSelectedEntry < size ? lastSelectedEntry : 0);
		//notify that the setting app is open
		JniNativeQtApi.setsettingAppOpen(true);
	}

	protected void openSelectedApp() {
		
		super.openSelectedApp();
		return;
	}

	protected String getExternalAppDisplayName() {
		return PhraseTags.getPhraseText(4010);
	}

	protected ListItemModel getExtAppListItem(ApplicationDataIF adif, int tag) {
		if (adif == ApplicationDataIF.BLANK_DATA) {
			return new ListItemModel(ListItemType.TYPE_BLANK, adif.getApplicationId(), tag, adif.getDisplayName(), adif.getIconName(), 
					null, true, false, adif);
		} 
		return new ListItemModel(ListItemType.TYPE_APPMENU, adif.getApplicationId(), tag, adif.getDisplayName(), adif.getIconName(),
				null, true, false, adif);
		
	}

	protected void updateData(Object data, int tag) {
		// Ignores tags outside the list and calls made before a proxy exists. getFeatures ensures
		// the array exists before slot 1 is written.
		if( tag < 0 || tag >= getSize() || proxy == null )
			return;
		getFeatures();
		if (getAppAtIndex(tag).supportsDetails())
			myFeatureSet[1] = detailsFeature;
		else 
			myFeatureSet[1] = null;

		setDynamicFeatures(getFeatures());
	}

	protected int getLaunchContext() {
		return 1;
	}

	protected void featureInvoked(Feature feature, int flags) {
		// Exit and back both close this menu; every other feature is passed to deferFeature.
		if (feature.getData().equals(Features.EXIT)) {
			removeMe();
		} else if(feature.getData().equals(Features.BACK)) {
			removeMe();
		} else
			deferFeature(feature, flags);
	}

	public void performDefaultAction(){
		// Selecting a blank row does nothing.
		if ( ((ListItemModel)getSelectedEntry()).getType()	== ListItemType.TYPE_APPMENU )
			openSelectedApp();
	}

	protected void pauseMe() { }

	protected void resumeMe() {
		//notify that the setting app is open
		JniNativeQtApi.setsettingAppOpen(true);
	}
	
	protected void dispose(){
		// Saved before super.dispose so that the next instance's initialize can restore it.
		lastSelectedEntry = getSelectedIndex();
		//notify that the setting app is closed
		JniNativeQtApi.setsettingAppOpen(false);
		super.dispose();
	}

	protected SLComponentModel createChildModel(ListItemModel entry)
	{
		return null;
	}
}
