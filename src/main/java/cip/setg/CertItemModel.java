package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.comp.ComponentView;
import cip.g3.r2d.Skin;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.sec.CertificateProperty;
import cip.util.StringEnum;

/**
 * Settings item for typing a numeric authorization code and installing a certificate. While the
 * certificate value is 2, it shows a progress notification instead of offering edits.
 */
class CertItemModel extends OpenableItemModel {

    private final int MY_PRIORITY = 8;

    private static final int MAX_AUTHORIZATION_STRING = 10;
    private static final int MIN_AUTHORIZATION_STRING = 4;

    private boolean useKate = true;
    private Confirmer installing;

    public CertItemModel(String name, String value, String displayString,
            String data, Feature iav, ComponentView view) {
        super(name, value, displayString, data, iav);
    }

    protected void onInitialize() {
        setTitle(PhraseTags.getPhraseText(1336));
    }

    /**
     * The edit sequence opens only when the mediator reports the property editable and the
     * certificate value is not 2. Otherwise the key press does nothing.
     */
    protected void activate(int index) {
        if (SettingsMediatorFactory.getMediator().isEditable(
                getItemProperty().getName())
                && ((CertificateProperty) getItemProperty())
                        .getCertificateValue() != 2) {
            setDynamicFeatures(getDynamicFeatures());
            activate();
        }

    }

    /**
     * Runs on property changes and on resume. Once the value is no longer 2, the progress
     * notification and any open installing screen are taken down. The softkeys are rebuilt in
     * every case.
     */
    public void processPropertyChanged() {
        /* Stop progress notification */
        if (((CertificateProperty) getItemProperty()).getCertificateValue() != 2) {

            getApplicationProxy().stopNotification(5);
            // installing stays null until a Submit has been handled.
            if (installing != null) {
                ((ConfirmModel) installing.getModel()).myRemoveMe();
            }
        }
        setMinFeatures();
    }

    /**
     * Slot 0 is always Back. Slot 1 holds Update only when the item is editable and the value is
     * not 2; otherwise it stays null. Slots 2 and 3 are always null.
     */
    protected void setMinFeatures() {
        final Feature[] f = new Feature[4];
        int x = 0;
        final boolean editable = SettingsMediatorFactory.getMediator()
                .isEditable(getItemProperty().getName());

        f[x++] = new ApplicationFeature(Features.BACK.toString(),
                true, 0,
                Features.BACK, 1016).setSKType(1);

        /* Offer the update softkey unless the certificate is being read */
        if (editable
                && ((CertificateProperty) getItemProperty())
                        .getCertificateValue() != 2) {
            f[x] = Features.createApplicationFeature(Features.UPDATE, 1157);

        }

        setDynamicFeatures(f);

    }

    protected void dispose() {
        getApplicationProxy().stopNotification(
                MY_PRIORITY);

        super.dispose();
    }

    /**
     * Update, Stop and Submit are handled here, and any other feature goes to the superclass.
     */
    protected void featureInvoked(final Feature feature, final int eventType) {

        /* Triggered event for the update */
        if (feature.getData().equals(Features.UPDATE)) {

            // activate the edit sequence
            activate();
        }
        /* Stopping the download */
        else if (feature.getData().equals(Features.STOP)) {

            // Stop the certificate download
            ((CertificateProperty) getItemProperty()).cancelCertificate();
        }
        /* When this event is fired we will be in the final stage of trying to install cert */
        else if (feature.getData().equals(Features.SUBMIT)) {

            // create a confirmation screen
            installing = new Confirmer(getApplicationProxy(), PhraseTags
                    .getPhraseText(1336), installingSoftkeyFeatureSet(),
                    new Confirmer.MyData(null, null, Skin.AG_THROBBER_BLACK_LSC,
                            PhraseTags.getPhraseText(1337)), this);

            /* We call addChild to add the component. */
            addChild(installing);
            // The installing screen is added and opened before setCertificate is called. That way
            // it is already showing while the install runs and processPropertyChanged can remove
            // it.
            openChild(installing.getName()); // Open the installing screen

            // now try to install the cert
            ((CertificateProperty) getItemProperty()).setCertificate(editValue);

        } else {
            super.featureInvoked(feature, eventType);
        }

    }

    /**
     * Back on the installing screen removes only that screen. Other keys are ignored.
     */
    public void confrimerSoftkeyFeatureInvoked(final Feature feature,
            final int scrollKey, final ComponentModel component) {

        if (feature.getData().equals(Features.BACK)) {
            ((ConfirmModel) component).myRemoveMe();
        }
    }

    /**
     * Features shown on the installing confirmation screen.
     */
    public Feature[] installingSoftkeyFeatureSet() {

        final Feature[] f = new Feature[1];

        f[0] = Features
                .createApplicationFeature(Features.BACK, 1047).setSKType(
                        1);

        return f;
    }

    protected void deactivated() {
        super.deactivated();
    }

    protected void pauseMe() {
        getApplicationProxy().stopNotification(
                MY_PRIORITY);

    }

    /**
     * Re-runs the property check so softkeys and notification match the current certificate state.
     */
    protected void resumeMe() {

        processPropertyChanged();
    }

    protected boolean validate() {
        return true;
    }

    /**
     * This is the edit screen for the authroization code entry
     */
    protected Feature[] getEditFeatures() {

        // Slot 2 gets Delete only once some code has been typed. Slot 3 is always null.
        final Feature[] f = new Feature[4];

        f[0] = Features.createApplicationFeature(
                Features.CANCEL, 1047);

        f[1] = Features.createApplicationFeature(
                Features.SUBMIT, 1160);

        if (editValue.length() > 0) {
            f[2] = Features
                    .createApplicationFeature(Features.NEW_DELETE, 1070)
                    .setSKType(2);
        }

        return f;

    }

    public boolean useKate() {
        return useKate;
    }

    public void setUseKate(boolean useKate) {
        this.useKate = useKate;
    }

    /**
     * Code entry accepts digits only.
     */
    public StringEnum getInputMode() {
        return KateProperty.KATE_NUMERIC;
    }

    /**
     * Check if the certificate is currently being read. If this is the case
     * then the highlite will denote with a progress animation denoting that
     * we are inaffect busy
     */
    protected void highlite(final String name) {
        /* Check for feature notification where we are reading the certificate */
        if (((CertificateProperty) getItemProperty()).getCertificateValue() == 2) {

            // An empty status string means there is no progress text, so the plain status is shown
            // instead of a notification.
            final String notifString = ((CertificateProperty) getItemProperty())
                    .getStatus();

            if (notifString.equals("")) {
                setStatus(createStatus(statusText));
            } else {
                /* Set the notification to the progress animation */
                getApplicationProxy()
                        .startNotificationNoTimeout(
                                notifString,
                                MY_PRIORITY);
            }
        }

        else {
            setStatus(createStatus(statusText));
        }
        super.highlite(name);

    }

    protected void unhighlite(final String name) {
        /* Stop possible progress notification */
        getApplicationProxy()
                .stopNotification(5);

        super.unhighlite(name);
    }

    protected cip.app.Status createMyStatus() {
        return createStatus(PhraseTags
                .getPhraseText(792));
    }

    /**
     * Removing any child, including the installing screen, also closes this item.
     */
    public void childRemoved(final int type, final Object value, final Object id) {
        closeMe();
    }

    /**
     * The authorization code is capped at 10 characters.
     */
    public int getMaxEditValuelength() {
        return MAX_AUTHORIZATION_STRING;
    }
}
