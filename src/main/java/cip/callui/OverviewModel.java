/*
 * Hosts a CallUiModel as the child component of a task model. The constructor installs that model
 * and gives it the application proxy. initialize subscribes resource and feature listener proxies
 * and requests a line reservation. activate adds and opens the child, and deactivated drops it and
 * removes this application from the input proxy map. The resource, feature and property callbacks
 * take no action.
 */
package cip.callui;

import cip.app.Application;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.SLTaskModel;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

public class OverviewModel extends SLTaskModel implements IResourceListener,IFeatureListener,IPropertyListener
{

    private InterfaceProxy reservationEventProxy;
    private InterfaceProxy featureEventProxy;
    private ResourceReservation lineReservation;
    private LineResource lineResource;
    public  CallUiModel callUiModel;
    /**
     * Set by activate and cleared by deactivated; setTopComponent calls activate again when it is
     * true.
     */
    private boolean activated = false;
    private IPropertyListener thePropertyListener = new IPropertyListener()
    {
      public void propertyChanged(Property prop)
      {
        
      }
      public void propertyRemoved(Property prop)
      {
      }
      public void propertyAdded(Property prop)
      {
      }
    };
    

    public OverviewModel(Application app, CallUiModel callUiModel)
    {
        super(app);
        setTopComponent(callUiModel);
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }

    protected Feature[] getFeatures()
    {
        return null;
    }

    /**
     * Disposes the previous model's hierarchy control before replacing it. The new model gets the
     * application proxy before appProxyReady is called. When called from the constructor,
     * activated is false, so activate is not called.
     */
    private void setTopComponent(CallUiModel model)
    {
        if(this.callUiModel != null)       		  	
        	this.callUiModel.disposeHierarchyControl();	  
        this.callUiModel = model;
        this.callUiModel.setApplicationProxy(getApplicationProxy());
        this.callUiModel.appProxyReady();
        if(activated)
          activate();
    }

    public final void initialize()
    {
        // The reservation needs this proxy as its listener, so the subscription must come first.
        reservationEventProxy = getApplicationProxy().subscribe(IResourceListener.FAMILY, new IResourceListener.Dispatcher(this));       

        lineResource = (LineResource) SystemManager.getResource("resource.line");
        
        lineReservation = lineResource.createReservation((IResourceListener) reservationEventProxy, 31);
        featureEventProxy = getApplicationProxy().subscribe(IFeatureListener.FAMILY, new IFeatureListener.Dispatcher(this));
        // The reservation is requested only after both subscriptions exist.
        lineReservation.setRequested(true);
    }

    /**
     * Unsubscribes both proxies and disposes the reservation. If deactivated already cleared
     * callUiModel, its hierarchy control is not disposed here.
     */
    public final void dispose()
    {
       	getApplicationProxy().unsubscribe(reservationEventProxy);
        getApplicationProxy().unsubscribe(featureEventProxy);
        lineReservation.dispose();
        if(callUiModel != null)
          callUiModel.disposeHierarchyControl();        
    }
    
    public void activate()
    {       
        activated = true;    	
        // Adds the child only when none with that name exists, so activating again does not
        // duplicate it; callUiModel must be set, and deactivated clears it.
        if(this.getChild(callUiModel.getName()) == null)
          addChild(callUiModel);
	      openMe();
        this.openChild(callUiModel.getName());
    }
    
    /**
     * Clears the flag, removes the child and nulls the reference, so a later setTopComponent has
     * no old model to dispose.
     */
    public void deactivated()
    {
    	activated = false; 
    	super.deactivated(); 
      
      if(callUiModel != null)
      {
      	removeChild(callUiModel);
      	callUiModel = null;
      }

      removeAllChildren();
      SLInputProxy.removeFromProxyMap(getApplicationProxy().getAppName());
    }
 
    
    public void propertyChanged(Property prop)
    {
     	
    }
    
    public void propertyAdded(Property prop)
    {
   	
    }
    public void propertyRemoved(Property prop)
    {
    	
    }   
    public void resourceAdded(ResourceReservation reservation,
                              Resource resource)
    {      
    }
    public void resourceRemoved(ResourceReservation reservation, Resource resource)
    {
    }
    public void reservationGranted(ResourceReservation reservation, Resource resource)
    {
    }
    public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean hardkill)
    {
    }

    protected void pauseMe()
    {
    }
    
    protected void resumeMe()
    {
    }
    public void featureInvoked(Feature feature, int instance)
    {
    }
}
