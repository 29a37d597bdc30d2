package cip.toast;

import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Skin;

/**
 * Toast UI is a feature that gives you the ability to display pop-up messages temporarily that tells the status of your
 * actions.
 */
public class Toast
{

    /**
     * Toast type for single incoming call
     */
    public static final int SINGLE_INCOMING_CALL_TOAST = 0x0001;

    /**
     * Toast type for more incoming calls
     */
    public static final int MORE_INCOMING_CALL_TOAST = 0x0002;

    /***
     * Toast type for MNC/BT Toast
     */
    public static final int MNCBT_TOAST = 0x0004;

    /**
     * Default toast type
     */
    public static final int DEFAULT_TYPE = 0x0000;

    /**
     * Toast title
     */
    private String title;

    /**
     * Toast title icon
     */
    private AnimatedGraphic titleIcon = null;

    /**
     * Toast raw content
     */
    private String   rawContent;

    /**
     * Toast content
     */
    private String[]         content;

    /**
     * Toast type
     */
    private int                     type    = DEFAULT_TYPE;

    /**
     * Toast icon
     */
    private AnimatedGraphic[] ani_graphic;

    /**
     * Toast time out
     */
    private int timeOut;

    /**
     * default time out
     */
    private final static int DEFAULT_TIMEOUT = 5;

    /**
     * Toast line instance variable
     */
    private int lineInstance;

    /**
     * Toast icon variable
     */
    private boolean hasContentIcon = false;

    /**
     * Toast line parsed variable
     */
    private boolean isParsedText = false;

    /**
     * Toast incoming call number variable
     */
    private int incomingCallNumber = 0;

    /**
     * Static, so the value is shared by every Toast instance rather than kept per toast.
     */
    public static boolean isForwardLoop = false;

    public static boolean isForwardExceed = false;

    public void setTitle ( final String title )
    {
        this.title = title;
    }


    public void setContent ( final String[] content )
    {
        this.content = content;
        // An array set directly is marked as not parsed, whatever it holds.
        isParsedText = false;
    }


    /**
     * Null or empty input, or a parse that yields nothing, leaves three empty lines. isParsedText
     * is only set to true here and never cleared, so an earlier true survives empty input.
     */
    public void setContent (final String rawContent) {

        this.rawContent = rawContent;

        String content[] = { "", "", "" };

        if (rawContent != null && !rawContent.equals("")) {
            String currentContent[] = Skin.FONT_TEXT.textParse(rawContent, 308);
            if (currentContent != null && currentContent.length > 0) {

                isParsedText = true;
                // More than three lines are folded into three. For example, a, b, c, d, e becomes
                // a, b and "c d e".
                if (currentContent.length > 3) {

                    // keep the first two lines and join the rest into the third
                    StringBuffer buf = new StringBuffer("");
                    content[0] = currentContent[0];
                    content[1] = currentContent[1];

                    for (int i = 2; i < currentContent.length; i++) {
                        buf.append(currentContent[i]);
                        if (i < currentContent.length - 1) {
                            buf.append(" ");
                        }
                    }
                    content[2] = buf.toString();

                } else {
                    // One to three parsed lines are kept as returned, so content can then have
                    // fewer than three entries.
                    content = currentContent;
                }
            }
        }
        this.content = content;
    }

    public void setAnimatedGraphic ( final AnimatedGraphic[] ani_graphic )
    {
        this.ani_graphic = ani_graphic;
    }

    public void setType ( final int type )
    {
        this.type = type;
    }


    public String getTitle ()
    {
        // Null is replaced with an empty string and stored, so callers never get null.
        if ( title == null )
            title = "";
        return this.title;
    }


    /**
     * Null until one of the setContent methods has run.
     */
    public String[] getContent ()
    {
        return this.content;
    }


    public int getType ()
    {
        return this.type;
    }


    public AnimatedGraphic[] getAnimatedGraphic ()
    {
        // Creates a three-slot array on first call. The array is non-null, but each slot can still
        // be null.
        if ( ani_graphic == null )
            ani_graphic = new AnimatedGraphic[3];
        return this.ani_graphic;
    }

    public void setTimeOut(final int timeOut)
    {
        this.timeOut = timeOut;
    }

    public int getTimeOut()
    {
        // A zero or negative timeout is replaced by DEFAULT_TIMEOUT, 5, and stored.
        if (timeOut <= 0)
            timeOut = DEFAULT_TIMEOUT;
        return this.timeOut;
    }

    /**
     * @return int lineInstance
     */
    public int getLineInstance() {
        return lineInstance;
    }

    /**
     * @param lineInstance
     *            the lineInstance to set
     */
    public void setLineInstance(final int lineInstance) {
        this.lineInstance = lineInstance;
    }


    /**
     * @return the hasContentIcon
     */
    public boolean isHasContentIcon ()
    {
        return hasContentIcon;
    }


    /**
     * @param hasContentIcon
     *            the hasContentIcon to set
     */
    public void setHasContentIcon ( final boolean hasContentIcon )
    {
        this.hasContentIcon = hasContentIcon;
    }


    /**
     * @return the rawContent
     */
    public String getRawContent ()
    {
        return rawContent;
    }


    /**
     * @param rawContent
     *            the rawContent to set
     */
    public void setRawContent ( final String rawContent )
    {
        // Unlike setContent(String), this leaves content and isParsedText unchanged.
        this.rawContent = rawContent;
    }


    /**
     * @return the titleIcon
     */
    public AnimatedGraphic getTitleIcon ()
    {
        return titleIcon;
    }


    /**
     * @param titleIcon
     *            the titleIcon to set
     */
    public void setTitleIcon ( final AnimatedGraphic titleIcon )
    {
        this.titleIcon = titleIcon;
    }


    /**
     * return parsed text or not
     *
     * @return true if text is parsed false is not
     */
    public boolean isParsedText ()
    {
        return isParsedText;
    }

    public void setIncomingCallNumber(final int incomingCallNumber){
        this.incomingCallNumber = incomingCallNumber;
    }


    public int getIncomingCallNumber(){
        return this.incomingCallNumber;
    }
}
