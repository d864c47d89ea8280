/*
 * Hosts the game's login screen. On creation it registers itself with the activity manager,
 * publishes itself in a static field and sets up resource-id lookup from the package name. It then
 * inflates the login layout and adds a login fragment. It rehides the system bars whenever window
 * focus changes and swallows the back key.
 */
package com.JW99593311.JWQJGamePlaza03.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.view.DWLoginView;
import com.example.egret_sdk.util.EGComUtil;

public class DWActivity extends Activity {

    public static DWActivity activity; //全局的游戏的Activity
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DWActivityCon.getInstance().addActivity(this); //加入当前Activity管理

		// Set before the getResId calls below, which are given this static reference.
		activity = this;

		DWResId.init(getPackageName());

		//初始界面
		setContentView(DWResId.getResId(activity, "layout", "dw_login_activity"));
		//加入(立即显示)登录框界面Fragment
		if (savedInstanceState == null) //重建时已恢复
			getFragmentManager().beginTransaction().add(DWResId.getResId(activity, "id", "dw_login_activity"), new DWLoginView(), "flag").commit();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		//隐藏底部设置栏
		EGComUtil.NavigationBarStatusBar(this, true);
	}

	//屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyDown(keyCode, event);
	}


}
