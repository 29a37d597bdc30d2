package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The page of the installed CTL: its signature hash (or that none is installed), then one row
 * per entry that has a role and a subject name, showing the role, the entry's common name and
 * whether its certificate is installed. It follows the changes of device.settings.security.ctlinfo.
 */
public class CtlInfoModel extends SLMenuModel implements IPropertyListener
{
    static final String pageId = "CTL";

    /** True for the CTL, false for the ITL. */
    private final boolean ctl;

    private CtlInfoProperty ctlProperty;

    /**
     * Model Number of the device
     */
    String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

    public CtlInfoModel()
    {
        this(pageId, true);
    }

    protected CtlInfoModel(String pageId, boolean ctl)
    {
        super(pageId);
        this.ctl = ctl;
    }

    protected void initialize()
    {
        super.initialize();
        ctlProperty = (CtlInfoProperty) getProperty("device.settings.security.ctlinfo");
        ctlProperty.addListener(this);
        propertyChanged(ctlProperty);
        setDynamicFeatures(getFeatures());
    }

    protected void dispose()
    {
        ctlProperty.removeListener(this);
        super.dispose();
    }

    /**
     * Back on 8821 models, Exit on the others, as on the other trust list pages.
     */
    protected Feature[] getFeatures()
    {
        Feature features[] = new Feature[1];
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
            features[0] = Features.createApplicationFeature(Features.BACK, 0);
        else
            features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        features[0].setEnabled(true);
        return features;
    }

    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }

    /**
     * Rebuilds the rows from the trust list.
     */
    public void propertyChanged(Property property)
    {
        List newList = new DoublyLinkedList();
        boolean installed = ctl ? ctlProperty.isCtlInstalled() : ctlProperty.isItlInstalled();
        String hash = installed ? (ctl ? ctlProperty.getCtlHash() : ctlProperty.getItlHash())
                                : PhraseTags.getPhraseText(758);
        int index = 0;
        newList.add(new ListItemModel(ListItemType.TYPE_VALUE, "hash", index++, hash, "", null, true, false));

        int count = ctl ? ctlProperty.getCtlCount() : ctlProperty.getItlCount();
        for (int i = 0; i < count; i++)
        {
            int role = ctl ? ctlProperty.getCtlItemRole(i) : ctlProperty.getItlItemRole(i);
            String subject = ctl ? ctlProperty.getCtlSubjectName(i) : ctlProperty.getItlSubjectName(i);
            if (role == 0 || role == -1 || subject.equals(""))
                continue;
            String roleText = ctl ? ctlProperty.getLocalizedCtlItemRole(i) : ctlProperty.getLocalizedItlItemRole(i);
            boolean cert = ctl ? ctlProperty.getCtlItemCert(i) : ctlProperty.getItlItemCert(i);
            newList.add(new TrustListItemModel("entry" + i, index++, roleText,
                                               ctlProperty.getFirstTLSubjectName(ctl, i), cert));
        }
        setList(newList);
    }
}
