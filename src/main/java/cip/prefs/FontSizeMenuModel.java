/*
 * Offers three font size choices as a menu and stores the chosen one in FontSizeProperty.
 * initialize reads the property, builds the items with only the current size enabled, and selects
 * that item. Picking an item through Set or the default action calls setEnabled. setEnabled moves
 * the enabled mark, commits the new adjustment and closes the menu. Cancel and Back close the menu
 * without a change.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.ListValue;

public class FontSizeMenuModel extends SLMenuModel {
    private FontSizeProperty fontSizeProperty;
    /**
     * Index of the enabled item: 0 small, 1 regular, 2 large.
     */
    private int enabledIndex;

    public FontSizeMenuModel() {
        super("FontSize");
    }

    protected void initialize() {
        fontSizeProperty = (FontSizeProperty)Property.getProperty(FontSizeProperty.PROPERTY_NAME);
        setDynamicFeatures(getFeatures());
        createMenuItems();
        setSelectedIndex(enabledIndex);
        updateWholeMenu();
    }

    private void createMenuItems() {
        int fontSizeValue = fontSizeProperty.getValue();

        // Maps -1 to 0 and 0 to 1. Any other value, including 1, gives 2.
        enabledIndex = (fontSizeValue == FontSizeProperty.SMALL_FONT_SIZE_ADJUST ? 0 :
                       (fontSizeValue == FontSizeProperty.REGULAR_FONT_SIZE_ADJUST ? 1 : 2));

        ListValue menuItems = getList();

        ListItemModel smallFontSizeItem = new ListItemModel(ListItemType.TYPE_NORMAL,
                           "small", 0, PhraseTags.getPhraseText(3898),
                            String.valueOf(FontSizeProperty.SMALL_FONT_SIZE_ADJUST), null,
                            enabledIndex == 0, true);
        // Each item carries its adjustment as an Integer, which setEnabled writes into the
        // property.
        smallFontSizeItem.setData(new Integer(FontSizeProperty.SMALL_FONT_SIZE_ADJUST));
        menuItems.addLast(smallFontSizeItem);

        ListItemModel regularFontSizeItem = new ListItemModel(ListItemType.TYPE_NORMAL,
                           "regular", 1, PhraseTags.getPhraseText(3903),
                            String.valueOf(FontSizeProperty.REGULAR_FONT_SIZE_ADJUST),
                            null, enabledIndex == 1, true);
        regularFontSizeItem.setData(new Integer(FontSizeProperty.REGULAR_FONT_SIZE_ADJUST));
        menuItems.addLast(regularFontSizeItem);

        ListItemModel largeFontSizeItem = new ListItemModel(ListItemType.TYPE_NORMAL,
                           "large", 2, PhraseTags.getPhraseText(3900),
                            String.valueOf(FontSizeProperty.LARGE_FONT_SIZE_ADJUST),
                            null, enabledIndex == 2, true);
        largeFontSizeItem.setData(new Integer(FontSizeProperty.LARGE_FONT_SIZE_ADJUST));
        menuItems.addLast(largeFontSizeItem);
    }

    /**
     * Does nothing when index is already enabled. Otherwise it disables the old item, enables the
     * new one, sets and commits the property, updates enabledIndex and redraws before calling
     * performDefaultAction. The setEnabled call inside performDefaultAction then returns at once,
     * because enabledIndex now equals index.
     */
    private void setEnabled(int index) {
        if (index != enabledIndex) {
            Object obj = getListItem(index);
            if (obj != null && obj instanceof ListItemModel) {
                ((ListItemModel)getListItem(enabledIndex)).setEnabled(false);
                ListItemModel newItem = (ListItemModel)obj;
                newItem.setEnabled(true);
                fontSizeProperty.setValue(((Integer)newItem.getData()).intValue());
                fontSizeProperty.commit();
                enabledIndex = index;
                updateWholeMenu();
                performDefaultAction();
            }
        }
    }

    /**
     * Only Cancel is shown. featureInvoked also handles Set and Back and passes any other feature
     * to the superclass.
     */
    protected Feature[] getFeatures() {
        Feature features[] = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        return features;
    }

    protected void featureInvoked(Feature feature, int reason) {
        if ( feature.getData().equals(Features.SET) ) {
            setEnabled(getSelectedIndex());
        } else if ( feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK) ) {
            removeMe();
        } else {
            super.featureInvoked(feature, reason);
        }
    }

    /**
     * Acts only while the application has focus, and returns early on an empty list or no
     * selection (-1). Example: choosing index 0 while regular is enabled sets the property to -1
     * and closes the menu.
     */
    public void performDefaultAction() {
        int index = getSelectedIndex();

        if (isInFocus()) {
            if ((getList().get()).size() == 0) return;
            if (index == -1) return;
            setSelectedIndex(index);
            setEnabled(index);
            removeMe();
        }
    }

    /**
     * performDefaultAction depends on this focus check through the proxy.
     */
    protected boolean isInFocus() {
        return proxy.isAppInFocus();
    }
}
