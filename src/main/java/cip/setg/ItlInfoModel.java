package cip.setg;

/**
 * The page of the installed ITL, laid out as the CTL page.
 */
public class ItlInfoModel extends CtlInfoModel
{
    static final String pageId = "ITL";

    public ItlInfoModel()
    {
        super(pageId, false);
    }
}
