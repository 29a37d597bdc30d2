/*
 * Defines a fixed set of softkey labels as StringEnum constants. Each is built from a phrase
 * looked up by id through PhraseTags or from a literal string, plus an int softkey mode that
 * defaults to 0. Because the constants are static fields, every phrase lookup runs once when the
 * class is first initialized, so labels keep the text returned at that moment. The factory methods
 * turn a constant into an ApplicationFeature, passing its toString() text, the constant itself, an
 * intent, and either the constant's mode or one given by the caller. The backspace factory builds
 * on the intent factory, then sets icons and right-to-left layout.
 */
package cip.go4;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.l10n.PhraseTags;
import cip.skin.ImageResource;
import cip.util.StringEnum;

public final class Features extends StringEnum
{

  /**
   * Set only by the two-argument constructor and read only by the factory methods; the constants
   * here use 0, 1 or 2.
   */
  private int softkey_mode = 0;

  /**
   * Leaves softkey_mode at the field's initial 0, so constants built here get mode 0 from every
   * factory that reads the stored mode.
   */
  private Features(String name)
  {
    super(name);
  }

  /**
   * Used by the constants that pass a mode; IGNORE passes 0, so it ends up the same as a
   * one-argument constant.
   */
  private Features(String name, int softkey_mode)
  {
    super(name);
    // No other code in the class writes the field, so a constant's mode never changes after
    // construction.
    this.softkey_mode = softkey_mode;
  }

  /**
   * CALL and ANSWER carry mode 1, DIVERT mode 2, and IGNORE an explicit 0, which matches what the
   * one-argument constructor would give.
   */
  public static final Features CALL = new Features(PhraseTags.getPhraseText(1356), 1);
  public static final Features DIVERT = new Features(PhraseTags.getPhraseText(180), 2);
  public static final Features ANSWER = new Features(PhraseTags.getPhraseText(1468), 1);
  public static final Features IGNORE = new Features(PhraseTags.getPhraseText(1469), 0);
  /**
   * From here on most constants use the one-argument constructor, so their softkey mode stays 0;
   * ENDCALL and HFU_DIVERT below are the exceptions, with mode 2.
   */
  public static final Features VOICEMAIL = new Features(PhraseTags.getPhraseText(1470));
  public static final Features ALL_CALLS = new Features(PhraseTags.getPhraseText(1348));
  public static final Features MISSED = new Features(PhraseTags.getPhraseText(1342));
  public static final Features DEL_CALL = new Features(PhraseTags.getPhraseText(1355));
  /**
   * DEL_CHAR, BACKSPACE and NEW_DELETE are built from the same phrase id, so they show the same
   * text while remaining separate objects.
   */
  public static final Features DEL_CHAR = new Features(PhraseTags.getPhraseText(1466));
  public static final Features SELECT = new Features(PhraseTags.getPhraseText(590));
  public static final Features UNSELECT = new Features(PhraseTags.getPhraseText(4785));
  public static final Features DETAILS = new Features(PhraseTags.getPhraseText(179));
  public static final Features SINGLEDETAILS = new Features(PhraseTags.getPhraseText(861));
  public static final Features EXIT = new Features(PhraseTags.getPhraseText(589));
  public static final Features DOWN = new Features(PhraseTags.getPhraseText(588));
  public static final Features UP = new Features(PhraseTags.getPhraseText(587));
  public static final Features CANCEL = new Features(PhraseTags.getPhraseText(586));
  public static final Features NO = new Features(PhraseTags.getPhraseText(584));
  public static final Features SAVE = new Features(PhraseTags.getPhraseText(579));
  public static final Features EDIT = new Features(PhraseTags.getPhraseText(585));
  public static final Features YES = new Features(PhraseTags.getPhraseText(583));
  public static final Features REPORT_PROBLEM = new Features(PhraseTags.getPhraseText(5020));
  public static final Features ENTER_MANUALLY = new Features(PhraseTags.getPhraseText(5084));
  /**
   * BKSP, DOT and COLON use literal strings rather than phrase ids, so their text does not depend
   * on the phrase lookup; BKSP and BACKWARD both hold "<<".
   */
  public static final Features BKSP = new Features("<<");
  public static final Features DOT = new Features(".");
  public static final Features COLON = new Features(":");
  public static final Features VALIDATE = new Features(PhraseTags.getPhraseText(574));
  public static final Features PLAY = new Features(PhraseTags.getPhraseText(582));
  /**
   * CLEAR_ALL, CLEAR and CLEAR_LIST use three different phrase ids, so each can carry its own
   * text.
   */
  public static final Features CLEAR_ALL = new Features(PhraseTags.getPhraseText(4271));
  public static final Features CLEAR = new Features(PhraseTags.getPhraseText(570));
  public static final Features CLEAR_LIST = new Features(PhraseTags.getPhraseText(1349));
  public static final Features NEXT = new Features(PhraseTags.getPhraseText(572));
  public static final Features UPDATE = new Features(PhraseTags.getPhraseText(571));
  public static final Features DEFAULT = new Features(PhraseTags.getPhraseText(779));
  /**
   * BLANK and UNDEFINED are both built from the empty string as separate constants.
   */
  public static final Features BLANK = new Features("");
  public static final Features DIAL = new Features(PhraseTags.getPhraseText(581));
  public static final Features EDIT_DIAL = new Features(PhraseTags.getPhraseText(580));
  public static final Features URI_DIAL = new Features(PhraseTags.getPhraseText(4397));
  /**
   * FORWARD and BACKWARD are literal arrows, unlike Forward further down, which takes its text
   * from a phrase.
   */
  public static final Features FORWARD = new Features(">>");
  public static final Features BACKWARD = new Features("<<");
  public static final Features DELETE = new Features(PhraseTags.getPhraseText(577));
  public static final Features RENAME = new Features(PhraseTags.getPhraseText(7152));
  public static final Features SUBMIT = new Features(PhraseTags.getPhraseText(569));
  public static final Features ERASE = new Features(PhraseTags.getPhraseText(484));
  public static final Features CONTINUE = new Features(PhraseTags.getPhraseText(1351));
  public static final Features PREVIEW = new Features(PhraseTags.getPhraseText(694));
  public static final Features ABBREVIATED_DIAL = new Features(PhraseTags.getPhraseText(698));
  public static final Features UNLOCK = new Features(PhraseTags.getPhraseText(753));
  public static final Features LOCK = new Features(PhraseTags.getPhraseText(754));
  public static final Features STOP = new Features(PhraseTags.getPhraseText(761));
  public static final Features ALPHA = new Features(PhraseTags.getPhraseText(842));
  public static final Features NUMERIC = new Features(PhraseTags.getPhraseText(841));
  public static final Features TONE = new Features(PhraseTags.getPhraseText(1114));
  public static final Features PROCEED = new Features(PhraseTags.getPhraseText(1174));
  public static final Features ENABLE = new Features(PhraseTags.getPhraseText(1123));
  public static final Features DISABLE = new Features(PhraseTags.getPhraseText(1124));
  public static final Features RETRY = new Features(PhraseTags.getPhraseText(1125));
  public static final Features DISCONNECT = new Features(PhraseTags.getPhraseText(1293));
  public static final Features CONNECT = new Features(PhraseTags.getPhraseText(1292));
  public static final Features REMOVE = new Features(PhraseTags.getPhraseText(1294));
  public static final Features PAIR = new Features(PhraseTags.getPhraseText(1471));
  /**
   * ON and OFF, like most entries, get their text from PhraseTags during class initialization and
   * keep mode 0.
   */
  public static final Features ON = new Features(PhraseTags.getPhraseText(1303));
  public static final Features OFF = new Features(PhraseTags.getPhraseText(1304));
  public static final Features AddACC = new Features(PhraseTags.getPhraseText(1305));
  public static final Features OK = new Features(PhraseTags.getPhraseText(1097));
  public static final Features CLOSE = new Features(PhraseTags.getPhraseText(3581));
  public static final Features OPEN = new Features(PhraseTags.getPhraseText(3580));
  public static final Features SWITCH_TO = new Features(PhraseTags.getPhraseText(3585));
  public static final Features CLOSE_APP = new Features(PhraseTags.getPhraseText(3586));
  public static final Features ACTIVE_CALLS = new Features(PhraseTags.getPhraseText(4512));
  public static final Features SWAP = new Features(PhraseTags.getPhraseText(1472));
  public static final Features RESUME = new Features(PhraseTags.getPhraseText(1473));
  public static final Features TRANSFER = new Features(PhraseTags.getPhraseText(785));
  public static final Features CONFERENCE = new Features(PhraseTags.getPhraseText(1480));
  public static final Features MISSEDCALL = new Features(PhraseTags.getPhraseText(344));
  public static final Features CALLLIST = new Features(PhraseTags.getPhraseText(1474));
  public static final Features CONTACTS = new Features(PhraseTags.getPhraseText(347));
  public static final Features SET = new Features(PhraseTags.getPhraseText(1475));
  public static final Features RESET = new Features(PhraseTags.getPhraseText(1476));
  public static final Features APPLY = new Features(PhraseTags.getPhraseText(1477));
  public static final Features DISCARD = new Features(PhraseTags.getPhraseText(7260));
  public static final Features ALL = new Features(PhraseTags.getPhraseText(1478));
  public static final Features NETWORK = new Features(PhraseTags.getPhraseText(492));
  public static final Features SECURITY = new Features(PhraseTags.getPhraseText(1479));
  public static final Features SEARCH = new Features(PhraseTags.getPhraseText(4576));
  public static final Features BACKSPACE = new Features(PhraseTags.getPhraseText(1466));
  public static final Features BACK = new Features(PhraseTags.getPhraseText(1467));
  public static final Features NEW_DELETE = new Features(PhraseTags.getPhraseText(1466));
  public static final Features REVERT = new Features(PhraseTags.getPhraseText(1481));
  public static final Features ASSIP = new Features(PhraseTags.getPhraseText(1482));
  public static final Features SIGN_IN = new Features(PhraseTags.getPhraseText(1483));
  public static final Features SIGN_OUT = new Features(PhraseTags.getPhraseText(4513));
  /**
   * ENDCALL passes mode 2, the same mode as DIVERT.
   */
  public static final Features ENDCALL = new Features(PhraseTags.getPhraseText(787), 2);
  public static final Features VIDEO = new Features(PhraseTags.getPhraseText(3698));
  /**
   * VIDEO and AUDIO, like the other one-argument constants, get mode 0 from
   * createApplicationFeature(f).
   */
  public static final Features AUDIO = new Features(PhraseTags.getPhraseText(1261));
  public static final Features PAUSE = new Features(PhraseTags.getPhraseText(3574));
  public static final Features APPLY_TO_ALL = new Features(PhraseTags.getPhraseText(3575));
  public static final Features SELECTALL = new Features(PhraseTags.getPhraseText(4445));
  public static final Features UNSELECTALL = new Features(PhraseTags.getPhraseText(4446));
  public static final Features VIEW = new Features(PhraseTags.getPhraseText(3606));
  public static final Features DUPLICATE = new Features(PhraseTags.getPhraseText(4447));
  public static final Features CONFIGURE = new Features(PhraseTags.getPhraseText(3609));
  public static final Features RUNNING_APPS = new Features(PhraseTags.getPhraseText(3588));
  public static final Features REDIAL = new Features(PhraseTags.getPhraseText(1484));
  public static final Features NEW_CALL = new Features(PhraseTags.getPhraseText(102));
  public static final Features CBARGE = new Features(PhraseTags.getPhraseText(181));
  public static final Features SETUP = new Features(PhraseTags.getPhraseText(1486));
  public static final Features HELP = new Features(PhraseTags.getPhraseText(338));
  public static final Features ADD = new Features(PhraseTags.getPhraseText(4570));
  public static final Features ADD_MORE = new Features(PhraseTags.getPhraseText(4571));
  public static final Features OPTIONS = new Features(PhraseTags.getPhraseText(4572));
  public static final Features COMPOSE = new Features(PhraseTags.getPhraseText(4554));
  public static final Features SHOW = new Features(PhraseTags.getPhraseText(4718));
  /**
   * Forward differs from FORWARD only by case; the two are distinct fields with different label
   * sources.
   */
  public static final Features Forward = new Features(PhraseTags.getPhraseText(4573));
  /**
   * RECEDE and START are fixed English literals, not phrase lookups.
   */
  public static final Features RECEDE = new Features("Recede");
  public static final Features START = new Features("Start");
  public static final Features MARK = new Features(PhraseTags.getPhraseText(4574));
  public static final Features REPLY = new Features(PhraseTags.getPhraseText(4575));
  public static final Features SEND = new Features(PhraseTags.getPhraseText(4577));
  public static final Features INBOX = new Features(PhraseTags.getPhraseText(4578));
  public static final Features RERECORD = new Features(PhraseTags.getPhraseText(4579));
  public static final Features RECORD = new Features(PhraseTags.getPhraseText(1234));
  public static final Features FASTER = new Features(PhraseTags.getPhraseText(4716));
  public static final Features SLOWER = new Features(PhraseTags.getPhraseText(4717));
  public static final Features CHANGE = new Features(PhraseTags.getPhraseText(4553));
  public static final Features GO = new Features(PhraseTags.getPhraseText(4569));
  public static final Features EMPTY = new Features(PhraseTags.getPhraseText(4544));
  public static final Features KEEP_WORKING = new Features(PhraseTags.getPhraseText(4603));
  /**
   * HFU_DIVERT repeats DIVERT's phrase id and mode 2, so createApplicationFeature(f) gives both
   * the same label and mode while keeping them as separate constants.
   */
  public static final Features HFU_DIVERT = new Features(PhraseTags.getPhraseText(180), 2);
  public static final Features SETTINGS = new Features(PhraseTags.getPhraseText(3894));
  public static final Features SELF_VIEW = new Features(PhraseTags.getPhraseText(4032));
  public static final Features SHOW_VIDEO = new Features(PhraseTags.getPhraseText(4031));
  public static final Features HIDE_VIDEO = new Features(PhraseTags.getPhraseText(4033));
  /**
   * PIP is another literal label that does not go through PhraseTags.
   */
  public static final Features PIP = new Features("PIP");
  public static final Features CHANGE_CREDENTIALS = new Features(PhraseTags.getPhraseText(4253));
  /**
   * AM and PM come from phrase ids like the rest, so their text is whatever PhraseTags returned
   * when the class was initialized.
   */
  public static final Features AM = new Features(PhraseTags.getPhraseText(999));
  public static final Features PM = new Features(PhraseTags.getPhraseText(998));
  public static final Features OTHER = new Features(PhraseTags.getPhraseText(5039));
  public static final Features DIRTRFR = new Features(PhraseTags.getPhraseText(177));
  public static final Features FAVORITES = new Features(PhraseTags.getPhraseText(7269));
  public static final Features POWER_OFF = new Features(PhraseTags.getPhraseText(7273));
  public static final Features NEW = new Features(PhraseTags.getPhraseText(7425));
  public static final Features DELETE_ALL = new Features(PhraseTags.getPhraseText(7426));
  public static final Features MARK_PRIMARY = new Features(PhraseTags.getPhraseText(7440));
  public static final Features EDIT_CONTACT_DETAILS = new Features(PhraseTags.getPhraseText(7427));
  public static final Features ASSIGN = new Features(PhraseTags.getPhraseText(7435));
  public static final Features CREATE_NEW_LOCAL_CONTACT = new Features(PhraseTags.getPhraseText(7442));
  public static final Features ADD_TO_EXISTING_LOCAL_CONTACT = new Features(PhraseTags.getPhraseText(7443));
  /** An unassigned softkey slot; it shows no label. */
  public static final Features UNDEFINED = new Features("");
  /**
   * POSTPONE and UPGRADE, like most entries, get their text from phrase lookups run during class
   * initialization.
   */
  public static final Features POSTPONE = new Features(PhraseTags.getPhraseText(9301));
  public static final Features UPGRADE = new Features(PhraseTags.getPhraseText(9302));
  
  /**
   * Uses the given intent with the constant's own softkey mode; for example, ENDCALL with intent 5
   * gives intent 5 and mode 2.
   */
  public static ApplicationFeature createApplicationFeature(Features f, int intent)
  {
	  return new ApplicationFeature(f.toString(), true, 0, f, intent, f.softkey_mode,-1);
  }
  
  /**
   * Same as the intent overload with intent 0; for example, CALL yields intent 0 and mode 1.
   */
  public static ApplicationFeature createApplicationFeature(Features f)
  {
	  return new ApplicationFeature(f.toString(), true, 0, f, 0, f.softkey_mode,-1);
  }
  
  /**
   * Ignores the constant's stored mode and uses the caller's softkey value, so DIVERT with softkey
   * 0 yields mode 0 rather than 2.
   */
  public static ApplicationFeature createApplicationFeature(Features f, int intent, int softkey)
  {
	  return new ApplicationFeature(f.toString(), true, 0, f, intent, softkey,-1);
  }
  
  /** create a backspace feature
   * @return the Feature
   */
  public static ApplicationFeature createBackspaceFeature()
  {
	  Feature feature;
	  // Goes through the intent overload, so the feature gets BKSP's "<<" label, intent 1016 and
	  // BKSP's stored mode 0.
	  feature = Features.createApplicationFeature(Features.BKSP, 1016);
	  // The icons are set after creation on the same object, so callers receive a feature that
	  // already has its enabled and disabled images.
	  feature.setIcon(ImageResource.SOFTKEY_DELETE.getPath());
	  feature.setDisabledIcon(ImageResource.SOFTKEY_DELETE_DISABLED.getPath());
	  // Marks the feature for right-to-left handling, which sets it apart from features made by
	  // the plain factories.
	  feature.setRtl(true);
	  // The cast holds because feature was assigned the ApplicationFeature returned by
	  // createApplicationFeature.
	  return (ApplicationFeature) feature;
  }
}
