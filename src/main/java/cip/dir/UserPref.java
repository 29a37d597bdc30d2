/*
 * Runs the user preferences application, which opens and closes when the "Key:UserPref" URI fires.
 * Preload registers that URI through a queued proxy and makes sure the backlight property exists
 * and is committed. Loading builds the preference menu tree for the phone's model number, wraps it
 * in one top menu item and hosts it in an overview container whose view and model are cached for
 * later use. Each fired key URI then closes, loads and raises, or just raises the application,
 * depending on its focus and active state.
 */
package cip.dir;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.g3.r2d.R2d;
import cip.go4.Go4Application;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.setg.UserPrefMenuBuilder;
import cip.srvc.XsiOverview;
import cip.sys.SystemManager;

public final class UserPref extends Go4Application implements IUriListener
{
	private IUriListener.Proxy uriListenerProxy;

	private UriRegistryEntry userPrefUri;

	private MenuItem theItem;

	private MenuItems theMenus;

	private ApplicationFeature feature =
		new ApplicationFeature (PhraseTags.getPhraseText(640),
								2,
								true,
								0,
								null);

	// property managment
	public static final String BACK_LIGHT_MODE =  "device.settings.backlight";

	public UserPref ()
	{
		if (cip.callui.TraceDefaults.checkLevel(Level.NOTICE))
		{
			cip.callui.TraceDefaults.traceInterface.warn(getClass().getName(),
										   "?",
										   "Call History Constructor");
		}
	}
  
	protected final boolean onPreload()
	{
		boolean success = super.onPreload();

		// create proxy and register push string
		uriListenerProxy =
			(IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(this),
														IUriListener.FAMILY);
		// URIs matching this entry reach uriFired through the proxy's dispatcher; both are
		// disposed in myAppUnload, the entry first.
		userPrefUri = new UriRegistryEntry (uriListenerProxy, "Key:UserPref");
		
		// On first start the property is created with true and the display and touch are switched
		// on; later starts only commit the stored value.
		if(!SystemManager.getPropertyManager().propertyExists(BACK_LIGHT_MODE))
		{
			BooleanProperty backlightProperty = new BooleanProperty(true);
			// turn on the backlight
    		R2d.adjustLCD(1, 1);
    		R2d.setTouchState(true);
    		try
			{
				SystemManager.getPropertyManager().addProperty(backlightProperty, BACK_LIGHT_MODE, true);
			}
			catch(PropertyException e)
			{
				if (cip.callui.TraceDefaults.checkLevel(Level.INFO))
				{
					cip.callui.TraceDefaults.traceInterface.info(getClass().getName(),
												   "?",
												   "Failed to add property: " + BACK_LIGHT_MODE);
				}
			}
			
			// Commit runs even when addProperty failed, in which case the failure is only traced.
			backlightProperty.commit();
		}
		else
		{
		    ((BooleanProperty)SystemManager.getPropertyManager().getProperty(BACK_LIGHT_MODE)).commit();
		}
    
		return success;	
	}

	protected boolean myAppLoad()
	{
		// For example "CP-7960" becomes "7960"; a value of exactly "CP-" fails the length check
		// and stays as it is.
		String modelNumber =
			((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
		
		// strip the "CP-" prefix from the model number
		if(modelNumber.length() > 3 && modelNumber.startsWith("CP-"))
			modelNumber = modelNumber.substring(3, modelNumber.length());
		
		//Normal mode
		boolean restrictingMode = false;

		UserPrefMenuBuilder menu = new UserPrefMenuBuilder();
		menu.createMenus(restrictingMode, modelNumber);
		// The built menus become children of theItem, the single root the overview shows.
		theMenus = menu.getMenus();

		// Create the top menu item placing in the menu items created above.
		theItem =
			new MenuItem(PhraseTags.getPhraseText(640),
						 theMenus, cip.setg.UserPrefMenu.class,
						 PhraseTags.getPhraseText(640),
						 cip.setg.DrawInfo.drawInfo);

		// create the top level menu view
		theTaskContainer =
			new XsiOverview(this,
				  cip.setg.DrawInfo.drawInfo, theItem);
		
		// userPref later uses the cached overviewModel to reset the shown menu, so it must be set
		// before that path runs.
		overviewView = (OverviewView)theTaskContainer.getView();
		overviewModel = (OverviewModel)theTaskContainer.getModel();
    	
		theTaskContainer.initialize();
		
		return true;
		
	}
  
	protected void myAppUnload()
	{
		userPrefUri.dispose();
		uriListenerProxy.dispose();
	}
  
	protected String getResourceName()
	{
		return "userpref";
	}

	protected ApplicationFeature getResourceFeature()
	{
		return feature;
	}
  
	protected String getInitUri()
	{
		return "Init:UserPreferences";
	}

	protected void featureInvoked(Feature feature)
	{
		raise();
	}
   
	protected void setHelpIds()
	{}

	protected Object getDynamicFeatureBundle()
	{
		return cip.setg.DrawInfo.drawInfo.getDynamicFeatureBundle();
	}
 
	public int getBundleId()
	{
		return cip.setg.DrawInfo.drawInfo.getBundleId();
	}
    
    public void uriFired (String uri, PendingElement pUri)
    {
        // startsWith also accepts URIs that carry text after "Key:UserPref".
        if (uri.startsWith ("Key:UserPref"))
        {
            userPref();
        }
    }

    public void uriFired (String sPhrase, int iPhrase, PendingElement pUri)
    {
		// NOP
    }
  
	protected void userPref()
	{
		// The key works as a toggle: in focus it closes, when inactive it reloads and raises,
		// otherwise it only brings the app forward.
		if(isInFocus())
		{
			this.requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
		}
		else if(!isActive())
		{
			// Might not be loaded yet
			myAppLoad();
			// myAppLoad creates a new theItem, so the model is pointed at it before the app is
			// raised.
			overviewModel.setMenuItem(theItem);
			raise();
		}
		else
		{
			raise();
		}
	}
}
