/*
 * Base for settings items that can be opened into an edit mode driven by soft keys and the keypad.
 * The Edit soft key is offered only when the lock rule and the settings mediator both allow it,
 * and opening installs the subclass's edit features. While the item is open, keypad key-ups add
 * characters and updateData tracks the text coming from the input display. Validate or Cancel then
 * clear editValue, publish the value, restore the minimal features and close the item. activated
 * and deactivated start and stop key events and swap the keypad help ids, and pauseMe and resumeMe
 * repeat that swap while the item is open.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.Component;
import cip.go4.ConfirmModel;
import cip.go4.ExtEditDisplayModeInformation;
import cip.go4.Features;
import cip.go4.InputDisplayIF;
import cip.l10n.PhraseTags;

import java.util.Enumeration;

abstract class OpenableItemModel extends ItemModel implements ExtEditDisplayModeInformation 
{
    /**
     * Decides whether Validate may commit; when it returns false, the property's validate error is
     * shown and the item stays open.
     */
    abstract protected boolean validate();

    /**
     * Supplies the soft keys installed on opening and again after each input update.
     */
    abstract protected Feature[] getEditFeatures();

    OpenableItemModel
    (
        String currentValue,
        String contentLabel,
        String KEY_Value,
        Feature cFeature
    )
    {
        super(currentValue, contentLabel, KEY_Value, cFeature);
    }
    
    OpenableItemModel
    (
        String currentValue,
        String contentLabel,
        String KEY_Value,
        String newValue,
        Feature cFeature
    )
    {
        super(currentValue, contentLabel, KEY_Value, newValue, cFeature);
    }
    

    OpenableItemModel
    (
        String currentValue,
        String contentLabel,
        String KEY_Value,
        Feature cFeature,
        boolean lockRequird
    )
    {
        super(currentValue, contentLabel, KEY_Value, cFeature, lockRequird);
    }
    
    OpenableItemModel
    (
        String currentValue,
        String contentLabel,
        String KEY_Value,
        String newValue,
        Feature cFeature,
        boolean lockRequird
    )
    {
        super(currentValue, contentLabel, KEY_Value, newValue, cFeature, lockRequird);
    }

    
    protected Feature getDynamicFeature()
    {
        if (lockProperty.getValue() && requireUnlock == true)
                return null; // System is locked do not shown Edit SK

        // Editing permission is checked through the mediator by property name, after the lock
        // check.
        if (!(SettingsMediatorFactory.getMediator().canBeEditable(getItemProperty().getName())))
            return null;
        
        return Features.createApplicationFeature(Features.EDIT, 1067);
    }

    /**
     * Features are matched in the order below. Backspace and delete both remove a character.
     * Cancel is handled only while the item is open; otherwise it falls through to super.
     */
    protected void featureInvoked(Feature f, int itemIndex)
    {
        if (f.getData().equals(Features.EDIT))
        {
            openMe();
        }
        else if (f.getData().equals(Features.BKSP))
            backspace();
        else if (f.getData().equals(Features.NEW_DELETE))
            backspace();
        else if (f.getData().equals(Features.VALIDATE))
        {
            if (validate())
            {
                // Clears notification slot 0 before the success message is posted to the same
                // slot.
                getApplicationProxy().stopNotification(0);
                // editValue is emptied before the value is published, so the publish calls carry
                // no edit in progress.
                editValue = "";
                setFullData(this); // Let anyone know about the change
                setData(getValue()); // Let anyone know about the change

                SettingsMediatorFactory.getMediator().modified(true);
                setMinFeatures();
                getApplicationProxy().startNotification(cip.l10n.PhraseTags.getPhraseText(380), 3000, 0); // Notify User that settings are now updated.
                closeMe();
            }
            else
            {
                // On failure nothing is committed or closed, so the user can keep editing.
                getApplicationProxy().startNotification(getItemProperty().getValidateError(), 3000, 0);
            }
        }
        else if (f.getData().equals(Features.CANCEL) && opened)
        {
            editValue = "";
            setFullData(this); // Let anyone know about the change
            setData(getValue()); // Let anyone know about the change
            setMinFeatures();
            closeMe();
        }
        else if (f.getData().equals(Features.DOT))
        {
            addCharacter(".");
        }
        else if (f.getData().equals(Features.COLON))
        {
            addCharacter(":");
        }
        else
            super.featureInvoked(f, itemIndex);
    }

    protected void activate()
    {
        // Edit soft keys replace the current ones before opening, and the highlight flag is reset.
        dynamicFeatureSet = getEditFeatures();

        proxy.controlDynamicFeatures(dynamicFeatureSet);

        highlited = false;
        openMe();
    }


    protected void activate(int itemIndex)
    {

        // Opening depends on the mediator's isEditable, which is a separate check from
        // canBeEditable, the one used for the Edit soft key.
        if (SettingsMediatorFactory.getMediator().isEditable(getItemProperty().getName()))
        {
            activate();
        }
    }

    protected boolean isModelReceiveKey()
    {
        return true;
    }

    protected void activated(int itemIndex)
    {
        // deactivated uses the same condition, so key events are started and stopped in matching
        // pairs.
        if ((!useKate()) && isModelReceiveKey() )
            startKeyEvents();

        setStatus(createMyStatus());
        setHelpIds(true);
        super.activated(itemIndex);
    }
    
    protected void deactivated()
    {
        if ((!useKate()) && isModelReceiveKey())
        {
            stopKeyEvents();
        }

        setHelpIds(false);

        super.deactivated();
    }
    
    protected void processKeyUpEvent(KeypadKey key)
    {
        // "*" and "#" go to their hooks; every other key's text is appended as it stands.
        String keyStr = key.toString();

        if (keyStr.equals("*"))
        {
            processStar();
        }
        else if (keyStr.equals("#"))
        {
            processPound();
        }
        else
        {
            addCharacter(keyStr);
        }
    }
    protected void updateData(Object data, int itemIndex)
    {
        // Assumes data implements InputDisplayIF; any other type throws ClassCastException.
        InputDisplayIF idata = (InputDisplayIF)data;

        editValue = idata.getValue();

        dynamicFeatureSet = getEditFeatures();

        // The feature set is always recomputed, but it is pushed to the proxy only while the item
        // is open.
        if (opened)
        {
            proxy.controlDynamicFeatures(dynamicFeatureSet);
        }
    }

    protected boolean hasProvisionValue()
    {
        return getItemProperty().getProvisionalIF().hasProvisionalValue();
    }

    /**
     * Empty hooks for the star and pound keys.
     */
    void processStar()
    {
    }

    void processPound()
    {
    }

    /**
     * Counts children whose model is a ConfirmModel or a ResetTrustListModel. Null children and a
     * null enumeration count as none, so three children with one ConfirmModel give 1.
     */
    protected int getExtraChildCount()
    {
        int extraChildCount = 0;
        Component comp;
        Enumeration children = getChildren();

        while (children != null && children.hasMoreElements())
        {
            comp = (Component)children.nextElement();

            if (comp != null && (comp.getModel() instanceof ConfirmModel || comp.getModel() instanceof ResetTrustListModel) )
            {
                extraChildCount++;
            }
        }

        return extraChildCount;
    }

    /**
     * Default edit-display values: empty value and label, and -1 as the maximum edit length.
     */
    public String showValue() {return "";}
    public String contentLabel() {return "";}
    public int getMaxEditValuelength() {return -1;}


 
    /**
        This method changes the ascii help text id for the key pad.
     */
    protected void setHelpIds(boolean openMode)
    {
        if (openMode)
        {
            getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(1104);
            getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex (1105);
            getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex (1106);
            getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex (1107);
            getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex (1108);
            getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex (1109);
            getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex (1110);
            getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex (1111);
            getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex (1112);
            getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(1113);
            getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex (1115);
            getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex (1114);
        }
        else
        {
            getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(1000);
            getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex (1001);
            getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex (1002);
            getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex (1003);
            getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex (1004);
            getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex (1005);
            getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex (1006);
            getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex (1007);
            getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex (1008);
            getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex (1009);
            getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex (1011);
            getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex (1010);
        }
    }

    /**
     * Help ids are switched only while the item is open, because a closed item already has the
     * closed-mode ids.
     */
    protected void pauseMe()
    {
        if (opened)
        {
            setHelpIds(false);
        }
    }
    
    protected void resumeMe()	
    {
        if (opened)
        {
            setHelpIds(true);
        }
    }

    protected cip.app.Status createMyStatus()
    {
        // The status text is built from the item's label.
        return createStatus(PhraseTags.EnterNews.toString(getLabel()));
    }
}
