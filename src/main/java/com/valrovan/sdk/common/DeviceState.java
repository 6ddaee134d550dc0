package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.vo.InitResult;

/**
 * Process-wide static state with no synchronization, shared by the whole SDK.
 */
public class DeviceState {
   public static String gameId;
   public static String channelId;
   public static String sdkVersion;
   public static String appId;
   public static String currentPayChannel = "0";
   public static long startTime = 0L;
   public static String appKey;
   public static String deviceId;
   public static String packageName;
   public static Activity currentActivity = null;
   public static boolean isLoggedIn = false;
   public static boolean loginBlocked = false;
   public static String userId;
   public static String sessionToken;
   public static String loginName;
   public static String apiBaseUrl;
   public static String loginToken;
   public static String accessToken;
   public static boolean initialized = false;
   public static InitResult initResult = null;
   public static String oaid;
   public static String cpOrderId;
   public static String nickname;
   public static boolean debugMode = false;
   public static String imei;
   public static String deviceModel;
   public static String osVersion;
   public static float screenWidth;
   public static float screenHeight;
   public static float screenDensity;
   public static String countryCode;
   public static String languageCode;
   public static int batteryLevel;
   public static boolean isCharging;
   @Deprecated
   public static CheckUpdateResponse updateInfo = null;
   @Deprecated
   public static CheckDiffUpdateResponse diffUpdateInfo = null;
   public static CheckCompatUpdateResponse compatUpdateInfo = null;
   public static String userAgent;
   public static String productId;
   public static String roleId;
   public static String serverId;
   public static String noticeText;
   private static DeviceState.BatteryReceiver batteryReceiver;
   public static String orderId;
   public static String payState = "0";

   /**
    * This checks initResult only; the separate initialized flag is not consulted.
    */
   public static boolean isInitialized() {
      return initResult != null;
   }

   /**
    * Each call replaces batteryReceiver, so unregisterBatteryReceiver can remove only the latest
    * receiver. BATTERY_CHANGED is sticky, so the current state arrives right after registration.
    */
   public static void registerBatteryReceiver(Context ctx) {
      IntentFilter receiverFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
      batteryReceiver = new DeviceState.BatteryReceiver();
      ctx.registerReceiver(batteryReceiver, receiverFilter);
   }

   public static void unregisterBatteryReceiver(Context ctx) {
      // Unregistering a receiver that is not registered throws; the exception is printed and
      // ignored.
      try {
         ctx.unregisterReceiver(batteryReceiver);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private static class BatteryReceiver extends BroadcastReceiver {
      private BatteryReceiver() {
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         int currentLevel = intent.getExtras().getInt("level");
         int totalLevel = intent.getExtras().getInt("scale");
         // Integer percent, truncated: level 45 of scale 50 gives 90.
         int batteryPct = currentLevel * 100 / totalLevel;
         // A missing status extra defaults to 1, which counts as not charging.
         int status = intent.getIntExtra("status", 1);
         DeviceState.batteryLevel = batteryPct;
         // Status 2 means the battery is charging
         if (status == 2) {
            DeviceState.isCharging = true;
         } else {
            DeviceState.isCharging = false;
         }

      }
   }
}
