/*
 * Switches the app's launcher icon by enabling one activity alias of its own package and disabling
 * every other launcher entry, using PackageManager component states. switchIcon reads iconName
 * from JSON. The value "default" restores the main launcher activity. Any other name is turned
 * into an alias class name, which must appear in the discovered alias list. Discovery reads the
 * package's activities, filters them by name pattern and launcher intent, and caches the results
 * under LOCK. clearCache resets the alias and activity caches but not the cached main activity.
 */
package com.valrovan.sdk.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import com.valrovan.sdk.util.DebugLog.InfoLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图标切换工具类
 */
public class IconSwitcher {

    public static final String TAG = "IconSwitcherUtil";

    public static final String DEFAULT_NAME = "default";

    // ======================= switch icon =======================

    private static final String ALIAS_SUFFIX = "Alias";
    /**
     * Alias names follow package + marker + icon name + suffix. For example, com.example with
     * "Gold" gives com.example.ValrovanGameIcon.GoldAlias.
     */
    private static final String ALIAS_MARKER = ".ValrovanGameIcon";

    private static final Object LOCK = new Object();
    private static List<String> cachedAliasNames;

    /**
     * cachedMainActivity is not reset here, so it survives a cache clear.
     */
    public static void clearCache() {
        synchronized (LOCK) {
            cachedAliasNames = null;
            cachedActivities = null;
        }
    }

    private static void disableAliases(PackageManager pm, String pkgName) {
        // The alias list also holds the main launcher activity, so this disables every launcher
        // entry, including the main one.
        List<String> aliasNames = getAliasNames(pm, pkgName);
        for (final String aliasName : aliasNames) {
            disableComponent(pm, pkgName, aliasName);
        }
    }

    private static void disableComponent(PackageManager pm, String pkgName, String cls) {
        ComponentName cn = new ComponentName(pkgName, cls);
        int oldState = pm.getComponentEnabledSetting(cn);
        // Skips the write when the component is already disabled.
        if (oldState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(cn,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    private static void enableComponent(PackageManager pm, String pkgName, String cls) {
        ComponentName cn = new ComponentName(pkgName, cls);
        // Always writes the enabled state. DONT_KILL_APP keeps the process running after the
        // change.
        pm.setComponentEnabledSetting(cn,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static List<String> getAliasNames(PackageManager pm, String pkgName) {
        synchronized (LOCK) {
            // Returns the same cached list object on every call after the first.
            if (cachedAliasNames != null) {
                InfoLog.info(TAG, "cachedAliasNames: " + cachedAliasNames);
                return cachedAliasNames;
            }
            // A set collapses duplicates, such as the main activity also matching the filters. Its
            // order is not kept in the cached list.
            final Set<String> aliasNames = new HashSet<>();
            // The main launcher activity is added first. It is "" if none was found.
            aliasNames.add(getMainLauncherActivity(pm, pkgName));
            ActivityInfo[] activityInfos = getActivities(pm, pkgName);
            for (ActivityInfo info : activityInfos) {
                String name = info.name;
                // Only activities named with the own package, the marker and the suffix are kept
                // as candidates.
                if (!name.startsWith(pkgName)) {
                    continue;
                }
                if (!name.contains(ALIAS_MARKER)) {
                    continue;
                }
                if (!name.endsWith(ALIAS_SUFFIX)) {
                    continue;
                }
                // A candidate is kept only if it resolves for the launcher intent.
                if (isLauncherAlias(pm, pkgName, name)) {
                    aliasNames.add(name);
                }
            }
            InfoLog.info(TAG, "aliasNames: " + aliasNames);
            cachedAliasNames = new ArrayList<>(aliasNames);
            return cachedAliasNames;
        }
    }

    private static volatile ActivityInfo[] cachedActivities;

    private static ActivityInfo[] getActivities(PackageManager pm, String pkgName) {
        synchronized (LOCK) {
            if (cachedActivities != null) {
                return cachedActivities;
            }
            PackageInfo pi = null;
            try {
                pi = getPackageInfo(pm, pkgName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A failed or empty lookup is not cached, so the next call queries again. It returns
            // an empty array so the caller's loop simply does nothing.
            if (pi != null && pi.activities != null) {
                cachedActivities = pi.activities;
                return pi.activities;
            }
            return new ActivityInfo[0];
        }
    }


    private static String cachedMainActivity;

    private static String getMainLauncherActivity(PackageManager pm, String pkgName) {
        // This cache is checked outside LOCK, unlike the other two.
        if (cachedMainActivity != null) {
            InfoLog.info(TAG, "cachedMainLauncherActivity: " + cachedMainActivity);
            return cachedMainActivity;
        }
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setPackage(pkgName);
        int flags;
        // Including disabled components lets the main activity still be found after an earlier
        // switch has disabled it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            flags = PackageManager.MATCH_DISABLED_COMPONENTS;
        } else {
            flags = PackageManager.GET_DISABLED_COMPONENTS;
        }
        List<ResolveInfo> activities = pm.queryIntentActivities(i, flags);
        if (!activities.isEmpty()) {
            // When several activities match, the first result is taken.
            ResolveInfo info = activities.get(0);
            String name = info.activityInfo.name;
            cachedMainActivity = name;
            InfoLog.info(TAG, "mainLauncherActivity: " + name);
            return name;
        }
        return "";
    }

    private static PackageInfo getPackageInfo(PackageManager pm, String pkgName)
            throws PackageManager.NameNotFoundException {
        // Disabled aliases have to be listed too, or any icon that is currently switched off would
        // never be found.
        int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_DISABLED_COMPONENTS;
        return pm.getPackageInfo(pkgName, flags);
    }

    // 不使用缓存，直接查询
    @TargetApi(Build.VERSION_CODES.N)
    private static boolean isLauncherAlias(PackageManager pm, String pkgName, String aliasName) {
        // Targets the alias explicitly, so a non-empty result means the alias itself declares a
        // MAIN/LAUNCHER filter.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(pkgName, aliasName));
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            flags = PackageManager.MATCH_DISABLED_COMPONENTS;
        } else {
            flags = PackageManager.GET_DISABLED_COMPONENTS;
        }
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, flags);
        return !activities.isEmpty();
    }


    public static boolean switchIcon(Context context, String data) {
        String iconName = "";
        try {
            // Malformed JSON leaves iconName as "", which then ends with the empty-name toast and
            // false.
            JSONObject jsonObject = new JSONObject(data);
            iconName = jsonObject.optString("iconName", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InfoLog.info(TAG, "iconName: " + iconName);

        // A name made only of whitespace is rejected the same way as an empty one.
        if (iconName.trim().isEmpty()) {
            Toast.makeText(context, ResourceHelper.getInstance(context).getResources().getString(ResourceHelper.getInstance(context).getStringId("lnfusion_icon_name_must_not_empty")), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Compared without trimming, so " default" falls through to the alias path.
        if (iconName.equals(DEFAULT_NAME)) {
            PackageManager pm = context.getPackageManager();
            String selfPkg = context.getPackageName();
            // The main activity is disabled along with the aliases and is then enabled again on
            // the next lines.
            disableAliases(pm, selfPkg);
            String main = getMainLauncherActivity(context.getPackageManager(), context.getPackageName());
            enableComponent(context.getPackageManager(), context.getPackageName(), main);
            return true;
        }

        PackageManager pm = context.getPackageManager();
        String selfPkg = context.getPackageName();
        String targetAliasName = selfPkg + ALIAS_MARKER + iconName.trim() + ALIAS_SUFFIX;

        InfoLog.info(TAG, "targetAlias: " + targetAliasName);

        List<String> aliasNames = getAliasNames(pm, selfPkg);
        // An unknown alias is rejected before any component state changes.
        if (!aliasNames.contains(targetAliasName)) {
            Toast.makeText(context, ResourceHelper.getInstance(context).getResources().getString(ResourceHelper.getInstance(context).getStringId("lnfusion_not_support_icon_switch")), Toast.LENGTH_SHORT).show();
            return false;
        }

        // All entries are disabled first and the target is enabled afterwards, so the target is
        // briefly disabled too.
        disableAliases(pm, selfPkg);
        enableComponent(pm, selfPkg, targetAliasName);
        return true;
    }


}
