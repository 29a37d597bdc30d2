/*
 * Lists the built-in wallpaper as row 0 and, when the property holds another type, that wallpaper
 * as row 1, which is then marked enabled and selected. Preview and Set both go through
 * takeSelected, which writes the highlighted wallpaper into the property with source 1 without
 * committing it. Set then commits and closes the menu, while Preview opens a WallpaperPreviewModel
 * child. dispose reverts any uncommitted change, so leaving by Exit or Back keeps the stored
 * wallpaper.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

/**
 * The wallpapers the phone has: the one built into it and, when another one is set, that one.
 * Each row shows the thumbnail of its wallpaper (WallpaperItemData); the enabled flag marks the
 * wallpaper in use. Select and Preview show the highlighted wallpaper in a preview page, where it
 * is set; Set takes it at once.
 */
public class WallpaperMenuModel extends SLMenuModel
{
    static final String pageId = "WallpaperMenu";

    private WallpaperProperty wallpaperProp;

    public WallpaperMenuModel()
    {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(3896));
    }

    protected void initialize()
    {
        wallpaperProp = (WallpaperProperty) SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper");
        theList = getList();
        removeAllElements();
        // This stays 0 for the system wallpaper and becomes 1 when a second row is added.
        int selected = 0;
        WallpaperItemData builtIn = new WallpaperItemData(WallpaperProperty.DEFAULT_TN_IMAGE, WallpaperProperty.DEFAULT_IMAGE,
                                                          WallpaperItemData.SYSTEM_WALLPAPER);
        // The thumbnail must exist before addItem, which uses it as the row value.
        builtIn.createThumbnailImage(WallpaperProperty.DEFAULT_TN_IMAGE);
        addItem(builtIn, WallpaperProperty.DEFAULT_IMAGE);
        if (wallpaperProp.getWallpaperType() != WallpaperItemData.SYSTEM_WALLPAPER)
        {
            WallpaperItemData current = new WallpaperItemData(WallpaperProperty.WALLPAPER_TN_STORAGE_FILE,
                                                              wallpaperProp.getLocalFilename(),
                                                              wallpaperProp.getWallpaperType());
            current.createThumbnailImage(WallpaperProperty.WALLPAPER_TN_STORAGE_FILE);
            // The row is labelled with the remote name of the wallpaper.
            addItem(current, wallpaperProp.getFilename());
            selected = 1;
        }
        ((ListItemModel) getListItem(selected)).setEnabled(true);
        setSelectedIndex(selected);
        setDynamicFeatures(getFeatures());
        updateWholeMenu();
    }

    private void addItem(WallpaperItemData data, String label)
    {
        // The index is read before the row is added, so the ids wallpaper0 and wallpaper1 match
        // the row positions.
        int index = getSize();
        ListItemModel item = new ListItemModel(ListItemType.TYPE_ICONITEM, "wallpaper" + index, index, label,
                                               data.getThumbnailImage(), null, false, false, data);
        theList.addLast(item);
    }

    /**
     * Takes the highlighted wallpaper into the property, without committing it.
     */
    private WallpaperItemData takeSelected()
    {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (item == null)
        {
            return null;
        }
        WallpaperItemData data = (WallpaperItemData) item.getData();
        // Choosing the image already in the property leaves the property as it is.
        if (!data.getWallpaperImageName().equals(wallpaperProp.getLocalFilename()))
        {
            wallpaperProp.setLastModifiedSource(1);
            // For the system wallpaper the remote name DEFAULT_IMAGE makes setFilename set the
            // local name to DEFAULT_IMAGE; otherwise the current remote name is kept.
            wallpaperProp.setFilename(data.isSystemWallpaper() ? WallpaperProperty.DEFAULT_IMAGE : wallpaperProp.getFilename(),
                                      data.getWallpaperImageName(), data.getLocalThumbNailFileName(),
                                      data.getWallpaperType());
        }
        return data;
    }

    private void preview()
    {
        // The property holds the highlighted wallpaper while the preview is open, and dispose
        // reverts it unless it is committed.
        WallpaperItemData data = takeSelected();
        if (data == null)
        {
            return;
        }
        WallpaperPreviewModel preview = new WallpaperPreviewModel(data.getWallpaperImageName());
        new SLComponentView(preview, new SLFullDisplay(""));
        addChild(preview);
        openChild(preview.getName());
    }

    public void performDefaultAction()
    {
        preview();
    }

    protected void featureInvoked(Feature feature, int mode)
    {
        Object data = feature.getData();
        if (data.equals(Features.PREVIEW))
        {
            preview();
        }
        else if (data.equals(Features.SET))
        {
            // The commit happens only when a row is highlighted, but the menu closes either way.
            if (takeSelected() != null)
            {
                wallpaperProp.commitPropertyAndNotify();
            }
            removeMe();
        }
        else if (data.equals(Features.EXIT) || data.equals(Features.BACK))
        {
            // Nothing is committed here, so dispose undoes any wallpaper taken by takeSelected.
            removeMe();
        }
        else
        {
            super.featureInvoked(feature, mode);
        }
    }

    protected Feature[] getFeatures()
    {
        return PreferencesFeatureSets.backSetPreviewSet;
    }

    /**
     * Closes the menu once its preview set the wallpaper.
     */
    public void removeSelf()
    {
        removeMe();
    }

    /**
     * A wallpaper taken and not set is undone.
     */
    protected void dispose()
    {
        // The revert applies only to an uncommitted change; the field is cleared afterwards, so a
        // second dispose does nothing to the property.
        if (wallpaperProp != null && wallpaperProp.hasChanged())
        {
            wallpaperProp.revert();
        }
        wallpaperProp = null;
        removeAllElements();
    }
}
