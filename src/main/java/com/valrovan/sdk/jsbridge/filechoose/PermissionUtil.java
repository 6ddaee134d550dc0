/*
 * Static helpers for checking and requesting runtime permissions on an Activity. The checks report
 * granted below API 23, where permissions are granted at install time. requestPermissions asks
 * only for those that findDeniedPermissions reports as not granted, so permissions already held
 * never trigger a prompt.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

	private static final String TAG = PermissionUtil.class.getSimpleName();
	
	/**
	 * Returns null for null or empty input, and otherwise a possibly empty list of the permissions
	 * not granted. A permission whose check throws is logged and left out of the list. It calls
	 * the API 23 method directly, so callers must check the SDK level first, as requestPermissions
	 * does.
	 */
	@TargetApi(23)
	public static List<String> findDeniedPermissions(Activity act, List<String> permissions) {
		if (permissions==null || permissions.size()==0) {
			return null;
		}
		List<String> newPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			try {
				if (act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					newPermissions.add(permission);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, e.getLocalizedMessage());
			}
		}
		return newPermissions;
	}
	
	/**
	 * A check that throws counts as not granted.
	 */
	public static boolean isPermissionValid(Activity act, String permission) {
		boolean ret = true;
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				// 判断是否需要动态申请权限
				int checkCallPhonePermission = ContextCompat.checkSelfPermission(act, permission);
				if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
					ret = false;
				}
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
			Log.i(TAG, e.getLocalizedMessage());
		}
		return ret;
	}
	
	@TargetApi(23)
	public static void requestPermissions(Activity act, int requestCode, String ...permissions) {
		if (permissions==null || permissions.length==0) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> newPermissions = findDeniedPermissions(act, Arrays.asList(permissions));
			if (newPermissions!=null && newPermissions.size()>0) {
				act.requestPermissions(newPermissions.toArray(new String [newPermissions.size()]), requestCode);
			}
		}
	}

	
	/**
	 * Returns true only if every permission is granted, and stops at the first one that is not. On
	 * API 23 and above, any exception, such as one from a null array, makes the result false.
	 */
	public static boolean isPermissionValid(Activity act, String ...permissions) {
		boolean ret = true;
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				// 判断是否需要动态申请权限
				for (int i=0; i<permissions.length; i++) {
					int checkCallPhonePermission = ContextCompat.checkSelfPermission(act, permissions[i]);
					if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
						ret = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
			Log.i(TAG, e.getLocalizedMessage());
		}
		return ret;
	}
	
}
