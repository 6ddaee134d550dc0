/*
 * Holds process-wide SDK state in public static fields that any code can read and overwrite. The
 * fields cover identity, versions, login and init results, update check responses, screen metrics
 * and battery status. Nothing here synchronizes access, so each value is whatever the last writer
 * set. The battery fields are filled only by the nested receiver. It must be registered with
 * registerBatteryReceiver before those fields hold readings, and released with
 * unregisterBatteryReceiver on the same Context.
 */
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

public class DeviceState {
   public static String ipInfo;
   public static String loginId;
   public static String sourceMd5;
   public static String host;
   public static String currentPayChannel = "0";
   public static long certExpireTime = 0L;
   public static String lang;
   public static String channel;
   public static String source;
   public static Activity currentActivity = null;
   public static boolean isLoggedIn = false;
   public static boolean loginBlocked = false;
   public static String fuUid;
   public static String fusionAppKey;
   public static String loginToken;
   public static String officialSdkVersion;
   public static String unionUid;
   public static String fusionAdVersion;
   public static boolean initialized = false;
   public static InitResult initResult = null;
   public static String officialAppId;
   public static String cpOrderId;
   public static String account;
   public static boolean debugMode = false;
   public static String fusionAppId;
   public static String certMsg;
   public static String serverId;
   public static float screenWidth;
   public static float screenHeight;
   public static float screenDensity;
   public static String fusionSdkVersion;
   public static String gameId;
   public static int batteryLevel;
   public static boolean isCharging;
   @Deprecated
   public static CheckUpdateResponse updateInfo = null;
   @Deprecated
   public static CheckDiffUpdateResponse diffUpdateInfo = null;
   public static CheckCompatUpdateResponse compatUpdateInfo = null;
   public static String fusionVersion;
   public static String gameVersion;
   public static String packageTime;
   public static String patchTime;
   public static String channelSdkVersion;
   private static DeviceState.BatteryReceiver batteryReceiver;
   public static String pushSdkVersion;
   public static String cloudGame = "0";

   /**
    * Readiness is judged by initResult being non-null, not by the initialized flag, which this
    * method never reads.
    */
   public static boolean isInitialized() {
      return initResult != null;
   }

   /**
    * Each call creates a new receiver and overwrites batteryReceiver, so only the most recent one
    * can be unregistered through this class. The battery broadcast is sticky, so the receiver gets
    * the current state right after registration.
    */
   public static void registerBatteryReceiver(Context ctx) {
      IntentFilter receiverFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
      batteryReceiver = new DeviceState.BatteryReceiver();
      ctx.registerReceiver(batteryReceiver, receiverFilter);
   }

   public static void unregisterBatteryReceiver(Context ctx) {
      // Any failure, such as unregistering a receiver that was never registered, is printed and
      // swallowed, so callers never see it.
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
         // Converts to a percentage with integer division: level 37 on scale 200 gives 3700 / 200
         // = 18, with the fraction dropped.
         int batteryPct = currentLevel * 100 / totalLevel;
         // A missing status defaults to 1, which is not 2, so the device is then recorded as not
         // charging.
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
