package cip.dir;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.LineProperty;
import cip.callagent.SpeedDialFeature;
import cip.callagent.SpeedDialProperty;
import cip.callui.LineResource;
import cip.comp.Component;
import cip.comp.ItemComponentInterface;
import cip.go4.DialableFeature;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.MediaResource;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.util.Iterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

/**
 * Speed dial list model. It reserves the off-hook switch and line resources while the list is
 * active so that going off hook, a line key or the call key dials the highlighted entry.
 */
class SpeedDialModel extends MenuModel implements DialReservationIF, IResourceListener, IFeatureListener
{
	
	private static final int RESERVATION_NONE = 0;
	private static final int RESERVATION_CREATED = 1;
	private static final int RESERVATION_GRANTED = 2;
	

	protected CallFeaturesProperty callFeaturesEnabled;

	private IPropertyListener thePropertyListener;

	// create a seperate resource reservation
	private ResourceReservation hookSwitchReservation;
	
	private LineResource lineResource;
	
	private ResourceReservation lineReservation;

	/**
	 * Moves NONE -> CREATED in gainResources, CREATED -> GRANTED on any grant, back to CREATED on
	 * a revoke, and to NONE only in releaseResources.
	 */
	private int resourceReservationState = RESERVATION_NONE;

	private InterfaceProxy reservationEventProxy;

	private InterfaceProxy featureEventProxy;
	
	private ArrayList items = new ArrayList();
	
	// whether we have the resources or not
	private boolean resourcesGained = false;
	
	// speaker and headset help ids
    private int speakerHelpId = 2049;
    private int headsetHelpId = 2050;
    
    // help ids indexed by line number
    private static final int lineHelpIds[] = {
    		0,  // line 0
    		2013, 2014, 2015, 2016, 2017, 2018, 2019, 2020, 2021, 2022, 2023, 2024,
    		2025, 2026, 2027, 2028, 2029, 2030, 2031, 2032, 2033, 2034, 2035, 2036,
    		2037, 2038, 2039, 2040, 2041, 2042, 2043, 2044, 2045, 2046, 2047, 2048,
    		2089, 2090, 2091, 2092, 2093, 2094, 2095, 2096, 2097, 2098, 2099, 2100,
    		2101, 2102, 2103, 2104, 2105, 2106, 2107, 2108};
    		

	SpeedDialModel(String name, MenuItems items, String menuInfoPhraseTags,
			ItemComponentInterface ic, Feature childFeature) {
		super(name, items, menuInfoPhraseTags, ic, childFeature, 0, 0);

		if (theMenu == null)
			theMenu = new MenuItems(getName());


		// -- property managment --
		thePropertyListener = new IPropertyListener() {
			public void propertyChanged(Property p) {
				setDynamicFeatures(getFeatures());
			}
			public void propertyAdded(Property p) {
			}
			public void propertyRemoved(Property p) {
			}
		};

		try
		{
			callFeaturesEnabled = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
		}
		catch(PropertyException e)
		{
			if(TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.error(getClass().getName(), "?", e.toString());
			}
		}
	}

	protected Feature[] getFeatures() {

		Feature[] features;

		// When items is empty, slot 1 stays null and only EXIT is offered.
		features = new Feature[2];

		features[0] = Features.createApplicationFeature(Features.EXIT, 0);

		if(items.size() != 0) {
			features[1] = Features.createApplicationFeature(Features.CALL, 0);
			if (callFeaturesEnabled != null)
				features[1].setEnabled(callFeaturesEnabled.getValue());
		}

		return features;
	}

	protected void initialize() {
		
		// add all speeddial properties
		try {
		Enumeration e = 
			SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");
		while(e.hasMoreElements())
		{
			SpeedDialProperty sdp = (SpeedDialProperty) e.nextElement();
			items.add(new MyData(sdp.getSpeedDialFeature().getLabel(), sdp.getSpeedDialFeature()));
			// Leaves items ascending by feature instance. Collections.sort is stable, so equal
			// instances keep their enumeration order.
			Collections.sort(items, new SpeedDialPropertyComparator());			
			
		}
		
		} catch(PropertyException e1) {}
		
		super.initialize();
	}
	

	private void gainResources()
	{
		if(resourceReservationState == RESERVATION_NONE)
		{
			if(existsValidSpeedDialNumber()) // speed dial numbers available
			{
				// create hook switch reservations
				if(hookSwitchReservation == null)
					hookSwitchReservation = 	
						   SystemManager.getResource("offhookswitch").createReservation(this, 15);

				// The proxies must exist before the line reservation below, which takes
				// reservationEventProxy as its listener.
				reservationEventProxy = getApplicationProxy().subscribe(IResourceListener.FAMILY, new IResourceListener.Dispatcher(this));
				featureEventProxy = getApplicationProxy().subscribe(IFeatureListener.FAMILY, new IFeatureListener.Dispatcher(this));

				// create line reservation
				if(lineReservation == null)
				{				
					lineResource = (LineResource)SystemManager.getResource("resource.line");
					lineReservation = lineResource.createReservation((IResourceListener)reservationEventProxy, 15);
				}
								
				// after everything is ready request the resources
				resourceReservationState = RESERVATION_CREATED;
				hookSwitchReservation.setRequested(true);
				lineReservation.setRequested(true);
					
			}
		}

		// Added on every activation, even when nothing was reserved. releaseResources removes it.
		if (callFeaturesEnabled != null)
			callFeaturesEnabled.addListener(thePropertyListener);
	}

	private void releaseResources()
	{
		// Reservations and proxies exist only when the state is not NONE. Releasing twice does
		// nothing the second time.
		if(resourceReservationState != RESERVATION_NONE)
		{
			getApplicationProxy().unsubscribe(reservationEventProxy);
			getApplicationProxy().unsubscribe(featureEventProxy);

			// hookSwitchReservation is created after this model was created
			// this model could have been deactivated without getting the resources
			if(hookSwitchReservation != null)
			{
				hookSwitchReservation.setRequested(false);
				hookSwitchReservation.dispose();
				hookSwitchReservation = null;
			}
			
			if(lineReservation != null)
			{
				lineReservation.setRequested(false);
				lineReservation.dispose();
				lineReservation = null;
			}			
			
			// Back to NONE, so a later revocation callback skips the yield on the reservations
			// that are now null.
			resourceReservationState = RESERVATION_NONE;	
			
		}

		if(resourcesGained)
		resourcesGained=false;
		
		if (callFeaturesEnabled != null)
			callFeaturesEnabled.removeListener(thePropertyListener);
	}

	protected void dispose()
	{
		releaseResources();
	}
	
	// we get the resources when the model/this quickdial list is activated
	// and release when the model or the menu item is deactivated
	protected void activate()
	{
		buildMenu();
		gainResources();
		setDynamicFeatures(getFeatures());		
		super.activate();
	}

	protected void activated(int index)
	{
		setDynamicFeatures(getFeatures());
		super.activated(index);
	}
	
	protected void deactivated()
	{
		// Resources are released before the menu items are cleared. activate rebuilds them through
		// buildMenu.
		dispose();
		
		// this is necessary to clear content, indications and dial states stored in
		// the menu items
		for(Iterator menuItemIter = theMenu.itemMenuList.iterator(); menuItemIter.hasNext(); )
		{
			MenuItem menuItem = (MenuItem)menuItemIter.next();
			menuItem.dispose();			
		}
		//clear menu item list
		theMenu.itemMenuList.clear();
		
		super.deactivated();
	}
	
	protected void activate(int listItemNumber) {
		// if the item does not exist we cant activate an item
		if(listItemNumber >= items.size())
			return;
		
		if(items.get(listItemNumber) != null) {
			((MyData) items.get(listItemNumber)).feature.invoke();
			//We have completed our function
			getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}
	}	
	
	public void dial() {
		boolean calls = false;
		
		try {
			Enumeration e = 
				SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
			// Stops at the first ringing line.
			while(e.hasMoreElements() && !calls)
			{
				LineProperty lp = (LineProperty) e.nextElement();
				calls = lp.getLineFeature().getIsRinging();
			}
		} catch (PropertyException e) {
			TraceDefaults.traceInterface.error(getClass().getName(), "?", e.toString());
		}
		
		// Checked before the ringing test, so an empty or numberless entry does nothing even while
		// a line rings.
		int listItemNumber = getListItemNumber(highlitedName);
		
		// if no valid speed dial number exist, but dialable feature was invoked
		// just do nothing
		if(!existsValidSpeedDialNumber(listItemNumber))
			return;

		// A ringing line blocks dialing. The user gets a notice, and focus is released instead of
		// placing a call.
		if(calls) {
			getApplicationProxy().startNotification(PhraseTags.getPhraseText(532), 3000, 0);
			getApplicationProxy().requestLoseAppFocus(
					IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
			
		} else {			
			// activate the current highlighted item
			((MyData)items.get(listItemNumber)).feature.invoke();
			// at this point we have activate a speed dial and have nothing else 
			// to do, so close the list
			getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}
	}
	
	public void featureInvoked(Feature f, int cmd) {
		// if the input is off hook, a line key or the call key, dial the highlighted entry
		if (f.getData() == Features.DIAL 
				|| f.getData() == Features.CALL 
				|| f.getClass() == cip.mmgr.HookSwitchFeature.class
				|| f.getClass() == cip.callui.LineComponentFeature.class) {
			dial();
			return;
		}
		
		if (f.getData() == Features.EXIT && opened) {
			// we are in the list, so close it
			removeMe();
		} else {
			// grand kids feature
			deferFeature(f, cmd);
		}
		
	}
	
	private void buildMenu() {
		
		
		// this is necessary to clear content, indications and dial states stored in
		// the menu items
		for(Iterator menuItemIter = theMenu.itemMenuList.iterator(); menuItemIter.hasNext(); )
		{
			MenuItem menuItem = (MenuItem)menuItemIter.next();
			menuItem.dispose();			
		}
		//clear menu item list
		theMenu.itemMenuList.clear();

		// create menu entries for all the entries in the list
		if(items.size() == 0) {
			MenuItem item = new MenuItem(DialableFeature.DIAL_STATE.getId(),
					PhraseTags.getPhraseText(826),
					new DirData("", "", 0, null),
					SpeedDialMenuItem.class,
					"",
					DrawInfo.drawInfo, 0, 0);
			theMenu.itemMenuList.add(item);
		}
		
		// Menu position i matches items index i, which activate, dial and highlite rely on.
		for(int i=0; i<items.size(); i++) {
			
			String max = "";
			DirData bd = null;
			if(items.get(i) != null) {		
				max = ((MyData)items.get(i)).label;
				bd = new DirData(((MyData)items.get(i)).DNumber, "", i, null);
			}
			
			// For example, label "Home" and number "1234" give "Home, 1234". An empty label shows
			// the number alone.
			MenuItem item = new MenuItem(DialableFeature.DIAL_STATE.getId(),
					max.equals("") ? ((MyData)items.get(i)).DNumber : max + "," + 
						( " " ) + ((MyData)items.get(i)).DNumber,  bd,
						SpeedDialMenuItem.class,
						"",
						DrawInfo.drawInfo, 0, 0);
			theMenu.itemMenuList.add(item);

		}
	}

	// this is valid for a speed dial index
	private boolean existsValidSpeedDialNumber(int speedDialIndex)
	{
		// Returns false for a negative or out-of-range index, a null slot, or an empty number.
		if(speedDialIndex >= 0
		   && speedDialIndex < items.size() 
		   && items.get(speedDialIndex) != null
		   && ((MyData)items.get(speedDialIndex)).DNumber.length() != 0)
		return true;
		
		return false;
	}
	
	// this is valid for the speed dial list
	private boolean existsValidSpeedDialNumber()
	{
		for(int i = 0; i < items.size(); i++)
		{
			if(items.get(i) != null
			   && ((MyData)items.get(i)).DNumber.length() != 0)
					return true;
		}
		return false;
	}

	public void reservationGranted(ResourceReservation reservation,	Resource resource)
	{
		// interpret the resource name
		
		if(resource.getName().equals("offhookswitch"))
		{
			// subscribe to feature messages from offhook switch
			((MediaResource)resource).subscribe((IFeatureListener) featureEventProxy);
			
			// speaker and headset help ids
			((MediaResource)SystemManager.getResource("speaker")).setHelpId(speakerHelpId);
			((MediaResource)SystemManager.getResource("headset")).setHelpId(headsetHelpId);

			resourceReservationState = RESERVATION_GRANTED;
		} // end if hook switch reservation granted
		else
		// resource is a line
		if(resource.getName().equals("resource.line"))
		{
			// subscribes to line response changes 
			((LineResource)resource).subscribe((IFeatureListener)featureEventProxy, 
					lineHelpIds);
			
			resourceReservationState = RESERVATION_GRANTED;
		} // end if line reservation granted
		
						
		// Either grant counts. GRANTED does not mean both resources are held.
		if(!resourcesGained)
		resourcesGained = true;	

		// keep the resources requested only while the list has entries
		if( items.size() > 0 )
		{
			hookSwitchReservation.setRequested(true);
			lineReservation.setRequested(true);
		}
		else
		{
			hookSwitchReservation.setRequested(false);
			lineReservation.setRequested(false);
		}
	}

	public void reservationRevoked(ResourceReservation reservation, Resource resource,
			boolean reason)
	{
		if(resource.getName().equals("offhookswitch"))
		{
			// restore old help id for speaker and headset
			((MediaResource)SystemManager.getResource("speaker")).useDefaultHelpId();
			((MediaResource)SystemManager.getResource("headset")).useDefaultHelpId();
			
			// unsubscribes from offhook switch events
			((MediaResource)resource).unsubscribe();
			
			// yield the reservation while it is still in use
			if(resourceReservationState != RESERVATION_NONE)
			{
				hookSwitchReservation.yield();
				// The reservation stays created and requested and waits for a new grant.
				resourceReservationState = RESERVATION_CREATED;
			}
		}
		else
		if(resource.getName().equals("resource.line"))
		{
			// unsubscribes from line response changes 
			((LineResource)resource).unsubscribe();
			
			if(resourceReservationState != RESERVATION_NONE)
			{
				lineReservation.yield();
				resourceReservationState = RESERVATION_CREATED;
			}
		}
	}

	// not used
	public void resourceAdded(ResourceReservation reservation,
			Resource resource) {
	}

	// not used
	public void resourceRemoved(ResourceReservation reservation,
			Resource resource) {
	}
	
	// request the resources only while a valid speed dial entry is highlighted
	protected final void highlite(String highlitedString)
	{
		// Acts only once reservations exist. A reservation is requested only while the highlighted
		// entry has a number.
		if(resourceReservationState != RESERVATION_NONE)
		{
			int listItemNumber = getListItemNumber(highlitedString);
			
			if(hookSwitchReservation != null
					&& existsValidSpeedDialNumber(listItemNumber))
			{
				hookSwitchReservation.setRequested(true);
			}
			else
			{
				hookSwitchReservation.setRequested(false);
			}		
			
			if(lineReservation != null
					&& existsValidSpeedDialNumber(listItemNumber))
			{
				lineReservation.setRequested(true);
			}
			else
			{
				lineReservation.setRequested(false);
			}
		} // end if resources are granted (reservation object was created)
		
		super.highlite(highlitedString);
	}
	
	/**
	 * Drops the requests without disposing, so resumeMe can request again.
	 */
	public void pauseMe() {
		if(hookSwitchReservation != null)
			hookSwitchReservation.setRequested(false);
		if (lineReservation != null)
			lineReservation.setRequested(false);
	}

	/**
	 * Re-requests no matter which entry is highlighted.
	 */
	public void resumeMe() {
		if(hookSwitchReservation != null)
			hookSwitchReservation.setRequested(true);		
		if (lineReservation != null)
			lineReservation.setRequested(true);
	}

	public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
		return getApplicationProxy().subscribe(family, sink);
	}

	public void unsubscribe(InterfaceProxy p) {
		getApplicationProxy().unsubscribe(p);
	}

	/**
	 * Releases everything and returns the state to NONE. A later activate reserves again.
	 */
	public void callBusy(Component c) {
		releaseResources();
	}

	public void callComplete() {
		getApplicationProxy().requestCloseApp(
				IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	public void callError() {
		getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
	}

	/**
	 * An empty dial string places no call.
	 */
	public void emptyStrDialed() {
	}
	
	
	private class SpeedDialPropertyComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			
			int result = 0;
			
			MyData data1 = (MyData)o1;
			MyData data2 = (MyData)o2;
			
			if(data1.feature.getInstance() > data2.feature.getInstance())
				result = 1;
			else if(data1.feature.getInstance() == data2.feature.getInstance())
				result = 0;
			else
				result = -1;
			
			return result;
		}
	}
  
  private static final class MyData {
  	
  	MyData(String label, SpeedDialFeature f) {
  		this.label = label;
  		this.DNumber = f.getDestinationAddress();
  		// A null label becomes "", so buildMenu's equals check never sees null.
  		if(label == null)
  			this.label = "";
  		this.feature = f;
  	}
  	
  	String DNumber;
  	String label;
  	SpeedDialFeature feature;
  	
  }
}
