/*
 * Base for menu applications whose contents come from the provisioned phone-services
 * configuration. onLaunchMenuLoad creates queued proxies for an inner listener, registers the
 * subclass's init URI and watches five configuration properties; onApplicationUnload removes all
 * of them. A change to the services or URL properties marks appList stale, and the list is
 * reloaded from AppDataRepository either on the next focus or when the servicesprocessed property
 * fires while the app is in focus, followed by refreshUI. checkZeroServices and checkSingleService
 * classify the loaded list against the provisioning type and the subclass's external URL.
 */
package cip.go4;

import cip.app.AppDataRepository;
import cip.app.ApplicationEnvironment;
import cip.app.IApplicationListener;
import cip.cfg.XmlServicesObject;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.srvc.ServicesUrl;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

public abstract class LaunchMenuApp extends SLApplication
{
	private IUriListener.Proxy uriListenerProxy;
	private IPropertyListener.Proxy propertyListenerProxy;
	private UriRegistryEntry initUri;
	/**
	 * Both proxies dispatch to this one instance, so URI and property callbacks share the state of
	 * the outer app.
	 */
	private final LaunchMenuApp.MyListener myListener = new LaunchMenuApp.MyListener();
	
	/**
	 * Starts true, so the first focus always loads appList. It is set true again by content
	 * property changes and false after each reload.
	 */
	protected boolean needToUpdateProvisioning = true;
	/**
	 * Set by each reload and cleared by getTopLevelMenuItem, so it is true only between a reload
	 * and the next model build.
	 */
	protected boolean provisioningUpdated = false;
	
	protected List appList = new ArrayList();
	
	/**
	 * Cached phone-services property. It is null while the property does not exist and is kept in
	 * step by propertyAdded and propertyRemoved.
	 */
	protected XmlProperty servicesProperty = null;
	
	protected void onLaunchMenuLoad()
	{
		propertyListenerProxy = 
				(IPropertyListener.Proxy) getQueueManager().createProxy(
											new IPropertyListener.Dispatcher(myListener), IPropertyListener.FAMILY);		
		uriListenerProxy = (IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(myListener), IUriListener.FAMILY);
		initUri = new UriRegistryEntry(uriListenerProxy, getInitUri());
		
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
		{
			servicesProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
		}
		// Listeners are added even when the property is absent, so a later propertyAdded can fill
		// servicesProperty.
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.phoneservices");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.servicesurl");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.messagesurl");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.directoriesurl");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.servicesprocessed");
	}	
	
	/**
	 * Returns true when the menu would be empty, and a missing property or value also counts as
	 * empty. With type "0", a list of size 0 gives true. Type "1" depends only on whether the
	 * external URL is empty. Type "2" needs both an empty URL and an empty or null list.
	 */
	protected boolean checkZeroServices()
	{
		if (servicesProperty == null)
		{
			if (TraceDefaults.checkLevel(Level.WARN))
				TraceDefaults.traceInterface.warn(getClass().getName(), "?", "PHONE_SERVICES not found");
			return true;
		}
		
		XmlServicesObject servicesConfig = (XmlServicesObject)servicesProperty.getValue();
		
		if (servicesConfig == null)
		{
			if (TraceDefaults.checkLevel(Level.WARN))
				TraceDefaults.traceInterface.warn(getClass().getName(), "?", "servicesConfig object not found");
			return true;
		}

		// A null list is only logged here; the checks below treat null the same as an empty list.
		if (appList == null)
		{
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "no applications provisioned");
		}
		boolean	check1 = false;
		boolean	check2 = false;
		boolean	check3 = false;
		
		String provisioningTypeStr = servicesConfig.getProvisioningType();
		
		ServicesUrl serviceUrl = new ServicesUrl(getContextExternalUrlPropertyName());

		check1 = ((provisioningTypeStr.equals("1")) && serviceUrl.isEmptyUrl());
		check2 = ((provisioningTypeStr.equals("2")) && serviceUrl.isEmptyUrl() && (appList == null || appList.size() == 0));
		check3 = ((provisioningTypeStr.equals("0")) && (appList == null || appList.size() == 0));
		
		if(check1||check2||check3)
			return true;
		else
			return false;
	}
	
	/**
	 * True when exactly one item would be shown: type "2" with an empty external URL and one app,
	 * or type "0" with one app. A missing configuration or a null list gives false, and type "1"
	 * never counts as single.
	 */
	protected boolean checkSingleService()
	{
		if (servicesProperty == null)
		{
			return false;
		}
		
		XmlServicesObject servicesConfig = (XmlServicesObject)servicesProperty.getValue();
		
		if (servicesConfig == null)
		{
			return false;
		}

		if (appList == null)
		{
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "no applications provisioned");
			return false;
		}
		boolean	check1 = false;
		boolean	check2 = false;
		
		String provisioningTypeStr = servicesConfig.getProvisioningType();
		
		ServicesUrl serviceUrl = new ServicesUrl(getContextExternalUrlPropertyName());
		
		TraceDefaults.traceInterface.error(getClass().getName(), "?", "URL : " + getContextExternalUrlPropertyName());
		
		check1 = provisioningTypeStr.equals("2") && serviceUrl.isEmptyUrl() && appList.size() == 1;
		check2 = (provisioningTypeStr.equals("0") && appList.size() == 1);
		
		if(check1||check2)
			return true;
		else
			return false;
	}
	
	protected void onGotFocus(ApplicationEnvironment prevApp)
	{
		// While the list is stale, gaining focus reloads and redraws instead of calling the
		// superclass handler.
		if (needToUpdateProvisioning)
		{
			updateProvisioning();
			refreshUI();
		}
		else 
			super.onGotFocus(prevApp);
	}

	/**
	 * Does nothing unless the list is stale. Otherwise it clears the old list before replacing it
	 * with the repository list for getContextType(), then flips both flags.
	 */
	protected void updateProvisioning()
	{
		if (needToUpdateProvisioning)
		{
			if (appList != null)
				appList.clear();
			appList = AppDataRepository.getApplicationsList(getContextType());
			
			needToUpdateProvisioning = false;
			provisioningUpdated = true;
		}
	}
	
	/**
	 * With type "0" provisioning, the external URL is replaced by null, so the subclass builds the
	 * menu from the list alone. Otherwise the URL named by getContextExternalUrlPropertyName() is
	 * passed along. Building the model also clears provisioningUpdated.
	 */
	protected LaunchMenuModel getTopLevelMenuItem()
	{
		List list = appList;
		ServicesUrl url = new ServicesUrl(getContextExternalUrlPropertyName());

		if(servicesProperty != null)
		{
			XmlServicesObject servicesConfig = (XmlServicesObject)servicesProperty.getValue();
			
			if (servicesConfig != null)
			{
				boolean	check1 = servicesConfig.getProvisioningType().equals("0");
				if(check1)
				{
					url = null;
				}
			}
		}

		LaunchMenuModel model = getContextTopLevelMenuItem(list, url);
		
		provisioningUpdated = false;
		
		return model;
	}



	protected abstract int getContextType();
	
	/**
	 * The default hooks return an empty property name, an empty type or a null model; subclasses
	 * override the ones they need.
	 */
	protected String getContextExternalUrlPropertyName()
	{
		return "";
	}

	protected LaunchMenuModel getContextNoServicesMenuItem()
	{
		return null;
	}

	protected String getContextServiceType()
	{
		return "";
	}	
	
	protected LaunchMenuModel getContextTopLevelMenuItem(List list, ServicesUrl url)
	{
		return null;
	}
	
	public boolean isShownInRunningApps()
	{
		return false;
	}

	protected abstract void refreshUI();

	protected abstract String getInitUri();

	/**
	 * Removes the five property listeners before their proxy, and disposes the init URI before
	 * removing the URI proxy.
	 */
	protected void onApplicationUnload()
	{		
		SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.phoneservices");
		SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.servicesurl");
		SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.messagesurl");
		SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.directoriesurl");
		SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.servicesprocessed");

		getQueueManager().removeProxy(propertyListenerProxy);
		propertyListenerProxy = null;
		initUri.dispose();
		getQueueManager().removeProxy(uriListenerProxy);
		super.onApplicationUnload();
	}	
	
	/**
	 * Property callbacks reach this listener through propertyListenerProxy, the Init: URI through
	 * uriListenerProxy.
	 */
	private final class MyListener implements IUriListener, IPropertyListener
	{
		public void uriFired(String uriString, PendingElement pending) 
		{			
			// Any URI other than the init URI gets no response from this listener. The init URI
			// closes the app if it is active and always answers Success with code 0.
			if (uriString.equals(getInitUri()))
			{
				if (isActive())
					requestToClose(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
				pending.addUriResponse(uriString, "Success", 0);
			}
		}
		
		/**
		 * The priority is ignored; this delegates to the two-argument form.
		 */
		public void uriFired(String uriString, int priority, PendingElement pending)
		{
			uriFired(uriString, pending);
		}
		
		/**
		 * The four content properties only mark the list stale. The reload waits for
		 * servicesprocessed, which reloads and redraws only when the list is stale and the app is
		 * in focus; otherwise the next onGotFocus does the reload.
		 */
		public void propertyChanged(Property property)
		{
			if (property.getName().equals("device.settings.config.phoneservices")
				|| property.getName().equals("device.settings.config.servicesurl")
				|| property.getName().equals("device.settings.config.messagesurl")
				|| property.getName().equals("device.settings.config.directoriesurl"))
			{
				needToUpdateProvisioning = true;
			}
			else if (property.getName().equals("device.settings.config.servicesprocessed"))
			{
				if (needToUpdateProvisioning && isInFocus())
				{
					updateProvisioning();
					refreshUI();
				}
			}
		}
		
		public void propertyRemoved(Property property)
		{
			// The cache is cleared before the shared handler marks the list stale.
			if (property.getName().equals("device.settings.config.phoneservices"))
			{
				if (servicesProperty != null)
				{
					servicesProperty = null;
				}				
			}
			
			propertyChanged(property);
		}
		
		public void propertyAdded(Property property)
		{
			// A new property is adopted only when none is cached, so an existing reference is
			// kept.
			if (property.getName().equals("device.settings.config.phoneservices"))
			{
				if (servicesProperty == null)
				{
					servicesProperty = (XmlProperty)property;								
				}
			}
			
			propertyChanged(property);
		}
	}
}
