package cip.setg;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;

/**
 * A row of a trust list page: an entry of a trust list (its role and name) or a server
 * certificate, and whether its certificate is installed.
 */
public class TrustListItemModel extends ListItemModel {

    private final boolean certified;

    /**
     * @param label     the entry's role or kind
     * @param value     the entry's name or address
     * @param certified true if the entry's certificate is installed
     */
    public TrustListItemModel(String id, int index, String label, String value, boolean certified) {
        super(ListItemType.TYPE_TRUSTINFO, id, index, label, value, null, true, false);
        this.certified = certified;
    }

    public boolean isCertified() {
        return certified;
    }

    protected java.util.List getAllAttrsInJson() {
        java.util.List attrs = super.getAllAttrsInJson();
        attrs.add(QtProvider.makeJsonAttribute("certified", certified));
        return attrs;
    }
}
