/*
 * Extends ParamMessage with a synchronisation point and result slots. The convenience constructors
 * fill unused parameters with null and all chain to the six-parameter form. waitTrue and set both
 * delegate to one Condition created with false, and set does so only while needsNotify is true.
 * The three public result fields are not written anywhere in this class.
 */
package cip.midp.lcdui;

import cip.sys.MessageFamily;
import cip.sys.ParamMessage;
import cip.util.Condition;

/**
 * Class for synchronous message passing 
 */
public class SyncParamMessage extends ParamMessage {
    /**
     * Created per message with the value false, so each message has its own synchronisation state.
     */
    private Condition syncCondition = new Condition(false);
    public int intReturnValue;
    public boolean boolReturnValue;
    public Object objectReturnValue;
    /**
     * Defaults to true; setting it to false turns set() into a no-op.
     */
    public boolean needsNotify = true;
    
    public SyncParamMessage(MessageFamily mf, Object dst, short msgId) {
        // All six parameters are null in this form.
        this(mf, dst, msgId, null, null, null, null, null, null);
    }
    
    public SyncParamMessage(MessageFamily mf, Object dst, short msgId, Object param1) {
        this(mf, dst, msgId, param1, null, null, null, null, null);
    }

    public SyncParamMessage(MessageFamily mf, Object dst, short msgId, Object param1, Object param2) {
        this(mf, dst, msgId, param1, param2, null, null, null, null);
    }

    public SyncParamMessage(MessageFamily mf, Object dst, short msgId, Object param1, Object param2, Object param3) {
        this(mf, dst, msgId, param1, param2, param3, null, null, null);
    }

    public SyncParamMessage(MessageFamily mf, Object dst, short msgId, Object param1, Object param2, Object param3, Object param4) {
        this(mf, dst, msgId, param1, param2, param3, param4, null, null);
    }

    public SyncParamMessage(MessageFamily mf, Object dst, short msgId, Object param1, Object param2, Object param3, Object param4, Object param5) {
        this(mf, dst, msgId, param1, param2, param3, param4, param5, null);
    }

    public SyncParamMessage(MessageFamily mf, Object dst, short msgId, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6) {
        super(mf, dst, msgId, param1, param2, param3, param4, param5, param6);
    }

    /**
     * Delegates to the condition; pairs with set() on the same message object.
     */
    public void waitTrue() {
        syncCondition.waitTrue();
    }

    /**
     * Passes to the condition only when needsNotify is true; otherwise the condition is left
     * untouched.
     */
    public void set() {
        if (needsNotify) {
            syncCondition.set();
        }
    }    
}
