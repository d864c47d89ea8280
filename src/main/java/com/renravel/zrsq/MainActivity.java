/*
 * Launcher activity that reads six string resources and passes them as extras to
 * EGPrivacyActivity, which it starts. It registers itself with DWActivityCon and stores itself in
 * the static instance field that getStringXml reads. Back key presses go to DWActivityCon before
 * default handling.
 */
package com.renravel.zrsq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.example.egret_sdk.EGPrivacyActivity;
import com.example.egret_sdk.util.EGComUtil;

public class MainActivity extends Activity {
	private final String TAG = MainActivity.class.getSimpleName();
	public static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launched again from the launcher while the task already exists: close this duplicate
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					// Returning here skips registration and the instance assignment, so instance
					// keeps referring to the earlier activity.
					return;
				}
			}
		}

		DWActivityCon.getInstance().addActivity(this);
		// Must be set before the getStringXml calls below, which read it.
		instance = this;
		String IS_DEBUG_RES_IP =getStringXml(R.string.is_debug_res_ip);
		String SERVER_IP = getStringXml(R.string.server_ip);
		String GAME_ID = getStringXml(R.string.game_id);
		String APP_ID = getStringXml(R.string.app_id);
		String APP_KEY = getStringXml(R.string.app_key);
		String RES_GAME_ID = getStringXml(R.string.res_game_id);

		Intent intent = new Intent(this, EGPrivacyActivity.class);
		intent.putExtra("IS_DEBUG_RES_IP",IS_DEBUG_RES_IP);
		intent.putExtra("SERVER_IP",SERVER_IP);
		intent.putExtra("GAME_ID",GAME_ID);
		intent.putExtra("APP_ID",APP_ID);
		intent.putExtra("APP_KEY",APP_KEY);
		intent.putExtra("RES_GAME_ID",RES_GAME_ID);
		startActivity(intent);
	}

	/**
	 * Resolves through the static instance, so calling this before any onCreate has run fails with
	 * a NullPointerException.
	 */
	static public String getStringXml(int id){
		return instance.getResources().getString(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Default key handling still runs afterwards, whatever DWActivityCon does.
		if (KeyEvent.KEYCODE_BACK == keyCode)
			DWActivityCon.getInstance().onKeyDown(this);

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied on every focus change, whether focus was gained or lost.
		EGComUtil.NavigationBarStatusBar(this, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
