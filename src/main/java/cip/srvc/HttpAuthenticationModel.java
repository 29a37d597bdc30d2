package cip.srvc;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.http.IHttp;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The dialog that asks for the user name and password a web server wants for a request
 * (httpAuth). Submit repeats the request with them (IHttp.doAuthentication); Cancel or Back
 * ends the request as cancelled. Either way the dialog closes.
 */
final class HttpAuthenticationModel extends SLComponentModel
{
    /** The name of the dialog; XsiModel.childRemoved knows it by this name. */
    static final String NAME = "HttpAuth";

    /** The response that asked for credentials. */
    private final HttpClientResponse response;

    /** The text shown as the dialog's prompt. */
    private final String uiText;

    private final InputItemModel userName;
    private final InputItemModel password;

    private final Feature[] features = new Feature[3];

    /** True once the request was repeated or cancelled. */
    private boolean answered = false;

    HttpAuthenticationModel(HttpClientResponse response, String uiText)
    {
        super(NAME);
        this.response = response;
        this.uiText = (uiText == null) ? "" : uiText;
        userName = new InputItemModel("username", 0, PhraseTags.getPhraseText(503), "", KateProperty.KATE_ALPHA,
                                      null, false, false, false);
        password = new StringPasswordModel("password", 1, null);
        password.setLabel(PhraseTags.getPhraseText(504));
    }

    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(433));
        setPrompt(uiText);
        List list = new DoublyLinkedList();
        list.addLast(userName);
        list.addLast(password);
        setList(list, false);
        setSelectedIndex(0);
        features[0] = Features.createApplicationFeature(Features.SUBMIT);
        features[1] = Features.createBackspaceFeature();
        features[2] = Features.createApplicationFeature(Features.CANCEL);
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures()
    {
        return features;
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }

    /**
     * The field selected is edited: the keypad types into it.
     */
    protected void onItemSelected(ListItemModel item)
    {
        if (item instanceof InputItemModel)
        {
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode((InputItemModel) item, this, getApplicationProxy());
        }
    }

    protected void featureInvoked(Feature feature, int eventType)
    {
        Object data = feature.getData();
        if (data == Features.SUBMIT)
        {
            answer(1, userName.getDataString(), password.getDataString());
            getApplicationProxy().setLastAction(Features.SUBMIT.toString());
            removeMe();
        }
        else if (data == Features.BKSP)
        {
            backspace();
        }
        else if (data == Features.CANCEL || data == Features.BACK || data == Features.EXIT)
        {
            answer(0, "", "");
            getApplicationProxy().setLastAction(Features.BACK.toString());
            removeMe();
        }
    }

    /**
     * Repeats the request with the credentials (flag 1), or ends it as cancelled (flag 0); only
     * the first answer counts.
     */
    private void answer(int authFlag, String login, String pw)
    {
        if (answered || response == null)
        {
            return;
        }
        answered = true;
        Service service = SystemManager.getService(IHttp.class);
        if (service != null)
        {
            ((IHttp) service.getInterface(IHttp.class)).doAuthentication(response, response.getResultType(), authFlag, login, pw);
        }
    }

    /**
     * A dialog closed without an answer cancels the request.
     */
    protected void dispose()
    {
        answer(0, "", "");
        super.dispose();
    }
}
