/*
 * Logs the player in without ever showing the login buttons. On start it logs in with an account
 * and password read from local storage. If no account is stored, it registers a random guest
 * account, saves it and then logs in with it. Each request goes through httpRequest, which tracks
 * one pending callback in m_httpCallback and routes the reply to httpCallback by request type (1
 * login, 2 register). A full-screen wait dialog covers each request. A successful login stores the
 * returned data, notifies the game through DWApi and finishes the activity.
 */
package com.JW99593311.JWQJGamePlaza03.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.JW99593311.JWQJGamePlaza03.comm.DWHttpHelper;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.JW99593311.JWQJGamePlaza03.view.DWLoginView;
import com.example.egret_sdk.util.EGComUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DWActivityLoginSelect extends Activity {

    public static DWActivityLoginSelect activity;

    /**
     * Non-null only while showing; replaced or dismissed through createWaitDialog and
     * clearWaitDialog.
     */
    protected Dialog m_waitDialog = null; //等待时Dialog
    protected TextView m_waitDescText = null; //等待时描述文本
    /**
     * Non-null only while a request is pending; cleared by the reply itself, by onDestroy and by
     * the dialog's cancel button.
     */
    protected DWUtil.HttpCallback m_httpCallback = null; //http回调接口
    /**
     * When true, every reply closes the wait dialog before the logic in httpCallback runs.
     */
    protected boolean m_isAutoCloseWait = true; //自动关闭等待交互窗口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DWActivityCon.getInstance().addActivity(this); //加入当前Activity管理

        activity = this;

        setContentView(DWResId.getResId(activity, "layout", "dw_login_select"));

        ImageButton btnWxLogin = this.findViewById(DWResId.getResId(this, "id", "dw_btn_wx_login"));
        ImageButton btnOtherLogin = this.findViewById(DWResId.getResId(this, "id", "dw_btn_other_login"));
        // Both buttons stay hidden because login runs automatically from the stored or newly
        // registered account.
        btnWxLogin.setVisibility(View.INVISIBLE);
        btnOtherLogin.setVisibility(View.INVISIBLE);

        String acc = DWUtil.readLocalData(this, "autoLoginAccount");
        String pass = DWUtil.readLocalData(this, "autoLoginPass");
        // An empty stored account sends the flow down the guest-registration path instead.
        if(!acc.equals("")) {
            onLogin(acc, pass);
            // Returns so that a stored account is never followed by a second, registering request.
            return;
        }

        onFastRegister();
    }

    //游客快速注册
    public void onFastRegister() {

        // Fills s_auto_reg_name and s_auto_reg_pass, which the URL below and the type-2 reply
        // handler both read.
        DWUtil.randomAccountPass();

        String httpurl = DWUtil.getRegisterUrl(this, DWUserObj.s_auto_reg_name, DWUserObj.s_auto_reg_pass, "");
        DWUtil.logs("auto register:" + DWUserObj.s_auto_reg_name);
        httpRequest(2, httpurl);
        // An empty button string shows the cancel button with its default text, so registration
        // can be aborted.
        createWaitDialog("自动注册中...", "");
    }

    //开始登录
    public void onLogin(String account, String password) {
        // Invalid credentials stop here, with no request sent and no dialog shown.
        if(!DWUtil.checkNameAndPassword(this, account, password))
            return;

        DWUserObj.s_cur_try_login_name = account;
        DWUserObj.s_cur_try_login_pass = password;

        String httpurl = DWUtil.getLoginUrl(this, account, password);
        DWUtil.logs("login:" + account);
        httpRequest(1, httpurl);
        // null hides the cancel button, so a login cannot be aborted from the dialog.
        createWaitDialog("连接中...", null);
    }

    //发送http异步请求
    public void httpRequest(int requestType, String httpurl) {
        //如果还处于请求中
        if(m_httpCallback != null)
            DWHttpHelper.disconnect(m_httpCallback);
        //请求回调函数
        m_httpCallback = new DWUtil.HttpCallback() {
            @Override
            public void httpCallback(int requestType, int returnCode, String data) {
                //置空回调
                m_httpCallback = null;
                try {
                    //若是自动停止等待框
                    if(m_isAutoCloseWait)
                        clearWaitDialog();
                    //执行回调
                    DWActivityLoginSelect.this.httpCallback(requestType, returnCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //执行请求
        DWUtil.httpGet(requestType, httpurl, m_httpCallback);
    }

    //http请求回调，面向逻辑
    public void httpCallback(int requestType, int returnCode, String data) {

        if(DWUtil.isDebug()) {
            String rname = requestType+"";
            // Type 3 is only named for the log and has no handling below.
            if(requestType == 3) {
                rname = "mob_login";
            } else if(requestType == 2) {
                rname = "auto register";
            }
            DWUtil.logs(String.format("requestType:%s, resultCode:%d, resultStr:%s", rname, returnCode, data));
        }

        switch (requestType){
            case 3:
                break;
            case 1:
                loginCallback(returnCode, data);
                break;
            case 2:
                boolean registered = false;
                try {
                    // Success needs both a transport code of 0 and ret 0 in the body; unparsable
                    // data leaves registered false.
                    registered = returnCode == 0 && new JSONObject(data).getInt("ret") == 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!registered) {
                    DWUtil.showToast(this, "注册失败 " + data, Toast.LENGTH_SHORT);
                    break;
                }
                // The names are emptied after use, so a repeated registration reply finds them
                // empty and starts no second login.
                if(!DWUserObj.s_auto_reg_name.equals("")) {
                    // Saved before logging in, so the next launch reuses this account even if this
                    // login fails.
                    DWUtil.saveLocalData(this, "autoLoginAccount", DWUserObj.s_auto_reg_name);
                    DWUtil.saveLocalData(this, "autoLoginPass", DWUserObj.s_auto_reg_pass);
                    onLogin(DWUserObj.s_auto_reg_name, DWUserObj.s_auto_reg_pass);
                    DWUserObj.s_auto_reg_name = "";
                    DWUserObj.s_auto_reg_pass = "";
                }
                break;
        }

    }

    //登录的回调: 成功则保存帐号与登录数据, 回调游戏并结束
    public void loginCallback(int returnCode, String data) {
        // A non-zero code is a transport failure, and the raw data is shown in the toast.
        if(returnCode != 0) {
            DWUtil.showToast(this, "连接失败 " + data, Toast.LENGTH_SHORT);
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            if(json.getInt("ret") != 0) {
                // optString gives an empty message when the server sent none.
                DWUtil.showToast(this, "登录失败:" + json.optString("msg"), Toast.LENGTH_SHORT);
                return;
            }
            DWLoginView.saveLogin(this, json.getJSONObject("data"));
            // The game is notified only after saveLogin has stored the data, and the activity
            // closes last.
            DWApi.loginCallback(DWLoginCallback.SUCCEED, "succeed");
            finish(); //登录成功结束当前 Activity
        } catch (JSONException e) {
            // Malformed JSON or a missing "data" object leaves the activity open with no toast.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog and disconnects any pending request before the activity is torn
        // down.
        clearWaitDialog();
        if(m_httpCallback != null) {
            DWHttpHelper.disconnect(m_httpCallback);
            m_httpCallback = null;
        }

        super.onDestroy();
    }

    //免疫返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed, and the activity manager decides what it does.
            DWActivityCon.getInstance().onKeyDown(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //创建等待交互窗口 | waitDesc: 等待描述话 | btnString: 按钮话, null 不显示按钮, 空串为默认 dwwait_btn_text
    public void createWaitDialog(String waitDesc, String btnString) {

        // Only one wait dialog exists at a time, so any previous one is dismissed first.
        clearWaitDialog();

        m_waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(DWResId.getResId(this, "layout", "dw_wait_view"), null);

        //初始化文本描述
        m_waitDescText = view.findViewById(DWResId.getResId(this, "id", "dw_wait_title"));
        // A null or empty description falls back to the dwwait_desc string resource.
        if(waitDesc != null && !waitDesc.equals(""))
            m_waitDescText.setText(waitDesc);
        else
            m_waitDescText.setText(DWResId.getResId(this, "string", "dwwait_desc"));

        //隐藏按钮
        Button btn = view.findViewById(DWResId.getResId(this, "id", "dw_btn_wait_cancel"));
        if(btnString == null) {
            btn.setVisibility(View.GONE);
        } else { //设置与响应按钮
            btn.setVisibility(View.VISIBLE);
            if(!btnString.equals(""))
                btn.setText(btnString);
            else
                btn.setText(DWResId.getResId(this, "string", "dwwait_btn_text"));

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the hook runs. When onClickWaitDialog returns
                    // false, the pending request is disconnected and forgotten.
                    clearWaitDialog();
                    if(!onClickWaitDialog(view)) {
                        //默认为disconnect表现
                        if(m_httpCallback != null) {
                            DWHttpHelper.disconnect(m_httpCallback);
                            m_httpCallback = null;
                        }
                    }
                }
            });
        }

        m_waitDialog.setContentView(view);
        // Not cancelable, so only the button or clearWaitDialog can close it.
        m_waitDialog.setCancelable(false);
        m_waitDialog.show();
    }

    //清理等待框
    public void clearWaitDialog() {
        // Does nothing when no dialog is showing, so callers may call it repeatedly.
        if(m_waitDialog == null)
            return;

        m_waitDescText = null;

        m_waitDialog.dismiss();
        m_waitDialog = null;
    }

    //可重写 | 点击了等待交互框按钮, 返回真会跳过默认的disconnect
    public boolean onClickWaitDialog(View view) {
        // The default false keeps the disconnect behaviour; subclasses return true to replace it.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        //隐藏底部设置栏
        EGComUtil.NavigationBarStatusBar(this, true);
    }

}
