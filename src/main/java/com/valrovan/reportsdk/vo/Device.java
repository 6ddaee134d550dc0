/*
 * Plain data holder for one device's identifiers and traits: a type code, several string
 * identifiers, the model, the OS version, and root and emulator flags. Each of the twelve fields
 * has a getter and a setter that read or assign it with no checks. toString renders all twelve
 * fields for logging.
 */
package com.valrovan.reportsdk.vo;

public class Device {
    /**
     * Fields are package-private, so classes in the same package can skip the setters. Unset
     * strings stay null and unset ints stay 0.
     */
    int type;
    String uuid;
    String idfa;
    String idfv;
    String caid;
    String imei;
    String oaid;
    String android_id;
    String model;

    String os_version;

    int is_root;

    public String getAndroid_id() {
        return android_id;
    }

    public String getCaid() {
        return caid;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIdfv() {
        return idfv;
    }

    public String getImei() {
        return imei;
    }

    public int getIs_emulator() {
        return is_emulator;
    }

    public int getIs_root() {
        return is_root;
    }

    public String getModel() {
        return model;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs_version() {
        return os_version;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setCaid(String caid) {
        this.caid = caid;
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

    public void setIs_emulator(int is_emulator) {
        this.is_emulator = is_emulator;
    }

    public void setIs_root(int is_root) {
        this.is_root = is_root;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Declared after the accessors, but field order in Java has no effect, and toString still
     * prints it last.
     */
    int is_emulator;

    @Override
    public String toString() {
        // Builds brace-wrapped text with string fields single-quoted and ints bare; for example,
        // type 1 and uuid "ab" give {type=1, uuid='ab', ...}. A null string prints as 'null', so
        // the output is not JSON.
        return "{" +
                "type=" + type +
                ", uuid='" + uuid + '\'' +
                ", idfa='" + idfa + '\'' +
                ", idfv='" + idfv + '\'' +
                ", caid='" + caid + '\'' +
                ", imei='" + imei + '\'' +
                ", oaid='" + oaid + '\'' +
                ", android_id='" + android_id + '\'' +
                ", model='" + model + '\'' +
                ", os_version='" + os_version + '\'' +
                ", is_root=" + is_root +
                ", is_emulator=" + is_emulator +
                '}';
    }
}
