/*
 * A text-editing settings item for a domain name, edited with alphabetic input. While the edit
 * page is open, typed text accumulates in editValue. APPLY or a select action runs validate, which
 * offers editValue as the property's provisional value, and then opens a JudgeConfirmer page. SAVE
 * on that page commits the provisional value, shows a notification, removes every confirm child
 * and closes the item. After a failed validation, a timer removes the prompt once it fires. If
 * another application has focus at that moment, the removal is postponed until resumeMe.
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
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringEnum;

import java.util.Enumeration;

/**
 * The model for the domain name item
 */
public class DomainNameItemModel extends OpenableItemModel {

    /**
     * Timer-event subscription created in onInitialize and passed as the owner of every confirm
     * timer. It is released in onDispose.
     */
    private ITimerListener.Proxy timerProxy = null;
    /**
     * Starts as the NULL_TIMER sentinel. openApplyPage replaces it with a real timer on the first
     * failed validation and re-arms that timer afterwards.
     */
    protected Timer confirm_timer = Timer.NULL_TIMER;
    /**
     * The most recent confirm page. The timer listener and resumeMe cast its model to ConfirmModel
     * to remove it.
     */
    protected Component applyComp = null;
    
    // Set when the confirm timer fires while another application is in focus; the prompt is removed on resume
    protected boolean pauseByOtherApp = false;

    DomainNameItemModel(String itemName, String menu, String description, String propertyName, Feature feature) {
        super(itemName, menu, description, propertyName, feature);
    }

    DomainNameItemModel(String itemName, String menu, String description, String propertyName, Feature feature, boolean requireUnlock) {
        super(itemName, menu, description, propertyName, feature, requireUnlock);
    }

    /**
     * Must run before openApplyPage creates a timer, because the Timer is built from timerProxy.
     */
    protected void onInitialize() {
        timerProxy = (ITimerListener.Proxy) getApplicationProxy()
            .subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(new MyTimerListener()));
    }
    
    /**
     * Cancels the timer, unsubscribes, then nulls both fields, so a second call skips this block.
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
     * If the confirm timer fired while another application had focus, the pending confirm page is
     * removed now. The flag is then cleared so the removal happens only once.
     */
    protected void resumeMe() {
        super.resumeMe();

        if (pauseByOtherApp) {
            if (applyComp != null) {
                ConfirmModel confirmModel = (ConfirmModel) applyComp.getModel();
                confirmModel.myRemoveMe();
            }
            
            pauseByOtherApp = false;
        }
    }

    /**
     * The delete key appears only when there is text to delete: the edited text while open,
     * otherwise the stored value. For example, an open page with editValue "" gets a null fourth
     * slot even if a value is stored.
     */
    protected Feature[] getEditFeatures() {
        Feature[] features = new Feature[4];
        features[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        features[1] = Features.createApplicationFeature(Features.APPLY, 1015);
        features[2] = Features.createApplicationFeature(Features.REVERT, 1047).setNotIconSK(true);
        if ((opened && (editValue.length() != 0)) || (!opened && (getValue().length() != 0))) {
            features[3] = Features.createApplicationFeature(Features.NEW_DELETE, 0).setSKType(2);
        } else {
            features[3] = null;
        }

        return features;
    }

    /**
     * A failed validation offers only back. A successful one offers cancel and save. The confirmer
     * handler treats back and cancel the same way.
     */
    protected Feature[] getValidateFeatures(boolean fValidated) {
        Feature[] features = new Feature[] {null, null};
        if (fValidated == false) {
            features[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
            features[1] = null;
        } else {
            features[0] = Features.createApplicationFeature(Features.CANCEL, 1047);
            features[1] = Features.createApplicationFeature(Features.SAVE, 1046);
        }

        return features;
    }

    protected void setMinFeatures() {
        Feature features[] = new Feature[] {null, null};
        final boolean bEditable = SettingsMediatorFactory.getMediator().isEditable(getItemProperty().getName());

        features[0] = new ApplicationFeature(Features.BACK.toString(), true, 0,
                Features.BACK, 1016).setSKType(1);

        // The edit key is offered only when the mediator allows edits to this property.
        if (bEditable) {
            features[1] = Features.createApplicationFeature(Features.EDIT, 1067);
        }

        setDynamicFeatures(features);
    }
    
    private void openApplyPage() {
        // Validation runs first because its result chooses both the softkeys and the message on
        // the confirm page.
        boolean fValidated = validate();
        applyComp = new JudgeConfirmer(
            getApplicationProxy(),
            PhraseTags.getPhraseText(1321),
            getValidateFeatures(fValidated), 
            new Confirmer.MyData(
                Skin.RESOURCE_ICON_ALERT, 
                null, 
                null, 
                fValidated ? PhraseTags.getPhraseText(1322) : PhraseTags.getPhraseText(1323)), 
            this);
        addChild(applyComp);
        openChild(applyComp.getName());

        // Only the failed-validation prompt is dismissed automatically, by a timer set to 2000 ms.
        // An existing timer is reused by resetting its interval instead of creating a new one.
        if (!fValidated) {
            if (confirm_timer.equals(Timer.NULL_TIMER)) {
                confirm_timer = new Timer(timerProxy,
                    2000L, 1, "ConfirmTimer");
            } else {
                confirm_timer.setInterval(2000L);
            }
        }
    }

    protected void featureInvoked(Feature feature, int action) {
        // While the edit page is open, BACK closes it. Otherwise BACK is deferred. REVERT closes
        // the page without calling validate, so no provisional value is set.
        if (feature.getData().equals(Features.BACK) && opened) {
            closeMe();
        } else if (feature.getData().equals(Features.BACK)) {
            deferFeature(feature, action);
        } else if (feature.getData().equals(Features.REVERT)) {
            closeMe();
        } else if (feature.getData().equals(Features.APPLY)) {
            openApplyPage();
        } else {
            super.featureInvoked(feature, action);
        }
    }

    /**
     * Handles softkeys on the confirm page. On SAVE, editValue is cleared before the refresh, so
     * the display falls back to the stored value. The provisional value set by validate is then
     * committed, and every ConfirmModel child is removed before the item closes.
     */
    public void judgeConfrimerSoftkeyFeatureInvoked(Feature feature, int action, ComponentModel model) {
        if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK)) {
            ConfirmModel confirmModel = (ConfirmModel) model;
            confirmModel.myRemoveMe();
        } else if (feature.getData().equals(Features.SAVE)) {
            getApplicationProxy().stopNotification(0);
            editValue = "";            
            setFullData(this);
            setData(getValue());

            // Show notification
            getApplicationProxy().startNotification(
                PhraseTags.getPhraseText(380), 3000, 0);

            SettingsMediatorFactory.getMediator().modified(false);

            if (getItemProperty().getProvisionalIF().hasProvisionalValue()) {
                getItemProperty().getProvisionalIF().commitProvisionalValue();
            }

            for (final Enumeration enumeration = getChildren(); null != enumeration && enumeration.hasMoreElements(); ) {
                final Component child = (Component) enumeration.nextElement();
                if (null != child && child.getModel() instanceof ConfirmModel) {
                    child.getModel().myRemoveMe();
                }
            }

            closeMe();
        }
    }
    
    public StringEnum getInputMode() {
        return KateProperty.KATE_ALPHA;
    }
    
    /**
     * Returns whether the property accepted editValue as its provisional value. A rejection leads
     * to the failed prompt and its timer.
     */
    protected boolean validate() {
        return getItemProperty().getProvisionalIF().setProvisionalValue(editValue);
    }

    public String getEditedValue() {
        return getValue();
    }

    public boolean useKate() {
        return true;
    }

    /**
     * The star key inserts a "." into the edited text.
     */
    void processStar() {
        addCharacter(".");
    }

    /**
     * Before initialization, the view is never updated. While the page is open, it is updated only
     * if a provisional value exists. Once the page is closed, it is always updated.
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
     * Called as the text changes. The softkeys are recomputed each time so the delete key tracks
     * whether editValue is empty. They are pushed to the view only while the page is open and no
     * extra child, such as a confirm page, sits on top.
     */
    protected void updateData(Object data, int modtype) {
        editValue = ((InputDisplayIF) data).getValue();

        dynamicFeatureSet = getEditFeatures();
        if (opened && getExtraChildCount() == 0) {
            proxy.controlDynamicFeatures(dynamicFeatureSet);
        }
    }

    /**
     * Removing any child, including the confirm page, reactivates this item so its softkeys are
     * restored.
     */
    public void childRemoved(int slot, Object id, Object arg) {
        activate();
    }

    protected void myPerformAction(int toDo, Object toInclude, Object arg) {
        switch (toDo) {
        case SettingsHmvcEvents.NAV_SELECT:
            openApplyPage();
            break;
        default:
            super.myPerformAction(toDo, toInclude, arg);
        }
    }    

    private final class MyTimerListener implements ITimerListener {
        public final void timerFired(final Timer t) {
            // The prompt is removed immediately only when the application in focus has the short
            // name "settings". Otherwise removal waits for resumeMe.
            if (SystemManager.getApplicationManager().getApplicationInFocus().getShortName().equals("settings")) {
                if (applyComp != null) {
                    ConfirmModel confirmModel = (ConfirmModel) applyComp.getModel();
                    confirmModel.myRemoveMe();
                }
            } else {
                pauseByOtherApp = true;
            }
        }

        public final void timerCanceled(final Timer t) {}
    }
}
