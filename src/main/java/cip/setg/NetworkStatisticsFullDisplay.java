package cip.setg;

import cip.comp.LogListFullDisplay;

/**
 * The page of the network statistics (NetworkStatisticsModel), one counter a line.
 */
public class NetworkStatisticsFullDisplay extends LogListFullDisplay {

    public NetworkStatisticsFullDisplay(String pageId) {
        super(pageId);
    }
}
