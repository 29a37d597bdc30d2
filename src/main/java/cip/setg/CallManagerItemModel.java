/*
 * Lists five call manager slots read from the device.settings.ccmlist property and opens a details
 * page for the highlighted one. activate builds the five rows with buildMenu, sets the status and
 * soft keys, and then fills each row from the list through processPropertyChanged. Later list
 * changes rerun that refresh, and lock changes recompute the soft keys. highlite records the
 * highlighted row index, which getFeatures uses to enable select and callManagerDetails uses to
 * pick the entry. Rows are matched to list slots by position, so the build order must stay aligned
 * with list indices 0 to 4.
 */
package cip.setg;

import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.LockFeature;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.Iterator;

class CallManagerItemModel extends MenuModel implements IPropertyListener
{

  private String statusText = null;
  private BooleanProperty lockProperty;
  private CallAgentListProperty list;
  /**
   * -1 means no row has been highlighted yet, so select stays disabled and details cannot open
   * until highlite stores a valid index.
   */
  private int highlightedItem = -1;
  /**
   * Five rows are always built, whether or not each slot holds an entry.
   */
  private final int NUM_CALL_MANAGERS = 5;

  CallManagerItemModel(String bName, ItemComponentInterface view, String statusText,
    Object aData, Feature theFeature)
  {

    // A fresh MenuItems is given to the base model; the rows are added later by buildMenu on
    // activation.
    super(bName, new MenuItems("CallManagerItems"), statusText, view, theFeature,
      1015, 1016);

    this.statusText = statusText;

    // Fetched once; every later refresh and subscription uses this same list object.
    list = (CallAgentListProperty)Property.getProperty("device.settings.ccmlist");
    this.setTitle(theFeature.getLabel());
  }

  protected Feature[] getFeatures()
  {
    // There are six slots: slot 0 holds select and slot 2 holds exit, and the other slots stay
    // null.
    Feature[] menuFeatures = {null, null, null, null, null, null};

    if ((list != null) && (list.getListSize() > 0))
    {
      menuFeatures[0] = Features.createApplicationFeature(Features.SELECT,
        1015);
      // Select starts disabled and is enabled only when a row is highlighted and that slot holds
      // an entry; with index 3 highlighted but slot 3 empty, select stays off.
      menuFeatures[0].setEnabled(false);

      menuFeatures[2] = Features.createApplicationFeature(Features.EXIT,
        1016);

      if (highlightedItem != -1)
      {
        if (list.getCcmItem(highlightedItem) != null)
        {
          menuFeatures[0].setEnabled(true);
        }
      }
    }
    else
    {
      // With no list or an empty list, only exit is offered.
      menuFeatures[2] = Features.createApplicationFeature(Features.EXIT,
        1016);

    }

    return menuFeatures;
  }

  //
  // ComponentModel
  // initialize()
  //
  protected final void initialize()
  {
    // Both subscriptions made here are removed again in dispose.
    list.addListener(this);
    lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.lock");
    lockProperty.addListener(this);
  }

  //
  // ComponentModel
  // dispose()
  //
  protected final void dispose()
  {
    super.dispose();
    list.removeListener(this);
    lockProperty.removeListener(this);

  }

  //
  //  MenuModel
  //  activate()
  //
  protected final void activate()
  {
    // Rows must exist before processPropertyChanged fills them, so the menu is built first and
    // refreshed last, after the base activation.
    buildMenu();

    setStatus(createStatus(this.statusText));

    setDynamicFeatures(getFeatures());
    super.activate();

    processPropertyChanged();

  }

  protected final void activate(int aReason)
  {
    // Activation with a reason opens the details of the highlighted slot instead of rebuilding the
    // menu.
    callManagerDetails();
  }

  // ComponentController
  // activated
  //
  protected final void activated(int cause)
  {
    setDynamicFeatures(getFeatures());
    super.activated(cause);
  }

  //
  //  MenuModel
  //  deactivate()
  //
  protected final void deactivated()
  {
    // Rows are disposed and removed on deactivation, so the next activate builds them anew.
    Iterator itr = theMenu.itemMenuList.iterator();
    while (itr.hasNext())
    {
      MenuItem m = (MenuItem)itr.next();
      m.dispose();
    }
    theMenu.itemMenuList.clear();
    super.deactivated();

    getApplicationProxy().stopNotification(1);
  }

  /**
   * @desc buildMenu
   * @desc Constructs the callmanager list menu for
   * @desc display by the component.
   * @desc The menu consists of a list entry for every
   * @desc possible callmanager configured on the phone.
   * @desc For each configured entry, its type is appended
   * @desc to the entry's title.
   */
  private void buildMenu()
  {
    // Clearing first keeps repeated builds from stacking duplicate rows.
    Iterator itr = theMenu.itemMenuList.iterator();
    while (itr.hasNext())
    {
      MenuItem m = (MenuItem)itr.next();
      m.dispose();
    }
    theMenu.itemMenuList.clear();
    for (int i = 0; i < NUM_CALL_MANAGERS; i++)
    {
      // The row label is phrase 1102 followed by the one-based slot number; for slot index 2 with
      // a nonzero type ordinal it becomes "<phrase 1102> 3 <type string>".
      String title = PhraseTags.getPhraseText(1102)
        + " "
        + Integer.toString(i + 1);

      CallAgentListProperty.ListItem item = list.getCcmItem(i);

      if ((item != null) && (item.getTypeOrdinal() != 0))
      {
        title = title
          + " "
          + item.getTypeString();
      }

      int state;

      // The first row gets state 1074 and the others get 1075; processPropertyChanged later
      // overwrites the state of each row whose slot has an entry.
      if (i == 0)
      {
        state = 1074;
      }
      else
      {
        state = 1075;
      }

      // The ValueItem class is loaded on first use and cached in the static field, which later
      // rows and instances reuse.
      MenuItem callManagerItem = new MenuItem(title, "", valueItemClass == null
        ? (valueItemClass = loadClass("cip.setg.ValueItem"))
        : valueItemClass,  PhraseTags.getPhraseText(771), DrawInfo.drawInfo,
        state);
      theMenu.itemMenuList.add(callManagerItem);
    }
  }

  protected void processPropertyChanged()
  {
    CallAgentListProperty.ListItem item = null;

    for (int i = 0; i < NUM_CALL_MANAGERS; i++)
    {
      item = list.getCcmItem(i);
      if (item != null)
      {
        MenuItem listItem = (MenuItem)this.getListItem(i);
        if (listItem != null)
        {
          // Data and label are set only when they differ from the current values, so a refresh
          // with nothing new changes nothing.
          String oldData = listItem.getFeature().getData().toString();

          // The row data is the entry's status string with surrounding whitespace trimmed.
          String newData = item.getStatusString().trim();

          if (!newData.equals(oldData))
          {
            listItem.setData(newData);
          }

          String oldLabel = listItem.getFeature().getLabel();
          
          String newLabel = PhraseTags.getPhraseText(1102)
            + " "
            + Integer.toString(i + 1);

          if (item.getTypeOrdinal() != 0)
          {
            newLabel = newLabel
              + " "
              + item.getTypeString();
          }

          if (!newLabel.equals(oldLabel))
          {
            listItem.setLabel(newLabel);
          }
          
					// Security level 1 maps to the authenticated lock state and 2 to the secured
					// state; any other value resets the state to 0.
					int security = item.getSecurityLevel();
					
					if (security == 1)
					{
						listItem.setState( LockFeature.AUTHENTICATED_STATE.getId() );	
					}
					else if (security == 2)
					{
						listItem.setState( LockFeature.SECURED_STATE.getId() );						
					}
					else
					{
						listItem.setState( 0 );						
					}

        }
      }
      else
      {
        // A slot without an entry falls back to the plain numbered label and empty data, and the
        // row's state is left as it was.
        MenuItem listItem = (MenuItem)this.getListItem(i);
        if (listItem != null)
        {
          listItem.setLabel(PhraseTags.getPhraseText(1102)
            + " "
            + Integer.toString(i + 1));

          listItem.setData("");
        }
      }
    }

  }

  //
  // ComponentController
  // extension of featureInvoked()
  //
  private final void callManagerDetails()
  {
    // Nothing happens until a row has been highlighted, nor when the highlighted slot has no entry
    // or no row.
    if (highlightedItem != -1)
    {

      CallAgentListProperty.ListItem item = null;
      MenuItem listItem = null;
      item = list.getCcmItem(highlightedItem);
      if (item != null)
      {
        listItem = (MenuItem)this.getListItem(highlightedItem);
        if (listItem != null)
        {
          String title = PhraseTags.getPhraseText(1102)
            + " "
            + Integer.toString(this.highlightedItem + 1);
          // CallManagerDetails builds the details page as a child component from the numbered
          // title and the entry; the child is added and then opened over this menu.
          ComponentFeature rdgItemCf = new ComponentFeature("", false,
            0, null);
          CallManagerDetails rdgDisplayItem = new CallManagerDetails();
          Component child = rdgDisplayItem.createItem(new CallManagerDetails.MyData(
            title, item), "", super.getApplicationProxy(), rdgItemCf);
          addChild(child);
          openChild(child.getName());
        }
      }
    }
  }

  //
  //  MenuModel
  //  highlite
  //
  protected final void highlite(String anItemName)
  {
    if ((MenuItem)this.getListItem(anItemName) != null)
    {
      // The index comes from the row's position; only a non-negative index updates the highlight
      // and re-evaluates the select key.
      this.highlightedItem = this.getListItemNumber(anItemName);
      if (this.highlightedItem >= 0)
      {
        super.highlite(anItemName);

        this.setDynamicFeatures(this.getFeatures());
      }
    }
  }

  //
  // ItemComponentInterface
  // featureInvoked
  //
  protected void featureInvoked(Feature ft, int eventType)
  {
    final Object featureData = ft.getData();

    // Select opens details, exit closes the menu only while it is open, and every other feature is
    // deferred.
    if (featureData.equals(Features.SELECT))
    {
      callManagerDetails();
    }
    else if (featureData.equals(Features.EXIT) && opened)
    {
      removeMe();
    }
    else
    {
      deferFeature(ft, eventType);
    }
  }

  public void propertyChanged(Property property)
  {
    // List changes refresh the row texts and states, while lock changes only recompute the soft
    // keys.
    if (property.getName().equals("device.settings.ccmlist"))
    {
      processPropertyChanged();
    }
    else if (property.getName().equals("device.settings.lock"))
    {
      setDynamicFeatures(this.getFeatures());
    }
  }

  public void propertyRemoved(Property property)
  {
  }

  public void propertyAdded(Property property)
  {
  }

  

  //
  // toClassName parameter is the String name of the Class. This function will throw
  // java.lang.NoClassDefFoundError if the mentioned String is not a correct
  // name of a class
  //
  static Class loadClass(String toClassName)
  {
    try
    {
      return Class.forName(toClassName);
    }
    catch (ClassNotFoundException cnfe)
    { //Class to be loaded is not found, rethrown as an error with the cause attached
      NoClassDefFoundError error = new NoClassDefFoundError();
      error.initCause(cnfe);
      throw error;
    }
  }

  /**
   * Filled lazily by buildMenu through loadClass and shared by all instances.
   */
  static Class valueItemClass;

}
