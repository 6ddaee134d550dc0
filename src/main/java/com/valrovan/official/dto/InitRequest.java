/*
 * Holds the app and device details of the init call, filled by NetMsgHandler.createInitRequest; it
 * carries appid but no access_token or login token, since every other request uses the
 * access_token that init returns.
 */
package com.valrovan.official.dto;

/**
 * 初始化
 */
public class InitRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String appid;
	/**
	 * Fixed to "1" (ANDROID_DEVICE) by the builder.
	 */
	private String device;
	private String imei;
	private String imsi;
	private String mac;
	/**
	 * Filled from AndroidUtil.getDeviceName.
	 */
	private String model;
	private String network;
	private String package_name;
	/**
	 * Height, then '*', then width in pixels: height 1920 and width 1080 give "1920*1080".
	 */
	private String screen;
	/**
	 * Constant.SDK_VERSION, the same value bug reports send.
	 */
	private String sdkver;
	private String serial;
	/**
	 * Gets the API level, whereas version gets the Android version text.
	 */
	private String sysname;
	/**
	 * Epoch milliseconds as a string, set last in the builder.
	 */
	private String time;
	private String uuid;
	/**
	 * From appInfo.getAdVer, not from the SDK version.
	 */
	private String ver;
	private String version;
	public String getAppid() {
		return appid;
	}
	public String getDevice() {
		return device;
	}
	public String getImei() {
		return imei;
	}
	public String getImsi() {
		return imsi;
	}
	public String getMac() {
		return mac;
	}
	public String getModel() {
		return model;
	}
	public String getNetwork() {
		return network;
	}
	public String getPackage_name() {
		return package_name;
	}
	public String getScreen() {
		return screen;
	}
	public String getSdkver() {
		return sdkver;
	}
	public String getSerial() {
		return serial;
	}
	public String getSysname() {
		return sysname;
	}
	public String getTime() {
		return time;
	}
	public String getUuid() {
		return uuid;
	}
	public String getVer() {
		return ver;
	}
	public String getVersion() {
		return version;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public void setScreen(String screen) {
		this.screen = screen;
	}
	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public void setSysname(String sysname) {
		this.sysname = sysname;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
