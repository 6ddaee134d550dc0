/*
 * Holds the device, app and channel values for an init call as plain strings and turns them into a
 * sorted key-value map. Callers fill each value through its setter and read it back through its
 * getter or through makeUpKeyValueMap, which puts all thirty fields under their snake_case field
 * names. No setter checks, trims or converts its argument, so the map carries exactly what was
 * stored, including null for anything never set. The map captures the field values at the moment
 * it is built, so every setter call must come before makeUpKeyValueMap; a field reassigned
 * afterwards does not change a map already returned.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Every field is a String, including is_emulator and time, so any number or flag must already be
 * formatted as text by the caller before it is set.
 */
public class InitRequest extends BaseRequest{


    /**
     * Each field name is repeated as a literal key in makeUpKeyValueMap, so renaming a field does
     * not rename its key; the two must be kept in step by hand.
     */
    private String adver ;
    private String adver_ext ;
    private String appid ;
    private String channel_ext_data ;
    private String channel_version ;
    private String device ;
    private String foreign_uuid ;
    private String idfa ;
    private String idfv ;
    private String imei ;
    private String imsi ;
    private String is_emulator ;
    private String mac ;
    private String model ;
    private String network ;
    private String oaid ;
    private String other ;
    private String package_name ;
    private String screen ;
    private String sdkver ;
    private String serial ;
    private String subpackage_name ;
    private String sysname ;
    private String systeminfo ;
    private String time ;
    private String udid ;
    private String unique_device ;
    private String uuid ;
    private String ver ;
    private String version ;

    public String getAdver() {
        return this.adver;
    }

    /**
     * Accessor names mix camelCase (getAdverExt, getChannelExtData) and underscore forms
     * (getChannel_version, getForeign_uuid); only the map keys follow the field names exactly, so
     * search by key text rather than by accessor name.
     */
    public String getAdverExt() {
        return this.adver_ext;
    }

    public String getAppid() {
        return this.appid;
    }

    public String getChannelExtData() {
        return this.channel_ext_data;
    }

    public String getChannel_version() {
        return this.channel_version;
    }

    public String getDevice() {
        return this.device;
    }

    public String getForeign_uuid() {
        return this.foreign_uuid;
    }

    public String getIdfa() {
        return this.idfa;
    }

    public String getIdfv() {
        return this.idfv;
    }

    public String getImei() {
        return this.imei;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getIs_emulator() {
        return this.is_emulator;
    }

    public String getMac() {
        return this.mac;
    }

    public String getModel() {
        return this.model;
    }

    public String getNetwork() {
        return this.network;
    }

    public String getOaid() {
        return this.oaid;
    }

    public String getOther() {
        return this.other;
    }

    public String getPackage_name() {
        return this.package_name;
    }

    public String getScreen() {
        return this.screen;
    }

    public String getSdkver() {
        return this.sdkver;
    }

    public String getSerial() {
        return this.serial;
    }

    public String getSubpackage_name() {
        return this.subpackage_name;
    }

    public String getSysname() {
        return this.sysname;
    }

    public String getSysteminfo() {
        return this.systeminfo;
    }

    public String getTime() {
        return this.time;
    }

    public String getUdid() {
        return this.udid;
    }

    public String getUnique_device() {
        return this.unique_device;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getVer() {
        return this.ver;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * A TreeMap orders keys by String.compareTo, so iteration is alphabetical whatever the put
     * order: the first keys come out as adver, adver_ext, appid, channel_ext_data,
     * channel_version. A key that is a prefix of another sorts first, so ver precedes version and
     * adver precedes adver_ext. TreeMap accepts null values, so an unset field still appears as a
     * key mapped to null rather than being left out; any caller that must skip or reject nulls has
     * to do so itself.
     */
    public TreeMap<String, String> makeUpKeyValueMap(){
        // A new map is built on every call, so a caller may add or remove entries without
        // affecting this request or later calls.
        TreeMap<String, String> map = new TreeMap<>();
        // Each of the thirty literal keys is distinct, so no put overwrites an earlier one and the
        // finished map always holds exactly thirty entries.
        map.put("time",this.time);
        map.put("appid",this.appid);
        map.put("sdkver",this.sdkver);
        map.put("device",this.device);
        map.put("udid",this.udid);
        map.put("uuid",this.uuid);
        map.put("foreign_uuid",this.foreign_uuid);
        map.put("is_emulator",this.is_emulator);
        map.put("unique_device",this.unique_device);
        map.put("idfa",this.idfa);
        map.put("idfv",this.idfv);
        map.put("imei",this.imei);
        map.put("imsi",this.imsi);
        map.put("version",this.version);
        map.put("sysname",this.sysname);
        map.put("network",this.network);
        map.put("mac",this.mac);
        map.put("screen",this.screen);
        map.put("model",this.model);
        map.put("serial",this.serial);
        map.put("systeminfo",this.systeminfo);
        map.put("other",this.other);
        map.put("ver",this.ver);
        map.put("adver",this.adver);
        map.put("channel_version",this.channel_version);
        map.put("package_name",this.package_name);
        map.put("oaid",this.oaid);
        map.put("subpackage_name",this.subpackage_name);
        map.put("adver_ext",this.adver_ext);
        // This is the last put; a new field added to the class reaches the map only if a matching
        // put is added here as well.
        map.put("channel_ext_data",this.channel_ext_data);
        return map;
    }

    /**
     * Setters store the argument as given; an empty string and null both pass straight through to
     * the map unchanged.
     */
    public void setAdver(String adver) {
        this.adver = adver;
    }

    public void setAdverExt(String adver_ext) {
        this.adver_ext = adver_ext;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannelExtData(String channel_ext_data) {
        this.channel_ext_data = channel_ext_data;
    }

    public void setChannel_version(String channel_version) {
        this.channel_version = channel_version;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setForeign_uuid(String foreign_uuid) {
        this.foreign_uuid = foreign_uuid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIs_emulator(String is_emulator) {
        this.is_emulator = is_emulator;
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

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOther(String other) {
        this.other = other;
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

    public void setSubpackage_name(String subpackage_name) {
        this.subpackage_name = subpackage_name;
    }

    public void setSysname(String sysname) {
        this.sysname = sysname;
    }

    public void setSysteminfo(String systeminfo) {
        this.systeminfo = systeminfo;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUnique_device(String unique_device) {
        this.unique_device = unique_device;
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
