/*
 * Backs a settings edit menu. Edits are held as provisional values on the properties of its list
 * items until Save commits them or Cancel or Discard reverts them. The settings mediator keeps the
 * modified flag per menu name and decides which items are editable, and the soft keys and alerts
 * follow that flag. The validator installed during text input sets validationSucess, which
 * processApply and processBack(Feature) read and reset after stopping the edit. Changes to the
 * call count, call preservation and switch port status properties rebuild the whole menu. Pause
 * and resume save the in-progress text of the selected input item and replay it through the
 * validator.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.Provisional;
import cip.props.StringProperty;
import cip.setg.PortConfigProperty;
import cip.setg.SettingsMediatorFactory;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.ListIterator;

/**
 * provide a generic edit menu model that provide property access and modify facility.<br>
 * class responsible for :<br>
 * 1) provide easy access of using provisional value, including setting, reverting, or commit value<br>
 * 2) menu init, back from sublevel menu.<br>
 *
 */
public class SLEditMenuModel extends SLMenuModel implements IPropertyListener
{
    /**
     * The property that we will use to know the modelnumber
     */
    Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
    /**
     * Read once, when the instance is built, from the property looked up in the field above; only
     * isEditEnabled(item, port) uses it.
     */
    String modelNumber = ((StringProperty)theProperty).getValue();

    /**
     * Written by the validator on each validation. processApply and processBack(Feature) reset it
     * to true after acting on a failure, so a failed cell blocks only one attempt.
     */
    protected boolean validationSucess = true;
    /**
     * When false, updateWholeMenu skips asking the mediator for each item's enabled state.
     */
    protected boolean needMediator = true;
    /**
     * These feature objects are created once per menu and reused by getFeatures; setModified
     * switches the enabled state of apply and revert together.
     */
    protected Feature applyFeature =  Features.createApplicationFeature(Features.SAVE);
    protected Feature revertFeature = Features.createApplicationFeature(Features.CANCEL);
    protected Feature bkspFeature = Features.createBackspaceFeature();
    protected Feature backFeature = Features.createApplicationFeature(Features.BACK);

   /** callCount is used to hold the value of the "device.callagent.callcount" property */
      protected int callCount = 0;
      
    /**
     * Kept as fields so dispose can remove this listener from the same property objects it
     * registered on.
     */
    private IntegerProperty activeCallCount;
    private BooleanProperty callPreservationIsActive;
    private PortConfigProperty linkState;
      
   
   /**
    * A call-count change rebuilds the menu only when the count differs from the cached callCount.
    * For example, with 0 cached, a new value of 1 updates the cache and rebuilds, and a second
    * event with 1 does nothing. A call-preservation or switch-port-status event always rebuilds,
    * and any other property is ignored.
    */
   public void propertyChanged(Property prop)
    {
      if (prop == null) return;
       String strPropName = prop.getName();
       
      try 
     {
           if (!(strPropName.equals("device.callagent.callcount") || strPropName.equals("device.callagent.callpreservationisactive")))
           {
        	   if (strPropName.equals("device.settings.network.swportstatus"))
               {
        	        //If this property has changed, everything may have changed.
        	        updateWholeMenu();
                }
            }
           else
           {
               // Stays true for the call-preservation property, so that event always rebuilds.
               boolean check = true;
                
               if (strPropName.equals("device.callagent.callcount"))
               {
                  int newCount = ((IntegerProperty)prop).getValue();
                  
                  if (callCount == newCount)
                  {
                     check = false;
                  }
                  else
                  {
                     callCount = newCount;
                  }
              }
              
              if (check)
              {
            	  updateWholeMenu();
              }
            }
        }
      catch (Exception ex)
      {
         // Errors from a cast or from the rebuild are printed here, so they never reach the code
         // that fired the property event.
         ex.printStackTrace();
      }
    }


   
   public void propertyRemoved(Property prop)
    {
    }


   
   public void propertyAdded(Property prop)
    {
    }

   /**
    * Focus starts on the list, and Save and Cancel start disabled until an edit happens. If a
    * property lookup or cast throws, the exception is printed and the registrations after it are
    * skipped; dispose null-checks each field for that reason.
    */
   public SLEditMenuModel(String menuName) 
    {
        super(menuName);

        setFocusElement("LIST");

        applyFeature.setEnabled(false);
        revertFeature.setEnabled(false);
       
        try
      {
           
           activeCallCount = (IntegerProperty)Property.getProperty("device.callagent.callcount");
          activeCallCount.addListener(this);
           
          callPreservationIsActive = (BooleanProperty)Property.getProperty(
                      "device.callagent.callpreservationisactive");
          callPreservationIsActive.addListener(this);
          
          // Refresh the menu when the switch port status changes.
          linkState = (PortConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
          linkState.addListener(this);

      }
      catch (Exception ex)
      {
          ex.printStackTrace();
       }
   }
    
  
    /**
     * Keeps the soft-key enabled state and the mediator's flag for this menu name in step, then
     * republishes the feature set so the key bar shows the new state.
     */
    protected void setModified(boolean modified) 
    {
        applyFeature.setEnabled(modified);
        revertFeature.setEnabled(modified);
        
        SettingsMediatorFactory.getMediator().modified(modified, getName());
        setDynamicFeatures(getFeatures());
    }
    
   
    /**
     * The flag comes from the mediator, keyed by getName(), not from the local feature state.
     */
    protected boolean isModified()
    {
        return SettingsMediatorFactory.getMediator().isModified(getName());
    }
    

    protected String editingStr = null;
    protected InputItemModel editingItem = null; 
    
    
    //Input Text Processing
    private String origEditText = "";
    
    /**
     * Installed on the input proxy by onInputStateChanged while an edit is active. It casts the
     * selected entry to InputItemModel.
     */
    private InputValidator validator = new InputValidator()
    {
        
        public boolean validate(String strInput)
        {
        	
            InputItemModel item = (InputItemModel)getSelectedEntry();
            Property prop = item.getProperty();
            
            /* Reset before validating the current input */
            validationSucess = true;
            
            
            if (prop != null)
            {
                // Input that equals the item's current property value stores nothing, so
                // validationSucess stays true and the modified state is untouched.
                if (!item.getPropertyValue().equals(strInput))
                {
                    // setProvisionalValue returns false when the property rejects the text. The
                    // item's data is then refreshed from getPropertyValue either way.
                    validationSucess = prop.getProvisionalIF().setProvisionalValue(strInput);
            
                    item.setData(item.getPropertyValue());
                    
                    if (validationSucess)
                    {
                        //if input is valid, set editmenumodel to modifiy
                        setModified(true);
                    }
                }
            }
            
            if(!validationSucess)
            {
                // The message shown is the one the property reports for its last rejected value.
                displayValidateError(prop.getValidateError());
            }
            
            return validationSucess;
        }
    };
    
    protected InputValidator getInputValidator()
    {
        return validator;
    }
    
    public void displayValidateError(String msg)
    {
        // The title comes from the phrase table by numeric tag; the message is the argument.
        String title = PhraseTags.getPhraseText(3603);
        
        SLAlertModel alert = new SLAlertModel(title,msg){
            protected Feature[] getFeatures()
            {
                // There are three soft-key slots with OK in the first; null slots show no key. OK
                // only closes the alert.
                Feature[] features = new Feature[3];

                features[0] = Features.createApplicationFeature(Features.OK);
                features[0].setMode(0);
                features[1] = null;
                features[2] = null;
                return features;
            }
            
            protected void featureInvoked(Feature feature, int eventType) 
            {
                Object featureID = feature.getData();
                if(featureID.equals(Features.OK)){
                    removeMe();
                }
            }   
        };
    
        displayAlert(alert);
    }

    /**
     * Cancel closes the alert and leaves the edits pending. Save, or the default action, closes it
     * and runs the outer processApply.
     */
    public void displayUnsavedAlert()
    {
        String title = PhraseTags.getPhraseText(3598);
        String msg = PhraseTags.getPhraseText(3599);
        
        SLAlertModel alert = new SLAlertModel(title,msg)
        {
            protected Feature[] getFeatures()
            {
                Feature[] features = new Feature[3];

                features[0] = null;
                features[1] = Features.createApplicationFeature(Features.CANCEL);
                features[2] = Features.createApplicationFeature(Features.SAVE);
                features[2].setMode(0);
                return features;
            }
            
            protected void featureInvoked(Feature feature, int eventType) 
            {
                Object featureID = feature.getData();
                
                if(featureID.equals(Features.CANCEL)){
                    removeMe();
                }
                else if(featureID.equals(Features.SAVE))
                {
                    performDefaultAction();
                }
            }

            public void performDefaultAction()
            {
                removeMe();
                processApply();
            }
        };
    
        displayAlert(alert);        
    }
   
    /**
     * OK reverts every pending edit and closes the alert. Because revertItems clears the
     * mediator's modified flag through setModified(false), the following processBack() finds
     * nothing unsaved and removes this menu instead of showing the unsaved alert.
     */
    public void displayDisabledAlert()
    {
        String title = PhraseTags.getPhraseText(4356);
        String msg = PhraseTags.getPhraseText(4357);
        
        SLAlertModel alert = new SLAlertModel(title,msg)
        {
            protected Feature[] getFeatures()
            {
                Feature[] features = new Feature[3];

                features[0] = null;
                features[1] = Features.createApplicationFeature(Features.OK);
                features[1].setMode(0);
                features[2] = null;
                return features;
            }
            
            public void performDefaultAction()
            {
                processRevert();
                removeMe();
                processBack();
            }
            
            protected void featureInvoked(Feature feature, int eventType) 
            {
                Object featureID = feature.getData();
                
                if(featureID.equals(Features.OK)){
                    performDefaultAction();
                }
            }
    
        };
    
        displayAlert(alert);        
    }
    
    /**
     * Discard reverts pending edits but leaves this menu open; Cancel just closes the alert.
     */
    public void displayDiscardAlert()
    {
        String title = PhraseTags.getPhraseText(7258);
        String msg = PhraseTags.getPhraseText(7259);
        
       SLAlertModel discardAlert = new SLAlertModel(title,msg)
         {
            protected Feature[] getFeatures()
            {
                Feature[] features = new Feature[2];

                features[0] = Features.createApplicationFeature(Features.CANCEL);
                features[1] = Features.createApplicationFeature(Features.DISCARD);
                return features;
            }
            
            protected void featureInvoked(Feature feature, int eventType) 
            {
                Object featureID = feature.getData();
                
                if(featureID.equals(Features.CANCEL)) {
                    removeMe();
                } else if(featureID.equals(Features.DISCARD)) {
                    processRevert();
                    removeMe();
                }
            }
        };
    
        displayAlert(discardAlert);
    }
    
    
    /**
     * Dispatches on the feature's data value. ON and OFF toggle the selected row only when it is a
     * ListItemModel, and unmatched features go to the superclass.
     */
    protected void featureInvoked(Feature feature, int eventType)
    {
        Object item = getSelectedEntry();
        
        if(feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT))
        {
            processBack(feature);
        }
        else if(feature.getData().equals(Features.ON) || feature.getData().equals(Features.OFF))
        {
            if(item != null && item instanceof ListItemModel)
            {
                editToggle((ListItemModel)item);
            }
        }
        else if(feature.getData().equals(Features.APPLY))
        {
            processApply();
        }
        else if(feature.getData().equals(Features.SAVE))
        {
            processSave();
        }
        else if(feature.getData().equals(Features.REVERT))
        {
            processRevert();
        }
        else if(feature.getData().equals(Features.CANCEL))
        {
            processCancel();
        }
        else if(feature.getData().equals(Features.BKSP))
        {
            processBackspace();
        }
        else
        {
            super.featureInvoked(feature, eventType);
        }
    }

    public void performDefaultAction()
    {
        // Casts the selection to ListItemModel; toggle rows flip in place and any other row takes
        // the superclass default action.
        ListItemModel currentItem = (ListItemModel)getSelectedEntry();
        
        if(currentItem != null && currentItem.getType() == ListItemType.TYPE_TOGGLE)
        {
            editToggle(currentItem);
        }
        else
        {
            super.performDefaultAction();
        }
    }
    
   /**
    * This only runs when this model owns the active text input. With the list focused, it
    * remembers the selected input item and its current text so resumeMe can restore it.
    */
   protected void pauseMe()
    {
        SLInputProxy proxy;
       
        proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

  
        if(proxy.isEditing() && proxy.getInputWatcher() == this)
        {            
            
            if(getFocusElement().equals("LIST"))
            {
                int index = getSelectedIndex();
                
                //Only list item model that's editable can be restored when app resumes.
                if (index < getList().get().size())
                {
                    ListItemModel selected = (ListItemModel)getListItem(index);
            
                    if(selected instanceof InputItemModel)
                    {
                        editingItem = (InputItemModel)selected;
                    }
                }
            }
            
            if (editingItem != null)
            {
                // IPv4 items keep their address text apart from the data string, so the saved text
                // is taken from getIPAddress instead.
                editingStr = editingItem.getDataString();
                //Check if input model is IPv4ItemModel
                if (editingItem instanceof IPv4ItemModel)
                {
                    //Retreive temp input value
                    editingStr = ((IPv4ItemModel)editingItem).getIPAddress();
                }
            }
        }
        super.pauseMe();
    }
    
    /**
     * Replays the saved edit. The text is put back into the item, passed through the validator,
     * which may store a provisional value and set modified, and input mode is left.
     * inputTextChanged then updates the backspace key and the modified state against the baseline.
     */
    protected void resumeMe()
    {
        super.resumeMe(); 
        
        if((editingStr!=null) && getFocusElement().equals("LIST"))
        {
            SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

            if(proxy.isEditing() && proxy.getInputWatcher() == this)
            {    
                if (editingItem instanceof IPv4ItemModel)
                {
                    ((IPv4ItemModel)editingItem).restoreEditStr(editingStr);
                }
                else
                {
                    editingItem.setData(editingStr);
                }
                InputValidator validator = this.getInputValidator();
                validator.validate(editingStr);
                proxy.escapeInputMode();
                inputTextChanged(editingStr);
            }
            // The saved edit is cleared only on this path, and only once it has been used or found
            // stale.
            editingStr = null;
            editingItem = null;
        }
    }
   
   /**
    * There are three slots. While editing, the keys are Backspace, Apply, Revert when modified,
    * otherwise Backspace alone. Otherwise they are Revert, Apply when modified, otherwise Back
    * alone. Apply and Revert swap positions between the two modes.
    */
   protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[3];
        /** if it is in editing mode **/
        if(SLInputProxy.getInstance(getApplicationProxy().getAppName()).isEditing())
        {
            /** show backspace button in editing mode. **/
            features[0] = bkspFeature;
            
            /** if it is in changed mode, display apply and revert button too. **/
            if(isModified())
            {
                features[1] = applyFeature;
                features[2] = revertFeature;              
            }
        }
        else // if it is not edit mode.
        {
            /** if it is modified**/
            if(isModified())
            {
                features[0] = revertFeature;
                features[1] = applyFeature;
            }
            else
                features[0] = backFeature;
        }
        
        return features;
    }
    
    
    /**
     * For a toggle row, the shown value is the provisional value when there is one, otherwise the
     * committed BooleanProperty value. The key offers the opposite: OFF when true, ON when false.
     * It is enabled only if the mediator allows editing.
     */
    protected Feature getFeatureByItem(ListItemModel item)
    {
        Feature feature = null;
        
        if(ListItemType.TYPE_TOGGLE == item.getType())
        {
            int select = 0;
           
            Provisional prov = item.getProperty().getProvisionalIF();
           
           boolean val = false;
           if(prov.hasProvisionalValue()){
               val = ((Boolean)prov.getProvisionalValue()).booleanValue();
           }
           else
           {
               val = ((BooleanProperty)item.getProperty()).getValue();
           }
           
            if(val)
            {
                feature = Features.createApplicationFeature(Features.OFF);
            }
            else
            {
                feature = Features.createApplicationFeature(Features.ON);                
            }
            
            feature.setEnabled(isEditEnabled(item));
        }
       else if(item instanceof InputItemModel)
        {
            // Input rows reuse the shared backspace feature, enabled only when the item is
            // editable and has non-empty text. Other row types return null.
            InputItemModel i = (InputItemModel)item;
            feature = bkspFeature;
            boolean enable = i.isEditable() && (i.getDataString().length() > 0);
            bkspFeature.setEnabled(enable);
        }
        
        return feature;
    }
   
    protected void processBackspace()
    {
        backspace();
    }
    
    /**
     * Ends any edit this model owns first. If the last validation failed, the apply stops there
     * and the flag is reset.
     */
    protected void processApply()
    {
    	
        SLInputProxy proxy;
        proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

        if (proxy.isEditing() && (proxy.getInputWatcher() == this))
        {
          stopEdit();
          if (!validationSucess)
          {
            validationSucess = true;
            System.out.println("******** apply failed. current cell is not validate");
            return;
          }
        }
        
        // A non-empty string from canCommit is an error message. It is shown in the validation
        // alert and nothing is committed.
        String result = SettingsMediatorFactory.getMediator().canCommit(getName());
                
        if (result.length() > 0)
        {
            System.out.println("alert error: " + result);
             displayValidateError(result);            
             return;
        }
        
        /* Commit the settings values */
        if(theList != null)
        {
            // Commits each list item that holds a provisional value; items without a property, or
            // without a pending value, are skipped.
            ListIterator iter = theList.get().listIterator();
            while(iter.hasNext())
            {
                Object obj = iter.next();
                
                if(obj instanceof ListItemModel)
                {
                    ListItemModel item = (ListItemModel)obj;

                    if((item.getProperty() != null) && item.getProperty().getProvisionalIF().hasProvisionalValue())
                    {
                        System.err.println("commit value at " + item.getLabel() + " value = "+ item.getProperty().getProvisionalIF().getProvisionalValue().toString());
                        item.getProperty().getProvisionalIF().commitProvisionalValue();
                    }
                }    
            }
        }

       // Clears the mediator flag directly rather than through setModified, so the apply and
       // revert features keep their enabled state until the menu rebuild below.
       SettingsMediatorFactory.getMediator().modified(false,getName());

        updateWholeMenu();
    }
    
    protected void processSave()
    {
        processApply();
    }
    
    /**
     * Leaves input mode without validating, reverts each item's provisional value, and refreshes
     * its data from the property before clearing the modified state.
     */
    protected void revertItems()
    {
        SLInputProxy proxy;
        proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

        if((proxy.isEditing()) && (proxy.getInputWatcher() == this))
        {
            cancelEdit();
        }
        
        
        if(theList != null)
        {
            ListIterator iter = theList.get().listIterator();
            while(iter.hasNext())
            {
                Object obj = iter.next();
                if(obj instanceof ListItemModel)
                {
                    ListItemModel item = (ListItemModel)obj;
                    
                    if(item.getProperty() != null)
                    {
                        item.getProperty().getProvisionalIF().revertProvisionalValue();
                        item.setData(item.getPropertyValue());
                    }
                }    
            }        
        }
        
        setModified(false);
    }
    
    /**
     * Used by Revert, Cancel, Discard, the disabled alert and dispose; it reverts all items and
     * then rebuilds the menu.
     */
    protected void processRevert()
    {
        revertItems();
        updateWholeMenu();
    }
    
    protected void processCancel()
    {
        processRevert();
    }
    
    /**
     * With unsaved changes it asks through the unsaved alert; otherwise it closes this menu.
     */
    protected void processBack()
    {
        if(isModified()){
            displayUnsavedAlert();
        }
        else
        {
            removeMe();
        }
    }

    /**
     * A failed validation of the text being edited keeps the user in this menu. With nothing
     * modified, EXIT asks the application to close and BACK removes only this menu; otherwise the
     * unsaved alert is shown.
     */
    protected void processBack(Feature feature)
    {
        SLInputProxy proxy;
        proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

        if((proxy.isEditing()) && (proxy.getInputWatcher() == this))
        {
            stopEdit();
            if (!validationSucess) 
            {
                validationSucess = true;
                return;
            }
        }
        
        if(!isModified()){
            if(feature.getData().equals(Features.EXIT))
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
            else
                removeMe(); 
        }
        else
            displayUnsavedAlert();
    }
    
    /**
     * Does nothing for items the mediator marks non-editable. It assumes the item's property is a
     * BooleanProperty.
     */
    protected void editToggle(final ListItemModel item)
    {
        if(!isEditEnabled(item))
        {
            return;
        }
        
        final BooleanProperty prop = (BooleanProperty)item.getProperty();
        prop.toggleProvisionalValue();
        
        setModified(true);

        // Mirrors the new provisional value into the row data so the redraw shows it before
        // anything is committed.
        item.setData(item.getProperty().getProvisionalIF().getProvisionalValue());
		System.out.println("set data when toggle: "+item.getData());
        SettingsMediatorFactory.getMediator().validated((Property)prop);
        updateListItem(item.getIndex());
        // Only a toggle on the selected row changes which ON/OFF key getFeatureByItem would offer,
        // so the soft keys are refreshed just in that case.
        if(item.getIndex() == getSelectedIndex())
        {
            setDynamicFeatures(getFeatures());
        }
    }
    
    /**
     * Enabled flags are recomputed before the superclass redraws, so the redraw reflects the
     * mediator's current rules.
     */
    protected void updateWholeMenu() {
        if(needMediator && theList != null) {
            updateListEditable(theList.get());
        }
        super.updateWholeMenu();
    }
    
    //Refreshes the enabled state of each item from the settings mediator.
    protected void updateListEditable(List theList) 
    {
        // A null list is ignored. An exception on any item is printed and ends the pass, leaving
        // the later items with their previous enabled state.
        if(theList == null)
            return;
        
        try{
            ListIterator iter = theList.listIterator();
            while(iter.hasNext())
            {
                Object obj = iter.next();
                
                if(obj instanceof ListItemModel)
                {
                    ListItemModel item = (ListItemModel)obj;
                    item.setEnabled(isEditEnabled(item));
                }    
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

	  /**
	   * Items with no backing property are always editable here; otherwise the mediator decides by
	   * property name.
	   */
	  protected boolean isEditEnabled(ListItemModel item) {
	    if(item.getProperty() != null) {
	      String propertyName = item.getProperty().getName();
          return SettingsMediatorFactory.getMediator().isEditable(propertyName);
	    }
	    return true;
	  }
	  
	  /**
	   * On activation it installs the validator, sets the backspace key from the item's text, and
	   * records origEditText as the baseline, taken from the IP address for IPv4 items. It casts
	   * the selected entry to InputItemModel. On deactivation it removes the validator.
	   */
	  public void onInputStateChanged(boolean isActive)
	  {
        SLInputProxy proxy;
        proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

          if(isActive)
          {
        	  proxy.setValidator(getInputValidator());
          
              InputItemModel item = (InputItemModel)getSelectedEntry();
              
              boolean enabled = item.isEditable() && (item.getDataString().length() > 0);
              bkspFeature.setEnabled(enabled);
              
              if (item instanceof IPv4ItemModel)
              {
                  origEditText  = ((IPv4ItemModel)item).getIPAddress();
              }
              else
              {
              origEditText  = item.getDataString();
              }
          }
          else
          {
        	  proxy.removeValidator();
          }
          
          setDynamicFeatures(getFeatures());
      }
	  
	  
	    public void inputTextChanged(String text)
	    {
	        // The backspace state follows the raw text passed in, before IPv4 items replace it
	        // with the formatted address.
	        boolean enabled = text.length() > 0;
	        InputItemModel item = (InputItemModel)getSelectedEntry();
	        
	        bkspFeature.setEnabled(enabled);
	        
            if (item instanceof IPv4ItemModel)
            {
                // Set the text to IP address format
                text = ((IPv4ItemModel)item).getIPAddress();
            }
            
            
            
	        // This only ever sets modified; typing back the original text does not clear it.
	        if(!text.equals(origEditText)) {
	            setModified(true);
	            //update save/revert feature buttons.
	        }
	    }
	    
	    protected void stopEdit(){ 
	    	SLInputProxy.getInstance(getApplicationProxy().getAppName()).stopInput(true);
	    }
        
        /**
         * Leaves input mode through the proxy's escape path, which revertItems uses instead of
         * stopEdit.
         */
        protected void cancelEdit(){ 
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();
        }
      
      /**
       * Listener removal comes first so no property event rebuilds the menu during teardown.
       * Pending edits are reverted so provisional values do not outlive this menu.
       */
      protected void dispose()
      {
          if(activeCallCount != null)
          activeCallCount.removeListener(this);
          if(callPreservationIsActive != null)
          callPreservationIsActive.removeListener(this);
          if(linkState != null)
          linkState.removeListener(this);
          
          if(isModified())
          {
              processRevert();
          }
          
          super.dispose();
      }
      
      /**
       * The type picks the keys. With 0 it shows Cancel plus Disable when isEnabled is true, or
       * Enable otherwise. With 1 it shows OK, and with 2 Cancel plus Clear; any other type leaves
       * both slots null. Enable, Disable and Clear close the alert and then run processApply.
       */
      public void displayAlert(final String m, final String t, final int type, final boolean isEnabled)
      {
      
        SLAlertModel alert = new SLAlertModel(m, t)
        {
            protected Feature[] getFeatures()
            {
                Feature[] features = new Feature[2];

                switch(type)
                {
                    case 0:
                        features[0] = Features.createApplicationFeature(Features.CANCEL);
                        Feature feature = null;
    
                        if (isEnabled)
                        {
                            feature = Features.createApplicationFeature(Features.DISABLE);
                        }
                        else
                        {
                            feature = Features.createApplicationFeature(Features.ENABLE);
                        }
                        
                        features[1] = feature;
                        

                        break;
                        
                    case 1:
                        features[0] = Features.createApplicationFeature(Features.OK);
                        break;
                        
                    case 2:
                    	features[0] = Features.createApplicationFeature(Features.CANCEL);
                        features[1] = Features.createApplicationFeature(Features.CLEAR);
                    	break;

                    default:
                        break;
                }
                return features;
            }

            protected void featureInvoked(Feature feature, int eventType)
            {
                Object featureID = feature.getData();

                if(featureID.equals(Features.CANCEL) || featureID.equals(Features.OK)) {
                    removeMe();
                }
                else if(featureID.equals(Features.ENABLE) || featureID.equals(Features.DISABLE) || featureID.equals(Features.CLEAR))
                {
                    removeMe();
                    processApply();
                }
            }
        };

        // Building the view binds the alert to a full-screen display; the alert is then added and
        // opened as a child of this menu by its name.
        SLFullDisplay noticeDisplay = new SLFullDisplay("");
        SLComponentView view = new SLComponentView(alert, noticeDisplay);
        addChild(alert);
        openChild(alert.getName());
      }
      
      public void displayAlert(SLAlertModel alert)
      {
          SLFullDisplay noticeDisplay = new SLFullDisplay("");
          SLComponentView view = new SLComponentView(alert, noticeDisplay);
          addChild(alert);
          openChild(alert.getName());
      }
      
      //Same method, but pass in the port# for SettingsMediator.
      /**
       * @param list list of List items
       * @param port port number.
       */
      protected void updateListEditable(List list, int port) 
      {
          // A null list is ignored. For each item with a property, the persistent value is traced
          // before the port-aware check sets its enabled state.
          if(list == null)
              return;
          
          try{
              ListIterator iter = list.listIterator();

              while(iter.hasNext())
              {
                  Object obj = iter.next();
                  
                  if(obj instanceof ListItemModel)
                  {
                      ListItemModel item = (ListItemModel)obj;
                      if(item.getProperty() != null)
                      {
                          cip.appmenu.TraceDefaults.traceInterface.notice(
                                  "",
                                  "",
                                  "Network Configuration: UI getting the value " +
                                  item.getProperty().getPersistentValue() +
                                  " for property " +
                                  item.getProperty().getName());
                      }
                      item.setEnabled(isEditEnabled(item, port));
                  }    
              }
          }
          catch(Exception e)
          {
              e.printStackTrace();
          }
      }
      
      //Same method, but pass in the port# for SettingsMediator.
      protected boolean isEditEnabled(ListItemModel item, int port) {
      	  // Unlike the one-argument form, items with no property are disabled here.
      	  if(item.getProperty() != null) {
      	      String propertyName = item.getProperty().getName();
      	      
      	      // The port reaches the mediator only when the model number contains the substring
      	      // checked here; other models use the check by property name alone.
      	      if ((modelNumber != null) && (modelNumber.indexOf("8821") >= 0))
      	      {
      	    	  return SettingsMediatorFactory.getMediator().isEditable(propertyName, port);
      	      }
      	      else
      	      {
                  return SettingsMediatorFactory.getMediator().isEditable(propertyName);
      	      }
      	  }
      	  return false;
      	}
      
      /**
       * Same as updateWholeMenu(), but the enabled state comes from the port-aware check for the
       * given port.
       */
      protected void updateWholeMenu(int port) {
          if(needMediator && theList != null) {    
                updateListEditable(theList.get(), port);
          }
          super.updateWholeMenu();
      }
}
