package cip.sipcc;

/**
 * The management side of the SIP call control adapter as the softkey template reader
 * (FeatureKeyHandler) sees it: it hears when a softkey template download has been handled.
 */
public interface CcMgmtIF {

    /**
     * The softkey template file was downloaded and processed (or its download failed and the
     * default stays in use).
     */
    public void skDnldDone();
}
