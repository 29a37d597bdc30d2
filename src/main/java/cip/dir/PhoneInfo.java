/*
 * Shows phone information as an overview menu built by PhoneInfoMenuBuilder and opened through a
 * key URI. onPreload registers a URI listener for that key, and uriFired routes matching URIs to
 * phoneInfo. phoneInfo closes the app when it has focus, builds and raises it when it is inactive,
 * or otherwise just raises it. myAppUnload disposes the registry entry and the proxy.
 */
package cip.dir;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.go4.Go4Application;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.setg.PhoneInfoMenu;
import cip.setg.PhoneInfoMenuBuilder;
import cip.srvc.XsiOverview;

public final class PhoneInfo extends Go4Application implements IUriListener {

	private IUriListener.Proxy uriListenerProxy;
	private UriRegistryEntry phoneinfoUri;
	private MenuItem theItem;
	private MenuItems theMenus;
    private ApplicationFeature feature = new ApplicationFeature(PhraseTags.getPhraseText(623),
			2,
			true,
			0,
			null);

    /**
	 * Creates base ui and initializes uri listener
	 */
    protected final boolean onPreload() {
		boolean superResult = super.onPreload();

		// The proxy queues URI events through the queue manager to this object's uriFired, and the
		// registry entry binds it to the key.
		uriListenerProxy=(IUriListener.Proxy)getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
		phoneinfoUri = new UriRegistryEntry(uriListenerProxy, "Key:PhoneInfo");
		
		return superResult;
	}

	/**
     * Creates the details phone info as an overview
     * @return boolean
     */	
	protected boolean myAppLoad() {

		PhoneInfoMenuBuilder phoneInfoMenuBuilder = new PhoneInfoMenuBuilder();
		phoneInfoMenuBuilder.createMenus();
		theMenus = phoneInfoMenuBuilder.getMenus();
		
		theItem = new MenuItem(
			PhraseTags.getPhraseText(623),
			theMenus,
			PhoneInfoMenu.class,
			PhraseTags.getPhraseText(623),
			cip.setg.DrawInfo.drawInfo);


		theTaskContainer = new XsiOverview(this, cip.setg.DrawInfo.drawInfo, theItem);
		// The view and model are read back from the overview so that phoneInfo can set the menu
		// item later.
		overviewView = (OverviewView)theTaskContainer.getView();
		overviewModel = (OverviewModel)theTaskContainer.getModel();
		theTaskContainer.initialize(); 
		
		return true;
	}

	protected void myAppUnload() {
		phoneinfoUri.dispose();
		uriListenerProxy.dispose();
	}

	protected String getResourceName() {
		return "information";
	}

	protected ApplicationFeature getResourceFeature() {
		return feature;
	}

	protected String getInitUri() {
		return "Init:PhoneInformation";
	}

	/**
	 * Called whenever a feature is invoked for this application.
	 * 
	 * @param f
	 */
	protected void featureInvoked(Feature f) {
		raise();
	}

	protected void setHelpIds() {
	}

	/**
	 * @return the dynamic feature bundle of the draw info.
	 */
	protected Object getDynamicFeatureBundle() {
		return cip.setg.DrawInfo.drawInfo.getDynamicFeatureBundle();
	}

	/**
	 * @return the id of the resource bundle this application uses.
	 */
	public int getBundleId() {
		return cip.setg.DrawInfo.drawInfo.getBundleId();
	}


	/**
     * Implementation of uriFired
     * @param uri
     * @param data
     */	
	public void uriFired(String uri, PendingElement data) {
		// The match is by prefix, so any URI beginning with the key triggers phoneInfo.
		if (uri.startsWith("Key:PhoneInfo")){
			phoneInfo();				
		}				
	}
	public void uriFired(String uri, int callId, PendingElement data) {
		// not used
	}
	/**
     * Launches this application.
     */	
	protected void phoneInfo() {
		// The key acts as a toggle: pressing it while in focus asks to close.
		if (isInFocus()) {
			requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
		} else if (!isActive()) {
			// Each time the app is inactive, the menus and the overview are built again.
			myAppLoad();
			overviewModel.setMenuItem(theItem);
			raise();
		} else {
			raise();
		}
	}
}
