/*
 * Builds and maintains the root contacts menu. The list always starts with Favorites and Local
 * Contacts, followed by one entry per supplied application, then an optional saved Bluetooth
 * contacts entry and an optional live phone contacts entry. initialize builds the list, sets the
 * HTTPS lock from the service URL, and registers a queued proxy on three properties. A change to
 * any of them calls refreshList, which rebuilds only the Bluetooth entries in place. The soft-key
 * set depends on the selected entry's id. The Save, Delete and Update features rewrite the phone's
 * PBAP flag word and then refresh or resync.
 */
package cip.contacts;

import cip.accessories.AccessoryData;
import cip.accessories.Bluetooth;
import cip.accessories.BtContactFullDisplay;
import cip.accessories.BtContactModel;
import cip.accessories.BtContactProperty;
import cip.accessories.TraceDefaults;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.localcontacts.Favorites;
import cip.localcontacts.SearchLocalContacts;
import cip.localcontacts.SearchLocalContactsFullDisplay;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;

import java.util.List;

public final class ContactsMenuModel extends LaunchMenuModel implements IPropertyListener{
  static final String pageId = "ContactMenuRoot";
  private ApplicationDataIF[] appList;
  private int exitHelpId, detailsHelpId;
  /**
   * myFeatureSet serves ordinary entries; its slot 1 is filled or cleared by updateData.
   * btFeatureSet serves the live phone entry, and savedbtFeatureSet serves the saved entry.
   */
  private Feature[] myFeatureSet, btFeatureSet, savedbtFeatureSet;
  private Feature exitFeature, detailsFeature;
  BtContactProperty btContact, btSavedContact;
  private boolean saveAlertInvoked = false;
  private BooleanProperty lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.https.httpslock");
  private IPropertyListener.Proxy propertyListenerProxy;

  public ContactsMenuModel(List appArray, Url url){
    super(pageId);
    if (appArray != null) {
      // A null appArray leaves appList null, and the loop in initialize then adds no application
      // entries.
      appList = (ApplicationDataIF[])appArray.toArray(new ApplicationDataIF[0]);
    }
    this.url = (ServicesUrl) url;
  }

  protected Feature[] getFeatures() {
    ListItemModel selectedItem = (ListItemModel) getSelectedEntry();

    // The feature set is chosen by the selected entry's id. The saved entry's set stays null until
    // initialize has built it.
    if (selectedItem != null && selectedItem.getId().equals("btcontactmenu")) {
      if (btFeatureSet == null) {
        btFeatureSet = new Feature[2];
        btFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
        btFeatureSet[1] = Features.createApplicationFeature(Features.SAVE);
      }
      return btFeatureSet;
    } else if (selectedItem != null && selectedItem.getId().equals("saved_btcontactmenu")) {
      return savedbtFeatureSet;
    } else {
      if(myFeatureSet == null) {
        int i=0;
        myFeatureSet= new Feature[2];
        exitFeature= Features.createApplicationFeature(Features.EXIT, exitHelpId);
        detailsFeature= Features.createApplicationFeature(Features.DETAILS, detailsHelpId);
        myFeatureSet[i++] = exitFeature;
        // Slot 1 starts empty; updateData later puts detailsFeature there only for entries whose
        // app supports details.
        myFeatureSet[i++] = null;
      }
      return myFeatureSet;
    }
  }

  protected void initialize() {
    cip.util.List list= new DoublyLinkedList();
    int index= 0;

    // The proxy dispatches property callbacks to this model through the application's queue.
    // dispose removes it.
    propertyListenerProxy =
    (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
        new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

    btContact = BtContactProperty.getBtContactProperty();
    btSavedContact = BtContactProperty.getBtSavedContactProperty();

    IconListItemModel items= new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "IDFavorites", index++, PhraseTags.getPhraseText(7269), "", null, "favorites");
    list.add(items);

    items= new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "IDLocalContacts", index++, PhraseTags.getPhraseText(7414), "", null, "corporatedir");
    list.add(items);

    for(int ii= 0; appList != null && ii < appList.length; ii++) {

      System.out.println("add item!! " + appList[ii].getApplicationId() + "," + appList[ii].getDisplayName() + ","+ ii);
      // The icon is personaldir only when the display name equals phrase 1100, and corporatedir
      // otherwise. Each entry carries its application as data, which performDefaultAction uses to
      // open it.
      items= new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, appList[ii].getApplicationId(), index++, appList[ii].getDisplayName(), "", null,
          appList[ii].getDisplayName().equals(PhraseTags.getPhraseText(1100))?"personaldir":"corporatedir", appList[ii]); //$NON-NLS-1$
      list.add(items);

    }
    if(DeviceOtherCapabilities.supportsBtHFP()) {
      if(btSavedContact.getContact().size()>0) {
        items= new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "saved_btcontactmenu", index++, //$NON-NLS-1$
            btSavedContact.getSavedName(),
            btSavedContact.getSavedDate(), null, "bt_mobile");
        list.add(items);
      }
      //add BT contacts if the phone is connected (or in debug mode) and its contacts are not already the saved ones.
      if(   ( ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue() || Bluetooth.bDebugMode==true)
          && ( btSavedContact.getContact().size()<=0 || !btSavedContact.getMAC().equals(AccessoryData.getConnectedPhoneMAC()) || Bluetooth.bDebugMode==true) ) {
        if(btContact.getContact().size()>0) {
          items= new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "btcontactmenu", index++, AccessoryData.getConnectedPhoneName(), "bt", null, "bt_mobile");
          list.add(items);
        }
      }
    }

    setList(list);

    // An https: URL sets the lock property to true and any other URL sets it to false. The value
    // is committed and mirrored into the lock state before the URL is opened. A null or empty URL
    // leaves the lock untouched.
    if (url != null && !url.isEmptyUrl()) {
      if (url.getUrl().startsWith("https:")){
        lockProperty.setValue(true);
      }else{
        lockProperty.setValue(false);
      }
      lockProperty.commit();
      setLockState(lockProperty.getValue());
      invokeExternalUrl(url);
    }

    // Built after setList, so until this point a selected saved entry would get a null feature set
    // from getFeatures.
    savedbtFeatureSet = new Feature[2];
    savedbtFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
    savedbtFeatureSet[1] = Features.createApplicationFeature(Features.DELETE);

    setDynamicFeatures(this.getFeatures());

    // Each of these three properties triggers refreshList through propertyChanged. dispose removes
    // the same three listeners.
    SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbaprefresh").addListener(propertyListenerProxy);
    SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected").addListener(propertyListenerProxy);
    SystemManager.getPropertyManager().getProperty("device.pbapcalls.contacts").addListener(propertyListenerProxy);
    JniNativeQtApi.setsettingAppOpen(true);
  }

  protected String getExternalAppDisplayName(){
    return PhraseTags.getPhraseText(4011);
  }

  protected ListItemModel getExtAppListItem(ApplicationDataIF app, int itemIndex) {
    // The app is stored as item data. Because data is non-null, performDefaultAction routes the
    // entry to openSelectedApp.
    return new ListItemModel(ListItemType.TYPE_ICONMENUITEM,
        app.getApplicationId(), //id
        itemIndex, //index
        app.getDisplayName(), //title
        app.getIconName(), //icon name
        null, //icon image
        true,
        false,
        app);//data
  }

  protected void updateData(Object obj, int index) {
    if (index >= 0 && index < getSize() && proxy != null) {
      // getFeatures is called first so that the default set is built before slot 1 is assigned.
      getFeatures();
      if(getAppAtIndex(index).supportsDetails())
        myFeatureSet[1]= detailsFeature;
      else
        myFeatureSet[1]= null;
      setDynamicFeatures(this.getFeatures());
    }
  }

  protected int getLaunchContext(){
    return 3;
  }

  protected void featureInvoked(Feature feature, int featureTag) {
    if (feature.getData().equals(Features.OPEN)) {
      performDefaultAction();
    } else if (feature.getData().equals(Features.EXIT)) {
      removeMe();
    } else if (feature.getData().equals(Features.BACK)) {
      removeMe();
    } else if (feature.getData().equals(Features.SAVE)) {
      int pbapvalue;
      //update status flags
      pbapvalue = jniNativeBt.btPbapDevGet(AccessoryData.getConnectedPhoneMAC());
      // Keeps only bit 0 of the current flag word and sets the 2 and 8 bits. For example, 5
      // becomes 1|2|8 = 11. Marking pbapsynccomplete as changed then notifies its listeners.
      jniNativeBt.btDevicePbapCntl(AccessoryData.getConnectedPhoneMAC(),
          (pbapvalue & 1) | 2 | 8);
      SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbapsynccomplete").setPropertyChanged();
    } else if (feature.getData().equals(Features.DELETE)) {
      //delete saved contacts.
      btSavedContact.clear();
      // The saved contacts are cleared and flagged as changed before their MAC is read for the
      // flag update, which keeps bit 0 and sets only the 8 bit; for example, 7 becomes 9.
      btSavedContact.setPropertyChanged(true);
      //update status flags
      int pbapvalue = jniNativeBt.btPbapDevGet(btSavedContact.getMAC());
      jniNativeBt.btDevicePbapCntl(btSavedContact.getMAC(),
          (pbapvalue & 1) | 8);
      refreshList();
    } else if (feature.getData().equals(Features.UPDATE)){
    	int pbapvalue = jniNativeBt.btPbapDevGet(btSavedContact.getMAC());
      // Keeps bit 0 and sets the 4 and 8 bits (for example, 0 becomes 12) before asking the
      // adapter for a new PBAP fetch.
      jniNativeBt.btDevicePbapCntl(btSavedContact.getMAC(),
          (pbapvalue & 1) | 4 | 8);
      //send PBAP get command
      EmbraceCcAdapter.getInstance().getPBAP();
    } else {
      deferFeature(feature, featureTag);
    }
  }

  /**
   * Removes both Bluetooth entries and re-adds them where they were, leaving the fixed and
   * application entries alone. The selection is restored afterwards and clamped to the new size.
   */
  public void refreshList() {
    new DoublyLinkedList();
    int index = 0;
    int lastSize = getList().get().size();
    int oldSelectedIndex = getSelectedIndex();
    theList = getList();
    // Decrementing i after a removal keeps the scan from skipping the next entry. lastSize becomes
    // the position of the last removed entry, or stays the old size if nothing was removed, which
    // makes the new entries append. Trace: in [Fav, Local, App, saved, bt], removing saved at 3
    // sets i to 2 and lastSize to 3. bt then shifts to 3 and is removed the same way. The list
    // ends as size 3 with lastSize 3.
    for (int i=0; i< theList.get().size(); i++) {
      ListItemModel item = (ListItemModel)
          getList().get().get(i);
        if (item.getId().equals("btcontactmenu") ||
            item.getId().equals("saved_btcontactmenu" )) {
          getList().get().remove(item);
          i--;
          //remember where the BT entries were so they are re-inserted there
          lastSize = i+1;
        }
    }
    if(DeviceOtherCapabilities.supportsBtHFP()) {
      TraceDefaults.traceInterface.debug("ContactsMenu", " ", "propertyChanged(): saved size = " +
                                         btSavedContact.getContact().size());
      if(btSavedContact.getContact().size()>0) {
        // When lastSize equals the current size, the entry is appended; otherwise it is inserted
        // at lastSize. lastSize is then advanced so that the live entry lands right after the
        // saved one.
        if (lastSize == theList.get().size()) {
          theList.addLast(new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "saved_btcontactmenu",
                                          index++,
                                          btSavedContact.getSavedName(),
                                          btSavedContact.getSavedDate(), null, "bt_mobile"));
        } else {
          theList.get().add(lastSize, new IconListItemModel(ListItemType.
              TYPE_ICONMENUITEM, "saved_btcontactmenu",
                                              index++,
                                              btSavedContact.getSavedName(),
                                              btSavedContact.getSavedDate(), null,
                                              "bt_mobile"));
        }
        lastSize++;
      }
      //add BT contacts if the phone is connected (or in debug mode) and its contacts are not already the saved ones.
      if(   ( ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue() || Bluetooth.bDebugMode==true)
          && ( btSavedContact.getContact().size()<=0 || !btSavedContact.getMAC().equals(AccessoryData.getConnectedPhoneMAC()) || Bluetooth.bDebugMode==true) ) {
        if(btContact.getContact().size()>0) {
          if (lastSize == theList.get().size()) {
            theList.addLast(new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "btcontactmenu",
                                            index++, AccessoryData.getConnectedPhoneName(), "bt", null, "bt_mobile"));

          } else {
            theList.get().add(lastSize, new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,
                "btcontactmenu",
                index++, AccessoryData.getConnectedPhoneName(), "bt", null, "bt_mobile"));
          }
        }
      }
    }
    // The selection is cleared before the view replaces its list and then restored. An old index
    // past the end becomes the last index; for example, 4 with 3 entries gives 2, and an empty
    // list gives -1.
    this.setSelectedIndex(-1);
    this.notifyUpdateToView(FIELD_REPLACE_LIST);
    this.setSelectedIndex(oldSelectedIndex>=theList.get().size()? theList.get().size()-1:oldSelectedIndex);
  }

  public void performDefaultAction() {
    ListItemModel item= (ListItemModel)getSelectedEntry();
    // Any entry carrying data is treated as an external app first. Only entries without data reach
    // the id checks for the Bluetooth, local contacts and favorites screens.
    if (item.getType() == ListItemType.TYPE_ICONMENUITEM &&
        item.getData() != null) {
      //open external app
      openSelectedApp();
    } else if (item.getType() == ListItemType.TYPE_ICONMENUITEM &&
        (item.getId().equals("btcontactmenu") || item.getId().equals("saved_btcontactmenu"))) {
        BtContactFullDisplay fullDisplay = new BtContactFullDisplay("");
        // The flag is true for the saved entry and false for the live phone entry. The child is
        // added before it is opened by name.
        BtContactModel model = new BtContactModel(
            !("btcontactmenu".equals(item.getId())));
        SLComponentView view = new SLComponentView(model, fullDisplay);
        model.setView(view);
        addChild(model);
        openChild(model.getName());
    } else if (item.getType() == ListItemType.TYPE_ICONMENUITEM &&
               item.getId().equals("IDLocalContacts")) {
      //handle local contacts
        SearchLocalContacts model = 
          new SearchLocalContacts();
        SLComponentView view = new SLComponentView(model, new SearchLocalContactsFullDisplay(""));
        addChild(model);
        openChild(model.getName());
    } else if (item.getType() == ListItemType.TYPE_ICONMENUITEM &&
               item.getId().equals("IDFavorites")) {
      //handle favorites
    	Favorites model = 
    		new Favorites();
    	SLComponentView view = new SLComponentView(model, new SLFullDisplay(""));
        model.setView(view);
        addChild(model);
        openChild(model.getName());
    }

  }

  protected void pauseMe() {}

  /**
   * Re-signals that the app is open and rebuilds the Bluetooth entries, whose state may have
   * changed while paused.
   */
  protected void resumeMe() {
    JniNativeQtApi.setsettingAppOpen(true);
    this.refreshList();
  }

  protected void dispose() {
    // The three property listeners are removed before the proxy is released from the queue
    // manager, and the proxy reference is then cleared.
    SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbaprefresh").removeListener(propertyListenerProxy);
    SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected").removeListener(propertyListenerProxy);
    SystemManager.getPropertyManager().getProperty("device.pbapcalls.contacts").removeListener(propertyListenerProxy);
    this.getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);
    propertyListenerProxy=null;
    JniNativeQtApi.setsettingAppOpen(false);
    super.dispose();
  }

  protected SLComponentModel createChildModel(ListItemModel item){
    return null;
  }

  /**
   * After a child screen closes, the open signal is set again and the Bluetooth entries are
   * rebuilt, for example after saved contacts were deleted in the child.
   */
  public void childRemoved(String name){
    JniNativeQtApi.setsettingAppOpen(true);
    super.childRemoved(name);
    this.refreshList();
  }

  public class BtConfirmSaveModel
      extends SLAlertModel {

    protected Timer confirmTimer= null;
    private ITimerListener.Proxy theConfirmTimerProxy;
    private ITimerListener.Dispatcher theConfirmTimerDispatcher;
    private boolean replySent = false;
    private static final String title = "Sync mobile contacts";
    private static final String msg = "Would you like to store all of your mobile contacts on your deskphone?" + //$NON-NLS-1$
    		"<font size=\"3\" color=\"red\">You can delete them later in Contacts</font>"; //$NON-NLS-1$
    private String macaddr;

    public BtConfirmSaveModel(String macaddr) {
      super(title, msg);
       this.macaddr = macaddr;
     }

     protected void initialize() {
       super.initialize();
     }

     /**
      * YES keeps bit 0 and sets the 2 and 8 bits; NO keeps bit 0 and sets only the 8 bit. Both
      * close the alert. Any other feature does nothing.
      */
     protected void featureInvoked(Feature feature,
                                   int index) {
       int pbapvalue;
       if (feature.getData().equals(Features.YES)) {
         pbapvalue = jniNativeBt.btPbapDevGet(macaddr);
         jniNativeBt.btDevicePbapCntl(macaddr, (pbapvalue & 1) | 2 | 8);
         removeMe();
       }
       if (feature.getData().equals(Features.NO)) {
         pbapvalue = jniNativeBt.btPbapDevGet(macaddr);
         jniNativeBt.btDevicePbapCntl(macaddr, (pbapvalue & 1) | 8);
         removeMe();
       }

     }

     protected Feature[] getFeatures() {
       // Slot 0 is left empty, NO goes in slot 1 with mode 0, and YES goes in slot 2.
       Feature[] features = new Feature[3];

       features[0] = null;

       features[1] =
           Features.createApplicationFeature(Features.NO);
       features[1].setMode(0);

       features[2] = Features.createApplicationFeature(Features.YES);

       return features;
     }

   }

  private boolean pbapSaved(String macAddress) {
    //full call to retrieve status
    int ret = jniNativeBt.btPbapDevGet(macAddress);
    System.err.println("pbapsave ret = " + ret);
    // Tests bit 1 of the returned word. For example, 3 gives (3>>1)&1 = 1, so true, and 5 gives 0,
    // so false.
    return ((ret >> 1) & 1) == 1;
  }

  public void propertyChanged(Property property) {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug("ContactsMenu", " ", "propertyChanged(): " + property.getName());
    }
    // Names are compared case-insensitively; any of the three registered properties triggers a
    // full Bluetooth entry rebuild.
    if (property.getName().equalsIgnoreCase("device.settings.accessories.pbaprefresh") ||
        property.getName().equalsIgnoreCase("device.accessories.bt.hfuconnected") ||
        property.getName().equalsIgnoreCase("device.pbapcalls.contacts")) {
      this.refreshList();
    }
  }

  public void propertyAdded(Property property) {}

  public void propertyRemoved(Property property) {}

}
