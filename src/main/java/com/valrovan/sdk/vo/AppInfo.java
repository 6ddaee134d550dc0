package com.valrovan.sdk.vo;

/**
 * The game's app id and secret, given to valroVanInit. Non-repackaged builds pass them to the
 * official platform as ln_appid and ln_appkey.
 */
public class AppInfo {
    /**
     * Both fields start null and are stored as given: nothing here checks for an empty or missing
     * id or secret.
     */
    private String appId;
    // Spelled as the callers spell it.
    private String appSeceret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSeceret() {
        return appSeceret;
    }

    public void setAppSeceret(String appSeceret) {
        this.appSeceret = appSeceret;
    }
}
