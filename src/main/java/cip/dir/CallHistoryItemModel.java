/*
 * Model behind dialing a call history entry: it holds the editable dialedString, which starts as
 * the entry's directory number. featureInvoked maps soft-key features to editing and dial actions
 * and passes unknown ones to DialerModel. updateData keeps the soft-key set in step with the text,
 * offering backspace only while the string is not empty. A SELECT key in CallHistoryItemView
 * reaches myPerformAction as NAV_KEY_SELECT and dials.
 */
package cip.dir;

import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ComponentApplication;
import cip.comp.ItemComponentInterface;
import cip.go4.EditDisplayModelInformation;
import cip.go4.Features;
import cip.go4.InputDisplayIF;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

/**
 *  CallHistoryItemModel
 *  model for the dialer application.
 */

public class CallHistoryItemModel extends DialerModel implements EditDisplayModelInformation
{

    /** action sent by the view when the select key is pressed
     */

    public static final int NAV_KEY_SELECT = 6291457;

    /** Constructs a new CallHistoryItemModel.
     * @param name -  the model name.
     * @param title Menu title which are shown in top of menu
     * @param itemComponent The related itemComponent
     * @param defaultValue the initial dialed string
     * @param feature the feature associate to this item
     */

    public CallHistoryItemModel(String name, String title, ItemComponentInterface itemComponent, String defaultValue, Feature feature)
    {
        // dialedString is set again after the super constructor, so it starts equal to the default
        // value.
        super(name, title, defaultValue, itemComponent, DrawInfo.drawInfo, feature);
        dialedString = defaultValue;
    }

    /**
     * Features are matched by comparing their data with the Features constants; NEW_DELETE does a
     * backspace and DEL_CHAR deletes a character.
     */
    public void featureInvoked(Feature feat, int index)
    {
        if (feat.getData().equals(Features.BACK))
        {
            removeMe();
        }
        else if (feat.getData().equals(Features.FORWARD))
        {
            forward();
        }
        else if (feat.getData().equals(Features.BACKWARD))
        {
            backward();
        }
        else if (feat.getData().equals(Features.NEW_DELETE))
        {
            backspace();
        }
        else if (feat.getData().equals(Features.DEL_CHAR))
        {
            deleteCharacter();
        }
        else if (feat.getData().equals(Features.CALL))
        {
            dial();
        }
        else
        {
            super.featureInvoked(feat, index);
        }
    }

    public void dial()
    {
        ApplicationManager apm = SystemManager.getApplicationManager();

        // An active application named "appmenu" is asked to close before the call is placed.
        if (apm != null && apm.getApplicationByName("appmenu").isActive())
        {
            ((ComponentApplication) apm.getApplicationByName("appmenu")).requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        }
        // With an empty string the application is asked to close; super.dial still runs
        // afterwards.
        if (dialedString.equals(""))
        {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }
        super.dial();
    }

    protected void activate()
    {
        super.activate();
        highlited = true;
    }

    /**
     * The dial reservation, when one exists, is registered again before the base activation runs.
     */
    protected void activated(int cause)
    {
        if (dialerReservation != null)
        {
            dialerReservation.register();
        }
        super.activated(cause);
    }

    /** return a list of features for this model
     * @return featureList Features created and destroyed for this item
     */
    protected Feature[] getFeatures()
    {
        // Full soft-key set, including NEW_DELETE for backspace; it is used while the dial string
        // is not empty.
        Feature[] featureList = new Feature[5];
        featureList[0] = Features.createApplicationFeature(Features.BACK).setSKType(1);
        featureList[1] = Features.createApplicationFeature(Features.FORWARD);
        featureList[2] = Features.createApplicationFeature(Features.NEW_DELETE).setSKType(2);
        featureList[3] = Features.createApplicationFeature(Features.BACKWARD);
        featureList[4] = Features.createApplicationFeature(Features.CALL);
        return featureList;
    }

    /**
     * Same set without NEW_DELETE, used once the string becomes empty.
     */
    protected Feature[] getFeaturesNoBackspace()
    {
        Feature[] featureList = new Feature[4];
        featureList[0] = Features.createApplicationFeature(Features.BACK).setSKType(1);
        featureList[1] = Features.createApplicationFeature(Features.FORWARD);
        featureList[2] = Features.createApplicationFeature(Features.BACKWARD);
        featureList[3] = Features.createApplicationFeature(Features.CALL);
        return featureList;
    }

    protected void initialize()
    {
        super.initialize();
        // The title is taken from the phrase table.
        String message = PhraseTags.getPhraseText(1346);
        setTitle(message);
    }

    /**
     * Swaps the soft keys only when the text changes between empty and non-empty: "" to "5"
     * installs the full set, "5" to "" the set without backspace, and "5" to "55" keeps the
     * current set. The new text is then stored and passed to the reservation.
     */
    protected void updateData(Object value, int aIndex)
    {
        String input;
        input = ((InputDisplayIF) value).getValue();
        if (dialedString.equals("") && !input.equals(""))
        {
            setDynamicFeatures(getFeatures());
        }
        else if (!dialedString.equals("") && input.equals(""))
        {
            setDynamicFeatures(getFeaturesNoBackspace());
        }
        dialedString = input;
        dialerReservation.setDialString(dialedString);
    }

    public String getEditedValue()
    {
        return dialedString;
    }

    /**
     * After a child closes, highlighting is restored, the full soft-key set is installed and the
     * reservation, if any, is registered again.
     */
    public void childRemoved(int index, Object data, Object instance)
    {
        super.childRemoved(index, data, instance);
        highlited = true;
        setDynamicFeatures(getFeatures());
        if (dialerReservation != null)
        {
            dialerReservation.register();
        }
    }

    protected void myPerformAction(int action, Object source, Object data)
    {
        // NAV_KEY_SELECT is the action CallHistoryItemView sends for the SELECT key; other actions
        // are ignored.
        if (action == NAV_KEY_SELECT)
        {
            dial();
        }
    }
}
