/*
 * Shows a menu of call history scopes and opens a call history list for the chosen one. Item
 * "line0" covers all lines, followed by one item for each line property of type 1 or 3 that has a
 * LineItemModel in the call UI model. createChildModel turns an item id back into a line instance
 * through getLineList, which filters in the same way and in the same order, so the ids stay
 * aligned. initialize registers listeners for accessory properties and for the missed, placed and
 * received history properties. History changes rebuild the menu, and accessory changes close it
 * while it is in focus. dispose removes those registrations and clears the fields.
 */
package cip.callui;

import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineProperty;
import cip.callhist.CallHistoryFullDisplay;
import cip.callhist.CallHistoryModel;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

public final class LineMenuModel extends SLMenuModel implements IPropertyListener
{

  /**
   * Page id handed to the superclass constructor.
   */
  static final String                   pageId="CallHistoryLineMenu";
  private PropertyManagerServices       propertyManager;
  /**
   * Written by pauseMe and read only in its trace output.
   */
  private int                           preMaxLineNum = 0;
  private InterfaceProxy                KEMStateListener;
  private CallHistoryProperty           missedHistory;
  private CallHistoryProperty           placedHistory;
  private CallHistoryProperty           receivedHistory;
  /**
   * A non-blank value selects the phrase 344 title, adds missed counts to item labels and sets
   * allLogFlag for the history models.
   */
  String showPage="";
  private IPropertyListener.Proxy propertyListenerProxy;
  /**
   * Serves the history listener proxy; the accessory proxy wraps a separate MyKEMStateListener,
   * and both instances share the same dispatch logic.
   */
  private MyKEMStateListener myListener = new MyKEMStateListener();
  
  /**
   * showPage must be non-null, because trim() is called on it here and in later methods.
   */
  public LineMenuModel(String showPage)
  {
    super(pageId);
    this.showPage=showPage;
    	if(showPage.trim().length()>0)
    		setTitle(PhraseTags.getPhraseText(344));
    	else
    		setTitle(PhraseTags.getPhraseText(7020));
  }

  /**
   * The features and theList must be set before buildLineMenu, which appends to theList. Both
   * listeners are wrapped in queue-manager proxies, so their callbacks are dispatched through the
   * application's queue.
   */
  protected void initialize()
  {
    setDynamicFeatures(getFeatures());
    theList = getList();

    buildLineMenu();
    propertyManager = SystemManager.getPropertyManager();
		KEMStateListener=this.getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(new MyKEMStateListener()),IPropertyListener.FAMILY);
		propertyListenerProxy = (IPropertyListener.Proxy) this.getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(myListener),IPropertyListener.FAMILY);
    propertyManager.addListener((IPropertyListener) KEMStateListener,"device.accessories.kem.*");
    SystemManager.getPropertyManager().addListener(this,"device.sessionui.activefilter");
    missedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
	 	placedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
	 	receivedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.received");
	 	this.receivedHistory.addListener(this.propertyListenerProxy);
	 	this.placedHistory.addListener(this.propertyListenerProxy);
	 	this.missedHistory.addListener(this.propertyListenerProxy);
  }

  /**
   * Clears the list, unregisters every listener added in initialize, removes both proxies from the
   * queue manager and nulls the fields before the superclass dispose; initialize must have run
   * first, because propertyManager and the history fields are dereferenced here.
   */
  protected void dispose()
  {
    removeAllElements();
    propertyManager.removeListener((IPropertyListener) KEMStateListener,
                                   "device.accessories.kem.*");
    SystemManager.getPropertyManager().removeListener(this,"device.sessionui.activefilter");
    if(getApplicationProxy()!=null && getApplicationProxy().getQueueManager()!=null)
    	getApplicationProxy().getQueueManager().removeProxy(KEMStateListener);
    missedHistory.removeListener(propertyListenerProxy);
	 	placedHistory.removeListener(propertyListenerProxy);
	 	receivedHistory.removeListener(propertyListenerProxy);
	 	getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);
	 	propertyListenerProxy = null;
	 	missedHistory = null;
	 	placedHistory = null;
	 	receivedHistory = null;
    propertyManager = null;
    KEMStateListener = null;
    super.dispose();	      
  }

  /**
   * "line0" maps to instance 0, meaning all lines. "lineN" maps to the Nth entry of getLineList:
   * if it returns ["2","5"], "line2" builds CallHistoryModel(flag, 5). Returns null when no id
   * matches. The view is built around the model and is not kept here.
   */
  protected SLComponentModel createChildModel(ListItemModel item)
  {
  	Vector list=getLineList();
    SLComponentModel model = null;
    boolean allLogFlag=true;
   
    // allLogFlag is true exactly when showPage is non-blank.
    if(showPage.trim().length()>0 )
    	allLogFlag=true;
    else
    	allLogFlag=false;
    
    if(item.getId().equals("line0"))
    {
    	CallHistoryModel historyModel=new CallHistoryModel(allLogFlag,0);
    	
			new SLComponentView(historyModel,
			                    new CallHistoryFullDisplay(""));
				return historyModel;
		
    }
    
    for(int i=0;i<list.size();i++)
	  	{
	  		
	  		String id="line"+(i+1);
	  		
	  		if(item.getId().trim().equals(id))
	  		{
	  			CallHistoryModel historyModel=new CallHistoryModel(allLogFlag,Integer.parseInt(list.get(i).toString()));
					new SLComponentView(historyModel,
					                    new CallHistoryFullDisplay(""));
						return historyModel;
			  	
			}
	  	  	
	  	}
    return model;
  }

  private void buildLineMenu()
  {
	  	
	  	Enumeration lineEnum = null;
	  	
	  	try{
	    	PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
	    	lineEnum = propertyManager.getProperties("device.callagent.lines.*");
	    }catch(PropertyException e){
	    	lineEnum = null;
	    }
	    
	  	// Present each line as a menu item.
	  	int count=0;
	
	  	String sLabel = "";
			
			// remove all, the list-element...
	    removeAllElements(); 	
	    Map linesMap = CallUi.getCallUIModel().getLinesMap();
	  	int missed=0;
	  	// One-based and inclusive, matching the Integer keys of linesMap.
	  	for (int i = 1; i <=  DeviceLines.getLineCount(); i++) {
	  		LineItemModel lineModel = (LineItemModel)linesMap.get(new Integer(i));
	  		if(lineModel != null)
	  			missed += lineModel.getMissedCallCount();
	  	}
	  	if(showPage.trim().length()>0){
	  		sLabel = PhraseTags.getPhraseText(7021);
	  	}
	  	else{
	  		sLabel = PhraseTags.getPhraseText(7022);
	  		
	  	}
	  	
	  	if( missed>0 && showPage.trim().length()>0 )
	  		sLabel+=" ("+missed+")";
	  	// First entry covers all lines.
	  	ListItemModel item = createListItem(ListItemType.TYPE_MENU ,"line" + (count), count++ ,
	  	                                     sLabel ,"" ,
	  	                                     null, true, false);
	    theList.addLast(item);
	    
	    
	    while( lineEnum!= null && lineEnum.hasMoreElements() ){
	    	LineProperty line = (LineProperty)lineEnum.nextElement();
            // add this item to the list 
            if(line.getLineType()==1 || line.getLineType()==3){
            	int lineNumber = line.getInstance();
            	LineItemModel lineModel = CallUi.getCallUIModel().getLine(lineNumber);
            	if(lineModel != null){
            		missed = lineModel.getMissedCallCount();
				sLabel = line.getLabel();
				String phNum = line.getDn();
				// The per-line missed count goes on the label, or on the DN when the label is null
				// or empty.
				if(missed>0 && showPage.trim().length()>0){
					if(sLabel!=null && !sLabel.equals("") )
						sLabel+=" ("+missed+")";
					else
						phNum +=" ("+missed+")";
				}
				// count advances with each created item, so the ids run line1, line2 and so on
				// without gaps.
				item = createListItem(ListItemType.TYPE_MENU, "line" + count,
				                       count++,sLabel,phNum,
				                       null, true, false);
				if(CallUi.getCallUIModel().getLine(lineNumber) != null)
					theList.addLast(item);
            	}
            }
	      	
	    }
	    
	    	 
  	// Tells the view to replace its list with the rebuilt one.
  	notifyUpdateToView(FIELD_REPLACE_LIST);
  }
  
   
   /**
	 * Returns the maximum number line supported.
	 */
   static int getMaxLineNum(){
   	
   	int max=DeviceLines.getLineCount();
   	
   	for(int i=0;i<3;i++){
		if( 1 == KEMProperty.getInstance(i).getStatus() )
			max +=36;
		}
		
		return max;
   }
  
  
  
  protected void pauseMe()
  {
  	
  	TraceDefaults.traceInterface.debug(getClass().getName(), "?", " pauseMe preMaxLineNum= "+preMaxLineNum+" getMaxLineNum()= "+getMaxLineNum());
  	super.pauseMe();
  		// Recorded after the superclass pause, for the next trace.
  		preMaxLineNum = getMaxLineNum();
  }

  protected boolean isInFocus()
  {
    return proxy.isAppInFocus();
  }

  protected void featureInvoked(Feature feature, int index)
  {
    // BACK closes this menu; every other feature goes to the superclass.
    if( feature.getData().equals(Features.BACK) )
    {
      removeMe();
    }
    else{
    	super.featureInvoked(feature,index);
    }
  }

  public Feature[] getFeatures()
  {
    // The only soft feature is BACK, with index 0.
    Feature[] lineFeatures = new Feature[1];
    lineFeatures[0] = Features.
                      createApplicationFeature(Features.BACK,
                                               0);
    return lineFeatures;

  }

  /**
   * Returns instance numbers as strings, in property enumeration order, for type 1 or 3 lines
   * known to the call UI model. The vector is empty when the properties cannot be read.
   */
  private Vector getLineList(){
  	Enumeration lineEnum = null;
  	try{
    	PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
    	lineEnum = propertyManager.getProperties("device.callagent.lines.*");
    }catch(PropertyException e){
    	lineEnum = null;
    }
    
    Vector tempVector=new Vector();
    
    
    while( lineEnum!= null && lineEnum.hasMoreElements() ){
    	LineProperty line = (LineProperty)lineEnum.nextElement();
         
        if( (line.getLineType()==3 || line.getLineType()==1) && CallUi.getCallUIModel().getLine(line.getInstance()) != null){	      
              tempVector.add(String.valueOf(line.getInstance()));     
        } 
      
    }
    return tempVector;
     
  }

  /**
   * Closes the menu only while the application has focus.
   */
  public void processKemStateChanged(){
	  if(isInFocus()){
		  this.removeMe();
	  }
  }
  
  /**
   * Returns true when an item exists at selectedIndex and false when the lookup gives null.
   */
  protected boolean isSelectedItemOutOfBound(int selectedIndex){
  	boolean result = true;
  	ListItemModel selectedItem = (ListItemModel)getListItem(selectedIndex);
  	if( selectedItem==null )
  		result = false;
  	return result;
  }
  
  protected void disposeSelectedItem(int selectedIndex){
  	ListItemModel callItem = (ListItemModel)getListItem(selectedIndex);
  	// Removes the item at that index, passing false as the second argument.
  	removeListItem(callItem,false);
  }
   
  protected void activate(int selectedIndex){
  	// The index is ignored. Calling super avoids re-entering this class's performDefaultAction
  	// override.
  	super.performDefaultAction();
  
  }
  
  protected void activated(int index){
  	super.activated(index);
  	// Rebuilds on each activation so that labels and missed counts reflect the current lines.
  	buildLineMenu();
  	notifyUpdateToView(FIELD_REPLACE_LIST);
  	
  	
  }
  
  public void performDefaultAction(){
  	   // Acts only when the selection resolves to a ListItemModel.
  	   int selectedIndex =  getSelectedIndex();
       Object object = getListItem(selectedIndex);
       if( object!=null && object instanceof ListItemModel ){
          activate(selectedIndex); 
       }
 }

	public void propertyChanged(Property property_) {
		
		if(property_.getName().equals("device.sessionui.activefilter")){
			
		}
	}
	
	public void propertyAdded(Property property_)
	{
	
	}
	
	public void propertyRemoved(Property property) {
	
	}
	
	  /**
	   * Handles both accessory and call history properties. propertyAdded is routed to
	   * propertyChanged, so an added property is handled like a changed one.
	   */
	  private final class MyKEMStateListener implements IPropertyListener {

		public void propertyAdded(Property property) {
			propertyChanged(property);
			
		}

		public void propertyChanged(Property property) {
			// Any property under device.accessories.kem closes the menu when in focus; the three
			// history properties rebuild it.
			if (property.getName().startsWith("device.accessories.kem")) {
				processKemStateChanged();
			} else if (property.getName().equals("device.calls.missed") || 
								 property.getName().equals("device.calls.placed") ||
								 property.getName().equals("device.calls.received")){
				buildLineMenu();
			}
			
		}

		public void propertyRemoved(Property property) {
			
		}
	}
}
