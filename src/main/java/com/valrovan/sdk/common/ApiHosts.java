/*
 * Builds, once at class load, a static table of HTTP endpoint lists keyed by channel name:
 * "protocol", "cn", "cn-debug", "ip_test" and "non_ln". Each entry holds a base URL, a timeout
 * value of 15 and a host name. A non-empty custom domain from DeviceUtil replaces each named host
 * URL, while the raw-IP entries keep their fixed address. The two getters return the stored list
 * itself from the shared map.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiHosts {
   /**
    * Filled only by the static block below, with each list kept in insertion order.
    */
   public static final Map<String, List<ApiHosts.ApiEndpoint>> hostsByChannel = new HashMap<>();

   public static final List<ApiHosts.ApiEndpoint> getCnHosts() {
      return hostsByChannel.get("cn");
   }

   public static final List<ApiHosts.ApiEndpoint> getProtocolHosts() {
      return hostsByChannel.get("protocol");
   }

   static {
      // The value must not be null, because isEmpty() is called on it and an exception here fails
      // class initialization.
      String customDomain = DeviceUtil.getDomainValue("fusion_sdk");
      List<ApiHosts.ApiEndpoint> protocolEndpoints = new ArrayList<>();
      String primaryDomain = customDomain.isEmpty() ? "https://apisdk.sdkprimary.example" : "https://" + customDomain;
      protocolEndpoints.add(new ApiHosts.ApiEndpoint(primaryDomain, 15, ""));
      // For IP entries the URL is a bare address over plain http, and domain carries the host
      // name; named entries leave domain empty.
      protocolEndpoints.add(new ApiHosts.ApiEndpoint("http://203.0.113.10", 15, "apisdk.sdkvendor.example"));
      String altDomain = customDomain.isEmpty() ? "https://apisdk.sdkbackup.example" : "https://" + customDomain;
      protocolEndpoints.add(new ApiHosts.ApiEndpoint(altDomain, 15, ""));
      hostsByChannel.put("protocol", protocolEndpoints);
      List<ApiHosts.ApiEndpoint> cnEndpoints = new ArrayList<>();
      String cnPrimary = customDomain.isEmpty() ? "https://apisdk2.sdkprimary.example" : "https://" + customDomain;
      cnEndpoints.add(new ApiHosts.ApiEndpoint(cnPrimary, 15, ""));
      cnEndpoints.add(new ApiHosts.ApiEndpoint("http://203.0.113.10", 15, "apisdk2.sdkvendor.example"));
      String cnAlt = customDomain.isEmpty() ? "https://apisdk2.sdkbackup.example" : "https://" + customDomain;
      cnEndpoints.add(new ApiHosts.ApiEndpoint(cnAlt, 15, ""));
      // Only "cn" gets a second IP entry, with a different host name, which gives it four entries
      // against three for "protocol".
      cnEndpoints.add(new ApiHosts.ApiEndpoint("http://203.0.113.10", 15, "api.sdk2.sdkvendor.example"));
      hostsByChannel.put("cn", cnEndpoints);
      List<ApiHosts.ApiEndpoint> debugEndpoints = new ArrayList<>();
      // Unlike the other channels, the debug channel uses plain http even for a custom domain.
      String debugDomain = customDomain.isEmpty() ? "http://apisdk2.sdkprimary.example" : "http://" + customDomain;
      debugEndpoints.add(new ApiHosts.ApiEndpoint(debugDomain, 15, ""));
      hostsByChannel.put("cn-debug", debugEndpoints);
      List<ApiHosts.ApiEndpoint> ipTestEndpoints = new ArrayList<>();
      // The custom domain has no effect on this channel.
      ipTestEndpoints.add(new ApiHosts.ApiEndpoint("http://203.0.113.20", 15, "api.sdk2.sdkvendor.example"));
      hostsByChannel.put("ip_test", ipTestEndpoints);
      List<ApiHosts.ApiEndpoint> nonLnEndpoints = new ArrayList<>();
      String nonLnDomain = customDomain.isEmpty() ? "https://apisdk2.sdkpartner.example" : "https://" + customDomain;
      nonLnEndpoints.add(new ApiHosts.ApiEndpoint(nonLnDomain, 15, ""));
      hostsByChannel.put("non_ln", nonLnEndpoints);
   }

   /**
    * Mutable value holder; every entry built above passes 15 as the timeout.
    */
   public static class ApiEndpoint {
      public String url;
      public int timeoutSeconds;
      public String domain;

      public ApiEndpoint(String url, int timeoutSeconds, String domain) {
         this.url = url;
         this.timeoutSeconds = timeoutSeconds;
         this.domain = domain;
      }
   }
}
