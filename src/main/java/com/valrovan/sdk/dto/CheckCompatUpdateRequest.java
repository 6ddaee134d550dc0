/*
 * Carries the thirteen parameters of the compatible-version update check, which describe the
 * installed build and its patch, push and package state. BaseRequest encodes, signs and posts
 * whatever makeUpKeyValueMap returns, and never sends the apiUrl or appsecret held there.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 兼容版本更新检查请求参数包装类
 * @ClassName: CheckCompatUpdateRequest
 */
public class CheckCompatUpdateRequest extends BaseRequest {
    /**
     * Like every field here, it is sent under a key equal to its own name.
     */
    private String access_token;
    private String channel_version;
    private String fusion_version;
    private String game_version;
    /**
     * An ordinary string parameter: it is URL-encoded and signed like the others, and nothing in
     * this class computes or checks it.
     */
    private String md5;
    private String network;
    private String official_version;
    private String package_time;
    private String patch_time;
    private String patch_version;
    private String push_version;
    /**
     * The format is left to the caller; the value goes into the sign string like any other set
     * field.
     */
    private String time;
    private String version;

    public String getAccess_token() {
        return access_token;
    }

    public String getChannel_version() {
        return channel_version;
    }

    public String getFusion_version() {
        return fusion_version;
    }

    public String getGame_version() {
        return game_version;
    }

    public String getMd5() {
        return md5;
    }

    public String getNetwork() {
        return network;
    }

    public String getOfficial_version() {
        return official_version;
    }

    public String getPackage_time() {
        return package_time;
    }

    public String getPatch_time() {
        return patch_time;
    }

    public String getPatch_version() {
        return patch_version;
    }

    public String getPush_version() {
        return push_version;
    }

    public String getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setChannel_version(String channel_version) {
        this.channel_version = channel_version;
    }

    public void setFusion_version(String fusion_version) {
        this.fusion_version = fusion_version;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOfficial_version(String official_version) {
        this.official_version = official_version;
    }

    public void setPackage_time(String package_time) {
        this.package_time = package_time;
    }

    public void setPatch_time(String patch_time) {
        this.patch_time = patch_time;
    }

    public void setPatch_version(String patch_version) {
        this.patch_version = patch_version;
    }

    public void setPush_version(String push_version) {
        this.push_version = push_version;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // The TreeMap sorts keys, so this insertion order matches the signed order whatever order
        // the puts are in. For example, with only access_token "a b" and version "1.0" set, the
        // others are dropped as null. The sign input becomes "access_token=a+b&version=1.0&"
        // followed by appsecret, and data holds those two encoded values plus sign. With every
        // field null, the sign input is "&" plus appsecret alone. Setting "" instead of null still
        // sends the key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("channel_version", this.channel_version);
        map.put("fusion_version", this.fusion_version);
        map.put("game_version", this.game_version);
        map.put("md5", this.md5);
        map.put("network", this.network);
        map.put("official_version", this.official_version);
        map.put("package_time", this.package_time);
        map.put("patch_time", this.patch_time);
        map.put("patch_version", this.patch_version);
        map.put("push_version", this.push_version);
        map.put("time", this.time);
        map.put("version", this.version);
        return map;
    }
}
