package cip.setg;

/**
 * Property key strings. Every key except MIC_STATUS starts with "device.mic.", so MIC_BASE
 * "device.mic.*" matches them all; MIC_STATUS lives under "device.settings." instead. Values are
 * int unless the key's comment says String.
 */
public final class MicProperty {
    //传递数组属性的参数
	public static final String MIC_BASE = "device.mic.*";

    //对应setting类里面的那个属性
	public static final String MIC_STATUS = "device.settings.exmic.devicestatus";
	//int , 单位: 1  0:没在充电  1:正在充电 2:充电完成
	public static final String MIC_CHARGING = "device.mic.charging";
	//int , 单位: 1  0:正在升级  1:升级完成（没给升级）
	public static final String MIC_UPGRADING = "device.mic.upgrading";
	//int , 单位: 1  0:没电\连接不上   1, 2 3 4:电量增长
	public static final String MIC_BATTERY = "device.mic.micbattery";
	//int , 单位: 1
	public static final String MIC_MUTE_STATE = "device.mic.mutestate";
	//int , 单位: 1 0.单麦模式（单麦关闭） 1.双麦模式（单麦开启）
	public static final String MIC_SLAVE = "device.mic.slave";
	//int , 单位: 1  没报警 1报警
	public static final String MIC_WARN = "device.mic.warn";
	//int , 单位: 1
	public static final String RF_POWER_LEVEL = "device.mic.rfpowerlevel";
	//String
	public static final String RF_ID = "device.mic.rfid";
	//int , 单位: 1
	public static final String REGION = "device.mic.region";
	//String
	public static final String VERSION = "device.mic.version";
	//麦克风序列号
	public static final String SERIESNUM = "device.mic.seriesnum";
	//int,单位: -db (正数值，所以默认0和20不等)
	public static final String MIC_RSSI = "device.mic.rssi";
}
