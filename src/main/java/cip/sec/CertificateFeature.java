package cip.sec;

import cip.app.State;

/**
 * The states that mark a trust list or certificate entry: CERTIFIED_STATE when its certificate is
 * installed, UNCERTIFIED_STATE when not. Icons are looked up by these states.
 */
public final class CertificateFeature {

    public static final State CERTIFIED_STATE = State.createState();

    public static final State UNCERTIFIED_STATE = State.createState();

    private CertificateFeature() {
    }
}
