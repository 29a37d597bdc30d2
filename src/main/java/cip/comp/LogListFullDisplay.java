package cip.comp;

/**
 * A full display whose page shows the lines of a LogListModel.
 */
public class LogListFullDisplay extends SLFullDisplay {

    public LogListFullDisplay(String pageId) {
        super(pageId);
    }
}
