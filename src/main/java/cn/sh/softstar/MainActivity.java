/*
 * On Android 6.0 and later, the activity walks a fixed list of permissions one at a time, asks the
 * user for each one it does not hold, and then opens GameActivity and closes itself.
 * checkGameStart and checkPermission call each other, and onRequestPermissionsResult calls
 * checkGameStart again after each system dialog. Progress therefore lives in
 * currentPermissionCheckIndex across those callbacks. Below Android 6.0 the list stays empty and
 * the game starts at once.
 */
package cn.sh.softstar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class MainActivity extends Activity {
	/**
	 * Every request uses this code, so the result callback can recognise its own requests and pass
	 * any other code to super.
	 */
	public final int REQUEST_CODE_PERMISSIONS = 0;
	private ArrayList<String> permissionCheckList = new ArrayList<String>();
	/**
	 * Index of the next permission to check. It is incremented before the check runs, so each
	 * entry is visited once even when the check re-enters checkGameStart.
	 */
	private int currentPermissionCheckIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//android 6.0后支持运行时权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionCheckList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);                   //悬浮窗
			permissionCheckList.add(Manifest.permission.READ_PHONE_STATE);                      //电话状态
			permissionCheckList.add(Manifest.permission.ACCESS_WIFI_STATE);                     //WLAN状态
			permissionCheckList.add(Manifest.permission.ACCESS_NETWORK_STATE);                  //网络状态
			permissionCheckList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);                //SD读写
			permissionCheckList.add(Manifest.permission.INTERNET);
			permissionCheckList.add(Manifest.permission.GET_ACCOUNTS);
			permissionCheckList.add(Manifest.permission.CHANGE_NETWORK_STATE);                    //修改网络状态
			permissionCheckList.add(Manifest.permission.ACCESS_COARSE_LOCATION);                //定位
			permissionCheckList.add(Manifest.permission.ACCESS_FINE_LOCATION);                  //精确定位
		}

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		checkGameStart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE_PERMISSIONS) {
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {

				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		// The chain resumes whether the permission was granted or denied, so a denial moves on to
		// the next entry.
		checkGameStart();
	}

	protected void startGame() {
		super.onStart();

		Intent game = new Intent(this, GameActivity.class);
		startActivity(game);

		// Finishing removes this launcher from the back stack once the game has started.
		finish();
	}

	protected void checkGameStart() {
		// With the ten entries above, indexes 0 to 9 are checked. When the index reaches 10 the
		// game starts.
		if (currentPermissionCheckIndex < permissionCheckList.size()) {
			checkPermission(permissionCheckList.get(currentPermissionCheckIndex++));
		} else {
			startGame();
		}
	}

	protected void checkPermission(String permission) {
		int hasPermission = ContextCompat.checkSelfPermission(this, permission);
		if (hasPermission != PackageManager.PERMISSION_GRANTED) {
			// The request is asynchronous. The chain continues in onRequestPermissionsResult once
			// the user answers.
			ActivityCompat.requestPermissions(MainActivity.this, new String[]{permission}, REQUEST_CODE_PERMISSIONS);
		} else {
			// A permission already held moves straight on to the next entry within the same call.
			checkGameStart();
		}
	}
}
