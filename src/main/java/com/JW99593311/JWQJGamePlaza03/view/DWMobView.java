/*
 * Handles fast registration and phone sign-up inside the login container. Creating the fragment at
 * once starts a fast registration with a random account as request type 2; success hands over to
 * DWLoginView, whose onCreateView logs in with that pending pair. The phone flow runs onSendCode
 * first (request type 6, which switches to the code-entry view and starts a resend countdown),
 * then onMobLogin, which sends phone, password and code to the register URL as type 3.
 * httpCallback routes type 2 and type 3 replies; type 6 replies are not handled.
 */
package com.JW99593311.JWQJGamePlaza03.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DWMobView extends DWBaseFragment {
    private static final String TAG = "DWMobView";
    private TextView m_logo;
    private EditText m_editPhone;
    private EditText m_editPass;
    private RelativeLayout m_phone_view;
    private RelativeLayout m_yzm_view;
    private TextView m_textPhone;
    private EditText m_et_phone_code;
    private Button m_btn_phone_code;
    /**
     * Countdown length in seconds; 60 gives a 60000 ms timer that ticks every 1000 ms.
     */
    private int timer_num = 60;
    private CountDownTimer count_timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onFastRegister();
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch the button or resources once
        // the fragment is gone.
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            int viewID = v.getId();
            if (viewID == DWResId.getResId(getActivity(), "id", "dw_btn_back")) {
                // While the code-entry view is showing, back returns to the phone form; otherwise
                // it goes to DWLoginView.
                if (m_yzm_view.getVisibility() == View.VISIBLE) {
                    hideYzmView();
                } else {
                    replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView());
                }
            } else if (viewID == DWResId.getResId(getActivity(), "id", "dw_btn_next")) {
                // The next button and the get-code button both run onSendCode.
                onSendCode();
            } else if (viewID == DWResId.getResId(getActivity(), "id", "dw_ib_quick_game") ) {
                onFastRegister();//快速登录
            } else if (viewID == DWResId.getResId(getActivity(), "id", "dw_tv_quick_game")) {
                onFastRegister();
            } else if (viewID == DWResId.getResId(getActivity(), "id", "dw_ib_account_centre")) {
                replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView2());//帐号登录
            } else if (viewID == DWResId.getResId(getActivity(), "id", "dw_tv_account_centre")) {
                replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView2());
            } else if (viewID == DWResId.getResId(getActivity(), "id", "dw_bt_phone_code")) {//获取验证码
                onSendCode();
            } else if (viewID == DWResId.getResId(getActivity(), "id", "dw_bt_login")) {//手机登录
                onMobLogin();//手机登录，实际走的是注册接口
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses the visibility changes made by onSendCode.
     */
    public void hideYzmView() {
        m_logo.setVisibility(View.VISIBLE);
        m_phone_view.setVisibility(View.VISIBLE);
        m_yzm_view.setVisibility(View.GONE);
    }

    //手机号登录
    public void onMobLogin() {

        // The phone and password are stored in s_mob_login_* before validation, so they hold the
        // last typed values even when the check fails.
        DWUserObj.s_mob_login_name = m_editPhone.getText().toString();//登录手机号
        DWUserObj.s_mob_login_pass = m_editPass.getText().toString();//登录密码

        if (!DWUtil.checkNameAndPassword(getActivity(), DWUserObj.s_mob_login_name, DWUserObj.s_mob_login_pass)) {
            return;
        }

        // The phone number doubles as the account name, and the typed SMS code goes with it.
        String url = DWUtil.getRegisterUrl(getActivity(), DWUserObj.s_mob_login_name, DWUserObj.s_mob_login_pass, m_et_phone_code.getText().toString());
        DWUtil.logs("mob_login_or_register:" + DWUserObj.s_mob_login_name);
        httpRequest(3, url);
        createWaitDialog("注册中...", "");
    }

    //快速登录
    public void onFastRegister() {
        // The random pair is read back from DWUserObj.s_auto_reg_name and s_auto_reg_pass, both
        // here and by regCallback.
        DWUtil.randomAccountPass();//创建随机帐号密码
        String url = DWUtil.getRegisterUrl(getActivity(), DWUserObj.s_auto_reg_name, DWUserObj.s_auto_reg_pass, "");//获取注册地址
        DWUtil.logs("auto register:" + DWUserObj.s_auto_reg_name);
        httpRequest(2, url);
        createWaitDialog("自动注册中...", "");
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        if (DWUtil.isDebug()) {
            String reqName = "" + requestType;
            if (requestType == 3) {
                reqName = "mob_login";
            } else if (requestType == 2) {
                reqName = "auto register";
            }

            DWUtil.logs(String.format("requestType:%s, resultCode:%d, resultStr:%s", reqName, resultCode, resultStr));
        }

        // Replies of type 6 from onSendCode reach no handler.
        if (requestType == 3) {
            mobLoginCallback(resultCode, resultStr);
        } else if (requestType == 2) {
            regCallback(resultCode, resultStr);
        }
    }

    //作手机号验证码登录的回调
    public void mobLoginCallback(int resultCode, String msg) {
        if (resultCode != 0) {
            DWUtil.showToast(getActivity(), "连接失败 " + msg, Toast.LENGTH_SHORT);
        } else {
            try {
                JSONObject json = new JSONObject(msg);
                int ret = json.getInt("ret");
                // ret 0 hands over to DWLoginView, which then decides from saved or pending
                // credentials whether to log in.
                if (0 == ret) {
                    replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView());
                } else if (-2 == ret) {
                    DWUtil.showToast(getActivity(), "sign 错误1", Toast.LENGTH_SHORT);
                } else if (-3 == ret) {
                    DWUtil.showToast(getActivity(), "sign 错误2", Toast.LENGTH_SHORT);
                } else if (-4 == ret) {
                    DWUtil.showToast(getActivity(), "验证码错误", Toast.LENGTH_SHORT);
                } else if (-6 == ret) {
                    DWUtil.showToast(getActivity(), "手机号已经被注册过", Toast.LENGTH_SHORT);
                    hideYzmView();
                } else {
                    DWUtil.showToast(getActivity(),"连接失败", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                // A reply that is not JSON is only printed, with no toast.
                e.printStackTrace();
            }
        }
    }

    //快速注册的回调
    public void regCallback(int resultCode, String msg) {
        // Unlike DWLoginView.regCallback, success does not log in here. DWLoginView's onCreateView
        // picks up s_auto_reg_name and s_auto_reg_pass, saves them as the auto-login account and
        // logs in.
        if (!DWUtil.checkNameAndPassword(getActivity(), DWUserObj.s_auto_reg_name, DWUserObj.s_auto_reg_pass)) {
            return;
        }

        if (resultCode != 0) {
            DWUtil.showToast(getActivity(), "注册失败 " + msg, Toast.LENGTH_SHORT);
        } else {
            try {
                JSONObject json = new JSONObject(msg);
                
                int ret = json.getInt("ret");  
                String errMsg = "";

                if (0 == ret) {
                    replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView());
                } else if (1 == ret) {
                    DWUtil.showToast(getActivity(), "注册失败，请重试", Toast.LENGTH_SHORT);
                } else {
                    errMsg = json.getString("msg");
                    DWUtil.showToast(getActivity(), ("注册失败:" + errMsg), Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //请求短信验证码
    public void onSendCode() {
        String phone = m_editPhone.getText().toString();//登录手机号
        String userPass = m_editPass.getText().toString();//登录密码

        // The phone format is checked first, then the phone and password pair, so an invalid entry
        // leaves the phone form showing and sends nothing.
        if (!DWUtil.checkPhoneName(getActivity(), phone)) {
            return;
        }

        if (!DWUtil.checkNameAndPassword(getActivity(), phone, userPass)) {
            return;
        }

        m_logo.setVisibility(View.GONE);
        m_phone_view.setVisibility(View.GONE);
        m_yzm_view.setVisibility(View.VISIBLE);
        m_textPhone.setText("已发送至：" + m_editPhone.getText().toString());

        // The phone is passed both as number and as name, with purpose "register".
        String url = DWUtil.getCodeUrl(getActivity(), phone, phone, "register");//获取验证码需要的这个url
        DWUtil.logs("register code:" + url);
        httpRequest(6, url);

        //点击获取验证码后设置按钮为不可用状态
        onGetPhoneCode(true);
    }

    /**
     * true greys out and disables the code button and starts the countdown; false restores the
     * main color and enables it again, which the timer's onFinish does.
     */
    public void onGetPhoneCode(boolean in_code) {
        if (in_code) {
            m_btn_phone_code.setBackgroundColor(getResources().getColor(DWResId.getResId(getActivity(), "color", "dw_gray_color")));
            m_btn_phone_code.setEnabled(false);
            codeCountdown();//倒计时
        } else {
            m_btn_phone_code.setBackgroundColor(getResources().getColor(DWResId.getResId(getActivity(), "color", "dw_main_color")));
            m_btn_phone_code.setEnabled(true);
        }
    }

    //手机号码验证码 倒计时
    public void codeCountdown() {
        // Any running timer is cancelled first, so repeated sends never leave two countdowns
        // writing to the button.
        cancelTimer();
        count_timer = new CountDownTimer(timer_num*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining time: 45300 ms shows "45 s".
                m_btn_phone_code.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                // Puts the original get-code label back before re-enabling the button.
                m_btn_phone_code.setText(getResources().getString(DWResId.getResId(getActivity(), "string", "dwlogin_get_code")));
                onGetPhoneCode(false);
            }
        };
        count_timer.start();
    }

    /**
     * Does nothing when no timer exists; setting the field to null makes a second call do nothing
     * as well.
     */
    public void cancelTimer() {
        if (count_timer != null) {
            count_timer.cancel();
            count_timer = null;
        }
    }
}
