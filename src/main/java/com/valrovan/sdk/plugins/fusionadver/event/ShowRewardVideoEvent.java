/*
 * Request to show a rewarded video. It carries the ad unit id, name and slot, plus the player's
 * role and server ids and names, and keeps the raw invoke data as the base event object. The
 * platform builds it from the JSON argument after config has replaced the unit id and slot, so
 * these fields can differ from the raw data.
 */
package com.valrovan.sdk.plugins.fusionadver.event;

import com.valrovan.sdk.common.util.eventbus.BaseEvent;

public class ShowRewardVideoEvent extends BaseEvent {

    private String adUnitId;
    private String adUnitName;
    private String adSlot;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    /**
     * Leaves all seven fields null, whereas the platform path supplies empty strings for missing
     * keys.
     */
    public ShowRewardVideoEvent(Object obj){
        super(obj);
    }

    /**
     * Seven String parameters in a fixed order, which the compiler cannot check. Callers must pass
     * adUnitId, adUnitName, adSlot, roleId, roleName, serverId and serverName in this sequence, or
     * values land in the wrong fields.
     */
    public ShowRewardVideoEvent(
            String adUnitId,
            String adUnitName,
            String adSlot,
            String roleId,
            String roleName,
            String serverId,
            String serverName,
            Object data) {
        super(data);
        this.adUnitId = adUnitId;
        this.adUnitName = adUnitName;
        this.adSlot = adSlot;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getAdSlot() {
        return adSlot;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setAdSlot(String adSlot) {
        this.adSlot = adSlot;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Lists the seven fields but not the raw data held by the base event.
        return "ShowRewardVideoEvent{" +
                "adUnitId='" + adUnitId + '\'' +
                ", adUnitName='" + adUnitName + '\'' +
                ", adSlot='" + adSlot + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
