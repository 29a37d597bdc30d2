/*
 * Top-level reset screen offering All, Network and Security choices plus Back. Each choice builds
 * a ResetSettingsMenu child whose MyData carries the matching state (2, 3 or 4, equal to the
 * MSGBOX_STATE_*_RESETSEL constants), then adds and opens it. The soft keys switch between a
 * Back-only set, installed at initialize and on deactivation, and the full set installed on
 * activation.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.FullDisplayModelInformation;
import cip.l10n.PhraseTags;

public class ResetModel extends ComponentModel implements FullDisplayModelInformation {
  public ResetModel(String itemName, Feature longViewFeature) {
    super(itemName, longViewFeature);
  }

  protected void pauseMe() {
  }

  protected void resumeMe() {
  }

  /**
   * Full soft-key set used while active; only Back gets soft-key type 1 and help id 1016, while
   * the three choices share 1015.
   */
  protected Feature[] getFeatures() {
    Feature reset = Features.createApplicationFeature(Features.BACK, 1016);
    reset.setSKType(1);
    Feature all = Features.createApplicationFeature(Features.ALL, 1015);
    Feature network = Features.createApplicationFeature(Features.NETWORK, 1015);
    Feature security = Features.createApplicationFeature(Features.SECURITY, 1015);

    Feature[] features = new Feature[4];
    features[0] = reset;
    features[1] = all;
    features[2] = network;
    features[3] = security;

    return features;
  }

  protected void setMinFeatures() {
    Feature reset = Features.createApplicationFeature(Features.BACK, 1016);
    reset.setSKType(1);
    Feature[] features = new Feature[1];
    features[0] = reset;
    setDynamicFeatures(features);
  }

  /**
   * The three reset branches differ only in the state given to MyData; each child is titled with
   * phrase 1325 and receives no data.
   */
  protected void featureInvoked(Feature feature, int id) {
    if (feature.getData().equals(Features.BACK)) {
      removeMe();
    } else if (feature.getData().equals(Features.ALL)) {
      System.out.println("all");
      ResetSettingsMenu resetMenu = new ResetSettingsMenu();
      ResetSettingsMenu.MyData myData = new ResetSettingsMenu.MyData(2);
      ComponentFeature f = new ComponentFeature(PhraseTags.getPhraseText(1325), true, 0, myData);
      Component component = resetMenu.createItem(null, PhraseTags.getPhraseText(1325), getApplicationProxy(), f);
      addChild(component);
      openChild(component.getName());
    } else if (feature.getData().equals(Features.NETWORK)) {
      ResetSettingsMenu resetMenu = new ResetSettingsMenu();
      ResetSettingsMenu.MyData myData = new ResetSettingsMenu.MyData(3);
      ComponentFeature f = new ComponentFeature(PhraseTags.getPhraseText(1325), true, 0, myData);
      Component component = resetMenu.createItem(null, PhraseTags.getPhraseText(1325), getApplicationProxy(), f);
      addChild(component);
      openChild(component.getName());
      System.out.println("network");
    } else if (feature.getData().equals(Features.SECURITY)) {
      System.out.println("security");
      ResetSettingsMenu resetMenu = new ResetSettingsMenu();
      ResetSettingsMenu.MyData myData = new ResetSettingsMenu.MyData(4);
      ComponentFeature f = new ComponentFeature(PhraseTags.getPhraseText(1325), true, 0, myData);
      Component component = resetMenu.createItem(null, PhraseTags.getPhraseText(1325), getApplicationProxy(), f);
      addChild(component);
      openChild(component.getName());
    }
  }

  /**
   * Falls back to the Back-only set only when no child is open and initialize has already run.
   */
  protected void deactivated() {
    if (!opened && isInitialized()) {
      setMinFeatures();
    }
    super.deactivated();
  }

  /**
   * Registers this model as its own FullDisplayModelInformation source; onInitialize is an empty
   * hook that subclasses may override.
   */
  protected void initialize() {
    setTitle(getLabel());
    setFullData(this);
    setMinFeatures();
    onInitialize();
  }

  protected void onInitialize() {
  }

  /**
   * Sets the inherited highlited flag before openMe; the wakeUpId overload below does nothing.
   */
  protected void activate() {
    highlited = true;
    openMe();
  }

  protected void activate(int wakeUpId) {
  }

  /**
   * The full set replaces the minimal one before the superclass handles activation.
   */
  protected void activated(int id) {
    setDynamicFeatures(getFeatures());

    super.activated(id);
  }

  protected void dispose() {
  }

  public String getValue() {
    return PhraseTags.getPhraseText(1448);
  }

  /**
   * Dialog state codes; ResetSettingsItemModel writes 2 to 4 as its reset kind and 5 to 7 as the
   * steps of its timer sequence, as literals with these values.
   */
  public static final int MSGBOX_STATES_RESETSELECT = 1;

  public static final int MSGBOX_STATE_ALL_RESETSEL = 2;

  public static final int MSGBOX_STATE_NETWORK_RESETSEL = 3;

  public static final int MSGBOX_STATE_SECURITY_RESETSEL = 4;

  public static final int MSGBOX_STATE_ERASE_RESETSEL = 5;

  public static final int MSGBOX_STATE_ERASE_COMPLETE = 6;

  public static final int MSGBOX_STATE_RESTART_RESETSEL = 7;
}
