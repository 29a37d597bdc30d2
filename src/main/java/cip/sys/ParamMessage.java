/*
 * Carries the arguments of an interface call as a Message: up to eight object parameters kept in a
 * fixed array. A constructor or setParam fills them and getParam1 to getParam8 read them back.
 * Constructors given fewer parameters leave the rest null, and release empties every slot before
 * the base Message release runs.
 */
package cip.sys;

/**
 * A message that carries up to eight parameters, numbered from 1.
 */
public class ParamMessage extends Message {

    /**
     * Parameter n lives in slot n - 1, so getParam1 reads slot 0; a slot never set stays null.
     */
    private final Object[] params = new Object[8];

    public ParamMessage() {
    }

    /**
     * All eight parameters stay null until setParam fills them.
     */
    public ParamMessage(MessageFamily family, Object source, short id) {
        super(family, source, id);
    }

    public ParamMessage(MessageFamily family, Object source, short id, Object p1) {
        // Every shorter constructor ends in the eight-parameter one, padding the missing
        // parameters with null.
        this(family, source, id, p1, null, null, null, null, null, null, null);
    }

    public ParamMessage(MessageFamily family, Object source, short id, Object p1, Object p2) {
        this(family, source, id, p1, p2, null, null, null, null, null, null);
    }

    public ParamMessage(MessageFamily family, Object source, short id, Object p1, Object p2, Object p3) {
        this(family, source, id, p1, p2, p3, null, null, null, null, null);
    }

    public ParamMessage(MessageFamily family, Object source, short id, Object p1, Object p2, Object p3,
            Object p4) {
        this(family, source, id, p1, p2, p3, p4, null, null, null, null);
    }

    public ParamMessage(MessageFamily family, Object source, short id, Object p1, Object p2, Object p3,
            Object p4, Object p5) {
        this(family, source, id, p1, p2, p3, p4, p5, null, null, null);
    }

    public ParamMessage(MessageFamily family, Object source, short id, Object p1, Object p2, Object p3,
            Object p4, Object p5, Object p6) {
        this(family, source, id, p1, p2, p3, p4, p5, p6, null, null);
    }

    public ParamMessage(MessageFamily family, Object source, short id, Object p1, Object p2, Object p3,
            Object p4, Object p5, Object p6, Object p7) {
        this(family, source, id, p1, p2, p3, p4, p5, p6, p7, null);
    }

    public ParamMessage(MessageFamily family, Object source, short id, Object p1, Object p2, Object p3,
            Object p4, Object p5, Object p6, Object p7, Object p8) {
        // The base fields are set first, and then the parameters are copied slot by slot.
        super(family, source, id);
        params[0] = p1;
        params[1] = p2;
        params[2] = p3;
        params[3] = p4;
        params[4] = p5;
        params[5] = p6;
        params[6] = p7;
        params[7] = p8;
    }

    /** Sets parameter <i>index</i>, counted from 1. */
    public void setParam(int index, Object value) {
        // The index counts from 1, so setParam(3, x) writes slot 2, which getParam3 reads; an
        // index outside 1 to 8 throws ArrayIndexOutOfBoundsException.
        params[index - 1] = value;
    }

    public Object getParam1() { return params[0]; }
    public Object getParam2() { return params[1]; }
    public Object getParam3() { return params[2]; }
    public Object getParam4() { return params[3]; }
    public Object getParam5() { return params[4]; }
    public Object getParam6() { return params[5]; }
    public Object getParam7() { return params[6]; }
    public Object getParam8() { return params[7]; }

    /** Clears the parameters before a pooled message goes back to its pool. */
    public void release() {
        // All eight slots are nulled before super.release runs.
        for (int i = 0; i < params.length; i++) {
            params[i] = null;
        }
        super.release();
    }
}
