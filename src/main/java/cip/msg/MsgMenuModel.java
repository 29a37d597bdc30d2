package cip.msg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.Component;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.srvc.Url;
import cip.srvc.XsiModel;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * This class manages the messages menu component presentation and application.
 * This will show the list of possible message items
 */
public class MsgMenuModel extends XsiModel {

	/**
	 * The menu items shown by this model.
	 */
	private final MenuItems theMenu;
	/**
	 * Soft-key slots: 0 select, 1 clear (null when hidden), 2 exit. After any slot change the
	 * array is passed to setDynamicFeatures again.
	 */
	private Feature[] newFeatureSet = new Feature[3];

	public MsgMenuModel( String _itemName, Url _url, MenuItems aMenu, ItemComponentInterface aComp, Feature aFeature ) {
		super( _itemName, _url, aComp, aFeature );
		theMenu = aMenu;
	}

	protected void initialize() {
		// The select and exit keys are rebuilt and the clear slot emptied on every initialize.
		newFeatureSet[0] = Features.createApplicationFeature(Features.SELECT, 5015);
		newFeatureSet[1] = null;
		newFeatureSet[2] = Features.createApplicationFeature(Features.EXIT, 5016);
		
		setDynamicFeatures( newFeatureSet );
		// With a null or empty menu no list is set here.
		if ( theMenu != null && theMenu.getMenuList().size() > 0 ) {
			theMenu.itemMenuList.listIterator();
			List aList = new DoublyLinkedList();
			// Each item is tied to this menu and its component before the list is handed over.
			for ( ListIterator li = theMenu.itemMenuList.listIterator(); li.hasNext(); ) {
				MenuItem mi = (MenuItem) li.next();
				mi.setApplicationProxy( getApplicationProxy() );
				mi.setMenu( this );
				mi.register( theComponent );
				aList.add( mi );
			}
			setList( aList );
		}
		// Runs last, after the features and list are in place.
		super.initialize();
	}

	protected void highlite( String aName ) {
		super.highlite( aName );
		// The select key's enabled state follows the highlighted item's own feature.
		newFeatureSet[0].setEnabled( ( (MenuItem) getListItem( aName ) ).getFeature().getEnabled() );
	}

	public boolean displayErrors() {
		return false;
	}

	/**
	 * If the removed child is a menu item, its component is cleared, the item
	 * is highlighted and the menu is reopened. Any other child is handled by
	 * the superclass.
	 * @param opcCode the item maintenance operation code
	 * @param typeId the drawing type id
	 * @param key the key of the component being removed.
	 */
	public void childRemoved( final int opcCode, final Object typeId, final Object key ) {
		// Keys are expected to be Strings.
		String keyString = (String)key;
		final MenuItem itm = getMenuItem( keyString );
		if ( itm != null ) {
			// Restores the soft keys that activate replaced with nullFeatureSet.
			setDynamicFeatures( newFeatureSet );
			itm.clearComponent();
			notifyHighliteThisToView( keyString );
			openMe();
		} else {
			super.childRemoved( opcCode, typeId, key );
		}
	}

	public boolean isValidResponseType( int aType ) {
		if ( XmlServicesObject.isExternalProvisioning() ) {
			return true;
		}
		// Without external provisioning only types 4, 5, 12 and 13 are accepted.
		return aType == 5 || aType == 4 || aType == 13 || aType == 12;
	}

	protected void featureInvoked( Feature aFeature, int apIndex ) {
		if (aFeature.getData().equals(Features.SELECT)) {
			activate( getListItemNumber( highlitedName ) );
		} else if (aFeature.getData() == Features.CLEAR) {
			Object obj = this.getListItem( highlitedName );
			if (obj instanceof MenuItem) {
				MenuItem mi = (MenuItem) obj;
				if ( mi.data instanceof String ) {
					String addr = ((String)mi.data);
					// Only call-history entries are cleared; other items ignore the clear key.
					if ( isCallHistoryItem(addr) ) {
						clearCallHistory(addr);
						getApplicationProxy().startNotification( PhraseTags.getPhraseText( 350 ), 3000, 1 );
					}
				}
			}
		} else if( aFeature.getData() == Features.EXIT ) {
			removeMe();
		}
		else {
			super.featureInvoked( aFeature, apIndex );
		}
	}

	/**
	 * Activate the item at the given index. Items beyond the menu items are
	 * handled by the superclass. The voicemail item invokes the message feature
	 * and closes the application. For other menu items, the item component is
	 * created and added unless the item factory reports that it needs a
	 * component; the child is then opened.
	 * @param apIndex the index of the item to be activated.
	 */
	final protected void activate( int apIndex ) {
		// With no menu, every index goes to the superclass.
		if ( theMenu == null ) {
			super.activate( apIndex );
			return ;
		}

		List aList = theList.look();
		// Indexes past the menu items belong to the superclass. With 3 menu items and 5 list
		// entries, 0 to 2 are handled here, 3 and 4 by the superclass, and 5 is ignored.
		if ( apIndex >= theMenu.itemMenuList.size() && apIndex < aList.size() ) {
			super.activate( apIndex );
		} else if ( apIndex >= 0 && apIndex < theMenu.itemMenuList.size() ) {
			MenuItem mi = (MenuItem) aList.get( apIndex );
			// Voicemail opens no child; it invokes the message feature from property 0 and closes
			// the application.
			if ( mi.data.equals("Application:Cisco/Voicemail") ) {
				// close the messages appl
				MessageProperty messageProperty = (MessageProperty)SystemManager.getPropertyManager().getProperty(MessageProperty.createPropertyName( 0 ));
				messageProperty.getMessageFeature().invoke();
				getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE );
				return;
			}
			MenuItemFactory mif = (MenuItemFactory) (mi.getItemFactory());
			// Soft keys stay empty while a child is open; childRemoved restores them.
			setDynamicFeatures( nullFeatureSet );
			// When the factory needs no component, the component is built and added here before it
			// is opened.
			if ( !mif.needComponent( mi.data ) ) {
				Component addedComponent = mi.getItemComponent( getApplicationProxy() );
				addChild( addedComponent );
				// open by the component name rather than the menu item title
				openChild( addedComponent.getName() );
			} else {
				openChild( mi.getName() );
			}
		}
	}

	protected String getDefaultPrompt() {
		return PhraseTags.getPhraseText( 502 );
	}

	protected void setClearSoftKey() {
		newFeatureSet[1] = Features.createApplicationFeature(Features.CLEAR, 5026);
		setDynamicFeatures( newFeatureSet );
	}

	protected void resetClearSoftKey() {
		newFeatureSet[1] = null;
		setDynamicFeatures( newFeatureSet );
	}

	protected boolean allowAlternateFeatures() {
		return XmlServicesObject.isExternalProvisioning();
	}

	protected boolean allowNewFeatures() {
		return XmlServicesObject.isExternalProvisioning();
	}

	public boolean allowExpiration() {
		return XmlServicesObject.isExternalProvisioning();
	}

	protected boolean retainFocus() {
		return true;
	}

	protected void preSetList( List aList ) {
		int i = 0;
		ListIterator li = aList.listIterator();

		while ( li.hasNext() ) {
			MenuItem mi = (MenuItem) li.next();
			if ( mi.data instanceof String ) {
				String str = (String) mi.data;
				if ( str.equals( "Application:Cisco/MissedCalls" ) ) {
					// Only the four call-history items get a help index; other items keep theirs.
					mi.getFeature().setHelpIndex( 5022 );
				} else if ( str.equals( "Application:Cisco/ReceivedCalls" ) ) {
					mi.getFeature().setHelpIndex( 5023 );
				} else if ( str.equals( "Application:Cisco/PlacedCalls" ) ) {
					mi.getFeature().setHelpIndex( 5024 );
				} else if ( str.equals( "Application:Cisco/IntercomCalls" ) ) {
					mi.getFeature().setHelpIndex( 5025 );
				}
			}
			i++;
		}
	}
}
