/*
 * Holds the single aux-port headset state and mirrors it into system properties. init clears every
 * field and resets the published model type. The setters store dock, headset and firmware details
 * and publish most of them at once. onLine later publishes the model type, the tuning values and
 * the connection flags and applies the stored headset volume, and offLine clears the connection
 * and setup flags again. Whether the device counts as Cisco depends only on the model type derived
 * from the dock model name.
 */
package cip.accessories;

import cip.base.HeadsetHelper;
import cip.props.PropertyHelper;
import cip.sidecar.NativeSideCarManager;

public class AuxDevice extends AccessoryDevice {

    /**
     * Created eagerly and returned by getInstance; init must run before use to give it a module
     * index and timestamp.
     */
    private static AuxDevice auxDevice = new AuxDevice();

    private int gain, level, type, ringer_ctl_mode;

    private String loadId, productClass, productName, productDescription, versionId, dockSerialNum;

    private String dockModelName = "", headsetModelName = "", headsetSerialNum = "";

    private String modelType = "";
    private int moduleIndex;
    private String moduleType;

    private AuxDevice() {
        super(0, 0L);
    }

    public static AuxDevice getInstance() {
        return auxDevice;
    }

    /**
     * Resets every field, including the default tuning values 3, 2 and 1 that onLine publishes
     * unless the setters change them, and republishes an empty headset model type so the property
     * no longer holds the previous value.
     */
    public void init(int moduleIndex, String moduleType) {
        super.setValues(moduleIndex, System.currentTimeMillis());
        this.moduleIndex = moduleIndex;
        this.moduleType = moduleType;
        loadId = "";
        productClass = "";
        productName = "";
        productDescription = "";
        versionId = "";
        dockSerialNum = "";
        type = 3;
        gain = 2;
        level = 1;
        ringer_ctl_mode = 0;
        dockModelName = "";
        headsetModelName = "";
        headsetSerialNum = "";
        modelType = "";
        PropertyHelper.createStringProperty("device.accessories.aux.headsetmodeltype", "", true, false);
    }

    void setValues(AccessoryDevice nodata) {
    }

    AccessoryDevice getCopy() {
        return null;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setLoadId(String loadid) {
        loadId = loadid;
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetfirmwareversion", loadId, true, false);
    }

    public String getLoadId() {
        return loadId;
    }

    public void setProductClass(String productclass) {
        this.productClass = productclass;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductName(String productname) {
        this.productName = productname;
    }

    /**
     * Ignores the stored productName: the name is fixed for a Cisco aux device and empty
     * otherwise, so it changes only with the dock model type.
     */
    public String getProductName() {
        if (isCiscoAuxDevice()) {
            return HeadsetHelper.CISCO_WIRELESS_HEADSET;
        } else {
            return "";
        }
    }

    public String getDescription() {
        return productDescription;
    }

    public void setDescription(String productdescription) {
        this.productDescription = productdescription;
    }

    /**
     * Also derives modelType from the dock name, which isCiscoAuxDevice and onLine depend on;
     * until this runs after init, modelType stays empty and the device is not treated as Cisco.
     */
    public void setDockModelName(String modelName) {
        dockModelName = modelName;
        modelType = HeadsetHelper.parseMdModuleName(dockModelName);
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxdockmodelname", dockModelName, true, false);
    }

    public void setHeadsetModelName(String modelName) {
        headsetModelName = modelName;
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetmodelname", headsetModelName, true, false);
    }

    public void setHeadsetSerialNum(String serialNum) {
        headsetSerialNum = serialNum;
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetserialnumber", headsetSerialNum, true, false);
    }

    public String getDockModelName() {
        return dockModelName;
    }

    public String getHeadsetModelName() {
        return headsetModelName;
    }

    public void setVersionId(String id) {
        this.versionId = id;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setDockSerialNum(String serialnum) {
        this.dockSerialNum = serialnum;
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxdockserialnumber", dockSerialNum, true, false);
    }

    public String getDockSerialNum() {
        return this.dockSerialNum;
    }

    public String getHeadsetSerialNum() {
        return headsetSerialNum;
    }

    /**
     * The three tuning setters only store their values; the values reach the properties only when
     * onLine runs.
     */
    public void setTuningType(int type) {
        this.type = type;

    }

    public void setMicGain(int gain) {
        this.gain = gain;

    }

    public void setSidetoneLevel(int level) {
        this.level = level;

    }

    /**
     * Sends the volume straight to the native side-car manager for this module index; nothing is
     * stored.
     */
    public void setVolume(int volume) {
        NativeSideCarManager.setVolume(this.moduleIndex, volume);
    }

    public int getRingerCtlMode() {
        return this.ringer_ctl_mode;
    }

    public void setRingerCtlMode(int mode) {
        this.ringer_ctl_mode = mode;
    }

    /**
     * The model type goes to both the aux and the latest headset model type properties, and the
     * tuning values are published before auxheadsetsettingdone is set, so they are in place when
     * that flag changes.
     */
    public void onLine() {
        TraceDefaults.traceInterface
                .debug("AuxDevice", "onLine", "Aux Port: " + this.modelType + " online");

        PropertyHelper.createStringProperty("device.accessories.aux.headsetmodeltype", this.modelType, true, false);

        PropertyHelper.createStringProperty("device.accessories.latest.headsetmodeltype", this.modelType, true, false);

        PropertyHelper.createBooleanProperty("device.accessories.aux.headsetconnected", true, true, false);

        // set audio tuning values
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetequalizationlevel", this.type, true, false);

        PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetsidetonelevel", this.level, true, false);

        PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetgainlevel", this.gain, true, false);

        // trigger property update
        PropertyHelper.createBooleanProperty("device.settings.mediamanager.auxheadsetsettingdone", true, true, false);

        // Clears the numbered flags headsetconnected1, headsetconnected2 and headsetconnected3 (i
        // runs from 1 to 3), leaving only the unnumbered aux flag true.
        for (int i = 1; i < 4; i++) {
            PropertyHelper.createBooleanProperty("device.accessories.aux.headsetconnected" + i, false, true, false);
        }

        // Applies the current headset volume property value to this module as it comes online.
        this.setVolume(PropertyHelper.getIntegerPropertyValue("device.settings.mediamanager.headsetvolumelevel"));
    }

    /**
     * Clears only the connection, setup-done and numbered flags; the model type and tuning
     * properties keep their last values. The upgrading flag is reset only for a Cisco device,
     * judged by the still-set modelType.
     */
    public void offLine() {
        TraceDefaults.traceInterface
                .debug("AuxDevice", "offLine", "Aux Port: " + this.productName + "offline");
        // update property
        PropertyHelper.createBooleanProperty("device.accessories.aux.headsetconnected", false, true, false);

        PropertyHelper.createBooleanProperty("device.settings.mediamanager.auxheadsetsettingdone", false, true, false);
        for (int i = 1; i < 4; i++) {
            PropertyHelper.createBooleanProperty("device.accessories.aux.headsetconnected" + i, false, true, false);
        }
        if (isCiscoAuxDevice()) {
            PropertyHelper.setBooleanPropertyValue(("device.accessories.aux.headsetupgrading"), false);
        }
    }

    /**
     * Compares modelType case-insensitively against the two base names; an empty modelType, as
     * after init, gives false.
     */
    public boolean isCiscoAuxDevice() {
        if ("Standard Base".equalsIgnoreCase(modelType) || "Multibase".equalsIgnoreCase(modelType)) {
            return true;
        } else {
            return false;
        }
    }
}
