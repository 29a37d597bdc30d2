/*
 * Edits a numeric VLAN setting as a text item, showing only values from 1 to 4094, and guards each
 * change with an apply-and-confirm step. Typed text reaches editValue through updateData. APPLY
 * runs validate, which stores the number as a provisional value on the item property, then asks
 * the settings mediator whether a commit is allowed and opens a JudgeConfirmer child with the
 * outcome. SAVE on that confirmer commits the provisional value and closes the item, while a
 * confirmer that only reports an error is removed by a 2000 ms timer. If the timer fires while
 * another application has focus, removal waits for resumeMe through the pauseByOtherApp flag.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.g3.r2d.Skin;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.Features;
import cip.go4.InputDisplayIF;
import cip.go4.JudgeConfirmer;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringEnum;

import java.util.Enumeration;

/**
 * Adds the confirmer, its timer and focus bookkeeping on top of the open and close editing
 * behaviour inherited from OpenableItemModel.
 */
class VlanItemModel extends OpenableItemModel {
    /**
     * Starts as Timer.NULL_TIMER so openApplyPage can tell whether a timer must be created or only
     * re-armed; onDispose sets it to null.
     */
    protected Timer confirm_timer;

    // confirmation Comp
    protected Component applyComp;
    /**
     * Set by the timer when it fires while another application is in focus; resumeMe then removes
     * the confirmer and clears the flag.
     */
    protected boolean pauseByOtherApp;

    /**
     * Subscription handle created in onInitialize; openApplyPage passes it to each new timer so
     * timer events reach MyTimerListener.
     */
    private ITimerListener.Proxy timerProxy = null;

    VlanItemModel(String name, String caption, String hint,
                              String value, Feature feature) {
        super(name, caption, hint, value, feature);
        confirm_timer = Timer.NULL_TIMER;
        applyComp = null;
        pauseByOtherApp = false;
    }

    VlanItemModel(String name, String caption, String hint,
                              String value, Feature feature,
                              boolean tabCtrl) {
        super(name, caption, hint, value, feature, tabCtrl);
        confirm_timer = Timer.NULL_TIMER;
        applyComp = null;
        pauseByOtherApp = false;
    }

    protected void onInitialize() {
        // subscribe as timer listener
        timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(
                ITimerListener.FAMILY,
                new ITimerListener.Dispatcher(new MyTimerListener()));
    }

    /**
     * Cancels the timer and drops the timer subscription; both fields are cleared afterwards, so
     * the null check makes a second call do nothing.
     */
    protected void onDispose() {
        if (confirm_timer != null) {
            confirm_timer.cancel();
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
            confirm_timer = null;
        }
    }

    /**
     * Catches up on a timer expiry that happened while paused, removing the confirmer created by
     * the last openApplyPage once this item is resumed.
     */
    protected void resumeMe() {
        super.resumeMe();

        // the confirmation timed out while another application had the
        // focus, so remove the confirmation dialog now
        if (pauseByOtherApp) {
            if (applyComp != null) {
                ConfirmModel cf =
                    (ConfirmModel)(applyComp.getModel());
                cf.myRemoveMe();
            }
            pauseByOtherApp = false;
        }
    }

    /**
     * Parses editValue and stores it as the provisional value of the item property, returning
     * false for text that gives 4095 or more. Unparsable text is mapped to 4095 so it fails the
     * same check: "abc" gives 4095 and error phrase 420, while "100" is stored as provisional 100.
     */
    protected boolean validate() {
        int val;
        try {
            val = Integer.parseInt(editValue);
        } catch (NumberFormatException e) {
           val = 4095;
        }

        // An empty editValue also parses to 4095 but passes this check, so clearing the field
        // stores 4095, which getValue then shows as an empty string.
        if ((val >= 4095) && (editValue.length()!=0)) {
            getItemProperty().setValidateError(PhraseTags.getPhraseText(420));
            return false;
        }

        // Once the range check passes, validate returns the result of this call.
        boolean isOK = getItemProperty().
                    getProvisionalIF().setProvisionalValue(
                        new Integer(val));

        // notify the mediator to validate the property because
        // the property is editable and has the provisional value
        SettingsMediatorFactory.getMediator().validated(getItemProperty());

        return isOK;

    }

    // soft keys while editing; delete is offered only when there is a value
    protected Feature[] getEditFeatures() {
        // Slots 0 to 2 hold BACK, APPLY and REVERT; slot 3 stays null unless there is something to
        // delete.
        Feature[] ret = {
            Features.createApplicationFeature(Features.BACK,
                1016).setSKType(1),
            Features.createApplicationFeature(Features.APPLY,
                1015),
            Features.createApplicationFeature(Features.REVERT,
                1047).setNotIconSK(true),
            null,
        };

        // While open, the typed text decides; otherwise the stored value from getValue does. In
        // either case an empty string leaves slot 3 without a delete key.
        if ((opened && editValue.length() != 0) ||
            (!opened && getValue().length() != 0)) {
            ret[3]= Features.createApplicationFeature(
                Features.NEW_DELETE, 0).setSKType(2);
        }

        return ret;
    }

    /**
     * Builds the two confirmer soft keys. With validate false there is only BACK, so the user can
     * leave an error message; with validate true there are CANCEL and SAVE, which
     * judgeConfrimerSoftkeyFeatureInvoked handles.
     */
    protected Feature[] getValidateFeatures(boolean validate) {
        Feature[] ret = {
            null, null,
        };
        if (!validate) {
            // no save feature on the soft keys
            ret[0] = Features.createApplicationFeature(Features.BACK,
                1016).setSKType(1);
            ret[1] = null;
        } else {
            // save feature
            ret[0] = Features.createApplicationFeature(Features.CANCEL,
                1047);
            ret[1] = Features.createApplicationFeature(Features.SAVE,
                1046);
        }

        return ret;
    }

    /**
     * Returns the number to display and prefers an uncommitted provisional value over the
     * committed one, so a saved edit shows the same before and after commit.
     */
    public String getValue() {
        final IntegerProperty ip = (IntegerProperty)getItemProperty();
        if (ip != null) {
            int val = 0;
            if (!ip.getProvisionalIF().hasProvisionalValue()) {
                val = ip.getValue();
            } else {
                val = ((Integer)(ip.getProvisionalIF().getProvisionalValue())).
                    intValue();
            }

            // Only 1 to 4094 are shown as digits; 0, negatives and 4095 become an empty string, so
            // provisional 4095 from a cleared field shows as "".
            if ((val>0) && (val<4095))
                return (new Integer(val)).toString();
            else
                return "";
        } else {
            // Without an item property the text comes from the feature data, which this cast
            // expects to be a String.
            return (String)getFeature().getData();
        }
    }

    /**
     * Invoked when a feature has been activated.
     *
     * @param feature The new feature.
     * @param context The context, concrete subclasses use this field for correlated events.
     */
    protected void featureInvoked(Feature feature, int context) {
        // REVERT always closes, and BACK closes only while the item is open for editing. BACK
        // outside editing is passed on with deferFeature, and APPLY starts the confirmation.
        if (feature.getData().equals(Features.REVERT) ||
            (feature.getData().equals(Features.BACK) && opened)) {
            closeMe();
        } else if (feature.getData().equals(Features.BACK)) {
            deferFeature(feature, context);
        } else if (feature.getData().equals(Features.APPLY)) {
            openApplyPage();
        } else {
            super.featureInvoked(feature, context);
        }
    }

    /**
     * Validation has to run before the confirmer is built, because validate stores the provisional
     * value and its result decides both the message and the soft keys.
     */
    protected void openApplyPage() {
        String confirmText = "";
        String errorText = "";

        // check if valid input.
        boolean validate = validate();

        // check if can commit
        errorText = SettingsMediatorFactory.getMediator().canCommit(
            this.menuName, true);

        // There are three outcomes. Valid and committable input gives phrase 1322 with SAVE
        // offered; valid input refused by the mediator shows the mediator's error text; invalid
        // input gives phrase 1323. Only the first gets CANCEL and SAVE, and the other two get only
        // BACK.
        if ((validate) && (errorText.equals(""))) {
            confirmText = PhraseTags.getPhraseText(1322);
        } else if ((validate) && (!errorText.equals(""))) {
            confirmText = errorText;
        } else {
             // inform user about an invalid value
            confirmText = PhraseTags.getPhraseText(1323);
        }

        // create the Confirmer component
        applyComp = new JudgeConfirmer(getApplicationProxy(),
                                            PhraseTags.getPhraseText(1321),
                                            getValidateFeatures(validate && errorText.equals("")),
                                            new Confirmer.MyData(Skin.RESOURCE_ICON_ALERT,
                                                                    null, null, confirmText),
                                            this);

        // The confirmer is kept in applyComp so that the timer and resumeMe can remove it later.
        addChild(applyComp);
        openChild(applyComp.getName());

        // Only an error message times out; a confirmer offering SAVE stays until the user answers.
        // An existing timer is re-armed with the same 2000 ms interval instead of being replaced.
        if (!(validate && errorText.equals(""))) {
            // start timer
            if (confirm_timer.equals(Timer.NULL_TIMER)) {
                confirm_timer = new Timer(timerProxy,
                    2000L, 1, "ConfirmTimer");
            } else {
                confirm_timer.setInterval(
                    2000L);
            }
        }

    }

    public StringEnum getInputMode() {
        return KateProperty.KATE_NUMERIC;
    }

    /**
     * Called by the JudgeConfirmer for its soft keys. CANCEL or BACK only removes the confirmer
     * model m, while SAVE commits the value and closes the item.
     */
    public void judgeConfrimerSoftkeyFeatureInvoked(Feature feature, int context, ComponentModel m) {
        if (feature.getData().equals(Features.CANCEL) ||
            feature.getData().equals(Features.BACK)) {
                ((ConfirmModel)m).myRemoveMe();
        } else if (feature.getData().equals(Features.SAVE)) {
            // Stops notification 0 before the 3000 ms saved message with phrase 380 is started
            // below.
            getApplicationProxy().stopNotification(0);

            // editValue is cleared before the refresh; getValue still reads the provisional value,
            // so the refreshed data is the newly entered number.
            editValue = "";
            setFullData(this);
            setData(getValue());

            getApplicationProxy().startNotification(PhraseTags.getPhraseText(
                380),
                3000,
                0);

            // Tells the mediator there are no pending modifications; the provisional value is
            // committed right after.
            SettingsMediatorFactory.getMediator().modified(false);

            // commit the provisional value into value;
            if (getItemProperty().getProvisionalIF().hasProvisionalValue()) {
                getItemProperty().getProvisionalIF().commitProvisionalValue();
            }

            // cancel the existing confirmer
            Enumeration children = getChildren();

            // Removes every ConfirmModel child, not only applyComp, so no confirmer is left when
            // the item closes.
            while (children != null && children.hasMoreElements()) {
                Component c = (Component)children.nextElement();

                if (c != null
                    && c.getModel() instanceof ConfirmModel) {
                     c.getModel().myRemoveMe();
                }
            }

            closeMe();
        }
    }

    public String getEditedValue() {
        return getValue();
    }

    /**
     * Sets the soft keys used when not editing: BACK always goes in slot 0, and EDIT goes in slot
     * 1 only when the mediator reports the property as editable, otherwise slot 1 stays null.
     */
    protected void setMinFeatures() {
        Feature dyn[] = {null, null};
        boolean editable = SettingsMediatorFactory.getMediator().isEditable(
            getItemProperty().getName());
        // back feature
        dyn[0] = new ApplicationFeature(Features.BACK.toString(), true,
            0, Features.BACK, 1016).setSKType(1);
        // edit/view feature
        if (editable) {
            dyn[1] = Features.createApplicationFeature(Features.EDIT,
                1067);
        }

        setDynamicFeatures(dyn);
    }

    /**
    * Indication of KateEdit usage
    */
    public boolean useKate() {
        return true;
    }


    /**
     * Before initialization the second argument is always false; afterwards it is true when the
     * item is closed or holds a provisional value. setFullData below follows the same rule.
     */
    protected void setData(Object data) {
        if (isInitialized) {
            setData(data, !opened || hasProvisionValue());
        } else {
            setData(data, false);
        }
    }

    protected void setFullData(Object data) {
        if (isInitialized) {
            feature.setFullData(data, !opened || hasProvisionValue());
        } else {
            feature.setFullData(data, false);
        }
    }

    /**
     * Receives each change of the input display. The typed text becomes editValue and the edit
     * soft keys are rebuilt, so the delete key appears or disappears as the text turns non-empty
     * or empty.
     */
    protected void updateData(Object theData, int context) {
        InputDisplayIF displayIF = (InputDisplayIF)theData;
        editValue = displayIF.getValue();

        dynamicFeatureSet = getEditFeatures();
        // The keys are pushed to the proxy only while the item is open and has no extra child, so
        // an open confirmer keeps its own soft keys.
        if (opened && (getExtraChildCount() == 0)) {
            proxy.controlDynamicFeatures(dynamicFeatureSet);
        }
    }

    /**
     * Called by a composite component after one of it's children has
     * been removed.
     *
     * @param index  The index of the child.
     * @param oldChild  The Object wrapped by the old child Component
     * @param newChild  The Object wrapped by the new child Component.
     */
    public void childRemoved(int index, Object oldChild, Object newChild) {
        // Reactivates this item after any child is removed, such as the confirmer after SAVE,
        // CANCEL or a timeout.
        activate();
    }


    /**
     * Handles expiry of confirm_timer; the confirmer is removed at once only while the settings
     * application is in focus.
     */
    private final class MyTimerListener implements ITimerListener {
        /**
         * A focused application with the short name "settings" removes the confirmer now; any
         * other application sets pauseByOtherApp, so resumeMe removes the confirmer later.
         */
        public final void timerFired(Timer timer) {

            // the current running application is the settings menu
            if (SystemManager.getApplicationManager().getApplicationInFocus().
                getShortName().equals("settings")) {
                if (applyComp != null) {
                    ConfirmModel cf =
                        (ConfirmModel)(applyComp.getModel());
                    cf.myRemoveMe();
                }
            }
            else {
                // another application has the focus,
                // remove the confirmer when resumed
                pauseByOtherApp = true;
            }
        }

        public final void timerCanceled(Timer timer) {
            // nothing to do when the timer is canceled
        }
    }
}
