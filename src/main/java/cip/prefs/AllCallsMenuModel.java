/*
 * Builds and maintains a menu of call filters backed by property-manager properties, and lets the
 * user select, view, edit, duplicate, delete or create filters. Each row carries an
 * AllCallsMenuData whose filter index sets its role: -1 for the first row, 0 for the built-in
 * filter, positive values for user filters, and -2 for the create row kept last. initialize
 * registers listeners for filter properties and session events, then builds the list. Property
 * changes update labels, enabled marks and the built-in row in place. Feature presses go through
 * makeSelection, addFilter, duplicateFilter and the delete alert, which write through
 * AllCallsFilterManager or the selected-index property.
 */
package cip.prefs;

import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.util.List;

/**
 * Implements SessionManagerListener so the status events handled in sessionManagerUpdate can
 * rebuild this page or close the app.
 */
final class AllCallsMenuModel extends SLMenuModel
            implements SessionManagerListener {
  static final String pageId = "CallNotificationMenu";
  private SessionManagerImpl sessionMgr = null;
  /**
   * One listener instance is registered under both the exact selected-index key and the prefix
   * pattern, and dispose must remove it with the same two keys.
   */
  private IPropertyListener thePropertyListener;
  private PropertyManagerServices propertyManager;

  public AllCallsMenuModel() {
    super(pageId);
    setTitle(PhraseTags.getPhraseText(4772));
    setPrompt(PhraseTags.getPhraseText(4778));
  }

  /**
   * Order matters: propertyManager and theList must be set before buildAllCallsFilterMenu reads
   * them. The feature set is computed last, from the row selected after the build.
   */
  protected void initialize() {
    propertyManager = SystemManager.getPropertyManager();
    thePropertyListener = new IPropertyListener() {
      public void propertyChanged(Property p) {
        processPropertyChanged(p);
      }
      public void propertyRemoved(Property p) {
      }

      public void propertyAdded(Property p) {
      }
    };
    theList = getList();
    buildAllCallsFilterMenu();
    // The listener is registered under the exact key and under the prefix pattern, so
    // processPropertyChanged is the single dispatch point for both kinds of change.
    propertyManager.addListener(
        thePropertyListener,
        "device.prefs.linefilter.selectedindex");
    propertyManager.addListener(
        thePropertyListener,
        "device.prefs.linefilter*");

    // dispose removes this session listener and then nulls sessionMgr.
    sessionMgr = SessionManagerImpl.getInstance();
    sessionMgr.addListener("EVENT_STATUS_CHANGE", this);
    setDynamicFeatures(getFeatures());
  }

  /**
   * Opens a filter's detail page by building an AllCallsListModel from the row's filter index and
   * label and pairing it with a full-display view; only the model is returned, and the view object
   * is not kept here.
   */
  protected SLComponentModel createChildModel(ListItemModel listItem) {
    AllCallsMenuData data = (AllCallsMenuData)listItem.getData();
    AllCallsListModel childModel =
      new AllCallsListModel(data.getFilterIndex(), data.getFilterLabel());
    new SLComponentView(childModel, new SLMenuFullDisplay(""));
    return childModel;
  }

  /**
   * Rebuilds the list in a fixed order: the -1 row, then the built-in index-0 row only when that
   * filter has lines, then one row per user filter in available-index order, then the -2 create
   * row. A row is enabled only if its filter index equals the stored selected index, so with
   * selected index 3 and available indexes [2, 3] only the row for 3 is enabled.
   */
  private void buildAllCallsFilterMenu() {
    LongProperty activeFilterAlias = (LongProperty)
    propertyManager.
      getProperty("device.prefs.linefilter.selectedindex");
    long activeFilterIndex = activeFilterAlias.getValue();
    AllCallsMenuListItemModel item = null;
    // Clearing first means repeated calls from activated or sessionManagerUpdate replace the rows
    // instead of appending duplicates.
    removeAllElements();


    item = new AllCallsMenuListItemModel(
        ListItemType.TYPE_NOTEITEM,
        PhraseTags.getPhraseText(3426),
        new AllCallsMenuData(-1,
            PhraseTags.getPhraseText(3426),
            PhraseTags.getPhraseText(4779)));
    if (activeFilterIndex == -1L) {
      item.setEnabled(true);
    } else {
      item.setEnabled(false);
    }
    theList.addLast(item);

    AllCallsFilterProperty builtInFilter = (AllCallsFilterProperty)
    propertyManager.getProperty(
        AllCallsFilterProperty.getPropertyName(
            0L));
    // When the built-in filter has no lines its row is left out. When it is present,
    // processPropertyChanged relies on it sitting at position 1, right after the -1 row.
    if (builtInFilter.hasLines()) {
      item = new AllCallsMenuListItemModel(
          ListItemType.TYPE_NOTEITEM,
          PhraseTags.getPhraseText(4770),
          new AllCallsMenuData(
              0L,
              PhraseTags.getPhraseText(4770),
              PhraseTags.getPhraseText(4780)));
      if (activeFilterIndex == 0L) {
        item.setEnabled(true);
      } else {
        item.setEnabled(false);
      }
      theList.addLast(item);
    }

    //Add all user defined filters.
    AllCallsAvailableFilterProperty availFilterListProp = (
      AllCallsAvailableFilterProperty)propertyManager.getProperty(
      "device.prefs.linefilter.availableindexes");
    // The elements are Long objects, unboxed below; an empty list adds no user rows.
    List availableFilterList =
      availFilterListProp.getAvailableFilterList();
    for (int i = 0; i < availableFilterList.size(); i++) {
      long filterIndex = ( (Long)availableFilterList.get(i)).longValue();
      AllCallsFilterProperty filterProp = (AllCallsFilterProperty)
      propertyManager.getProperty(AllCallsFilterProperty.
          getPropertyName(filterIndex));
      item = new AllCallsMenuListItemModel(
          ListItemType.TYPE_NOTEITEM,
          filterProp.getFilterName(),
          new AllCallsMenuData(
              filterProp.getFilterIndex(),
              filterProp.getFilterName(),
              null));
      if (activeFilterIndex == filterIndex) {
        item.setEnabled(true);
      } else {
        item.setEnabled(false);
      }
      theList.addLast(item);
    }
    //Add create new filter.
    item = new AllCallsMenuListItemModel(
        ListItemType.TYPE_NOTEITEM,
        PhraseTags.getPhraseText(4771),
        new AllCallsMenuData(
            -2L,
            PhraseTags.getPhraseText(4771),
            null));
    // The create row has filter index -2 and no extra text. makeSelection treats -2 as a request
    // to add a filter, and addFilter and duplicateFilter insert new rows just before this one.
    theList.addLast(item);
  }

  /**
   * Returns the device line count plus 36 for each of the three KEMProperty instances (0 to 2)
   * whose status is 1; for example, 6 lines with two such instances gives 6 + 72 = 78.
   */
  static int getMaxLineNum() {
    int bottomLineCnt = DeviceLines.getLineCount();
    for (int i = 0; i < 3; i++) {
      KEMProperty kemProperty = KEMProperty.getInstance(i);
      if (1 == kemProperty.getStatus()) {
        bottomLineCnt += 36;
      }
    }
    return bottomLineCnt;
  }

  protected boolean isInFocus() {
    return proxy.isAppInFocus();
  }

  /**
   * Dispatches on property name. The selected-index property moves the enabled mark. Any other
   * name under the filter prefix is cast to AllCallsFilterProperty and used to relabel rows and to
   * add or remove the built-in row.
   */
  public void processPropertyChanged(Property p) {
    if (p.getName().equals("device.prefs.linefilter.selectedindex")) {
      long newFilterIndex = ( (LongProperty)p).getValue();
      //Reset All Calls Selected Item.
      if (newFilterIndex > -2L) {
        for (int i = 0; i < getSize(); i++) {
          AllCallsMenuListItemModel listItem =
            (AllCallsMenuListItemModel)getListItem(i);
          AllCallsMenuData listData = (AllCallsMenuData)listItem.getData();
          if (newFilterIndex == listData.getFilterIndex()) {
            listItem.setEnabled(true);
          } else {
            listItem.setEnabled(false);
          }
        }
        notifyUpdateToView(FIELD_LIST);
      }
    } else if (p.getName().startsWith("device.prefs.linefilter")) {
      // Every row with this filter index gets the new name in its data, label and label value, so
      // a rename shows without rebuilding the list.
      long index = ( (AllCallsFilterProperty)p).getFilterIndex();
      String filterName = ( (AllCallsFilterProperty)p).getFilterName();
      for (int i = 0; i < getSize(); i++) {
        AllCallsMenuListItemModel listItem =
          (AllCallsMenuListItemModel)getListItem(i);
        AllCallsMenuData listData =
          (AllCallsMenuData)listItem
          .getData();
        if (index == listData.getFilterIndex()) {
          listData.setFilterLabel(filterName);
          listItem.setLabel(filterName);
          listItem.setLabelValue(filterName);
        }
      }

      // newSelected tracks how the current selection shifts when a row is inserted or removed at
      // position 1.
      int newSelected;
      int currentSelectedIndex = getSelectedIndex();
      newSelected = currentSelectedIndex;
      // The built-in filter has lost its lines. The row at position 1 is removed only if its label
      // is the built-in text, and a selection below it moves up one, e.g. 3 becomes 2.
      if ( (index == 0) && ! ( (AllCallsFilterProperty)p).hasLines()) {
        //delete All Calls from the menu.
        AllCallsMenuListItemModel listItem =
          (AllCallsMenuListItemModel)getListItem(1);
        if (listItem.getLabel().equals(PhraseTags.getPhraseText(4770))) {
          removeListItem(listItem, true, 0);
          notifyUpdateToView(FIELD_REPLACE_LIST);
          newSelected = currentSelectedIndex - 1;
        }
      } else if ( (index == 0) && ( (AllCallsFilterProperty)p).hasLines()) {
        //Add All Calls to menu.
        AllCallsMenuListItemModel listItem =
          (AllCallsMenuListItemModel)getListItem(1);
        AllCallsMenuData listData = (AllCallsMenuData)listItem.getData();
        // The built-in filter has gained lines. If position 1 does not already hold index 0, a
        // disabled built-in row is inserted there and a selection below it moves down one, e.g. 2
        // becomes 3.
        if (listData.getFilterIndex() != 0L) {
          AllCallsMenuListItemModel item = new AllCallsMenuListItemModel(
              ListItemType.TYPE_NOTEITEM,
              PhraseTags.getPhraseText(4770),
              new AllCallsMenuData(
                  0L,
                  PhraseTags.getPhraseText(4770),
                  PhraseTags.getPhraseText(4780)));
          item.setEnabled(false);
          addListItem(item, 1);
          notifyUpdateToView(FIELD_REPLACE_LIST);
          newSelected = currentSelectedIndex + 1;
        }
      } else {
        // Other filter changes only relabel rows, so a plain FIELD_LIST refresh is enough.
        notifyUpdateToView(FIELD_LIST);
      }
      // Position 0 is the -1 row, which a change at position 1 never shifts, so a selection there
      // is left alone.
      if (currentSelectedIndex != 0 &&
          currentSelectedIndex != newSelected) {
        setSelectedIndex(newSelected);
      }
    }
  }

  /**
   * The default action selects the highlighted filter, but only when a list item exists at the
   * current position.
   */
  public void performDefaultAction() {
    Object temp = getListItem(getSelectedIndex());
    if (temp != null && temp instanceof ListItemModel) {
      makeSelection();
    }
  }

  public void performOneTapDefaultAction() {
    return;
  }

  /**
   * Maps the feature's data to the matching action; any other feature is passed to the superclass.
   */
  protected void featureInvoked(Feature feature, int mode) {
    if (feature.getData().equals(Features.EDIT)) {
      edit();
    } else if (feature.getData().equals(Features.SELECT)) {
      makeSelection();
    } else if (feature.getData().equals(Features.DUPLICATE)) {
      duplicateFilter();
    } else if (feature.getData().equals(Features.DELETE)) {
      deleteFilter();
    } else if (feature.getData().equals(Features.VIEW)) {
      viewFilter();
    } else {
      super.featureInvoked(feature, mode);
    }
  }

  /**
   * Opens the page on first activation; after that it runs the superclass default action instead.
   */
  protected void activate(int selectedIndex) {
    AllCallsMenuListItemModel item =
      (AllCallsMenuListItemModel)getListItem(getSelectedIndex());
    if (opened == false) {
      openMe();
    } else {
      super.performDefaultAction();
    }
  }

  /**
   * Each time the page becomes active, the list is rebuilt from the properties and the view is
   * told to replace it, and then the given index is restored as the selection.
   */
  protected void activated(int index) {
    super.activated(index);
    buildAllCallsFilterMenu();
    notifyUpdateToView(FIELD_REPLACE_LIST);
    setSelectedIndex(index);
  }

  /**
   * Asks AllCallsFilterManager to copy the selected filter. On success the copy is inserted just
   * before the create row and opened: with 5 rows it goes in at position 4, the list grows to 6,
   * and 6 - 2 = 4 selects it. A null result shows the limit alert only when the manager reports
   * the limit is reached.
   */
  private void duplicateFilter() {
    AllCallsMenuListItemModel item =
      (AllCallsMenuListItemModel)getListItem(getSelectedIndex());
    AllCallsMenuData data = (AllCallsMenuData)item.getData();
    long index = data.getFilterIndex();
    AllCallsFilterProperty availProp =
      AllCallsFilterManager.getInstance().duplicateFilter(index);
    if (availProp != null) {
      item = new AllCallsMenuListItemModel(
          ListItemType.TYPE_NOTEITEM,
          availProp.getFilterName(),
          new AllCallsMenuData(availProp.getFilterIndex(),
              availProp.getFilterName(),
              null));
      addListItem(item, getSize() - 1);
      setSelectedIndex(getSize() - 2);
      activate(getSize() - 2);
    } else if (AllCallsFilterManager.getInstance().isFilterUptoLimit()) {
      alertMsg(PhraseTags.getPhraseText(4781),
          PhraseTags.getPhraseText(4782));
    }
  }

  private void deleteFilter() {
    alertDelete();
  }

  /**
   * Shows a confirmation alert as a child of this menu. Its handlers reach the row through
   * getParent, so the alert is added with addChild before it is opened.
   */
  private void alertDelete() {
    String title = PhraseTags.getPhraseText(4784);
    String message = PhraseTags.getPhraseText(4783);
    SLAlertModel alertModel = new SLAlertModel(title, message) {
      protected Feature[] getFeatures() {
        // Slot 0 is left empty, slot 1 holds cancel and slot 2 holds delete.
        Feature[] features = new Feature[3];
        features[0] = null;
        features[1] = Features.createApplicationFeature(Features.CANCEL);
        features[1].setMode(0);
        features[2] = Features.createApplicationFeature(Features.DELETE);
        return features;
      }

      protected void featureInvoked(Feature feature, int mode) {
        if (feature.getData().equals(Features.CANCEL)) {
          removeMe();
        } else if (feature.getData().equals(Features.DELETE)) {
          // The selection is read from the parent menu when delete is pressed, not captured when
          // the alert was built.
          int index = ( (SLMenuModel)getParent()).getSelectedIndex();
          AllCallsMenuListItemModel item =
            (AllCallsMenuListItemModel)
            ( (SLMenuModel)getParent()).getListItem(index);
          AllCallsMenuData data = (AllCallsMenuData)item.
          getData();
          long filterIndex = data.getFilterIndex();
          AllCallsFilterManager.getInstance().deleteFilter(filterIndex);
          LongProperty activeFilterIndex =
            (LongProperty)AllCallsMenuModel.this.propertyManager.getProperty(
                "device.prefs.linefilter.selectedindex");
          // If the deleted filter was the active one, the manager is asked to select the default
          // filter.
          if (filterIndex == activeFilterIndex.getValue()) {
            //The active filter is deleted. so make default filter active
            AllCallsFilterManager.getInstance().selectDefaultFilter();
          }

          // After the alert closes, the selection moves one row up, e.g. from 3 to 2.
          removeMe();
          onSelectFiterItem(index - 1);
        }
      }
    };
    SLComponentView ddView = new SLComponentView(alertModel,
        new SLFullDisplay(""));
    ddView.setModel(alertModel);
    addChild(alertModel);
    openChild(alertModel.getName());
  }

  protected final void onSelectFiterItem(int selectedIndex) {
    setSelectedIndex(selectedIndex);
  }

  /**
   * Shows an informational alert whose only feature is OK in slot 2, and pressing it closes the
   * alert.
   */
  private void alertMsg(String title, String message) {
    SLAlertModel alertModel = new SLAlertModel(title, message) {
      protected Feature[] getFeatures() {
        Feature[] features = new Feature[3];
        features[0] = null;
        features[1] = null;
        features[2] = Features.createApplicationFeature(Features.OK);
        features[2].setMode(0);
        return features;
      }

      protected void featureInvoked(Feature feature, int mode) {
        if (feature.getData().equals(Features.OK)) {
          removeMe();
        }
      }
    };

    SLComponentView ddView = new SLComponentView(alertModel,
        new SLFullDisplay(""));
    ddView.setModel(alertModel);
    addChild(alertModel);
    openChild(alertModel.getName());
  }

  /**
   * View and edit both open the selected row through activate, but only when a list item exists at
   * that position.
   */
  private void viewFilter() {
    int index = getSelectedIndex();
    Object temp = getListItem(index);
    if (temp != null && temp instanceof ListItemModel) {
      activate(index);
    }
  }

  private void edit() {
    int index = getSelectedIndex();
    Object temp = getListItem(index);
    if (temp != null && temp instanceof ListItemModel) {
      activate(index);
    }
  }

  /* Set selected filter as active filter*/
  private void makeSelection() {
    int index = getSelectedIndex();
    AllCallsMenuListItemModel item =
      (AllCallsMenuListItemModel)getListItem(index);
    AllCallsMenuData data = (AllCallsMenuData)item.getData();
    long selectedIndex = data.getFilterIndex();
    // Any index above -2 is committed as the selected-index property, and only the row at the
    // chosen position is marked enabled. The -2 create row starts addFilter instead.
    if (selectedIndex > -2L) {
      PropertyManagerServices propertyManager =
      SystemManager.getPropertyManager();
      LongProperty activeFilterAlias = (LongProperty)
      propertyManager.
      getProperty("device.prefs.linefilter.selectedindex");
      activeFilterAlias.setValue(selectedIndex);
      activeFilterAlias.commit();
      for (int i = 0; i < getSize(); i++) {
        AllCallsMenuListItemModel listItem =
          (AllCallsMenuListItemModel)getListItem(i);
        if (index == i) {
          listItem.setEnabled(true);
        } else {
          listItem.setEnabled(false);
        }
      }
      notifyUpdateToView( FIELD_LIST);
    } else if (selectedIndex == -2L) {

      addFilter();
    }
  }

  /**
   * Creates a new filter through the manager and, on success, inserts and opens its row just
   * before the create row, using the same position arithmetic as duplicateFilter. A null result
   * shows the limit alert only when the manager reports the limit is reached.
   */
  private void addFilter() {
    AllCallsFilterManager manager = AllCallsFilterManager.getInstance();
    AllCallsFilterProperty availProp = manager.createNewFilter();
    PropertyManagerServices propertyManager =
    SystemManager.getPropertyManager();

    AllCallsAvailableFilterProperty availFilterList = (
      AllCallsAvailableFilterProperty)
    propertyManager.getProperty("device.prefs.linefilter.availableindexes");
    if (availProp != null) {
      AllCallsMenuListItemModel item = new AllCallsMenuListItemModel(
          ListItemType.TYPE_NOTEITEM,
          availProp.getFilterName(),
          new AllCallsMenuData(
              availProp.getFilterIndex(),
              availProp.getFilterName(),
              null));
      addListItem(item, getSize() - 1);
      setSelectedIndex(getSize() - 2);
      activate(getSize() - 2);
    } else if (AllCallsFilterManager.getInstance().isFilterUptoLimit()) {
      alertMsg(PhraseTags.getPhraseText(4781),
          PhraseTags.getPhraseText(4782));
    }
  }

  public void exit() {
    removeMe();
  }

  /**
   * Chooses the soft-key set from the selected row's filter index: back only for -1 and -2,
   * back/view/duplicate for the built-in 0, and back/edit/duplicate/delete for user filters. It
   * returns null when nothing is selected or the index is below -2.
   */
  public Feature[] getFeatures() {
    Feature[] features = null;
    int index = getSelectedIndex();
    if (index >= 0) {
      AllCallsMenuListItemModel filterItem =
        (AllCallsMenuListItemModel)getListItem(index);
      AllCallsMenuData data =
        (AllCallsMenuData)filterItem.getData();
      long filterIndex = data.getFilterIndex();
      if (filterIndex == -1L) {
        features = PreferencesFeatureSets.backSet;
      } else if (filterIndex == 0L) {
        features = PreferencesFeatureSets.backViewDupSet;
      } else if (filterIndex == -2L) {
        features = PreferencesFeatureSets.backSet;
      } else if (filterIndex > 0L) {
        features = PreferencesFeatureSets.backEditDupDeleteSet;
      }
    }
    return features;
  }

  /**
   * Clears the rows and unregisters the same two listener keys used in initialize. sessionMgr is
   * nulled afterwards, so dispose relies on initialize having run.
   */
  protected void dispose() {
    removeAllElements();
    propertyManager.removeListener(
        thePropertyListener,
        "device.prefs.linefilter.selectedindex");
    propertyManager.removeListener(
        thePropertyListener,
        "device.prefs.linefilter*");
    thePropertyListener = null;
    sessionMgr.removeListener(this);
    sessionMgr = null;
  }

  /**
   * Only note-type rows can be opened by selection, and every row this class builds is of that
   * type.
   */
  protected boolean canInvokeBySelect(ListItemModel item) {
    int type = item.getType();
    if (type == ListItemType.TYPE_NOTEITEM) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Handles only event id 1, whose data is an Integer state. State 1 rebuilds the list and
   * replaces it in the view, state 2 asks the application proxy to close the app with an
   * inactive-exit cause, and other states are ignored.
   */
  public void sessionManagerUpdate(SessionManagerEvent evt) {
    if (evt.getID() == 1) {
      int state = ( (Integer)evt.getData()).intValue();
      if (state == 1) {
        buildAllCallsFilterMenu();
        notifyUpdateToView(FIELD_REPLACE_LIST);
      } else if (state == 2) {
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
      }
    }
  }
}
