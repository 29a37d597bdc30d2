/*
 * Builds the menu component for an authorization request from an AuthorizationFeature. The
 * six-argument createItem turns the feature into a MenuItems list of at most two entries, a user
 * entry and a secret entry. It then calls the four-argument createItem, which creates the view, a
 * new CallItemAuthorizationModel and the Component, and stores the model in my_model. The
 * six-argument method then hands the call handle, call feature and authorization feature to that
 * model, so it relies on the four-argument call having just replaced my_model.
 */
package cip.callui;

import cip.callagent.AuthorizationFeature;
import cip.callagent.CallNumberHandle;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.InputFullDisplay;
import cip.go4.InputItem;
import cip.go4.MenuItem;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.setg.DrawInfo;
import cip.util.StringEnum;

public final class CallItemAuthorizationUI extends MenuItemFactory {

    protected String getNamePrefix() {
        return NAME;
    }

    public static String getName() {
        return NAME;
    }

    public Component createItem(
        Object itemData,
        String itemName,
        TaskComponent.ApplicationProxy parentUIComponentProxy,
        ComponentFeature ftrs,
        CallNumberHandle callHandle,
        CallComponentFeature callFeature) {
        
        // itemData must be an AuthorizationFeature; any other type fails this cast with a
        // ClassCastException, and null passes the cast but fails at the first call made on it.
        AuthorizationFeature authFeature = (AuthorizationFeature)itemData;
        
        // Construct the MenuItems object to be passed to the four-argument createItem method.
        MenuItems mItems = new MenuItems("AuthorizationRequest");
        // With neither request flag set, the list stays empty and the component is still built.
        if(authFeature.getRequestUserItem()) {
            InputItem.MyData iMyData;
            MenuItem menuItem;
            if(authFeature.getUserItemEditable()){
                StringEnum inputMode = KateProperty.KATE_NUMERIC;
                // The input mode is numeric unless the feature's mode equals alphaInputMode; for
                // example an alpha setting maps to KATE_ALPHA, while any other value keeps
                // KATE_NUMERIC.
                if (authFeature.getUserItemInputMode() == AuthorizationFeature.alphaInputMode ) {
                    inputMode = KateProperty.KATE_ALPHA;
                }
                iMyData = new InputItem.MyData(PhraseTags.getPhraseText(authFeature.getUserItemPhraseID())
                    , "",
                     inputMode,
                      authFeature.getUserCredential(), false,authFeature.getMaxUserItemInputLength());
                menuItem = new MenuItem(PhraseTags.getPhraseText(authFeature.getUserItemPhraseID()),
                                        iMyData, 
                                        InputItem.class,
                                        "",
                                        DrawInfo.drawInfo);
                // The data is read back from the MenuItem's feature and its input value is set to
                // an empty string, so the field starts blank after construction.
                InputItem.MyData iData = (InputItem.MyData)menuItem.getFeature().getData();
                iData.setInputValue("");
            }else{
                // A non-editable user entry is a plain label of the phrase, a colon and the
                // credential, built with no data and the Menu class instead of InputItem.
                menuItem = new MenuItem(PhraseTags.getPhraseText(authFeature.getUserItemPhraseID()) 
                                          + ": "
                                          + authFeature.getUserCredential(),
                                        null,
                                        cip.go4.Menu.class,
                                        "",
                                        DrawInfo.drawInfo);            
            }
            mItems.itemMenuList.add(menuItem);
        }
        if(authFeature.getRequestSecretItem()) {
            StringEnum inputMode = KateProperty.KATE_NUMERIC;
            if (authFeature.getSecretItemInputMode() == AuthorizationFeature.alphaInputMode ) {
                inputMode = KateProperty.KATE_ALPHA;
            }
            // The secret entry passes an empty fourth argument and true as the fifth, where the
            // editable user entry passes the credential and false.
            InputItem.MyData phraseInputData = new InputItem.MyData(
                                PhraseTags.getPhraseText(authFeature.getSecretItemPhraseID()),
                                "",
                                inputMode,
                                "",
                                true,
                                authFeature.getMaxSecretItemInputLength());
            MenuItem menuItem = new MenuItem(PhraseTags.getPhraseText(authFeature.getSecretItemPhraseID()),
                                             phraseInputData,
                                             InputItem.class,
                                             "",
                                             DrawInfo.drawInfo);
            InputItem.MyData iData = (InputItem.MyData)menuItem.getFeature().getData();
            iData.setInputValue("");
            mItems.itemMenuList.add(menuItem);
        }
        Component item = createItem(mItems, itemName, parentUIComponentProxy, ftrs);
        //put the reference to CallNumberHandle object, CallComponentFeature object, and AuthorizationFeature Object into Model
        my_model.setCallHandle(callHandle);
        my_model.setCallFeature(callFeature);
        my_model.setAuthFeature(authFeature);
        return item;
    }

    public Component createItem(Object itemData, String itemName, TaskComponent.ApplicationProxy parentUIComponentProxy,
        ComponentFeature feature) {
        final CallItemAuthorizationView view = new CallItemAuthorizationView(
            new GuiControl(new InputFullDisplay(DrawInfo.drawInfo, feature)));
        // Each call builds a fresh model and overwrites my_model, so the field tracks only the
        // most recent item; the factory's own itemName field names the model and controller, while
        // the parameter is passed as the model's third argument.
        my_model = new CallItemAuthorizationModel((MenuItems) itemData, this.itemName,
                                                  itemName, view, feature);

        return new Component(my_model, view, new ComponentController(this.itemName),
                             parentUIComponentProxy);
    }

    protected CallItemAuthorizationModel my_model;

    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature feature) {
        return new MenuItemDisplay(itemName, dfif, feature);
    }

    /*
     * Data Members
     */
    private static final String NAME = "CallItemAuthorization";
}
