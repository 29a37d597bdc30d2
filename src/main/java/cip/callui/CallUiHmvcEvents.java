/*
 * Event codes for the call UI, each a compile-time int equal to the private base 0x300000 plus an
 * offset, so every code falls between 0x300000 and 0x300346 and can serve as a switch case label.
 * The class holds no state and its private constructor blocks instantiation. Offsets up to 325 are
 * written in decimal and later ones in hexadecimal; the two groups do not overlap, and no two
 * constants share a value, so each code identifies one event.
 */
package cip.callui;

public final class CallUiHmvcEvents {

    /*
     * Data Members
     */
    private static final int CallUiEventBase = 0x300000;

    /**
     * Offset 0 makes REGISTERED equal to the base itself, 0x300000 or 3145728 in decimal; every
     * other code is that number plus its offset.
     */
    public static final int REGISTERED =                   CallUiEventBase + 0;
    public static final int UNREGISTERED =                 CallUiEventBase + 1;
    public static final int ACTIVATE_REQUEST =             CallUiEventBase + 2;
    public static final int ACTIVATE_DEMAND =              CallUiEventBase + 3;
    public static final int DEACTIVATE_DEMAND =            CallUiEventBase + 4;
    public static final int ADD_LINE =                     CallUiEventBase + 5;
    public static final int ADD_SPEED =                    CallUiEventBase + 6;
    public static final int REMOVE_LINE =                  CallUiEventBase + 7;
    /**
     * Offsets 0 through 8 run without gaps; the next code, PREDIAL, is at 17, so 9 to 16 are
     * unused here and a new code placed there would not clash with any shown.
     */
    public static final int REMOVE_SPEED =                 CallUiEventBase + 8;
    // Dialstring, line or speed dial selectables invoked
    public static final int PREDIAL =                      CallUiEventBase + 17;
    public static final int SPEED_DIAL_INVOKE =            CallUiEventBase + 18;
    public static final int ADD_DYNAMIC_FEATURE =          CallUiEventBase + 19;
    public static final int REMOVE_DYNAMIC_FEATURE =       CallUiEventBase + 20;
    public static final int SET_LINE_FEATURE =             CallUiEventBase + 21;
    public static final int SET_SPEED_FEATURE =            CallUiEventBase + 22;
    public static final int SET_DYNAMIC_FEATURE=           CallUiEventBase + 23;
    /**
     * Decimal 33 is hex 0x21, giving OVERVIEW_DEMAND the value 0x300021; the codes here continue
     * in steps of one up to 41.
     */
    public static final int OVERVIEW_DEMAND =              CallUiEventBase + 33;
    public static final int CALL_CONTROL =                 CallUiEventBase + 34;
    public static final int CALL_CONTROL_MODEL =           CallUiEventBase + 35;
    public static final int INPUT_MODE_CHANGED =           CallUiEventBase + 36;
    // Corvette new stuff:
    public static final int OPEN_DETAIL_VIEW =             CallUiEventBase + 37;
    public static final int CLOSE_DETAIL_VIEW =            CallUiEventBase + 38;
    public static final int ADD_ALL_CALL_LIST =            CallUiEventBase + 39;
    public static final int DEL_ALL_CALL_LIST =            CallUiEventBase + 40;
    public static final int OPEN_ALL_CALL_LIST =           CallUiEventBase + 41;
    /**
     * The offset jumps from 41 to 48 (hex 0x30), so this code is 0x300030 and offsets 42 to 47
     * stay free.
     */
    public static final int CLOSE_ALL_CALL_LIST =          CallUiEventBase + 48;
    public static final int CALLER_LIST_UPDATE =           CallUiEventBase + 49;
    /**
     * Offset 50 is skipped between CALLER_LIST_UPDATE at 49 and this code at 51, as is 53 before
     * NAV_SELECT.
     */
    public static final int CALLER_LIST_DELETE_ONE_CALL =  CallUiEventBase + 51;
    public static final int CALLER_LIST_UPDATE_ONE_CALL =  CallUiEventBase + 52;
    public static final int NAV_SELECT =                   CallUiEventBase + 54;
    public static final int CALL_FEATURE_CHANGED =         CallUiEventBase + 55;
    public static final int NAV_UP =                       CallUiEventBase + 56;
    public static final int NAV_DOWN =                     CallUiEventBase + 57;
    /**
     * Offset 64 gives 0x300040; after it nothing is used until 256.
     */
    public static final int ALL_CALL_LIST_CHANGED =        CallUiEventBase + 64;
    public static final int CALL_VIEW_CLOSING =            CallUiEventBase + 256; /* 01 00 00 */
    /**
     * 256 is hex 0x100, so CALL_VIEW_CLOSING is 0x300100 and this code, at 259, is 0x300103;
     * offsets 257 and 258 are unused.
     */
    public static final int CLOSE_CALLER_DETAILS =         CallUiEventBase + 259;
    public static final int NOTIFY_TOAST_OPEN =            CallUiEventBase + 260;
    public static final int NOTIFY_FORWARD_OPEN =          CallUiEventBase + 261;
    public static final int NOTIFY_BARGE_OPEN =            CallUiEventBase + 262;		
    public static final int BARGE_LIST_UPDATA =            CallUiEventBase + 263;
    public static final int BARGE_DETAIL_OPEN =            CallUiEventBase + 264;		
    /**
     * NOTIFY_TRANSFER_FINISHED at 273 follows 264, leaving 265 to 272 free; 274 and 275 are also
     * skipped before the next code.
     */
    public static final int NOTIFY_TRANSFER_FINISHED =     CallUiEventBase + 273;
    public static final int NOTIFY_UPDATE_LINE_ONE =       CallUiEventBase + 276;
    public static final int NOTIFY_UPDATE_LINE_ONE_6962 =  CallUiEventBase + 277;
    public static final int REMOVE_CANDIDATECALLS_LIST =   CallUiEventBase + 278;
    public static final int REMOVE_CONFIRM_DIALOG =        CallUiEventBase + 279;
    public static final int REMOVE_CROSSLINE_PROMPTS =     CallUiEventBase + 280;
    public static final int OPEN_CANDIDATECALLS_LIST =     CallUiEventBase + 281;
    /**
     * From 281 the offsets jump to 288, and 293 is skipped before NOTIFY_SHOW_DPARK_TOAST at 294.
     */
    public static final int OPEN_CONFIRM_DIALOG =          CallUiEventBase + 288;
    public static final int OPEN_CROLSSLINE_PROMPTS =      CallUiEventBase + 289;
    public static final int OPEN_CONFERENCE_MODEL =        CallUiEventBase + 290;
    public static final int OPEN_TRANSFER_MODEL =          CallUiEventBase + 291;
    public static final int UPDATE_CANDIDATECALLS_LIST =   CallUiEventBase + 292;
    public static final int NOTIFY_SHOW_DPARK_TOAST = CallUiEventBase + 294;
    public static final int CLOSE_CONFERENCE_MODEL =       CallUiEventBase + 295;
    public static final int CLOSE_TRANSFER_MODEL =         CallUiEventBase + 296;
    public static final int UPDATE_RINGIN_SOFTKEY =        CallUiEventBase + 297;
    /**
     * ACTIVATE_CANDIDATECALLS_LIST at 304 is 0x300130; offsets 298 to 303 are unused.
     */
    public static final int ACTIVATE_CANDIDATECALLS_LIST = CallUiEventBase + 304;
    public static final int OVERVIEW_REQUEST =             CallUiEventBase + 305;
    public static final int CLOSE_TRANSFER_INFO_MODEL =    CallUiEventBase + 306;
    // Set a new event for removing intermediate model in transferring
    public static final int REMOVE_TRANSFER_MODEL = CallUiEventBase + 307;
    public static final int REMOVE_TRANSFER_WAITING_MODEL = CallUiEventBase + 308;
    /**
     * Offset 320 is 0x140, so this code is 0x300140; the decimal run ends at REMOVE_CALLERDETAILS,
     * offset 325, value 0x300145.
     */
    public static final int BACK_TO_OVERVIEW_FROM_REMOTE_LIST =    CallUiEventBase + 320;
    public static final int REMOVE_CANDIDATECALLS_LIST_CHILD =   CallUiEventBase + 321;    
    public static final int REMOVE_BARGE_CONFIRM_DIALOG =        CallUiEventBase + 322;
    public static final int OPEN_CROSSLINE_BARGE_CONFIRM_DIALOG =        CallUiEventBase + 323;
    public static final int INVOKED_IN_PARENT_MODE = CallUiEventBase + 324;
    // Set for callerdetails pages
    public static final int REMOVE_CALLERDETAILS = CallUiEventBase + 325;
    //******** 6962 begin ***********
    public static final int CLOSE_6962_MCVM =   CallUiEventBase + 0x000206;
    /**
     * From CLOSE_6962_MCVM on, offsets are written in hexadecimal: 0x206 is 518 and 0x207 is 519,
     * above every decimal offset, so base + 325 (0x300145) and base + 0x325 (ADD_LINE_6962,
     * 0x300325) are different codes; a new constant must be checked in the radix its neighbours
     * use.
     */
    public static final int DEACTIVATE_DEMAND_6962 = CallUiEventBase + 0x000207;
    public static final int ACTIVATE_DEMAND_6962 =   CallUiEventBase + 0x000300;
    /**
     * ACTIVATE_REQUEST_6962 uses 0x321, not the next value in this run; its numeric neighbours
     * 0x320 and 0x322 are declared further down, so source order here is not value order.
     */
    public static final int ACTIVATE_REQUEST_6962 =   CallUiEventBase + 0x000321;
    public static final int ADD_ALL_CALL_LIST_6962 = CallUiEventBase + 0x000301;
    public static final int DEL_ALL_CALL_LIST_6962 = CallUiEventBase + 0x000302;
    public static final int OPEN_ALL_CALL_LIST_6962 =CallUiEventBase + 0x000304;
    public static final int NOTIFY_MV_REDRAW_6962 = CallUiEventBase + 0x000305;
    public static final int OVERVIEW_DEMAND_6962 = CallUiEventBase + 0x000306;
    public static final int OVERVIEW_REQUEST_6962 = CallUiEventBase + 0x000307;
    public static final int UPDATE_CALL_ENDED_6962 = CallUiEventBase + 0x000308;
    public static final int CALL_ENDED_CLOSED_FOR_TIME_OUT_6962 = CallUiEventBase + 0x000309;
    /**
     * 0x310 is 784; codes 0x310 to 0x318 follow in steps of one, split across the lines below,
     * with 0x30A to 0x30F unused.
     */
    public static final int FACCMC_CODE_CHANGED =   CallUiEventBase + 0x000310;
    
    public static final int CLOSE_CALL_ENDED =   CallUiEventBase + 0x000311;
    public static final int UPDATE_CALL_ENDED = CallUiEventBase + 0x000312;
    public static final int CALL_ENDED_CLOSED_FOR_TIME_OUT = CallUiEventBase + 0x000313;
    public static final int CLOSE_ALL_CALL_LIST_6962 =   CallUiEventBase + 0x000314;
    public static final int CALLER_LIST_UPDATE_6962 =   CallUiEventBase + 0x000315;
    public static final int CALLER_LIST_DELETE_ONE_CALL_6962 =   CallUiEventBase + 0x000316;
    public static final int CALLER_LIST_UPDATE_ONE_CALL_6962 = 	CallUiEventBase + 0x000317;
    public static final int ALL_CALL_LIST_CHANGED_6962 = CallUiEventBase + 0x000318;
    // Set for updating line key.
    public static final int UPDATE_RINGIN_SOFTKEY_ON_FOCUS_LINE = CallUiEventBase + 0x000320;
    // Set 6962 extra line key update
    public static final int UPDATE_RINGIN_SOFTKEY_ON_FOCUS_LINE_6962 = CallUiEventBase + 0x000322;
    // Set 6962 MCVM return to dial;
    public static final int RETURN_MCVM_TO_DIAL_6962 = CallUiEventBase + 0x000323;
    /**
     * ADD_LINE_6962 is 0x300325, which is 3146533 in decimal, while ADD_LINE is base + 5; 0x324 is
     * not used.
     */
    public static final int ADD_LINE_6962 = CallUiEventBase + 0x000325;
    // Set for remove candidatecalls list before opening new one
    public static final int REMOVE_PRE_CANDIDATECALLS_LIST_BEAFORE_OPEN_NEW_CANDIDATECALLS_LIST = CallUiEventBase + 0x000330;
    // Set candidatecalls list not open parent 
    public static final int REMOVE_CANDIDATECALLS_LIST_DONOT_OPEN_PARENT = CallUiEventBase + 0x000331;
    // Dial Confirm:
    public static final int ON_HOOK_DIAL = CallUiEventBase + 0x000332;
    public static final int RETURN_TO_DIAL_6962 = CallUiEventBase + 0x000333;
    /**
     * 0x334 is skipped between RETURN_TO_DIAL_6962 at 0x333 and this code at 0x335.
     */
    public static final int NOTIFY_REMOTEFEATURESET6962 = CallUiEventBase + 0x000335;
    public static final int NOTIFY_FORWARD_OPEN_6962 = CallUiEventBase + 0x000336;
    // 6962 or SRST model is distinguished,including prompt page
    public static final int MISSEDCALLVMPAGE_CHECK = CallUiEventBase + 0x000337;
    // Unreg policy
    public static final int CLOSE_UNREG_PAGE = CallUiEventBase + 0x000338;
    /**
     * CLOSE_UNREG_PAGE and this code take 0x338 and 0x339; the next pair starts at 0x340, leaving
     * 0x33A to 0x33F free.
     */
    public static final int UPDATE_UNREG_PAGE = CallUiEventBase + 0x000339;
    // Barge confirm dialog, When candidatecalls with only one call, it re-exists after open new one;
    public static final int REMOVE_BARGE_CONFIRM_DIALOG_BEAFORE_OPEN_NEW = CallUiEventBase + 0x000340;
    /**
     * The codes end at 0x346, the largest offset, so the highest value in the class is 0x300346.
     */
    public static final int REMOVE_BARGE_CONFIRM_DIALOG_NOT_OPEN_PARENT = CallUiEventBase + 0x000341;
    // Open conference model in SRST: Do conference directly following dial the participant;
    public static final int OPEN_CONFERENCE_MODEL_IN_SRST = CallUiEventBase + 0x000342;
    // Set for FACCMC;
    public static final int FACCMC_CALL_STATUS = CallUiEventBase + 0x000343;
    // Set flag for determining mcvm returning to Dial;
    public static final int SET_MCVM_TO_DIAL_FLAG_6962 = CallUiEventBase + 0x000344;
    // Set for removing missed call box;
    public static final int MISSEDCALLVMPAGE_REMOVE = CallUiEventBase + 0x000345;
    // 6962 crosspark barge model open;
    public static final int OPEN_CROSSLINE_BARGE_CONFIRM_DIALOG_6962 = CallUiEventBase + 0x000346;
    //****** 6962 end **********

    private CallUiHmvcEvents() {}
}
