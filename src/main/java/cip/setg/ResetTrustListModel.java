/*
 * Builds a confirmation menu from a prompt string. The prompt is wrapped to the width of a menu
 * item name and shown as one row per line. Two soft-key features are offered, and invoking either
 * one is passed on to the parent model as an ERASE or CONTINUE event. The prompt comes from the
 * ResetTrustList.MyData carried by the feature given to the constructor.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;

public class ResetTrustListModel extends MenuModel {

    public ResetTrustListModel(String name, MenuItems newMenu, String title, ItemComponentInterface iii, Feature feature) {
        super(name, newMenu, title, iii, feature);

        // The cast requires the feature's data to be a ResetTrustList.MyData; data of any other
        // type throws ClassCastException here.
        ResetTrustList.MyData d = (ResetTrustList.MyData) feature.getData();
        createList(d.prompt_str);
    }

    private void createList(String promptStr) {
        // This replaces the menu that the superclass constructor stored, so the newMenu argument
        // is not what gets shown.
        theMenu = new MenuItems("reset settings");

        MenuItem g = null;
        // textParse splits the prompt using the no-icon item name width, and each resulting line
        // becomes one row.
        String[] str_list = Skin.FONT_TEXT.textParse(promptStr, Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
        for (int i = 0; i < str_list.length; i++) {
            g = new MenuItem(str_list[i], "", cip.setg.ResetItem.class, "", DrawInfo.drawInfo, 1069);
            theMenu.itemMenuList.add(g);
        }
    }

    protected void initialize() {
        setDynamicFeatures(getFeatures());

        setStatus(createStatus(statusText));

        setTitle(PhraseTags.getPhraseText(1325));
    }


    protected Feature[] getFeatures() {
        Feature[] f = new Feature[2];
        f[0] = Features.createApplicationFeature(Features.ERASE, 1066);
        f[1] = Features.createApplicationFeature(Features.CONTINUE, 1069);
        return f;
    }

    protected void featureInvoked(Feature i_Feature, int eventType) {
        // Features are told apart by their data; a feature that matches neither ERASE nor CONTINUE
        // is ignored.
        if (i_Feature.getData().equals(Features.ERASE)) {
            notifyParentModel(SettingsHmvcEvents.ERASE);
        } else if (i_Feature.getData().equals(Features.CONTINUE)) {
            notifyParentModel(SettingsHmvcEvents.CONTINUE);
        }
    }

    public void myRemoveMe() {
        removeMe();
    }
}
