/*
 * Builds the device information menu as a fixed list of nine submenu rows, each tagged with a
 * string id. When a row is selected, createChildModel matches that id and creates the child model,
 * wrapped in a full-display view, for that area: call manager, network, WLAN, HTTP, locale,
 * security, QoS, UI or battery statistics. initialize fills the list, installs the BACK-only
 * button bar and then tells the view to replace its list. featureInvoked closes the page when BACK
 * is pressed.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.setg.BatteryStatisticsModel;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * <code>DeviceInfoMenuModel</code> This class has a list of menu for
 * device information.
 * Different submenus are created based on current selected info.
 * @see cip.comp.SLComponentView
 * @see cip.comp.SLComponentModel
 */
public class DeviceInfoMenuModel extends SLMenuModel {
	/** local page identifier. **/
	static final String pageId	= "DeviceInfo";

	/**	Constructor
	 */
	public DeviceInfoMenuModel(String name, Feature returnTo)
	{
		super( pageId, returnTo );
		setTitle( name );
	}

	/**
	 * Initialization.
	 */
	protected void initialize()
	{
		// Rows are added in display order, and index++ gives them positions 0 through 8; each id
		// string set here must match a branch in createChildModel, or selecting that row produces
		// no child.
		List newList = new DoublyLinkedList();
		int index = 0;

			newList.add( new ListItemModel( ListItemType.TYPE_MENU, "idCallManager", index++, PhraseTags.getPhraseText( 7119 ),"", null, true, false ));
			newList.add( new ListItemModel( ListItemType.TYPE_MENU, "idNetwork", index++, PhraseTags.getPhraseText( 492 ), "", null, true, false ));
			newList.add( new ListItemModel( ListItemType.TYPE_MENU, "idWLAN", index++, PhraseTags.getPhraseText( 4212 ), "", null, true, false ));
			newList.add( new ListItemModel( ListItemType.TYPE_MENU, "idHTTP", index++, PhraseTags.getPhraseText( 7276 ), "", null, true, false ));
			newList.add( new ListItemModel( ListItemType.TYPE_MENU, "idLocale", index++, PhraseTags.getPhraseText( 7277 ), "", null, true, false ));
			newList.add( new ListItemModel( ListItemType.TYPE_MENU, "idSecurity", index++, PhraseTags.getPhraseText( 1479 ), "", null, true, false ));
			newList.add( new ListItemModel( ListItemType.TYPE_MENU, "idQoS", index++, PhraseTags.getPhraseText( 7278 ), "", null, true, false ));
			newList.add( new ListItemModel( ListItemType.TYPE_MENU, "idUI", index++, PhraseTags.getPhraseText( 7279 ), "", null, true, false ));
			newList.add( new ListItemModel( ListItemType.TYPE_MENU, "BatteryStatistics", index++, PhraseTags.getPhraseText( 7459 ), "", null, true, false ));

		// The list is installed before notifyUpdateToView with FIELD_REPLACE_LIST, so the view
		// redraws from the finished nine-row list rather than an empty one.
		setList( newList );

		setDynamicFeatures( getFeatures() );

		notifyUpdateToView( FIELD_REPLACE_LIST );
	}

	/** Factory Method for creating the child model.  */
	protected SLComponentModel createChildModel( ListItemModel selectedItem )
	{
		SLComponentModel newModel = null;
		SLComponentView newView = null;

			// The selected row's id is compared against the ids set in initialize; an id with no
			// matching branch leaves newModel null, and that null is returned.
			if ( selectedItem.getId().equals("idCallManager"))
			{
				// The CallManagerModel constructor ignores this title argument and sets phrase
				// 7119 itself; its back target is passed as null.
				newModel = new CallManagerModel( PhraseTags.getPhraseText( 7119 ), null );
				newView = new SLComponentView( newModel, new SLFullDisplay("") );
			}
			else if ( selectedItem.getId().equals("idNetwork"))
			{
				newModel = new NetworkInfoMenuModel();
				newView = new SLComponentView( newModel, new SLFullDisplay("") );
			}
			else if ( selectedItem.getId().equals("idWLAN"))
			{
				// For WLAN, QoS and UI, the model is created first, then the view is built around
				// it, and then the model is handed that view through setView, so it holds a
				// reference back to its own view.
				WlanInfoModel wlanModel = new WlanInfoModel();
				newView = new SLComponentView( wlanModel, new SLFullDisplay("") );
				wlanModel.setView( newView );
				newModel = wlanModel;
			}
			else if ( selectedItem.getId().equals("idHTTP"))
			{

				newModel = new HttpInfoModel();
				newView = new SLComponentView( newModel, new SLFullDisplay("") );
			}
			else if ( selectedItem.getId().equals("idLocale"))
			{

				newModel = new LocaleModel();
				newView = new SLComponentView( newModel, new SLFullDisplay("") );
			}
			else if ( selectedItem.getId().equals("idSecurity"))
			{

				newModel = new SecurityInfoModel();
				newView = new SLComponentView( newModel, new SLFullDisplay("") );
			}
			else if ( selectedItem.getId().equals("idQoS") )
			{
				QoSInfoModel qosModel = new QoSInfoModel();
				newView = new SLComponentView( qosModel, new SLFullDisplay("") );
				qosModel.setView( newView );
				newModel = qosModel;
			}
			else if ( selectedItem.getId().equals("idUI") )
			{
				UIModel uiModel = new UIModel();
				newView = new SLComponentView( uiModel, new SLFullDisplay("") );
				uiModel.setView( newView );
				newModel = uiModel;
			}
			else if ( "BatteryStatistics".equals( selectedItem.getId() ) )
			{
				newModel = new BatteryStatisticsModel();
				newView = new SLComponentView( newModel, new SLFullDisplay("") );
			}


		return newModel;
	}

	/**
	 * Returns the features for the button bar.
	 */
	protected Feature[] getFeatures()
	{
		// The button bar has only BACK, and featureInvoked handles just that one feature.
		Feature[] features = new Feature[1];
		features[0] = Features.createApplicationFeature( Features.BACK );
		return (features);
	}

	/** We handle the back feature to return to the previous screen.  */
	protected void featureInvoked( Feature feature, int position )
	{
		// Feature data other than BACK falls through with no action.
		if ( feature.getData().equals( Features.BACK ) )
		{
			removeMe();
		}
	}

}
