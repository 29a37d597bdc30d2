/*
 * Shutdown confirmation screen. initialize() clears the settings-app-open flag, installs the
 * Cancel and Power Off features, and at once opens an SLAlertModel child shown through a
 * ShutdownFullDisplay. Cancel asks MediaControlUI to remove the shutdown UI. Power Off sets and
 * commits the flash property when it exists, removes the shutdown UI, shows a toast notification
 * and requests a power-down reset. Removal and disposal both detach the alert child before passing
 * on to the parent.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.qt.JniNativeQtApi;
import cip.sys.IReset;
import cip.sys.SystemManager;

public class ShutdownModel extends SLMenuModel
{
    static final String pageId = "ShutDownScreen";
    static int lastSelectedEntry = -1;
    SLAlertModel alertModel = null;
    /**
     * Service interface classes, resolved by name through loadClass on first use and reused after
     * that. Each ternary in featureInvoked assigns the field when it is still null.
     */
    static Class notifierClass;
    static Class iResetClass;

    /**
     * constructs a model object passing in the pageId
     */
    public ShutdownModel()
    {
        super(ShutdownModel.pageId);
    }

    protected void initialize()
    {
        JniNativeQtApi.setsettingAppOpen(false);
        setDynamicFeatures(getFeatures());
        shutDown();

    }

    /**
     * Get the features that belong to this model.
     *
     * @return an array of features
     */
    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[2];
        features[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        features[1] = Features.createApplicationFeature(Features.POWER_OFF, 0);
        return features;
    }

    protected void featureInvoked(Feature feature, int actionSubType)
    {
        if (feature.getData().equals(Features.CANCEL))
        {
            MediaControlUI.getInstance().removeShutdownUI();
        }
        else if (feature.getData().equals(Features.POWER_OFF))
        {

            BooleanProperty flashProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.datietime.flash");
            // The flash property lookup may return null, so the property is only set and committed
            // when one is returned.
            if (flashProperty != null)
            {
                flashProperty.setValue(Boolean.valueOf(true));
                flashProperty.commit();
            }
            // The shutdown UI is removed before the toast is shown and the power-down request is
            // made.
            MediaControlUI.getInstance().removeShutdownUI();

            // brief notification that we are powering down the phone
            ((INotifier) SystemManager.getService((notifierClass == null) ? (notifierClass = loadClass("cip.app.INotifier"))
                    : notifierClass).getInterface((notifierClass == null) ? (notifierClass = loadClass("cip.app.INotifier"))
                    : notifierClass)).startToastNotification(new SLNotification(1,
                    5000, PhraseTags.getPhraseText(7275),
                    "", 4));

            ((IReset) SystemManager.getService((iResetClass == null) ? (iResetClass = loadClass("cip.sys.IReset"))
                    : iResetClass).getInterface((iResetClass == null) ? (iResetClass = loadClass("cip.sys.IReset"))
                    : iResetClass)).powerDownResetRequest();

        }

    }

    public void removeAlert()
    {
        removeChild(alertModel);
    }

    public void shutDown()
    {
        String title = PhraseTags.getPhraseText(7273);
        String message = PhraseTags.getPhraseText(7274);
        // The alert's getFeatures returns null and its featureInvoked does nothing; Cancel and
        // Power Off are handled by this model's featureInvoked.
        alertModel = new SLAlertModel(title, message)
        {

            protected Feature[] getFeatures()
            {
                return null;
            }

            protected void featureInvoked(Feature theData, int actionSubType)
            {

            }
        };

        ShutdownFullDisplay shutDownDepth = new ShutdownFullDisplay("");

        // Creating the view binds the alert to the ShutdownFullDisplay. The alert is then added as
        // a child before being opened by its name.
        new SLComponentView(alertModel, shutDownDepth);
        addChild(alertModel);
        openChild(alertModel.getName());

    }

    protected void removeMe()
    {
        // alertModel is only assigned in shutDown(), so this guard covers removal before
        // initialize() has run.
        if (alertModel != null)
        {
            removeChild(alertModel);
        }
        super.removeMe();
    }

    protected void dispose()
    {
        if (alertModel != null)
        {
            removeChild(alertModel);
        }
        super.dispose();
    }

    /* Loads a class by name for the cached service interface classes */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class is rethrown as an unchecked NoClassDefFoundError with the original
            // exception as its cause. This lets the inline lookups in featureInvoked call this
            // method without a try block.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
