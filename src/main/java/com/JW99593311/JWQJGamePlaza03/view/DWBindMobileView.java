/*
 * Binds a mobile number to the current account named by DWUserObj.s_curUserName. The user types a
 * phone, taps the code button to request a code (request type 6), then submits phone and code
 * (request type 4) under a wait dialog. Requesting a code locks the code button and starts a
 * 60-second countdown at once. Only type 4 replies are acted on, and both a successful bind and
 * the close button report SUCCEED through DWApi.loginCallback and finish the activity. onDestroy
 * stops the countdown before the base class clears the dialog and the pending request.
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

import com.JW99593311.JWQJGamePlaza03.activity.DWApi;
import com.JW99593311.JWQJGamePlaza03.activity.DWLoginCallback;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DWBindMobileView extends DWBaseFragment {

    protected EditText dw_et_phone = null;
    protected EditText dw_et_find_pas_code = null;
    protected Button dw_bt_phone_code = null;
    private CountDownTimer count_timer = null;
    /**
     * Countdown length in seconds; codeCountdown turns it into milliseconds, so 60 gives a 60000
     * ms timer.
     */
    private int timer_num = 60;
    /**
     * True while the code button is locked; only onGetPhoneCode sets it.
     */
    public Boolean in_code = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        try {
            // If inflation or a lookup throws, the error is printed and a null or partly wired
            // view is returned, with the fields not yet reached left null.
            rootView = inflater.inflate(DWResId.getResId(getActivity(), "layout", "dw_binding_mobile_view"), container, false);

            regClickListener(rootView, DWResId.getResId(getActivity(), "id", "dw_btn_close"));
            regClickListener(rootView, DWResId.getResId(getActivity(), "id", "dw_bt_phone_code"));
            regClickListener(rootView, DWResId.getResId(getActivity(), "id", "dw_btn_do_submit"));


            dw_et_phone = rootView.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_phone"));
            dw_et_find_pas_code = rootView.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_find_pas_code"));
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
            if (btnId == DWResId.getResId(getActivity(), "id", "dw_btn_close")) {
                // Closing reports success to the login callback even though no number was bound,
                // then ends the hosting activity.
                DWApi.loginCallback(DWLoginCallback.SUCCEED, "succeed");
                getActivity().finish();
            }else if (btnId == DWResId.getResId(getActivity(), "id", "dw_bt_phone_code")) {
                onSendCode();
            }else if (btnId == DWResId.getResId(getActivity(), "id", "dw_btn_do_submit")) {
                onReqBindMobile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 发送验证码
     */
    public void onSendCode(){

        String phone = dw_et_phone.getText().toString();

        // Stops before any request is sent when the phone check fails.
        if (!DWUtil.checkPhoneNameAndPassword(getActivity(), phone, "1234567"))
            return;
        String url = DWUtil.getCodeUrl(getActivity(),DWUserObj.s_curUserName,phone,"bind_phone");
        DWUtil.logs("register code:" + url);
        // The button is locked and the countdown started without waiting for the reply; the type 6
        // reply is at most logged, when DWUtil.isDebug() is true.
        httpRequest(6, url);
        onGetPhoneCode(true);
    }

    /**
     * true disables the code button, greys it and starts the countdown; false re-enables it and
     * restores the main colour. A null argument throws when unboxed.
     */
    public void onGetPhoneCode(Boolean in_code){
        this.in_code = in_code;

        if(this.in_code){
            dw_bt_phone_code.setEnabled(false);
            dw_bt_phone_code.setBackgroundColor(getResources().getColor(DWResId.getResId(getActivity(), "color", "dw_gray_color")));

            //设置倒计时
            codeCountdown();
        }else{
            dw_bt_phone_code.setEnabled(true);
            dw_bt_phone_code.setBackgroundColor(getResources().getColor(DWResId.getResId(getActivity(), "color", "dw_main_color")));
        }

    }

    /***
     * 验证码倒计时
     */
    public void codeCountdown() {
        // Any running countdown is cancelled first, so repeated sends never run two timers on the
        // same button.
        cancelTimer();
        count_timer = new CountDownTimer(timer_num*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds by integer division: 59500 ms left gives （59）.
                dw_bt_phone_code.setText("（"+millisUntilFinished / 1000+"）");
            }

            @Override
            public void onFinish() {
                // The label is restored before the button is unlocked, so it reads as the get-code
                // text again once it is tappable.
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

    public void onReqBindMobile(){
        String phone = dw_et_phone.getText().toString();
        String code = dw_et_find_pas_code.getText().toString();

        // The code is only checked when the phone check passes.
        if (!DWUtil.checkPhoneNameAndPassword(getActivity(), phone, "1234567")
                ||!DWUtil.checkCode(getActivity(),code))
            return;

        String url = DWUtil.getBindingMobile(getActivity(),DWUserObj.s_curUserName, phone, code);
        DWUtil.logs("bind phone :" + url);
        httpRequest(4, url);
        // With no button text the wait dialog has no cancel button and stays until a reply closes
        // it, since m_isAutoCloseWait defaults to true, or until the fragment is destroyed.
        createWaitDialog("正在绑定中...", null);
    }

    public void httpCallback(int requestType, int resultCode, String resultStr) {
        if(DWUtil.isDebug()){
            String requestTypeStr = requestType+"";
            // Only type 4 gets a name in the debug log; other types are logged by number.
            if(requestType == 4){
                requestTypeStr = "update";
            }
            DWUtil.logs(String.format("requestType:%s, resultCode:%d, resultStr:%s",
                    requestTypeStr, resultCode, resultStr));
        }

        // Type 6 replies stop here, so the countdown started in onSendCode runs its full length
        // whatever the server answered.
        if (requestType == 4){

        try {
            JSONObject js = new JSONObject(resultStr);
            // A reply without valid JSON or a "ret" field (a failed request) shows 绑定失败; the wait
            // dialog is already closed by the base class.
            int ret = js.getInt("ret");

            // ret 0 is the only success; -1 to -6 each map to a specific toast, and any other
            // value maps to the generic 绑定失败.
            if (0 == ret) {
                DWUtil.showToast(getActivity(), "绑定成功", Toast.LENGTH_SHORT);

                //登录回调
                DWApi.loginCallback(DWLoginCallback.SUCCEED, "succeed");
                getActivity().finish();

            } else if (-1 == ret) {
                DWUtil.showToast(getActivity(), "账号不存在", Toast.LENGTH_SHORT);
            } else if (-2 == ret) {
                DWUtil.showToast(getActivity(), "app_id 不存在", Toast.LENGTH_SHORT);
            } else if (-3 == ret) {
                DWUtil.showToast(getActivity(), "sign 错误", Toast.LENGTH_SHORT);
            } else if (-4 == ret) {
                DWUtil.showToast(getActivity(), "token 错误", Toast.LENGTH_SHORT);
            } else if (-5 == ret) {
                DWUtil.showToast(getActivity(), "该帐号已经绑定了手机号", Toast.LENGTH_SHORT);
            } else if (-6 == ret) {
                DWUtil.showToast(getActivity(), "验证码错误", Toast.LENGTH_SHORT);
            } else {
                DWUtil.showToast(getActivity(), "绑定失败", Toast.LENGTH_SHORT);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            DWUtil.showToast(getActivity(), "绑定失败", Toast.LENGTH_SHORT);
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
