/*
 * Serves as a launch screen that gates entry to the main activity behind a protocol dialog.
 * onCreate initializes several SDK singletons, finds the splash image view, then reads the app id
 * and version from asset property files into DeviceState before ProtocolManager shows the dialog.
 * Agreeing shows "splash.png" and, after 2000 ms, starts the activity named by this activity's
 * "mainActivity" meta-data, passing on the launch extras. Closing finishes the activity and exits
 * the process.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.util.config.ConfigWrapper;
import com.valrovan.sdk.logic.ProtocolManager;
import com.valrovan.sdk.logic.TraceCheckManager;
import com.valrovan.sdk.util.ResourceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	private static final String TAG = SplashActivity.class.getSimpleName();
	private String entryClassName;
	private ImageView splashImage;
	/**
	 * The meta-data key on this activity's manifest entry that holds the fully qualified class
	 * name of the main activity.
	 */
	private static final String MAIN_ACTIVITY_META_KEY = "mainActivity";
	private int sdkVersion = 23;

	/**
	 * 加载引导文件等配置
	 */
	private void loadConfigAndShowProtocol(){
		Properties prop = new Properties();
		try {
			// Both files load into one Properties, so keys in ln_version.properties override the
			// same keys from channel.properties. If the first file cannot be opened, the second is
			// skipped too.
			InputStream inputStream = getAssets().open("channel.properties");
			prop.load(inputStream);
			inputStream.close();

			inputStream = getAssets().open("ln_version.properties");
			prop.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Missing files or keys leave both values as empty strings.
		DeviceState.fusionAppId = prop.getProperty("ln_fusion_appid", "");
		DeviceState.fusionVersion = prop.getProperty("ln_fusion_ver", "");

		ProtocolManager.getInstance().showProtocolDialog(this, DeviceState.fusionAppId, DeviceState.fusionVersion, new ProtocolManager.ProtocolListener() {

			@Override
			public void onAgree() {
				showSplashImage();
			}

			@Override
			public void onClose() {
				SplashActivity.this.finish();
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
		});
	}

	private void showSplashImage() {
		try {
			InputStream splashStream = getAssets().open("splash.png");
			Bitmap bitmap = BitmapFactory.decodeStream(splashStream);
			splashImage.setImageBitmap(bitmap);
			splashStream.close();
			// The main activity opens 2000 ms after the image is shown; if the asset cannot be
			// read or shown, it opens at once.
			scheduleEnter(2000);
		} catch (Exception e) {
			e.printStackTrace();
			enterMainActivity();
		}
	}

	/**
	 * 延迟进入主界面
	 */
	public void scheduleEnter(long delay) {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				enterMainActivity();
			}
		};
		// The daemon timer does not keep the process alive; enterMainActivity runs on the timer's
		// thread, not the UI thread.
		Timer timer = new Timer(true);
		timer.schedule(task, delay);

	}

	public void enterMainActivity() {
		try {
			final ActivityInfo ai = getPackageManager().getActivityInfo(
					getComponentName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle, key or class throws here or at Class.forName, and lands
			// in the catch, which shows a toast instead of navigating.
			final String activityClassName = ai.metaData
					.getString(MAIN_ACTIVITY_META_KEY);
			Intent startIntent = getIntent();
			Intent intent = new Intent();
			Bundle bundle = startIntent.getExtras();
			Log.d(TAG, "intent:" + startIntent +",bundle:" + bundle);
			if(bundle != null){
				intent.putExtras(bundle);
			}
			intent.setClass(SplashActivity.this, Class.forName(activityClassName));
			// Skipped when the activity is already finishing, so a delayed timer does not start
			// the main activity after the user has left.
			if(!isFinishing()){
				startActivity(intent);
				SplashActivity.this.finish();
			}
		} catch (Exception e) {
			Toast.makeText(this, "No entry for game", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResources().getIdentifier("ln_splash_activity", "layout", getPackageName()));
		TraceCheckManager.init(this);
		ConfigWrapper.getInstance().init(this);
		ResourceHelper.getInstance(this);

		splashImage = (ImageView) findViewById(getResources().getIdentifier("ln_splash_img", "id", getPackageName()));
		loadConfigAndShowProtocol();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

}
