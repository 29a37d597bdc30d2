/*
 * Base model for a radio-button option screen built over a MenuItems list it is given.
 * Construction and every property change run reorderMenu, which marks each item SELECTED or
 * UNSELECTED according to the subclass's isSelectedItem test. activate() initializes and registers
 * every item and hands them to the screen as its list. activate(int) takes the highlighted item's
 * feature data as a provisional value, refreshes the screen, notifies and commits. setMinFeatures
 * offers Select only when the lock is off or no unlock is required, and deactivated() disposes the
 * list items.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.RadioButtonFeature;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

abstract class ToneOptionItemModel extends OpenableItemModel

{
   /**
    * The same item objects are re-stated by reorderMenu and shown as the screen list in
    * activate(), so a radio state set here is what the screen draws.
    */
   protected MenuItems theMenu;
   /**
    * Each menu item registers with this component every time activate() shows the screen.
    */
   private ItemComponentInterface theComponent;


   /** Constructor */
   ToneOptionItemModel(String name, MenuItems menu, String detailsRes,
         String format, String editRes, ItemComponentInterface theComponent,
         Feature backLabelFeature, boolean requireUnlock)
   {
      super(name, format, detailsRes, editRes, backLabelFeature, requireUnlock);
      theMenu = menu;
      this.theComponent = theComponent;

      // Radio states are set before the screen is first shown, so the items reflect isSelectedItem
      // from the start.
      reorderMenu();
   }


   protected void initialize()
   {
      super.initialize();
      setData(getValue());

      // Registered here and removed in dispose(); keep the two calls paired so the listener does
      // not outlive the model.
      lockProperty.addListener(thePropertyListener);
   }


   protected void dispose()
   {
      super.dispose();
      lockProperty.removeListener(thePropertyListener);
   }


   protected void featureInvoked(Feature feature, int fIndex)
   {
      // Back closes only this option screen, Exit is deferred rather than handled here, and every
      // other feature goes to the base model.
      if (feature.getData().equals(Features.BACK))
      {
         closeMe();
      }
      else if (feature.getData().equals(Features.EXIT))
      {
         deferFeature(feature, fIndex);
      }
      else
      {
         super.featureInvoked(feature, fIndex);
      }
   }


   /**
    * Send feature set to MAX state
    */
   protected void setMaxFeatures()
   {
      // Slot 0 carries Back with soft-key type 1; slot 1 is left null.
      Feature[] maxFeatures =
            new Feature[2];

         maxFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);

      setDynamicFeatures(maxFeatures);
   }


   /**
    * Send feature set to MINIMUM state
    */
   protected void setMinFeatures()
   {
      Feature[] minFeatures = new Feature[3];

      // Example: with the lock property true and requireUnlock true, slot 0 stays null and no
      // Select key is offered; either condition false brings Select back.
      if (! lockProperty.getValue() || !requireUnlock )
         minFeatures[0] = Features.createApplicationFeature(Features.SELECT, 1015);
      else
         minFeatures[0] = null;

      // Exit always goes in slot 2, and slot 1 is left null.
      minFeatures[2] = Features.createApplicationFeature(Features.EXIT, 1016);

      setDynamicFeatures(minFeatures);
   }


   /**
    * Called when list item activated
    *
    * @param activeIndex index of list item activated
    */
   protected void activated(int activeIndex)
   {
      super.activated(activeIndex);
      // The index is turned into its MenuItem so highlite can work by name and refresh the status
      // text before the MAX feature set replaces the current one.
      MenuItem ci = (MenuItem) getListItem(activeIndex);
      String name = ci.getName();

      highlite(name);
      setMaxFeatures();
   }


   /**
    * Called when item highlited
    *
    * @param name name of highlited item object
    */
   protected void highlite(String name)
   {
      super.highlite(name);
      MenuItem ci = (MenuItem)getListItem(name);
      if( ci != null )
      {
         String str = ci.getStatusText();
         // An empty status string leaves the previous status in place.
         if (str.length() > 0)
            setStatus(createStatus(str));
      }
   }


   /**
    * Show yourself on screen
    */
   protected void activate()
   {
      MenuItem ci;
      // A fresh list is built on every show, but it holds the shared items from theMenu, each with
      // its display re-initialized and registered again.
      ListIterator iter = theMenu.itemMenuList.listIterator();
      List theCallAgents = new DoublyLinkedList();
      int count = 0;

      while(iter.hasNext())
      {
         ci = (MenuItem) iter.next();
         ci.getItemDisplay().initialize();
         ci.register(theComponent);
         theCallAgents.add(ci);
         count++;
      }

      // The list is set before super.activate() so the base model shows a populated list.
      setList(theCallAgents);

      super.activate();
   }


   /**
    * @param itemIndex index of item
    */
   protected void activate(int itemIndex)
   {
      // The option comes from highlitedName, not itemIndex; the chosen item's feature data becomes
      // the property's provisional value.
      MenuItem radioItem =  (MenuItem) getListItem(highlitedName);
      Feature  selectedFeature = radioItem.getFeature();
      Object   selectedItem = selectedFeature.getData();

      getItemProperty().getProvisionalIF().setProvisionalValue(selectedItem);
      // Radio states are recomputed while the new value is still provisional, before the commit at
      // the end.
      reorderMenu();

      // Notification 0 is stopped before the same slot is started again below.
      getApplicationProxy().stopNotification(0);

      // editValue is cleared and the full data reset before setData re-reads getValue(), so the
      // screen shows the newly chosen value.
      editValue = "";
      setFullData(this);
      setData(getValue());

      String str = PhraseTags.getPhraseText(380);
      getApplicationProxy().startNotification(str,
            3000,
            0);

      SettingsMediatorFactory.getMediator().modified(false);

      // The commit runs only when a provisional value is still pending after the steps above.
      if (getItemProperty().getProvisionalIF().hasProvisionalValue())
         getItemProperty().getProvisionalIF().commitProvisionalValue();
   }


   /**
    * Every item is forced into one of the two radio states; no item keeps its earlier state.
    */
   private void reorderMenu()
   {
      MenuItem menuItem;
      ListIterator iter = theMenu.itemMenuList.listIterator();

      while(iter.hasNext())
      {
         menuItem = (MenuItem) iter.next();
         if (isSelectedItem(menuItem) )
            menuItem.setState(RadioButtonFeature.SELECTED_STATE);
         else
            menuItem.setState(RadioButtonFeature.UNSELECTED_STATE);
      }
   }


   /**
    * Process property changed
    */
   protected void processPropertyChanged()
   {
      reorderMenu();
   }


   /**
    * Clear out list of elements
    */
   protected void clearList()
   {
      Object obj;
      // MenuItem entries are disposed through the read view from look(), then the list from get()
      // is cleared; entries of other types are removed without disposal.
      ListIterator iter = theList.look().listIterator();

      while (iter.hasNext())
      {
         obj = iter.next();
         if (obj instanceof MenuItem)
            ((MenuItem) obj).dispose();
      }

      theList.get().clear();
   }


   /** Called when the screen is deactivated. */
   protected void deactivated()
   {
      // clear list items first before model deactivated
      clearList();
      // Items disposed here are the shared theMenu items; activate() re-initializes their displays
      // and registers them again on the next show.
      super.deactivated();
   }


   /**
    * Called once per item on every reorderMenu; returning true marks that item SELECTED.
    */
   protected abstract boolean isSelectedItem(MenuItem menuItem);
}
