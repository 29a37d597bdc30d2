/*
 * Model behind the Applications menu: it lists the configured MenuItems, installs an Exit soft
 * key, and turns a selected row index into an action. activate maps the leading rows to built-in
 * screens. How many rows there are depends on the settings-restriction property and the
 * provisioning type. Later rows go to activateServiceItem, which runs voicemail, dials Dial: URIs
 * or opens a child component. Several XSI hooks read the phone-services property to choose
 * behaviour that depends on provisioning. initialize gives the items to setList, which the index
 * lookups in activateServiceItem depend on.
 */
package cip.g3.menuapp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;
import cip.go4.DialerFeature;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.XmlProperty;
import cip.push.UriRegistry;
import cip.setg.LoginMenu;
import cip.srvc.ApplicationUri;
import cip.srvc.DialUri;
import cip.srvc.Uri;
import cip.srvc.Url;
import cip.srvc.XsiModel;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * This is the model for "Applications" in the phone menu. It builds the
 * list of menu items and handles their activation.
 */

public class MenuAppModel extends XsiModel
{
	/**
	 * Class holding actual menu items
	 */
	private final MenuItems theMenu; 
	/**
	 * Single-slot feature array. initialize puts the Exit feature in it, and childRemoved
	 * reinstates it when a menu item's child closes.
	 */
	private Feature[] newFeatureSet = new Feature[1]; 
	/**
	 * Settings-restriction level read in the constructor. It stays null if the lookup fails, and
	 * activate then uses its three-row layout.
	 */
	IntegerProperty settingsAccess;
    	
	
	/**
	 * Constructor
	 */

	public MenuAppModel (String theName, Url theUri,
						 MenuItems theManagers, ItemComponentInterface cp, Feature f )
	{
		super(theName, theUri, cp,f);
		theMenu = theManagers;
		try
			{
				// A PropertyException is only traced at debug level and leaves settingsAccess
				// null.
				settingsAccess= (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
			}
            catch (PropertyException pe)
            {
				if(cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
				{			
					cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), 
						   "?", pe.getMessage());
				}
            }
          
	}
	
	
	public boolean displayErrors()
	{
		return false;
	}
	
	/**
	 * Every response type is accepted when the phone-services property is absent or its
	 * provisioning type is "1". Otherwise only types 4, 5, 12 and 13 pass, and a null parsed
	 * service object rejects all types.
	 */
	public boolean isValidResponseType(int rsptype)
		{
			boolean isXsiResponse = false;
			if ( (rsptype == 5 ) ||
				 (rsptype == 4) ||
				 (rsptype == 13) ||
				 (rsptype == 12))
				isXsiResponse = true;   
			XmlServicesObject xmlService;
			
			if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
				{
					return true ;
				}
			
			else
			{
				xmlService = (XmlServicesObject) ((XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices" )).getParsedItem();
				
				if (xmlService == null)
				{
				    return false;
				}
			   
				if (xmlService.getProvisioningType().equals("1"))
				{
					return true;
				}
			   
				if (isXsiResponse)
				{
					return true ;
				}
			   
			}
			return false;
		}
	protected void featureInvoked(final Feature feature, final int clientInfo)
	{
		// Exit removes this component and clears MenuApp.menuFlag; every other feature goes to the
		// superclass handler.
		if ( feature.getData() == Features.EXIT )
		{
			removeMe();
			/* notify to close the view */
			MenuApp.menuFlag=false;
		}
		else
			super.featureInvoked(feature, clientInfo);
	}
	
	
	/**
	 * Handles the removal of a child component.
	 */
		public void childRemoved(final int reason, final Object data, final Object caller)
	{
		// caller is cast to the child's name. A name that matches a menu item restores the Exit
		// soft key, detaches the item's component, re-highlights the item and reopens this menu.
		// Any other child goes to the superclass.
		final String removedName = (String)caller;
		final MenuItem remItem = this.getMenuItem(removedName);
		
		if ( remItem != null  )
		{
			//reset features
			setDynamicFeatures(newFeatureSet);
			remItem.clearComponent();
			// notify that we highlited...
			notifyHighliteThisToView(removedName);

			/* notify to open the view */
			openMe();      
		}
		else
			super.childRemoved(reason, data, caller);
		 
	}

	/**
	 * Method to activate items in the list.
	 */

	private void activateServiceItem(final int clientInfo)
	{
		// Indexes from the configured item count up to the list size go to the superclass. Indexes
		// inside the configured items are handled below. Example: with 3 items and 5 list entries,
		// index 4 goes to super.activate, index 1 is handled here, and index 5 or -1 does nothing.
		List dirInfoList = theList.look();
		
		if((clientInfo >= theMenu.itemMenuList.size()) && ( clientInfo < dirInfoList.size()))
		{
			super.activate(clientInfo);
		}
		else if((clientInfo >= 0) && (clientInfo < theMenu.itemMenuList.size()))
			{
				final MenuItem activateThis = (MenuItem) dirInfoList.get(clientInfo);
				final MenuItemFactory mf = (MenuItemFactory)activateThis.getItemFactory();
				Component applicationComponent = null;
				
				// The voicemail entry invokes the message feature of the property named by
				// MessageProperty.createPropertyName(0), then asks the proxy to close the
				// application, skipping the soft-key and child handling below.
				if (activateThis.data.equals("Application:Cisco/Voicemail"))
			        {
					MessageProperty messageProperty =  (MessageProperty) 
						SystemManager.getPropertyManager().getProperty (
							MessageProperty.createPropertyName(
								0));	
					messageProperty.getMessageFeature().invoke();
					getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
					return;
			        }
				else if (( activateThis.data instanceof 
						   Uri ) &&
					 (((Uri)activateThis.data).
					  getUri().startsWith("Dial:") == true))
				{
					// A Dial: URI is parsed into a DialerFeature that carries the dial sequence
					// and the external-app settings. A parse failure is logged as a warning and
					// nothing is dialed.
					DialUri dialUri = new DialUri(
						((Uri)activateThis.data).getUri());
					if (dialUri.parseUri() == false)
					{
						cip.callui.TraceDefaults.traceInterface.warn(
							this.getClass().getName(), "?",
							"DialURI parse Failed:");
						return;
					}
					DialerFeature dialerFeature= 
						new DialerFeature(dialUri.getDialSequence());
					dialerFeature.setExternalAppInfo(dialUri.
													 getExternalAppId(), 
													 dialUri.getUseExternalAppUI(),
													 dialUri.getAudibleFeedback());
					// Let handler handle this
					featureInvoked(dialerFeature, 0);
					return;
				}
				// For response type 1, soft keys are cleared only for application, URL or literal
				// "NULL" items; for any other response type they are always cleared.
				if ( currentXsiResponse.getResponseType() 
					 == 1 )
				{
					if ( activateThis.data 
						 instanceof ApplicationUri 
						 ||  activateThis.data 
						 instanceof Url 
						 || activateThis.data.toString().equals("NULL") )
						{
							setDynamicFeatures(nullFeatureSet);	// No features 
						}
				}
				else
					{
						setDynamicFeatures(nullFeatureSet);
					}
				// When the factory reports that no component is needed, one is fetched from the
				// item through the proxy, added as a child and opened by its own name. Otherwise
				// the child is opened by the item's name.
				if(mf.needComponent(activateThis.data) == false)
					{
						applicationComponent = activateThis.getItemComponent(getApplicationProxy());
						addChild(applicationComponent);	
						openChild( applicationComponent.getName()); // this will open the child
					}
				else
					{
						openChild( activateThis.getName());		
					}
			}
	}
		
    
	protected void initialize()
	{
		// The Exit soft key uses help id 6021, the same value as EXIT_HELP_ID in PackageConstants.
		newFeatureSet[0] = (Features.createApplicationFeature(Features.EXIT ,6021));
		setDynamicFeatures(newFeatureSet);
		
		// Each configured item is bound to the proxy, to this menu and to theComponent before the
		// list goes to setList. A null or empty menu leaves the list unset.
		if ( ( theMenu != null)
			&&
			 ( theMenu.getMenuList().size() > 0 ) )
		{
			ListIterator itr =  theMenu.itemMenuList.listIterator( ) ;
			List  local;
			List dirInfoList = new DoublyLinkedList();
			MenuItem item;
			local = new DoublyLinkedList();	
			itr=theMenu.itemMenuList.listIterator();
			while(itr.hasNext()){
				
				item  = (MenuItem)itr.next(); 	
				item.setApplicationProxy 	( getApplicationProxy() );
				item.setMenu 				( this );
				item.register	 			( theComponent );
				dirInfoList.add(item);
			}
			setList(dirInfoList);
			
		}
		// The superclass initializes only after the soft key and list are in place.
		super.initialize();
	}


	/**
	* Override to stop the notification thread before pausing.
	* @see cip.comp.Component#pauseMe
	*/
	
	public void 	pauseMe()
	{
		// Stops proxy notification 1 before the superclass pause runs.
		getApplicationProxy().stopNotification(1);
		// Now perform the usual super pauseMe.
		super.pauseMe();
	}
	
	public void resumeMe() 
	{
		super.resumeMe();
	}


	/**
	 * Decides whether external provisioning applies.
	 */
	private boolean isExternalProvisioning()
	{
		/* This is to handle the case where if the property is not loaded
		 ignore the external provisioning and return true */  
		if(!SystemManager.getPropertyManager().propertyExists(
		"device.settings.config.phoneservices"))
		{
			// A missing phone-services property counts as external provisioning, so
			// allowAlternateFeatures, allowNewFeatures and allowExpiration all answer true.
			return true;
		}
		return XmlServicesObject.isExternalProvisioning();
	}  
	/**
	* Override to allow secondary features from XSI based on the provisioning type.
	* @see cip.srvc.XsiModel#allowAlternateFeatures
	*/
	
	protected boolean allowAlternateFeatures()
	{
		return isExternalProvisioning();
	}

	/**
	* Override to allow new features from XSI based on the provisioning type.
	* @see cip.srvc.XsiModel#allowNewFeatures
	*/
	
	protected boolean allowNewFeatures()
	{
		return isExternalProvisioning();
	}

	public boolean needProcessXmlSoftkey()
	{
		return false;
	}
	/**
	* Allows expiration based on the provisioning type.
	*/
	public boolean allowExpiration()
	{
		return isExternalProvisioning();
	}  
  
	protected boolean retainFocus()
	{
		return true;
	}

	/**
	 * Override to decide to replace existing menu was external or Internal 
	 */
	protected boolean allowReplacement()
	{
		
		// Replacement is refused only when the property exists, parses to a non-null object and
		// has provisioning type "0"; every other case allows it.
		XmlServicesObject xmlService;
		if(!SystemManager.getPropertyManager().propertyExists(
		    "device.settings.config.phoneservices"))
		{
			return true;
		}  
		else
			{
				xmlService = (XmlServicesObject) ((XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices" )).getParsedItem();
				if((xmlService != null) && (xmlService.getProvisioningType().equals("0")))
				{
					return false;
				}
			}

		return true;
	}            
	protected void activateResponse()
	{
		// Direct XML input, when present, is activated in preference to the response's own URI.
		if ( currentXsiResponse != null && xml != null)  // direct input
			currentXsiResponse.activate(xml);
		else if ( currentXsiResponse != null )
		{
			if  ( currentXsiResponse.getUri() instanceof Url )
			{
				if  ( ((Url)currentXsiResponse.getUri()).getUrl().indexOf("/ccmcip/getservicesmenu.jsp")  != -1 )
					return;  // do not activate the url if it is getservicesmenu.jsp
			}
			currentXsiResponse.activate();
		}
	}  
	

	/**
	 * Overrides the superclass hook with no action.
	 */
	protected void preSetList(final List l)
	{

	}
	
	protected final void activate(int clientInfo)
	{
		// Without a menu, every index goes straight to the superclass.
		if ( !( theMenu != null ) ) //applications not present
		{
			super.activate(clientInfo);
			return;
		}

		// Offset of the menu index, depending on the service provisioning type.
		int offSet;
		// Provisioning type "1" shifts each index up by one before the switch, so row 0 opens User
		// Preferences and Call history cannot be reached.
		if(getServiceProvisonType().equals("1"))
			{ 
				offSet = 1; 
			}
		else
			{ 
				offSet = 0; 
			}
		   // A restriction of 1 gives five built-in rows, 0 gives one, and null or any other value
		   // gives three. Rows past the built-ins reach activateServiceItem with the raw,
		   // unshifted index.
		   if( settingsAccess != null && settingsAccess.getValue() == 1)
		   {
			   switch (clientInfo + offSet )
			   {
			   case 0  : // Call history
				   UriRegistry.executeUri("Key:CallHistory");
				   break;
			   case 1  : // User Preferences
				   UriRegistry.executeUri("Key:UserPref");
				   break;
			   case 2  : // Accessories
				   UriRegistry.executeUri("Key:Accessories");
				   break;
			   case 3  : // Phone Information
				   UriRegistry.executeUri("Key:PhoneInfo");
				   break;
			   case 4  : // Settings
				   // Settings asks for a login first only when the stored password is non-empty
				   // and the lock property is true. In that case a LoginMenu component is created,
				   // added as a child and opened; otherwise the Settings key URI runs directly.
				   String passw=
				   (String) SystemManager.getPropertyManager().
				    getProperty("device.settings.password")
				   .getPersistentValue();
				   BooleanProperty attr= ((BooleanProperty) SystemManager.getPropertyManager().
							 getProperty("device.settings.lock"));
					   
				   
				   if(!passw.equals(""))
					   {
						   if(attr.getValue())
							   {
								   LoginMenu loginmenu=new LoginMenu(
									   );
								   ComponentFeature cf=new  ComponentFeature 
									   ("Reset Setting1" , true, 
										0 ,loginmenu);
								   Component resetMenu = 
									   loginmenu.createItem
									   (null, "Reset Setting2",
										getApplicationProxy(),cf);

								   addChild( resetMenu );
								   openChild( resetMenu.getName());
							   }
						   else
							   {
								   UriRegistry.executeUri("Key:Settings");
							   }
					   }
				   else
					   {
						   UriRegistry.executeUri("Key:Settings");
					   }
				   break;
			   }
			   // Example: with offSet 1 the threshold is 3, so index 4 (case 5) matches no case
			   // and is passed on.
			   if (clientInfo >  4 - offSet )
			   {
				   activateServiceItem(clientInfo);
			   }
		   }
		   else if (settingsAccess != null && settingsAccess.getValue() == 0)
			   {
				   switch(clientInfo + offSet )
					   {
					   case 0  : // Call history
						   UriRegistry.executeUri("Key:CallHistory");
						   break;
					   }
		   
				   // With offSet 1 the threshold is -1, so every non-negative index goes to
				   // activateServiceItem.
				   if (clientInfo >  0 - offSet )
					   {
						   activateServiceItem(clientInfo);
					   }
			   }
		else{
			switch(clientInfo + offSet )
				{
				case 0  : // Call history
					UriRegistry.executeUri("Key:CallHistory"); 
					break;
				case 1  : // User Preferences
					UriRegistry.executeUri("Key:UserPref");
					break;
				case 2  : // Accessories
					UriRegistry.executeUri("Key:Accessories"); 
					break;
				}
			// Example: with offSet 0, index 3 matches no case and 3 > 2 passes it on. With offSet
			// 1, index 2 becomes case 3 and 2 > 1 passes it on.
			if (clientInfo >  2 - offSet )
				{
					activateServiceItem(clientInfo);
					}	
		}
		  
		// Each branch above already handles its own activation.
		
	}

}
