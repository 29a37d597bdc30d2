/*
 * Stand-in for the vendor session API (com.cisco.sessionapi), which no registry serves: the
 * counters (pegs) of one media stream and the stream's type.
 */
package com.cisco.sessionapi;

public class StreamStatistics {

    private int[] pegs;
    private int type;

    public StreamStatistics() {
    }

    public void setPegs(int[] pegs) {
        this.pegs = pegs;
    }

    public void setType(int type) {
        this.type = type;
    }
}
