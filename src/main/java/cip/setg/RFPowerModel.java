/*
 * Shows a three-entry Low/Medium/High check list for the wireless microphone RF power level and
 * writes the chosen level to the mic manager. initialize reads the integer property
 * device.mic.rfpowerlevel, looks up the IMicManager service and registers a queued listener proxy
 * on the property before building the list. propertyChanged rebuilds the list from each new value,
 * and dispose detaches the proxy again. The stored level counts from 1 while list positions count
 * from 0, so setItems subtracts one and SELECT adds one.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.CheckBoxFeature;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.logger.Level;
import cip.mic.IMicManager;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

public class RFPowerModel extends ItemModel implements IPropertyListener {
  private ItemComponentInterface theComponent;

  private IMicManager micMgr;

  private Property theProp;

  /**
   * Last level read from the property or set through DEFAULT; 1, 2 and 3 map to Low, Medium and
   * High in setItems.
   */
  private int rfvalue;

  private Proxy rfListener;

  RFPowerModel(String itemName, String label, ItemComponentInterface model, Feature feature) {
    super(itemName, "", label, feature);
    theComponent = model;
  }

  protected void featureInvoked(Feature feature, int id) {
    if (feature.getData().equals(Features.EXIT)) {
      removeMe();
    } else if (feature.getData().equals(Features.SELECT)) {
      // List position plus one gives the level: highlighting Medium (position 1) sends 2. rfvalue
      // is not changed here; the check marks move only when propertyChanged rebuilds the list.
      int i = getListItemNumber(highlitedName) + 1;
      micMgr.setRFPowerForBase(i);
    } else if (feature.getData().equals(Features.DEFAULT) && rfvalue != 3) {
      rfvalue = 3;
      micMgr.setRFPowerForBase(rfvalue);
    }
  }

  protected void setMinFeatures() {
    Feature[] features = new Feature[3];
    features[0] = Features.createApplicationFeature(Features.SELECT, 1015);
    features[0].setEnabled(true);

    features[1] = Features.createApplicationFeature(Features.DEFAULT, 1041);
    features[1].setEnabled(true);

    features[2] = Features.createApplicationFeature(Features.EXIT, 1016);
    features[2].setEnabled(true);

    setDynamicFeatures(features);
  }

  protected void initialize() {
    setTitle("Wireless Microphone Range");
    setMinFeatures();

    // Read once here; later values arrive through propertyChanged.
    theProp = SystemManager.getPropertyManager().getProperty("device.mic.rfpowerlevel");
    rfvalue = ((IntegerProperty) theProp).getValue();

    // classForName results are cached in static fields, so the class name is resolved only on
    // first use.
    micMgr = (IMicManager) SystemManager
        .getService(micManagerClass == null ? micManagerClass = classForName("cip.mic.IMicManager") : micManagerClass)
        .getInterface(micManagerClass == null ? micManagerClass = classForName("cip.mic.IMicManager") : micManagerClass);

    // Property events go through a proxy on the application queue rather than straight to this
    // object; the same proxy is passed to unsubscribe and removeListener in dispose.
    IPropertyListener.Dispatcher micListener = new IPropertyListener.Dispatcher(this);
    rfListener = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
        .createProxy(micListener, IPropertyListener.FAMILY);

    theProp.addListener(rfListener);

    setItems(rfvalue);
  }

  /**
   * Rebuilds the list from scratch and checks at most one entry. A value of 2 becomes index 1, so
   * Medium is checked; 0 stays 0, so both 0 and 1 check Low; values above 3 leave every entry
   * unchecked.
   */
  private void setItems(int val) {
    MenuItem menuItem;
    // Clearing first keeps repeated calls from propertyChanged from appending to the old entries.
    theList.get().clear();
    if (val > 0) {
      val--;
    }
    menuItem = new MenuItem(val == 0 ? CheckBoxFeature.CHECKED_STATE.getId() : CheckBoxFeature.UNCHECKED_STATE.getId(),
        "Low", null, ringListClass == null ? ringListClass = classForName("cip.setg.RingList") : ringListClass, "",
        DrawInfo.drawInfo, 1040);
    // Each entry's display is initialized and registered with the owning component before the
    // entry joins the list.
    menuItem.getItemDisplay().initialize();
    menuItem.getItemDisplay().register(theComponent);

    theList.addFirst(menuItem);

    menuItem = new MenuItem(val == 1 ? CheckBoxFeature.CHECKED_STATE.getId() : CheckBoxFeature.UNCHECKED_STATE.getId(),
        "Medium", null, ringListClass == null ? ringListClass = classForName("cip.setg.RingList") : ringListClass, "",
        DrawInfo.drawInfo, 1040);
    menuItem.getItemDisplay().initialize();
    menuItem.getItemDisplay().register(theComponent);
    theList.addLast(menuItem);

    menuItem = new MenuItem(val == 2 ? CheckBoxFeature.CHECKED_STATE.getId() : CheckBoxFeature.UNCHECKED_STATE.getId(),
        "High", null, ringListClass == null ? ringListClass = classForName("cip.setg.RingList") : ringListClass, "",
        DrawInfo.drawInfo, 1040);
    menuItem.getItemDisplay().initialize();
    menuItem.getItemDisplay().register(theComponent);
    theList.addLast(menuItem);

    setList(theList.get());
  }

  protected void activate() {
    openMe();
  }

  protected void dispose() {
    getApplicationProxy().unsubscribe(rfListener);
    try {
      // theProp is null when initialize never ran, and the listener removal is then skipped.
      if (theProp != null) {
        theProp.removeListener(rfListener);
      }
    } catch (PropertyException pe) {
      // A failed removal is only traced, and only when error-level tracing is enabled; teardown
      // continues.
      if (cip.callui.TraceDefaults.checkLevel(Level.ERROR)) {
        cip.callui.TraceDefaults.traceInterface.error(getClass().getName(), "?", pe.toString());
      }
    }
  }

  public void propertyAdded(Property property) {
  }

  public void propertyChanged(Property property) {
    // Prefix match, so any property whose name begins with this string also rebuilds the list.
    if (property.getName().startsWith("device.mic.rfpowerlevel")) {
      rfvalue = ((IntegerProperty) property).getValue();

      setItems(rfvalue);
    }
  }

  public void propertyRemoved(Property property) {
  }

  // Fields
  static Class micManagerClass;

  static Class ringListClass;

  // Class methods
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException exception) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
    }
  }
}
