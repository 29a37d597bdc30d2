package cip.cfg;

/**
 * Class that holds the Feature IDs.
 */
public final class FeatureID {

  /**
   * This constant holds the value of the redial feature.
   */
  public final static int FEATURE_REDIAL = 0x0001;  /* redial */

  /**
   * This constant holds the value of the speed dial feature.
   */
  public final static int FEATURE_SPEEDDIAL = 0x0002;  /* speed_dial */

  /**
   * This constant holds the value of the hold feature.
   */
  public final static int FEATURE_HOLD = 0x0003;  /* hold */

  /**
   * This constant holds the value of the transfer feature.
   */
  public final static int FEATURE_TRANSFER = 0x0004;  /* transfer */

  /**
   * This constant holds the value of the call forward all feature.
   */
  public final static int FEATURE_CFWDALL = 0x0005;  /* cfwdall */

  /**
   * This constant holds the value of the line feature.
   */
  public final static int FEATURE_LINE = 0x0009;

  /**
   * This constant holds the value of the answer softkey.
   */
  private final static int SK_ANSWER = 0x000b;

  /**
   * This constant holds the value of the dial settings feature.
   */
  public final static int FEATURE_DBSETTINGS = 0x0012;  /* dialSettings */

  /**
   * This constant holds the value of the privacy feature.
   */
  public final static int FEATURE_PRIVACY = 0x0013;  /* pvcy */

  /**
   * This constant holds the value of the URL services feature.
   */
  public final static int FEATURE_SERVICES = 0x0014;  /* urlservices  */

  /**
   * This constant holds the value of the BLF speed dial feature.
   */
  public final static int FEATURE_SPEEDDIAL_BLF = 0x0015;  /* blf_speed_dial */

  /**
   * This constant holds the value of the BLF dpark feature.
   */
  public final static int FEATURE_DPARK_BLF = 0x0016;  /* blf_dpark */

  /**
   * This constant holds the value of the intercom feature.
   */
  public final static int FEATURE_ICOM = 0x0017;  /* icom */

  /**
   * This constant holds the value of the mcid feature.
   */
  public final static int FEATURE_MCID = 0x001b;  /* mcid  */

  /**
   * This constant holds the value of the meetme feature.
   */
  public final static int FEATURE_MEETME = 0x007b;  /* meetme */

  /**
   * This constant holds the value of the conf feature.
   */
  public final static int FEATURE_CONF = 0x007d;  /* conf */

  /**
   * This constant holds the value of the park feature.
   */
  public final static int FEATURE_PARK = 0x007e;   /* park  */

  /**
   * This constant holds the value of the pickup feature.
   */
  public final static int FEATURE_PICKUP = 0x007f;   /* pickup  */

  /**
   * This constant holds the value of the group pickup feature.
   */
  public final static int FEATURE_GPICKUP = 0x0080;   /* gpickup */

  /**
   * This constant holds the value of the mobility feature.
   */
  public final static int FEATURE_MOBILITY = 0x0081;   /* mobility */

  /**
   * This constant holds the value of do not disturb feature.
   */
  public final static int FEATURE_DND = 0x0082;   /* dnd */

  /**
   * This constant holds the value of conflist feature.
   */
  public final static int FEATURE_CONFLIST = 0x0083;   /* conflist */

  /**
   * This constant holds the value of the remove last feature.
   */
  public final static int FEATURE_RMVLAST = 0x0084;   /* rmvlast */

  /**
   * This constant holds the value of the qrt feature.
   */
  public final static int FEATURE_QRT = 0x0085;   /* qrt */

  /**
   * This constant holds the value of the callback feature.
   */
  public final static int FEATURE_CALLBACK = 0x0086;   /* callback */

  /**
   * This constant holds the value of the opickup feature.
   */
  public final static int FEATURE_OPICKUP = 0x0087;   /* opickup */

  /**
   * This constant holds the value of the newcall feature.
   */
  public final static int FEATURE_NEWCALL = 0x0089;   /* newcall */

  /**
   * This constant holds the value of the endcall feature.
   */
  public final static int FEATURE_ENDCALL = 0x008a;   /* endcall */

  /**
   * This constant holds the value of the hlog feature.
   */
  public final static int FEATURE_HLOG = 0x008b;   /* hlog */

  /**
   * This constant holds the value of the all calls feature.
   */
  public final static int FEATURE_ALLCALLS = 0x008c;   /* allCalls */

  /**
   * This constant holds the value of the answer oldest feature.
   */
  public final static int FEATURE_ANS_OLDEST = 0x008d;   /* ans_oldest */

  /**
   * This constant holds the value of the alerting calls feature.
   */
  public final static int FEATURE_ALERTINGCALLS = 0x008e;   /* alertingcalls */

  /**
   * This constant holds the value of the queue status feature.
   */
  public final static int FEATURE_QSTATUS = 0x008f;   /* qstatus */

  /**
   * This constant holds the value of the cm conf feature.
   */
  public final static int FEATURE_CME_CONF = 0x0068;  /* ciscomeconf */

  /**
   * This constant holds the value of the local services feature.
   */
  public final static int FEATURE_LOCAL_SERVICES = 0x00c0;  /* services */

  /**
   * This constant holds the value of the settings feature.
   */
  public final static int FEATURE_SETTINGS = 0x00c1;   /* settings */

  /**
   * This constant holds the value of the messages feature.
   */
  public final static int FEATURE_MESSAGES = 0x00c2;   /* messages */

  /**
   * This constant holds the value of the directories feature.
   */
  public final static int FEATURE_DIRECTORIES = 0x00c3; /* directories */

  /**
   * This constant holds the value of the info feature.
   */
  public final static int FEATURE_INFO = 0x00c4;  /* info */

  /**
   * This constant holds the value of the app menu feature.
   */
  public final static int FEATURE_APPMENU = 0x00c5;  /* appmenu */

  /**
   * This constant holds the value of the head set feature.
   */
  public final static int FEATURE_HEADSET = 0x00c6;  /* headset */

  /**
   * This constant denotes no feature.
   */
  public final static int FEATURE_NONE = 0x00ff;

  /**
   * This constant denotes the direct transfer feature.
   */
  public final static int FEATURE_DIRTRFR = 0x0090;  /* Call_Direct_Transfer */

  /**
   * This constant denotes the join feature.
   */
  public final static int FEATURE_JOIN = 0x0091;  /* Call_Join */

  /**
   * This returns the speed dial ID.
   * @return The ID
   */
  public static int getSpeedDialID() {
    // Speed dial is 0x0002, distinct from BLF speed dial 0x0015 returned by getBLFSpeedDialID.
    return FEATURE_SPEEDDIAL;
  }

  /**
   * This returns the line ID.
   * @return The ID
   */
  public static int getLineID() {
    // Line is 0x0009. The IDs are not contiguous, so no getter's value can be derived by offset
    // from another.
    return FEATURE_LINE;
  }

  /**
   * This returns the privacy ID.
   * @return The ID
   */
  public static int getPrivacyID() {
    // Privacy is 0x0013.
    return FEATURE_PRIVACY;
  }

  /**
   * This returns the URL services ID.
   * @return The ID
   */
  public static int getURLServiceID() {
    // URL services is 0x0014, not FEATURE_LOCAL_SERVICES (0x00c0).
    return FEATURE_SERVICES;
  }

  /**
   * This returns the BLF speed dial ID.
   * @return The ID
   */
  public static int getBLFSpeedDialID() {
    // BLF speed dial is 0x0015, not plain speed dial (0x0002).
    return FEATURE_SPEEDDIAL_BLF;
  }

  /**
   * This returns the dpark ID.
   * @return The ID
   */
  public static int getDParkID() {
    // BLF directed park is 0x0016, not FEATURE_PARK (0x007e).
    return FEATURE_DPARK_BLF;
  }

  /**
   * This returns the intercom ID.
   * @return The ID
   */
  public static int getIntercomID() {
    // Intercom is 0x0017.
    return FEATURE_ICOM;
  }

  /**
   * This returns the DND ID.
   * @return The ID
   */
  public static int getDNDID() {
    // Do not disturb is 0x0082.
    return FEATURE_DND;
  }

  /**
   * This returns the answer ID.
   * @return The ID
   */
  public static int getANSWERID() {
    // SK_ANSWER is private, so this getter is the only way callers outside the class get 0x000b.
    // Unlike the other getters, it returns a softkey value, not a FEATURE_ constant.
    return SK_ANSWER;
  }

}
