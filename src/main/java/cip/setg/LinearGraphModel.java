package cip.setg;

import cip.app.Application;
import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.Component;
import cip.g3.menuapp.MenuApp;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.Features;
import cip.go4.GraphicAreaIF;
import cip.go4.GraphicDescFactory;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * Settings item that shows a property as a stepped image and changes it in steps of
 * CONTRAST_GRAPH_STEPS (two) per navigation key.
 */
final class LinearGraphModel extends OpenableItemModel
    implements GraphicAreaIF
{
    /**
     * reference to the property
     */
    private LcdProperty prop;
    
    /**
     * the path to the image currently shown by the graph
     */
    private String graphicPath;
    
    /**
     * navigation key for up
     */
    public static final int NAV_KEY_UP = 0x1;

    /**
     * navigation key for down
     */
    public static final int NAV_KEY_DOWN = 0x2;

    /**
     * step width of one graph change
     */
    private final int CONTRAST_GRAPH_STEPS = 2;
    
    /**
     * Timer proxy 
     */
	private ITimerListener.Proxy timerProxy = null;

	/**
     * WaitTimer
     */
    private Timer wait_timer = Timer.NULL_TIMER;

    /**
     * Confirmer shown while saving, removed when the timer expires.
     */
	private Component SaveComp;

    /**
     * Linear Graph component with functionality for contrast and volume.
     * 
     * @param name
     * @param property
     * @param hint
     * @param f
     */
    LinearGraphModel(String name, String property, String hint, Feature f)
    {
        super(name, property, "", hint, f);
        
        // Contrast is kept even so that value/2 in updateGraph lands on a whole image; an odd
        // value is lowered by one, e.g. 7 becomes 6.
        prop = (LcdProperty)getItemProperty();
        if(property.equalsIgnoreCase("device.settings.contrast"))
        {
            /*evenValue ...*/
            if((prop.getValue() % 2) == 1)
                prop.decrement();
        }
        
        setTitle(name);
    }

    protected void onInitialize()
    {
		// The proxy must exist before Save is pressed, because the wait timer is created on it.
		timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
		                   ITimerListener.FAMILY,
		                       new ITimerListener.Dispatcher(new MyTimerListener()));
	}
    protected void onDispose()
    {
		// Releases the wait timer and the timer subscription; afterwards both fields are null.
		if(wait_timer != null)
        {
            //only perform the free operation if we allocted some resource
			wait_timer.cancel();
			getApplicationProxy().unsubscribe(timerProxy);
			timerProxy = null;
            wait_timer = null;
		}
	}

    /**
     * Updates the current graph according to the value
     * of the underlying property.
     */
    private void updateGraph()
    {
        //get the value
        String tmp_str = "", msg_str = "" ;
        // The image number is value/2, zero-padded to two digits: value 14 gives "07.png", value
        // 24 gives "12.png".
        int val = prop.getValue();

        //evenValue: devide it by two...
        val = val/2;


        //if the val is <10 we have to add a 0 at the beginning
        if(val < 10)
            tmp_str = "0"+val;
        else
            tmp_str += val;

        //now add the suffix
        tmp_str += ".png";

        //now set the correct image
        if(prop.getName().equalsIgnoreCase("device.settings.contrast"))
        {
            // For example, contrast value 14 gives "/images/Contrast_07.png"; any other property
            // name takes the Volume_ prefix.
            msg_str = "/images/Contrast_"+tmp_str;
        }
        else
        {
            msg_str = "/images/Volume_"+tmp_str;
        }

        //now put msg_str in field
        graphicPath = msg_str;
    }

    public GraphicDesc getGraphic()
    {
        // The path is rebuilt on every call so the image follows the current, possibly
        // uncommitted, value.
        updateGraph();
        return new GraphicDesc(34, 29, GraphicDescFactory.createGraphicDesc(graphicPath));
    }

    protected void dispose()
    {
        super.dispose();
    }

    public void featureInvoked(Feature feature, int featureIndex)
    {
        // Cancel drops uncommitted steps before closing; Save below commits them and keeps the
        // item open under a confirmer.
        if (feature.getData().equals(Features.CANCEL))
        {
            prop.revert();
            super.deactivated();
            closeMe();
        }
        else if (feature.getData().equals(Features.SAVE))
        {
            prop.commit();
            super.deactivated();

			//show waiting confirmer
			SaveComp = new Confirmer(getApplicationProxy(),
			PhraseTags.getPhraseText(1320),
			null,
			new Confirmer.MyData(null/*graphic*/, null, null, true, PhraseTags.getPhraseText(1324)), this);
			addChild(SaveComp);
			openChild(SaveComp.getName());

			//the confirmer is removed when this 2 seconds timer fires
			wait_timer = new Timer(timerProxy, 2000L, 1, "WaitTimer");
        }
    }

    /**
     * Calling this again does nothing, since both fields are reset after release.
     */
    protected void timerDispose()
    {
        //dispose the wait timer
		if (wait_timer != Timer.NULL_TIMER)
        {
			wait_timer.cancel();
			wait_timer = Timer.NULL_TIMER;
		}
        //free the proxy as well
		if(timerProxy != null)
        {
			timerProxy.dispose();
			timerProxy = null;
		}   
    }

    protected void pauseMe()
    {
        // Pausing discards unsaved steps, the same as Cancel.
        prop.revert();
        super.pauseMe();
    }

    protected void myPerformAction(int action, Object source, Object data)
    {
        //now increment or decrement the property
        switch(action)
        {
            case NAV_KEY_UP:
                //increment
                if( prop.getValue()<(prop.getMaxValue()-1))
                    prop.increment(CONTRAST_GRAPH_STEPS);
                break;
            case NAV_KEY_DOWN:
                //decrement
                if( prop.getValue()>(prop.getMinValue()+1))
                    prop.decrement(CONTRAST_GRAPH_STEPS);
                break;
        }
    }

    protected Feature[] getEditFeatures()
    {
        return SettingsFeatureSets.cancelSaveSet;
    }
    protected boolean validate()
    {
        return true;
    }
    
    protected void updateData(Object data, int feature)
    {                   
        // Any data update switches the softkeys to Cancel and Save.
        setDynamicFeatures(getEditFeatures());
    }

    /**
     * When a child such as the save confirmer is removed and "userpref" is in focus, this item
     * becomes active again.
     */
    public void childRemoved(int index, Object name, Object obj) {
        
        ApplicationManager applicationManager = SystemManager.getApplicationManager();
        String app = applicationManager.getApplicationInFocus().getShortName();
        
        if(app.equals("userpref"))
        {
            //this model is in the userpref list again
            activate();
        }   
    }

    /**
     * On expiry, removes the save confirmer, raises "callui" and deactivates every other active or
     * focused application, listing them in MenuApp.reqToCloseAppList.
     */
    protected final class MyTimerListener implements cip.sys.ITimerListener
	{ 		
        public final void timerFired(Timer timer)
        {
			if(SaveComp != null)
            {
				ApplicationManager applicationManager = SystemManager.getApplicationManager();
				Application[] activeApplications = applicationManager.getApplications();
				((ConfirmModel)SaveComp.getModel()).myRemoveMe();
				Application app = applicationManager.getApplicationByName("callui");
				// The list is cleared next, so it holds only the applications deactivated by this
				// expiry.
				app.raise();
				//Deactivate all apps except callui
				MenuApp.reqToCloseAppList.clear();
				for(int i=0;i<activeApplications.length;i++)
                {
					if(activeApplications[i].isActive() || activeApplications[i].isInFocus())
                    {
						if(!activeApplications[i].getShortName().equals("callui"))
                        {
							MenuApp.reqToCloseAppList.add(activeApplications[i]);
							activeApplications[i].setActive(false,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
						}
					}
				}
			}
        }
        public final void timerCanceled(Timer timer)
        {
        }
    }

}
