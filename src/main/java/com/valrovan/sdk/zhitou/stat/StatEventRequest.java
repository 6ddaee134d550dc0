/*
 * Holds the fields of a stat event upload as strings and maps them to snake_case keys for the
 * request. makeUpKeyValueMap overrides BaseRequest and returns a TreeMap, so the keys come out in
 * alphabetical order. Numeric values such as money and event type are turned into strings by the
 * caller before they are set.
 */
package com.valrovan.sdk.zhitou.stat;

import com.valrovan.sdk.dto.BaseRequest;

import java.util.TreeMap;

public class StatEventRequest extends BaseRequest {
  private String advExt;               // 透传参数
  private String campaignId;           // 投放计划ID
  private String time;                 // 秒级时间戳
  private String uuid;
  /**
   * StatReporter fills this from DeviceUtil.getBlankValue and not from a device IMEI lookup.
   */
  private String imei;
  private String oaid;
  private String idfa;
  private String caid;
  private String eventType;           // 需要上传的事件类型
  /**
   * StatReporter sets this as the decimal text of an int, for example 600 becomes "600".
   */
  private String money;
  private String orderId;
  private String appid;
  private String virtuallyOrderId;//模糊化订单号
  private String virtuallyMoney;//模糊化金额
  private String judgeUploadByZhiTou;//是否上传智投标志

  public String getAdvExt() {
    return advExt;
  }

  public String getCaid() {
    return caid;
  }

  public String getCampaignId() {
    return campaignId;
  }

  public String getEventType() {
    return eventType;
  }

  public String getJudgeUploadByZhiTou() {
    return judgeUploadByZhiTou;
  }

  public String getMoney() {
    return money;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getAppid() {
    return appid;
  }

  public String getIdfa() {
    return idfa;
  }

  public String getImei() {
    return imei;
  }

  public String getOaid() {
    return oaid;
  }

  public String getTime() {
    return time;
  }

  public String getUuid() {
    return uuid;
  }

  public String getVirtuallyMoney() {
    return virtuallyMoney;
  }

  public String getVirtuallyOrderId() {
    return virtuallyOrderId;
  }

  public void setAdvExt(String advExt) {
    this.advExt = advExt;
  }

  public void setCaid(String caid) {
    this.caid = caid;
  }

  public void setCampaignId(String campaignId) {
    this.campaignId = campaignId;
  }

  public void setEventType(String eventType) {
    this.eventType = eventType;
  }

  public void setJudgeUploadByZhiTou(String judgeUploadByZhiTou) {
    this.judgeUploadByZhiTou = judgeUploadByZhiTou;
  }

  public void setMoney(String money) {
    this.money = money;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setVirtuallyMoney(String virtuallyMoney) {
    this.virtuallyMoney = virtuallyMoney;
  }

  public void setVirtuallyOrderId(String virtuallyOrderId) {
    this.virtuallyOrderId = virtuallyOrderId;
  }

  /**
   * A new map is built on every call. In a TreeMap, "adv_ext" sorts before "appid" and
   * "virtually_money" comes last. A field that was never set is stored as a null value, which
   * TreeMap allows.
   */
  @Override
  public TreeMap<String, String> makeUpKeyValueMap() {
    TreeMap<String, String> map = new TreeMap<>();
    map.put("appid", appid);
    map.put("adv_ext", advExt);
    map.put("campaign_id", campaignId);
    map.put("time", time);
    map.put("uuid", uuid);
    map.put("imei", imei);
    map.put("oaid", oaid);
    map.put("idfa", idfa);
    map.put("caid", caid);
    map.put("event_type", eventType);
    map.put("money", money);
    map.put("order_id", orderId);
    map.put("virtually_order_id", virtuallyOrderId);
    map.put("virtually_money", virtuallyMoney);
    // The judgeUploadByZhiTou field goes out under the longer key "is_judge_upload_by_zhi_tou";
    // the other keys are the field names in snake_case.
    map.put("is_judge_upload_by_zhi_tou", judgeUploadByZhiTou);
    return map;
  }

  /**
   * The app id has no setter next to the other setters, but it is written under the key "appid" in
   * the same way as the rest.
   */
  public void setAppid(String appid) {
    this.appid = appid;
  }

  public void setIdfa(String idfa) {
    this.idfa = idfa;
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public void setOaid(String oaid) {
    this.oaid = oaid;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
