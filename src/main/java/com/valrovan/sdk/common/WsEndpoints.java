/*
 * Builds, at class load, a static map with one WebSocket endpoint each for the "cn", "non_ln" and
 * "cn-debug" channels, each with a timeout value of 15 and an empty domain. The two domain values
 * read from DeviceUtil decide the host for "cn" and "cn-debug".
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class WsEndpoints {
   public static final Map<String, WsEndpoints.WsEndpoint> endpointsByChannel = new HashMap<>();

   public static final WsEndpoints.WsEndpoint getCnEndpoint() {
      return endpointsByChannel.get("cn");
   }

   static {
      String customDomain = DeviceUtil.getDomainValue("fusion_sdk");
      // For example, a custom domain of "api.sdkpartner.example" does not contain "sdkprimary", so
      // "cn" gets the partner URL; the custom domain itself never becomes the cn URL.
      boolean useCn = customDomain.isEmpty() || customDomain.contains("sdkprimary");
      String cnWsUrl = useCn ? "wss://ws-notice.sdkprimary.example" : "wss://ws-notice.sdkpartner.example";
      endpointsByChannel.put("cn", new WsEndpoints.WsEndpoint(cnWsUrl, 15, ""));
      endpointsByChannel.put("non_ln", new WsEndpoints.WsEndpoint("wss://ws-notice.sdkpartner.example", 15, ""));
      String debugDomain = DeviceUtil.getDomainValue("fusion_ws");
      // The debug entry reads the separate "fusion_ws" value and uses unencrypted ws.
      endpointsByChannel.put("cn-debug", new WsEndpoints.WsEndpoint(debugDomain.isEmpty() ? "ws://ws-notice.sdkprimary.example" : "ws://" + debugDomain, 15, ""));
   }

   public static class WsEndpoint {
      public String url;
      public int timeoutSeconds;
      public String domain;

      public WsEndpoint(String url, int timeoutSeconds, String domain) {
         this.url = url;
         this.timeoutSeconds = timeoutSeconds;
         this.domain = domain;
      }
   }
}
