package com.valrovan.sdk.zhitou.model;

/**
 * The first four fields are fixed per build. Only user and order are filled in at runtime.
 */
public class AppInfo2 {
  public final String clientType = "4";
  public final String channel = "main";
  public final String sdkVersion = "3.0";
  public final String platform = "android";
  public ChannelInfo user;
  public ReportItem order;

  public static class ChannelInfo {
    public String lnUid;
    public String app;
    public String userId;
  }

  public static class ReportItem {
    public String orderId;
    public int amount;
    public String ext;
  }
}
