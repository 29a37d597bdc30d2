/*
 * Turns phrase ids into user-interface text without any lookup table, so every id, declared here
 * or not, yields text. Each constant below is a FormattedPhrase holding only its id. Its no-value
 * toString comes back to getPhraseText(int) for "[id]", while its value-taking toString methods
 * build "[id: v1, v2]" themselves. A change to the placeholder format here therefore changes only
 * the text of phrases shown without values. The class keeps no state besides these final
 * constants, so no call order is needed.
 */
package cip.l10n;

/**
 * The phrases of the user interface, named by id. The phrase table of the
 * device is not part of this program: each phrase is shown as a placeholder
 * made of its id, distinct for each id.
 */
public final class PhraseTags {

    /**
     * The phrases formatted with values (see FormattedPhrase.toString).
     */
    public static final FormattedPhrase ACCESSORY_ADDED_S = new FormattedPhrase(9101);
    /**
     * Ids go up by one per constant in declaration order, from 9101 before this line to 9237 at
     * the end, with no gap or repeat. Since the id is all a placeholder shows, two constants given
     * the same id would print the same text. For example ACCESSORY_BT_ATTACH_FAILED.toString()
     * gives "[9102]", and toString("x") gives "[9102: x]".
     */
    public static final FormattedPhrase ACCESSORY_BT_ATTACH_FAILED = new FormattedPhrase(9102);
    public static final FormattedPhrase ACCESSORY_BT_DETTACH_FAILED = new FormattedPhrase(9103);
    public static final FormattedPhrase ACCESSORY_CONNECTED_S = new FormattedPhrase(9104);
    public static final FormattedPhrase ACCESSORY_DISABLED_S = new FormattedPhrase(9105);
    public static final FormattedPhrase ACCESSORY_DISCONNECTED_S = new FormattedPhrase(9106);
    public static final FormattedPhrase ACCESSORY_ERROR_S = new FormattedPhrase(9107);
    public static final FormattedPhrase ACCESSORY_NOT_SUP_REL_S = new FormattedPhrase(9108);
    public static final FormattedPhrase ACCESSORY_SAFE_UNPLUG_S = new FormattedPhrase(9109);
    public static final FormattedPhrase ACCOUNT_LOKED_FOR = new FormattedPhrase(9110);
    public static final FormattedPhrase ACC_MAX_NUMBER_OF = new FormattedPhrase(9111);
    public static final FormattedPhrase ALTERNATE_NUMBER = new FormattedPhrase(9112);
    public static final FormattedPhrase All_CALL_FOR = new FormattedPhrase(9113);
    public static final FormattedPhrase BARGE_CONFIRM = new FormattedPhrase(9114);
    public static final FormattedPhrase BATTERY_CAPACITY = new FormattedPhrase(9115);
    public static final FormattedPhrase BATTERY_INSTANT_CAPACITY = new FormattedPhrase(9116);
    public static final FormattedPhrase BATTERY_INSTANT_VOLTAGE = new FormattedPhrase(9117);
    public static final FormattedPhrase BATTERY_TEMPERATURE = new FormattedPhrase(9118);
    public static final FormattedPhrase BATTERY_VOLTAGE = new FormattedPhrase(9119);
    public static final FormattedPhrase BTHDST_SWITCH_TXT_S = new FormattedPhrase(9120);
    public static final FormattedPhrase BY_S = new FormattedPhrase(9121);
    public static final FormattedPhrase CALLS_FOR = new FormattedPhrase(9122);
    public static final FormattedPhrase CALL_HISTORY_LINE = new FormattedPhrase(9123);
    public static final FormattedPhrase CALL_HISTORY_S = new FormattedPhrase(9124);
    public static final FormattedPhrase CALL_HISTRORY_DETAILS = new FormattedPhrase(9125);
    public static final FormattedPhrase CALL_NUMBER = new FormattedPhrase(9126);
    /**
     * Creating these constants only stores an int in each FormattedPhrase, so loading this class
     * reads no resource and cannot fail on missing phrase data.
     */
    public static final FormattedPhrase CONNECTED_WITH_CALL_LABEL = new FormattedPhrase(9127);
    public static final FormattedPhrase DATA_UPLOADED_FAIL = new FormattedPhrase(9128);
    public static final FormattedPhrase DATA_UPLOADED_SUCCESSFULLY = new FormattedPhrase(9129);
    public static final FormattedPhrase DELETE_ACC = new FormattedPhrase(9130);
    public static final FormattedPhrase DELETE_RING_TONE_ALERT = new FormattedPhrase(9131);
    public static final FormattedPhrase DETAILS_DETAILSID = new FormattedPhrase(9132);
    public static final FormattedPhrase DO_YOU_WANT_TO_CONFERENCE = new FormattedPhrase(9133);
    public static final FormattedPhrase DO_YOU_WANT_TO_RESUME_S = new FormattedPhrase(9134);
    public static final FormattedPhrase DO_YOU_WANT_TO_TRANSFER_TO = new FormattedPhrase(9135);
    public static final FormattedPhrase EDGE_ERROR_MSG_INVALID_VALUE = new FormattedPhrase(9136);
    public static final FormattedPhrase ERASING_S = new FormattedPhrase(9137);
    public static final FormattedPhrase EXPANSION_MODULEd = new FormattedPhrase(9138);
    public static final FormattedPhrase EnterNews = new FormattedPhrase(9139);
    public static final FormattedPhrase FAVORITE_UNASSIGNED = new FormattedPhrase(9140);
    public static final FormattedPhrase FEATURE_NOT_SUPPORT_ON_IPV6_ONLY = new FormattedPhrase(9141);
    public static final FormattedPhrase FORWARDED_BY_S = new FormattedPhrase(9142);
    public static final FormattedPhrase FORWARDED_TO_S = new FormattedPhrase(9143);
    public static final FormattedPhrase FROM_LINE = new FormattedPhrase(9144);
    public static final FormattedPhrase Fors = new FormattedPhrase(9145);
    public static final FormattedPhrase Froms = new FormattedPhrase(9146);
    public static final FormattedPhrase HEADSET_UPGRADE_PROMPT_IN_SECONDS = new FormattedPhrase(9147);
    public static final FormattedPhrase HE_CLEAR_CHANGES_WARNING_ALL = new FormattedPhrase(9148);
    public static final FormattedPhrase HE_DEL_GROUPED_CALL_RECORD_MSG = new FormattedPhrase(9149);
    public static final FormattedPhrase HE_DEL_MISSED_CALL_RECORD_MSG = new FormattedPhrase(9150);
    public static final FormattedPhrase HE_DEL_RECENTS_CALL_RECORD_MSG = new FormattedPhrase(9151);
    public static final FormattedPhrase HE_MISSED_S = new FormattedPhrase(9152);
    public static final FormattedPhrase HE_NAME_LENGTH_VALIDATION = new FormattedPhrase(9153);
    public static final FormattedPhrase HE_PROFILE_DISABLED_ALERT = new FormattedPhrase(9154);
    public static final FormattedPhrase HE_PROFILE_ENABLED_ALERT = new FormattedPhrase(9155);
    public static final FormattedPhrase HE_TOAST_MESSAGE_RENAME_STRING_MAX_LENGTH = new FormattedPhrase(9156);
    /**
     * Names such as HTTPErrord, Portd and KEM_D are used as they stand; nothing here depends on a
     * name, only on the id passed to FormattedPhrase.
     */
    public static final FormattedPhrase HTTPErrord = new FormattedPhrase(9157);
    public static final FormattedPhrase INCOMING_CALL_ON = new FormattedPhrase(9158);
    public static final FormattedPhrase INCOMING_CALL_ON_S = new FormattedPhrase(9159);
    public static final FormattedPhrase INTERCOM_COLON = new FormattedPhrase(9160);
    public static final FormattedPhrase IPV4_STATE = new FormattedPhrase(9161);
    public static final FormattedPhrase IPV6_STATE = new FormattedPhrase(9162);
    public static final FormattedPhrase KEM_D = new FormattedPhrase(9163);
    public static final FormattedPhrase LIMITMISSEDCALL = new FormattedPhrase(9164);
    public static final FormattedPhrase LIMITVOICEMAILS = new FormattedPhrase(9165);
    public static final FormattedPhrase LINE_COLON = new FormattedPhrase(9166);
    public static final FormattedPhrase LINE_DN = new FormattedPhrase(9167);
    public static final FormattedPhrase LINE_VALUE = new FormattedPhrase(9168);
    public static final FormattedPhrase MILLISECONDS_ADDENDUM = new FormattedPhrase(9169);
    public static final FormattedPhrase MISSEDCALLS = new FormattedPhrase(9170);
    public static final FormattedPhrase NEIGHINFO_APNAME = new FormattedPhrase(9171);
    public static final FormattedPhrase NEIGHINFO_BSSID = new FormattedPhrase(9172);
    public static final FormattedPhrase NEIGHINFO_CHANNEL = new FormattedPhrase(9173);
    public static final FormattedPhrase NEIGHINFO_CU = new FormattedPhrase(9174);
    public static final FormattedPhrase NEIGHINFO_RSSI = new FormattedPhrase(9175);
    public static final FormattedPhrase NEIGHINFO_RSSI_CU = new FormattedPhrase(9176);
    public static final FormattedPhrase NEIGHINFO_SSID = new FormattedPhrase(9177);
    public static final FormattedPhrase News = new FormattedPhrase(9178);
    public static final FormattedPhrase ONEMISSEDCALL = new FormattedPhrase(9179);
    public static final FormattedPhrase ONEVOICEMAIL = new FormattedPhrase(9180);
    public static final FormattedPhrase ON_LINE = new FormattedPhrase(9181);
    public static final FormattedPhrase ON_S = new FormattedPhrase(9182);
    /**
     * A value is appended through StringBuffer.append(Object), so any object's toString is used.
     * PERCENTAGE_VALUE.toString("50") gives "[9183: 50]", and a null value prints as "null",
     * giving "[9183: null]".
     */
    public static final FormattedPhrase PERCENTAGE_VALUE = new FormattedPhrase(9183);
    public static final FormattedPhrase PICK_UP_A_CALL_ON = new FormattedPhrase(9184);
    public static final FormattedPhrase POWER_OFF_FOR_MINUTES = new FormattedPhrase(9185);
    public static final FormattedPhrase PRECEDENCE_S = new FormattedPhrase(9186);
    public static final FormattedPhrase PRIMARY_REDUNDANCY_SERVERS_FAILD = new FormattedPhrase(9187);
    public static final FormattedPhrase Portd = new FormattedPhrase(9188);
    public static final FormattedPhrase RCVR_SIZE_MS = new FormattedPhrase(9189);
    public static final FormattedPhrase RECENTS_S = new FormattedPhrase(9190);
    public static final FormattedPhrase REPLY_S = new FormattedPhrase(9191);
    public static final FormattedPhrase REVERTING_CALL_ON = new FormattedPhrase(9192);
    public static final FormattedPhrase SEARCH_RESULTS = new FormattedPhrase(9193);
    public static final FormattedPhrase SELECT_CALL_TO_ANSWER_S = new FormattedPhrase(9194);
    public static final FormattedPhrase SELECT_CALL_TO_BARGE_S = new FormattedPhrase(9195);
    public static final FormattedPhrase SELECT_CALL_TO_CONFERENCE_WITH_S = new FormattedPhrase(9196);
    public static final FormattedPhrase SELECT_CALL_TO_DIVERT_S = new FormattedPhrase(9197);
    public static final FormattedPhrase SELECT_CALL_TO_PICK_UP_S = new FormattedPhrase(9198);
    public static final FormattedPhrase SELECT_CALL_TO_RESUME_S = new FormattedPhrase(9199);
    public static final FormattedPhrase SELECT_CALL_TO_TRANSFER_TO_S = new FormattedPhrase(9200);
    public static final FormattedPhrase SENDER_SIZE_MS = new FormattedPhrase(9201);
    public static final FormattedPhrase SERVER_FAILED_ON_COMMAND = new FormattedPhrase(9202);
    public static final FormattedPhrase SERVER_NAME = new FormattedPhrase(9203);
    public static final FormattedPhrase SERVER_UNAVAILABLE_ERROR = new FormattedPhrase(9204);
    public static final FormattedPhrase SETUP_TIMEOUT_IN_SECONDS_PROMPT = new FormattedPhrase(9205);
    public static final FormattedPhrase S_CALLS_IN_USE = new FormattedPhrase(9206);
    public static final FormattedPhrase S_CALLS_ON_HOLD = new FormattedPhrase(9207);
    public static final FormattedPhrase S_FOR_S = new FormattedPhrase(9208);
    public static final FormattedPhrase S_INCOMING_CALLS = new FormattedPhrase(9209);
    /**
     * With two values the separator after the first is ", ". S_OF_S_CALLS_ON_HOLD.toString("2",
     * "3") gives "[9210: 2, 3]"; values are placed in the order passed, and nothing checks how
     * many a phrase expects.
     */
    public static final FormattedPhrase S_OF_S_CALLS_ON_HOLD = new FormattedPhrase(9210);
    public static final FormattedPhrase S_S_BUTTON_LINE = new FormattedPhrase(9211);
    public static final FormattedPhrase TITLE_WITH_ITEM = new FormattedPhrase(9212);
    public static final FormattedPhrase Tos = new FormattedPhrase(9213);
    public static final FormattedPhrase UNKNOWN_VALUE = new FormattedPhrase(9214);
    public static final FormattedPhrase VOICEMAILS = new FormattedPhrase(9215);
    public static final FormattedPhrase WLAN_INFO_Formatted_AckFailure = new FormattedPhrase(9216);
    public static final FormattedPhrase WLAN_INFO_Formatted_Failed = new FormattedPhrase(9217);
    public static final FormattedPhrase WLAN_INFO_Formatted_FrameDup = new FormattedPhrase(9218);
    public static final FormattedPhrase WLAN_INFO_Formatted_McastTxFrame = new FormattedPhrase(9219);
    public static final FormattedPhrase WLAN_INFO_Formatted_MultiRetry = new FormattedPhrase(9220);
    public static final FormattedPhrase WLAN_INFO_Formatted_Retry = new FormattedPhrase(9221);
    public static final FormattedPhrase WLAN_INFO_Formatted_RoamingCnt = new FormattedPhrase(9222);
    public static final FormattedPhrase WLAN_INFO_Formatted_RtsFailure = new FormattedPhrase(9223);
    public static final FormattedPhrase WLAN_INFO_Formatted_RtsSuccess = new FormattedPhrase(9224);
    public static final FormattedPhrase WLAN_INFO_Formatted_RxBytes = new FormattedPhrase(9225);
    public static final FormattedPhrase WLAN_INFO_Formatted_RxFrag = new FormattedPhrase(9226);
    public static final FormattedPhrase WLAN_INFO_Formatted_RxPkts = new FormattedPhrase(9227);
    public static final FormattedPhrase WLAN_INFO_Formatted_RxPktsDropped = new FormattedPhrase(9228);
    public static final FormattedPhrase WLAN_INFO_Formatted_RxPktsErr = new FormattedPhrase(9229);
    public static final FormattedPhrase WLAN_INFO_Formatted_TxBytes = new FormattedPhrase(9230);
    public static final FormattedPhrase WLAN_INFO_Formatted_TxFrame = new FormattedPhrase(9231);
    public static final FormattedPhrase WLAN_INFO_Formatted_TxPkts = new FormattedPhrase(9232);
    public static final FormattedPhrase WLAN_INFO_Formatted_TxPktsDropped = new FormattedPhrase(9233);
    public static final FormattedPhrase WLAN_INFO_Formatted_TxPktsErr = new FormattedPhrase(9234);
    public static final FormattedPhrase XMLErrord = new FormattedPhrase(9235);
    public static final FormattedPhrase dRecords = new FormattedPhrase(9236);
    /**
     * This is the highest id in use. A new constant needs an id no other constant takes, such as
     * 9238, to keep its placeholder apart from the rest.
     */
    public static final FormattedPhrase dofd = new FormattedPhrase(9237);

    /**
     * All members are static, so no instance is needed; the private constructor keeps other code
     * from creating one.
     */
    private PhraseTags() {
    }

    /**
     * Returns the text of a phrase: the placeholder "[id]".
     * @param id the phrase id.
     * @return the text of the phrase.
     */
    public static String getPhraseText(int id) {
        // Builds the text by plain string concatenation of the int, so it works for any value:
        // 9183 gives "[9183]", 0 gives "[0]" and -5 gives "[-5]". No id is rejected, and the
        // result is a new String on each call.
        return "[" + id + "]";
    }

    /**
     * Returns the text of a phrase, or the given default for an id the phrase table lacks. Every id
     * has its placeholder here, so the default is not used.
     * @param id the phrase id.
     * @param defaultText the text for an unknown id.
     * @return the text of the phrase.
     */
    public static String getPhraseText(int id, String defaultText) {
        // Because the one-argument form never fails, defaultText is never read and may be null.
        // For example getPhraseText(9999, "Hello") returns "[9999]", even though no constant above
        // has id 9999.
        return getPhraseText(id);
    }
}
