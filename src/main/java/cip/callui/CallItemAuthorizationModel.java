package cip.callui;

import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallNumberHandle;
import cip.go4.Features;
import cip.go4.InputItem;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.util.Iterator;

/**
 * Menu of an authorization request of the call agent on the older call screens: the user item
 * and the secret item the request asks for. Submit dials what was entered on the call, each item
 * ended with a pound sign, and closes the menu; Cancel ends the call.
 */
public class CallItemAuthorizationModel extends MenuModel
{
    private CallNumberHandle callHandle;
    private CallComponentFeature callFeature;
    private AuthorizationFeature authFeature;

    /**
     * @param menu the entries of the request.
     * @param name the name of the menu.
     * @param statusText the status line of the request.
     * @param view the view of the menu.
     * @param feature the feature of the menu.
     */
    public CallItemAuthorizationModel(MenuItems menu, String name, String statusText,
                                      CallItemAuthorizationView view, Feature feature)
    {
        super(name, menu, statusText, view, feature);
    }

    public void setCallHandle(CallNumberHandle callHandle)
    {
        this.callHandle = callHandle;
    }

    public void setCallFeature(CallComponentFeature callFeature)
    {
        this.callFeature = callFeature;
    }

    public void setAuthFeature(AuthorizationFeature authFeature)
    {
        this.authFeature = authFeature;
        setTitle(authFeature.getLabel());
    }

    protected Feature[] getFeatures()
    {
        return new Feature[] {Features.createApplicationFeature(Features.SUBMIT),
            Features.createApplicationFeature(Features.CANCEL)};
    }

    protected void featureInvoked(Feature feature, int eventType)
    {
        Object data = feature.getData();
        if (Features.SUBMIT.equals(data))
        {
            submit();
            removeMe();
        }
        else if (Features.CANCEL.equals(data))
        {
            if (callFeature != null)
            {
                callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            }
            removeMe();
        }
        else
        {
            super.featureInvoked(feature, eventType);
        }
    }

    /**
     * Dials the value of each entry that takes input, in order, each followed by '#'.
     */
    private void submit()
    {
        if (callFeature == null)
        {
            return;
        }
        for (Iterator it = theMenu.itemMenuList.listIterator(); it.hasNext();)
        {
            Object itemData = ((MenuItem) it.next()).getFeature().getData();
            if (itemData instanceof InputItem.MyData)
            {
                String value = ((InputItem.MyData) itemData).getInputValue();
                for (int i = 0; value != null && i < value.length(); i++)
                {
                    callFeature.getCallCommandProxy().dialCharacter(value.charAt(i));
                }
                callFeature.getCallCommandProxy().dialCharacter('#');
            }
        }
    }
}
