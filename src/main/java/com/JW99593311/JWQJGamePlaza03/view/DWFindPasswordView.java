/*
 * Resets an account's password with a verification code. The user enters the account and requests
 * a code (type 6), then submits the code and a new password (type 4) under a wait dialog. Unlike
 * the bind screen, the code button is only locked while the code request is pending, and the
 * 60-second countdown starts only after a reply with ret 0. A successful reset stores the server's
 * user name and the typed password in DWUserObj and swaps the login container to DWLoginView. The
 * back button swaps the same container to DWLoginView2. onDestroy stops the countdown before the
 * base class clears the dialog and the pending request.
 */
package com.JW99593311.JWQJGamePlaza03.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DWFindPasswordView extends DWBaseFragment {

    protected EditText dw_et_account = null;
    protected EditText dw_et_find_pas_code = null;
    protected EditText dw_et_password = null;
    protected Button dw_bt_phone_code = null;
    private CountDownTimer count_timer = null;
    /**
     * Countdown length in seconds; 60 gives a 60000 ms timer ticking every 1000 ms.
     */
    private int timer_num = 60;
    public Boolean in_code = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        try {
            // If inflation or a lookup throws, the error is printed and the fields not yet reached
            // stay null.
            rootView = inflater.inflate(DWResId.getResId(getActivity(), "layout", "dw_find_password_view"), container, false);

            regClickListener(rootView, DWResId.getResId(getActivity(), "id", "dw_btn_do_submit"));
            regClickListener(rootView, DWResId.getResId(getActivity(), "id", "dw_btn_back"));
            regClickListener(rootView, DWResId.getResId(getActivity(), "id", "dw_bt_phone_code"));


            dw_et_account = rootView.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_account"));
            dw_et_find_pas_code = rootView.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_find_pas_code"));
            dw_et_password = rootView.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_password"));
            dw_bt_phone_code = rootView.findViewById(DWResId.getResId(getActivity(), "id", "dw_bt_phone_code"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }


    @Override
    public void onClick(View v) {
        try {
            int btnId = v.getId();
            if (btnId == DWResId.getResId(getActivity(), "id", "dw_btn_back")) {
                // Both navigation targets replace the fragment in the dw_login_activity container,
                // which must exist in the hosting activity's layout.
                replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView2());
            }else if (btnId == DWResId.getResId(getActivity(), "id", "dw_bt_phone_code")) {
                onSendCode();
            }else if (btnId == DWResId.getResId(getActivity(), "id", "dw_btn_do_submit")){
                onReqFindPassWord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 发送验证码
     */
    public void onSendCode(){
        String account = dw_et_account.getText().toString();
        // Only the account is validated here; the code request reads no phone field.
        if(!DWUtil.checkName(getActivity(), account))
            return;

        // The account is passed in both the user and phone positions of the code URL, with the
        // find_password purpose.
        String url = DWUtil.getCodeUrl(getActivity(), account, account,"find_password");
        DWUtil.logs("register code:" + url);
        httpRequest(6, url);
        // Locks the button without a countdown; the reply unlocks it, and on ret 0 it locks it
        // again and starts codeCountdown.
        onGetPhoneCode(true);
    }

    /**
     * Unlike the bind screen's version, this only toggles colour and enabled state and never
     * starts the countdown; a null argument throws when unboxed.
     */
    public void onGetPhoneCode(Boolean in_code){
        this.in_code = in_code;

        if(this.in_code){
            dw_bt_phone_code.setBackgroundColor(getResources().getColor(DWResId.getResId(getActivity(), "color", "dw_gray_color")));
            dw_bt_phone_code.setEnabled(false);
        }else{
            dw_bt_phone_code.setBackgroundColor(getResources().getColor(DWResId.getResId(getActivity(), "color", "dw_main_color")));
            dw_bt_phone_code.setEnabled(true);
        }

    }

    /***
     * 验证码倒计时
     */
    public void codeCountdown() {
        cancelTimer();
        // Cancelling first means a second successful code reply restarts the count instead of
        // running two timers.
        count_timer = new CountDownTimer(timer_num*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds in ASCII brackets: 42300 ms left shows (42).
                dw_bt_phone_code.setText("("+millisUntilFinished / 1000+")");
            }

            @Override
            public void onFinish() {
                // The label is restored before the button is unlocked.
                dw_bt_phone_code.setText(getResources().getString(DWResId.getResId(getActivity(), "string", "dwlogin_get_code")));
                onGetPhoneCode(false);
            }
        }.start();
    }

    /***
     * 取消计时
     */
    public void cancelTimer() {
        if ( count_timer != null ) {
            count_timer.cancel();
            count_timer = null;
        }
    }

    public void onReqFindPassWord(){
        String account = dw_et_account.getText().toString();
        String pass = dw_et_password.getText().toString();
        String code = dw_et_find_pas_code.getText().toString();

        // The code is checked first; account and password are checked only if the code passes.
        if (!DWUtil.checkCode(getActivity(), code)
                || !DWUtil.checkNameAndPassword(getActivity(), account, pass))
            return;

        // The typed password fills both password arguments, so the form needs no confirmation
        // field.
        String url = DWUtil.getModifyUrl(getActivity(), account, pass, pass, code);
        DWUtil.logs("find password request");
        httpRequest(4, url);
        // The request is sent before the wait dialog opens, and this dialog has no cancel button.
        createWaitDialog("修改中...", null);
    }

    public void httpCallback(int requestType, int resultCode, String resultStr) {
        if(DWUtil.isDebug()){
            String requestTypeStr = requestType+"";
            if(requestType == 6){
                requestTypeStr = "send_code";
            }else if(requestType == 4){
                requestTypeStr = "update";
            }
            DWUtil.logs(String.format("requestType:%s, resultCode:%d, resultStr:%s",
                    requestTypeStr, resultCode, resultStr));
        }

        // Any reply unlocks the code button; only a reply with ret 0 locks it again, until the
        // countdown finishes, so a failed code request can be retried.
        if (requestType == 6) {
            onGetPhoneCode(false);
            // A non-zero resultCode means the request itself failed; the raw result text is
            // appended to the toast and the button stays unlocked.
            if(0 != resultCode) {
                DWUtil.showToast(getActivity(), "发送验证码失败 " + resultStr, Toast.LENGTH_SHORT);
                return;
            }

            try {
                JSONObject js = new JSONObject(resultStr);
                int ret = js.getInt("ret");
                if(0 == ret){
                    onGetPhoneCode(true);
                    codeCountdown();
                }else if(-3 == ret){
                    DWUtil.showToast(getActivity(), "此账号没有绑定手机号，请联系客服", Toast.LENGTH_SHORT);
                }else{
                    DWUtil.showToast(getActivity(), "发送验证码失败", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                // A malformed reply is only printed; no toast is shown and the button stays
                // unlocked.
                e.printStackTrace();
            }
        } else if(requestType == 4){
            if (resultCode != 0) {
                DWUtil.showToast(getActivity(), "找回密码失败" + resultStr, Toast.LENGTH_SHORT);
                return;
            }
            try {
                JSONObject js = new JSONObject(resultStr);
                int ret = js.getInt("ret");

                if (0 == ret) {
                    // getJSONObject throws if data is missing, which lands in the catch below with
                    // no toast.
                    JSONObject data = js.getJSONObject("data");
                    // Without user_name the reply is logged and dropped: there is no toast and no
                    // navigation, and the wait dialog is already closed.
                    if(!data.has("user_name")){
                        DWUtil.logc("findpasswodrd callback data user_name empty!");
                        return;
                    }
                    DWUserObj.s_account_update_name = data.getString("user_name");
                    // Read from the field when the reply arrives, so it stores whatever the box
                    // holds at that moment.
                    DWUserObj.s_account_update_pass = dw_et_password.getText().toString();

                    DWUtil.showToast(getActivity(), "找回密码成功", Toast.LENGTH_SHORT);
                    replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView());
                } else if (-1 == ret) {
                    DWUtil.showToast(getActivity(), "账号不存在", Toast.LENGTH_SHORT);
                } else if (-2 == ret) {
                    DWUtil.showToast(getActivity(), "app_id 不存在", Toast.LENGTH_SHORT);
                } else if (-3 == ret) {
                    DWUtil.showToast(getActivity(), "sign 错误", Toast.LENGTH_SHORT);
                } else if (-8 == ret) {
                    DWUtil.showToast(getActivity(), "没有绑定手机", Toast.LENGTH_SHORT);
                } else if (-9 == ret) {
                    DWUtil.showToast(getActivity(), "验证码错误", Toast.LENGTH_SHORT);
                } else {
                    DWUtil.showToast(getActivity(), "找回密码失败", Toast.LENGTH_SHORT);
                }

            } catch (JSONException e) {
                // A malformed reply is only printed; unlike the bind screen, no failure toast is
                // shown.
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onDestroy() {
        // Stops the countdown first so no further tick or finish touches the button once the
        // fragment is gone.
        cancelTimer();
        super.onDestroy();
    }


}
