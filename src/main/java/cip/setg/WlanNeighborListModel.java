package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.NativeWlanNLInfoProperty;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.ArrayList;

/**
 * The WlanNeighborListModel controls list of WLAN station information.
 */
public class WlanNeighborListModel extends SLMenuModel
{
    /**
     * Page id passed to the base menu model, which also names the view for this screen.
     */
    private static final String pageId = "WlanNeighborListInfo";
    
    private NativeWlanNLInfoProperty theWlanStatsProperty;
    // Details text of each neighbor list entry, indexed by the list item id.
    public ArrayList  details = new ArrayList();
    private ITimerListener.Dispatcher theTimerDispatcher;
    private Timer theTimer;
    private String  ssid="";
    private ITimerListener.Proxy timerProxy;
    /**
     * WlanNeighborListModel constructor
     *
     */
    public WlanNeighborListModel()
    {
        // Reads the property once so the title shows the SSID even before the first activation.
        super(pageId, null);
        theWlanStatsProperty = new NativeWlanNLInfoProperty();
        theWlanStatsProperty.update();
        // The first value is sSID name.
        ssid = theWlanStatsProperty.getValue(0);   
        setTitle(PhraseTags.NEIGHINFO_SSID.toString(ssid)); 
    }

    /**
     * Initialize the Model's contents.
     *
     * @see cip.comp.SLMenuModel#initialize()
     *
     */
    protected void initialize()
    {
        // Instantiate the timer listener.
        ITimerListener listener = new ITimerListener()
        {
            public void timerFired(Timer t)
            {
                // Refresh only while the timer is running, so a tick that arrives after pauseMe()
                // or dispose() does not rebuild the list.
                if (theTimer.getIsRunning())
                {
                    updateWlanNeighborListInfo();
                }
            }

            public void timerCanceled(Timer t)
            { }
        };

        // Instantiate a dispatcher for the proxy.
        theTimerDispatcher = new ITimerListener.Dispatcher(listener);
        
        // Update any dynamic feature support.
        setDynamicFeatures(getFeatures());
    }

    /**
     * Get the Features which describe the Model's
     * Features to the Command Node.
     * 
     * BCK_FEATURE Back Feature hard key feature.
     * @return Feature[] 
     *
     * @see cip.comp.SLMenuModel#getFeatures()
     *
     */
    protected Feature[] getFeatures()
    {
        // Create the features used for this screen
        Feature[] features = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.BACK);
        // Sets the features as a side effect, so every caller of getFeatures() also refreshes the
        // feature display.
        setDynamicFeatures(features);
        return features;
    }

   /**
    * Update the Model's List with current WlanNeighborListInfo values.
    */
   protected void updateWlanNeighborListInfo()
   {
	   // Locked because the timer listener and activated() both call this and share details and
	   // the property.
	   synchronized(this){

        theWlanStatsProperty.update();
        ssid = theWlanStatsProperty.getValue(0); 
        setTitle(PhraseTags.NEIGHINFO_SSID.toString(ssid));
        
        // The second value is the Neighbor info length
        int length = Integer.parseInt( theWlanStatsProperty.getValue(1)); 
        List myList = new DoublyLinkedList();
        int count = 2;
        getSelectedIndex();
        String stringVal = "";
        
        // Cleared before the rebuild so details gets exactly one entry per list item, in the same
        // order as the item ids.
        details.clear();
        // Each entry has five values: channel, AP name, BSSID, RSSI and channel utilization.
        // If the AP name is empty, the BSSID is shown instead.
        for(int i=0; i<length; i++)
        { 
            String apname= theWlanStatsProperty.getValue(count+1);    
            if(apname.equals(""))
               apname= theWlanStatsProperty.getValue(count+2);  
            
            String temp = "";
            
       // Do not show the entire name of the AP, display only the last 15 characters in the menu item.
              if(apname.length()>18)
               {
                   // Names over 18 characters become "..." plus the last 15. A 20-character name
                   // keeps characters 5 to 19, giving 18 characters in all. Names of 16 to 18
                   // characters are kept whole.
                   temp= "..." + apname.substring((apname.length()-(15)), apname.length());           

               }
               else
               {
                   temp = apname;
               }
                // Add the details to the array
                // Add the data for each of the neighbor lists.
                addDetails(count);
               
                stringVal = "";
                stringVal = stringVal + PhraseTags.NEIGHINFO_APNAME.toString(temp);
                stringVal = stringVal + "\n";
                stringVal = stringVal + PhraseTags.NEIGHINFO_CHANNEL.toString (theWlanStatsProperty.getValue(count));
                stringVal = stringVal + "\n";
                stringVal = stringVal + PhraseTags.NEIGHINFO_RSSI_CU.toString(theWlanStatsProperty.getValue(count+3),theWlanStatsProperty.getValue(count+4));
               
               // Add each neighbor list entry into a List
                if(TraceDefaults.checkLevel(Level.ERROR))
   				 TraceDefaults.traceInterface.error(getClass().getName(), "?",
   						                "One of the strings in Neig List= "+stringVal);
               			 
                // The item id is the loop index as text. performDefaultAction() parses it back to
                // index details, so ids and details order must stay in step.
                myList.add(createListItem(ListItemType.TYPE_MENU, Integer.toString(i), i,  stringVal, "", "", true, true)); 

               // Moves to the next five-value entry.
               count = count + 5;
        }
        // Set the list into the Model
        setList(myList);
        setDynamicFeatures(getFeatures());
        notifyUpdateToView(FIELD_REPLACE_LIST);
        }
     }

   /**
    * i is the property index of the entry's channel value; the other four values follow it.
    */
   public void addDetails(int i)
   {
       int count = 0;
     
       count = i;
       String strVal = "";

      String apname= theWlanStatsProperty.getValue(count+1);    
      if(apname.equals(""))
          apname= theWlanStatsProperty.getValue(count+2); 
      
      // Names over 28 characters are split onto two lines after character 28. A 40-character name
      // becomes 28 characters, a newline, then 12.
      if(apname.length()> 28) {
    	  strVal = apname.substring(0, 28);
    	  strVal =  strVal + "\n" + apname.substring(28, apname.length());
    	  apname = strVal;
      }
       
      strVal = PhraseTags.NEIGHINFO_APNAME.toString(apname);
      strVal = strVal + "\n" + "\n";
      
      {
         strVal = strVal + PhraseTags.NEIGHINFO_BSSID.toString(theWlanStatsProperty.getValue(count+2));
         strVal = strVal + "\n" + "\n";
      }
       
      strVal = strVal + PhraseTags.NEIGHINFO_SSID.toString (ssid);
      strVal = strVal + "\n" + "\n";
      
      strVal = strVal + PhraseTags.NEIGHINFO_CHANNEL.toString (theWlanStatsProperty.getValue(count));
      strVal = strVal + "\n" + "\n";
       
      strVal = strVal + PhraseTags.NEIGHINFO_RSSI.toString (theWlanStatsProperty.getValue(count+3));
      strVal = strVal + "\n" + "\n";
       
      strVal = strVal + PhraseTags.NEIGHINFO_CU.toString (theWlanStatsProperty.getValue(count+4));
       
          if(TraceDefaults.checkLevel(Level.ERROR))
            TraceDefaults.traceInterface.error(getClass().getName(), "?",
								             "Details for each neighbor list entry = "+strVal);
      details.add(strVal);
      return;
   }
   
   public void performDefaultAction(){
	   // The id is the entry's position, set when the list was built.
	   String id = ((ListItemModel) getSelectedEntry()).getId();
	   int index = 0;
	   
	   // Convert it to int
	   Integer myInt = Integer.valueOf(id);  
	   index = myInt.intValue();
	   if(details.get(index) == null)
	   {
		   if(TraceDefaults.checkLevel(Level.ERROR))
			   TraceDefaults.traceInterface.error(getClass().getName(), "?",
			            "NULL in the details array list - bad situation");
		   return;
	   }
	   String detail = details.get(index).toString();
	   // Pause the Main Neighbor List timer as we get into the Neighbor details, 
	   //so that main screen does not get refreshed	
	   pauseMe();
	   WlanNLDetailsModel model = new WlanNLDetailsModel(detail);
	   // The view is built only for its effect of binding to the model before the child is opened.
	   new SLComponentView(model, new SLFullDisplay("")).setModel(model); 
	   addChild(model);
	   openChild(model.getName());
	   return;
   }
   protected void activated(int index)
   {
       super.activated(index);
       // Request an update, to refresh the model's list.
       updateWlanNeighborListInfo();
       
       // Since activation occurred, a timer can be setup
       // to update the Model's contents.
       if (timerProxy == null)
       {
           // Subscribed when no proxy is held; a timer bound to an older proxy is replaced.
           timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
           if (theTimer != null)
           {
               theTimer.cancel();
               theTimer = null;
           }
       }            
       if (theTimer == null)
       {
           // Timer with an interval of 3000; on later activations the existing timer is only reset
           // to that interval.
           theTimer = new Timer(timerProxy, 3000, "WlanNeighborListModel");
       }
       else
       {
           // Adjust the Timer as needed.
           theTimer.setInterval(3000);
       }
   }

   protected void deactivated()
   {
	   // Unsubscribe from the ITimerListener event family.
	   if (timerProxy != null)
	   {
		   getApplicationProxy().unsubscribe(timerProxy);
		   timerProxy = null;
	   }

	   // Inherit the rest of the processing with super.
	   super.deactivated(); 
   } 
   
   public void pauseMe()
   {
       theTimer.cancel();
   }
   
   /**
    * Mirrors the timer setup in activated(), reusing the existing proxy.
    */
   public void resumeMe()
   {
	    if (theTimer == null)
	    {
	        theTimer = new Timer(timerProxy, 3000, "WlanNeighborListModel");
	    }
	    else
	    {
	        // Adjust the Timer as needed.
	        theTimer.setInterval(3000);
	    }
   }
   
   protected void dispose()
   {
       // A Timer reference is maintained, must disable it on dispose.
       if (theTimer != null)
       {
           theTimer.cancel();
           // Nulled so the next activated() or resumeMe() creates a new timer.
           theTimer = null;
       }
       // Inherit the rest of the processing with super.
       super.dispose();
   }

}
