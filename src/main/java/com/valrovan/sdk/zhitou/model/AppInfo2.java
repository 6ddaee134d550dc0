package com.valrovan.sdk.zhitou.model;

/**
 * The first four fields are fixed per build. Only sdkInfo and reportItem are filled in at runtime.
 */
public class AppInfo2 {
  public final String clientType = "4";
  public final String channel = "main";
  public final String sdkVersion = "3.0";
  public final String platform = "android";
  public ChannelInfo sdkInfo;
  public ReportItem reportItem;

  public static class ChannelInfo {
    public String appId;
    public String appSecret;
    public String channelName;
  }

  public static class ReportItem {
    public String label;
    public int count;
    public String type;
  }
}
