package cip.go4;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.XsiAppData;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.srvc.ServicesUrl;

/**
 * Menu of the applications of one launch context (applications, settings, contacts ...): each
 * list item carries the ApplicationDataIF it launches. The external services URL of the context,
 * when there is one, is launched at once if the menu has no other entries, else added as the last
 * entry.
 */
public abstract class LaunchMenuModel extends SLComponentModel
{
    /**
     * The external services URL of the context, or null.
     */
    protected ServicesUrl url;

    public LaunchMenuModel(String pageId)
    {
        super(pageId);
    }

    /**
     * The launch context passed to the launched application.
     */
    protected abstract int getLaunchContext();

    /**
     * Name of the entry of the external services URL.
     */
    protected String getExternalAppDisplayName()
    {
        return "";
    }

    /**
     * The list item of the external services application at position tag.
     */
    protected ListItemModel getExtAppListItem(ApplicationDataIF adif, int tag)
    {
        return null;
    }

    /**
     * Called when the item at tag, with its data, becomes the selection.
     */
    protected void updateData(Object data, int tag)
    {
    }

    /**
     * The application of the list item at index, BLANK_DATA for an item carrying none, or null
     * when index is outside the list.
     */
    protected ApplicationDataIF getAppAtIndex(int index)
    {
        if (index < 0 || index >= getSize())
            return null;
        Object data = ((ListItemModel) getListItem(index)).getData();
        return (data instanceof ApplicationDataIF) ? (ApplicationDataIF) data : ApplicationDataIF.BLANK_DATA;
    }

    /**
     * Launches the application of the selected entry.
     */
    protected void openSelectedApp()
    {
        ApplicationDataIF app = getAppAtIndex(getSelectedIndex());
        if (app != null)
            app.launchApp(getLaunchContext());
    }

    /**
     * Launches the external services URL when the menu is empty, else adds it as the last entry.
     * Its display name is also its application id (XsiAppData takes the id as resource name).
     */
    protected void invokeExternalUrl(ServicesUrl serviceUrl)
    {
        if (serviceUrl == null || serviceUrl.isEmptyUrl())
            return;
        ApplicationDataIF app = new XsiAppData(getExternalAppDisplayName(), null, AppDataRepository.genericIcon,
                getExternalAppDisplayName(), serviceUrl);
        if (getSize() == 0)
        {
            app.launchApp(getLaunchContext());
            return;
        }
        ListItemModel item = getExtAppListItem(app, getSize());
        if (item != null)
            addListItem(item);
    }

    /**
     * Exit and Back remove the menu; any other feature is deferred.
     */
    protected void featureInvoked(Feature feature, int eventType)
    {
        if (Features.EXIT.equals(feature.getData()) || Features.BACK.equals(feature.getData()))
            removeMe();
        else
            deferFeature(feature, eventType);
    }

    protected void onItemSelected(ListItemModel itemModel)
    {
        if (itemModel != null)
            updateData(itemModel.getData(), getSelectedIndex());
    }
}
