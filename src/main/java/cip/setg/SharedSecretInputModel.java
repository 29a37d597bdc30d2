package cip.setg;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.ComponentView;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.Features;
import cip.go4.InputDisplayIF;
import cip.go4.InputItemDisplay;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sec.ISecurity;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.ListIterator;

/**
 * Edit model for the shared secret. The text goes only to ISecurity, and the item property gets
 * only its length. A stored secret is never read back; it is shown as a fixed mask.
 */
class SharedSecretInputModel extends OpenableItemModel
{
    /**
     * At MIN_AUTHORIZATION_STRING characters SUBMIT appears, and it stays enabled up to
     * MAX_AUTHORIZATION_STRING.
     */
    private final int MAX_AUTHORIZATION_STRING = 32;
    private final int MIN_AUTHORIZATION_STRING = 6;
    /**
     * The mask is always six characters, whatever the length of the stored secret.
     */
    private final String DEFAULT_DISPLAY_VALUE = "******";
    private final String DEVICE_ID;

    private final ComponentView theComponent;
    private final ISecurity security;
    private final MenuItems theMenu;
    private boolean      sharedSecretChanged = false;

   /**
     *  Constructor.
     *
     * @param	name 				- Name of this model.
     * @param	label				- Label for entry on menu.
     * @param	menuName			- Name of my parent's parent menu.
     * @param	propertyName	    - Name of property to modify.
     * @param   feature             - Feature that spawned this model.
     * @param   theComponent        - Owning component's view.
     */
    public SharedSecretInputModel(String name, String label,
                                  String menuName, String propertyName,
                                  Feature feature, ComponentView theComponent)
    {
        super(name, label, menuName, propertyName, feature, false);
        theMenu = new MenuItems(menuName);

        this.theComponent = theComponent;

        // Start talking to security interface and store the device ID in the class
        security = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        // Read once at construction; later changes to the auth info do not reach this final field.
        DEVICE_ID = security.getAuthInfo() != null ? security.getAuthInfo().getDeviceId() : "";   
    }

    /**
     *  Setup minimum features for this model.
     */
    protected void setMinFeatures()
    {
        Feature[] minFe = { null, null };

        minFe[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);         
        minFe[1] = Features.createApplicationFeature(Features.EDIT, 1067);

        setDynamicFeatures(minFe);
    }
    
    protected void processKeyDownEvent(KeypadKey key)
    {
        // At 32 or more characters a 3000 ms notification is shown, but the key is still typed on
        // its key-up, so this branch only warns.
        if (editValue.length() >= MAX_AUTHORIZATION_STRING)  {

        getApplicationProxy().startNotification(
              PhraseTags.getPhraseText(684),
              3000, 0,
              0);
        }
    }


    private void createMenu(String dispVal)
    {
    }


    protected void activate()
    {
        super.activate();

        // The mask is used when a secret is stored, and empty text when none is.
        createMenu(security.getAuthInfo() != null && security.getAuthInfo().getSecretLength() > 0 ? DEFAULT_DISPLAY_VALUE : "");
    }


    protected void activate(int eventCount)
    {
        // Skipped while already open, so a repeated activation does not rebuild the menu.
        if(!opened)   // check for re-activation
        {   activate();
        }
    }

    /**
     *  Handle displaying shared secret.
     */
    protected cip.app.Status createMyStatus()
    {
        return(createStatus(PhraseTags.getPhraseText(911)));
    }


    protected void dispose()
    {
        clearList();
        super.dispose();
    }

    private void clearList()
    {
        for(ListIterator li = theList.look().listIterator(); li.hasNext();)
        {
            Object o = li.next();
            if(o instanceof MenuItem)
            {
                ((MenuItem)o).dispose();
            }
        }
        theList.get().clear();    // toss it all...
    }


    protected void featureInvoked(Feature fe, int index)
    {
        if(fe.getData().equals(Features.SELECT))
        {
            activate();
        }
        else if(fe.getData().equals(Features.BKSP))
        {
             // Is this the first Keypad press? If so get rid of default values
             if (!sharedSecretChanged) {
                 sharedSecretChanged = true;
                 editValue = "";
                 createMenu(editValue);
             }
            super.featureInvoked(fe, index);
        }
        else if(fe.getData().equals(Features.SAVE))
        {
            // SAVE stores the secret and its length, then closes without a confirmation.
            security.setAuthSecret(editValue);
            ((IntegerProperty)getItemProperty()).setValue(editValue.length());
            closeMe();
        }
         // Update sent when user presses submit
        else if(fe.getData().equals(Features.SUBMIT))
        {   
            // Send value entered by user to Security layer
            security.setAuthSecret(editValue);

            ((IntegerProperty)getItemProperty()).setValue(editValue.length());

            // Load Confirmation Model
            Confirmer confirmer = new Confirmer(getApplicationProxy(), PhraseTags.getPhraseText(1320), 
                                                null, new Confirmer.MyData(null, null, null, true, PhraseTags.getPhraseText(1324)), this);
            // Removing this child later triggers childRemoved, which closes this model.
            addChild(confirmer);
            openChild(confirmer.getName());

            // Display the confirmation for 3 secs then Back out: a one-shot timer removes it on
            // the application's queue, which stays free meanwhile.
            final ConfirmModel confirmModel = (ConfirmModel)confirmer.getModel();
            final ITimerListener.Proxy[] timerProxy = { null };
            timerProxy[0] = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY,
                    new ITimerListener.Dispatcher(new ITimerListener() {
                        public void timerFired(Timer timer) {
                            getApplicationProxy().unsubscribe(timerProxy[0]);
                            confirmModel.myRemoveMe();   // Let the user read that its Valid
                        }
                        public void timerCanceled(Timer timer) {
                        }
                    }));
            new Timer(timerProxy[0], 3000L, 1, "SharedSecretConfirm");
        }
        else
        {
            super.featureInvoked(fe, index);
        }
    }


    protected void deactivated()
    {
        // Cleared so the next opening removes the mask again on the first edit.
        sharedSecretChanged = false;   // reset State
        clearList();
        super.deactivated();
    }  


    /** Always valid **/
    protected boolean validate()
    {
        return(true);
    }


    protected void updateData(Object caller, int keyCode)
    {
        if(!sharedSecretChanged)
        {
            sharedSecretChanged = true;
            // The field is cleared only when a secret is stored. With none, the first key edits
            // the existing editValue.
            if (security.getAuthInfo() != null && security.getAuthInfo().getSecretLength() > 0 ) {
                editValue = "";
                createMenu(editValue);
                if(caller instanceof InputItemDisplay)
                {   
                    ((InputItemDisplay)caller).clearValue();
                    createMenu(((InputDisplayIF)caller).getValue());
                }
            }
        }
        super.updateData(caller, keyCode);
    }


    private Feature[] getFeatures()
    {
        int i;
        // Slot 0 is CANCEL, slot 1 is SUBMIT or DELETE, slot 2 is DELETE. Length 0 gives CANCEL
        // only, length 3 gives CANCEL and DELETE, and length 8 gives CANCEL, SUBMIT and DELETE.
        Feature features[] = { null, null, null };

        features[0] = Features.createApplicationFeature(Features.CANCEL, 1047);

        i = editValue.length();
        if (i >= MIN_AUTHORIZATION_STRING)  {
              features[1] = Features.createApplicationFeature(Features.SUBMIT, 1046);
              // Above 32 characters SUBMIT stays on screen but disabled.
              features[1].setEnabled(i <= MAX_AUTHORIZATION_STRING);           
        }

        // Below the minimum, DELETE takes slot 1 because SUBMIT is absent.
        if (i != 0 && i < MIN_AUTHORIZATION_STRING) {
            features[1] = Features.createApplicationFeature(Features.NEW_DELETE, 1263).setSKType(2);
        } else if (i != 0) {
            features[2] = Features.createApplicationFeature(Features.NEW_DELETE, 1263).setSKType(2);   
        }

        return(features);
    }


    protected void highlite(String oper)
    {
        super.highlite(oper);
        // Soft keys are refreshed only while open; the edit keys come from getEditFeatures
        // otherwise.
        if(opened)
        {
            setDynamicFeatures(getFeatures());
        }
    }


    protected Feature[] getEditFeatures()
    {
        return(getFeatures());
    }


    public boolean useKate()
    {
        return(true);
    }


    public String contentLabel()
    {
        return("Secret: ");
    }

    public int getMaxEditValuelength()
    {
        return(MAX_AUTHORIZATION_STRING);
    }

    /**
     *  Return the state of the shared secret.
     */
    public String getValue()
    {
        String svalue;

        // The status text depends only on whether a secret is stored, never on its contents.
        if (security.getAuthInfo() != null && security.getAuthInfo().getSecretLength() > 0) {
            svalue = PhraseTags.getPhraseText(913);
        } else {
            svalue = PhraseTags.getPhraseText(914);
        }
        return(svalue);
    }

    /**
     *  Handle getting closed.
     */
    public void childRemoved(int segment, Object child, Object childID)
    {
        System.out.println(" =            ==============   childRemoved  !!! ");
        // Any child removal closes this model, including removal of the SUBMIT confirmer.
        closeMe();
    }

}
