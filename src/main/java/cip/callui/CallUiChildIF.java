package cip.callui;

import cip.app.Feature;
import cip.callagent.CallFeature;

/**
 * Callbacks a call UI feature implements to follow column selection, session filtering, key
 * presses, the one-second tick and alert visibility.
 */
public interface CallUiChildIF {
  /**
   * Ids for callControlKeyEvent. They differ from the raw keycodes in CallUi.processInput (4, 3,
   * 1), so the two sets must not be mixed.
   */
  public static final int CONFERENCE_KEY = 0;
  public static final int XFER_KEY = 1;
  public static final int HOLD_KEY = 2;

  /**
   * Informs a feature about a change of the selected call feature in the given column.
   */
  void callFeatureChanged(int column, CallFeature newSelection);

  /**
   * Selects the feature set at the specified index.
   * 
   * @param index
   *          - Feature Set Index
   * @param columnFeatures
   *          - the features to be selected within the columns associated with this feature set.
   */
  void selectFeatureSet(int index, Feature[] columnFeatures);

  /**
   * This is called to tell a feature it should close.
   */
  void closeFeature(boolean wait);

  /**
   * This is called to tell a feature when the list of sessions has been filtered.
   */
  void sessionListFiltered();

  /**
   * This is called to signify that a call control key has been pressed.
   */
  boolean callControlKeyEvent(int id);

  /**
   * This is called to signify that a session key has been pressed.
   */
  boolean sessionKeyEvent(int sessionId, int id);

  /**
   * This is called once per second so that periodic updates to the UI can be made.
   */
  void oneSecondTick();

  /**
   * This is called to tell a feature whether the alert is showing.
   * 
   * @param isShowing
   *          true if the alert is showing
   */
  void alertShowing(boolean isShowing);

};
