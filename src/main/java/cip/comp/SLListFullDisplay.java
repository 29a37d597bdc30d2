package cip.comp;

/**
 * A full display whose page is a plain list, such as the list of speed dials.
 */
public class SLListFullDisplay extends SLFullDisplay {

    public SLListFullDisplay(String pageId) {
        super(pageId);
    }
}
