/*
 * Runs account login for the SDK's login container. When the fragment is created it logs in with
 * an account saved under autoLoginAccount/autoLoginPass, or with a pending fast-registration pair
 * left in DWUserObj; with neither, it hands the container to DWMobView, and in every case it
 * returns no view. onLogin checks the pair, records it in DWUserObj as the current attempt, sends
 * request type 1 and opens a wait dialog. httpCallback routes that reply to loginCallback, which
 * parses the JSON, stores the session through saveLogin, reports SUCCEED to DWApi and finishes the
 * activity. Names, passwords and session data pass between screens only through static fields in
 * DWUserObj and DWUtil.
 */
package com.JW99593311.JWQJGamePlaza03.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.activity.DWActivity;
import com.JW99593311.JWQJGamePlaza03.activity.DWActivityLoginSelect;
import com.JW99593311.JWQJGamePlaza03.activity.DWApi;
import com.JW99593311.JWQJGamePlaza03.activity.DWLoginCallback;
import com.JW99593311.JWQJGamePlaza03.adapter.DWUserListAdapter;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DWLoginView extends DWBaseFragment implements AdapterView.OnItemClickListener{
    /**
     * Cleared to null in onDestroy; no code in this class assigns it a fragment.
     */
    public  static DWLoginView s_loginFragment = null;
    private static final String TAG = "DWLoginView";

    /**
     * Read by onClick when the login button is pressed and written by setUserName and resetUser.
     */
    protected EditText m_editUser;
    protected EditText m_editPassword;
    protected LinearLayout login_view_lin;//登录框总布局
    protected ImageView ivPasswordEye;//密码眼睛
    protected LinearLayout l_ll_login_input_view_pass;//密码所在的view

    /**
     * Dropdown of saved accounts built by onClickArrow; onItemClick treats a non-null value as an
     * open popup, then dismisses it and sets it back to null.
     */
    protected PopupWindow m_popWindow;

    /**
     * A saved auto-login account wins over a pending fast registration, and an empty stored string
     * counts as "no account".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //如果autoLoginAccount(sp中的)有数据 则需要使用该账号的password进行自动登录
        String autoLoginAccount = DWUtil.readLocalData(DWActivity.activity, "autoLoginAccount");
        String autoLoginPass = DWUtil.readLocalData(DWActivity.activity, "autoLoginPass");
        // The saved password is passed as stored; onLogin's checkNameAndPassword decides whether
        // the pair is usable.
        if (!autoLoginAccount.equals("")){
            onLogin(autoLoginAccount,autoLoginPass);
            return null;
        }

        // A name left by DWMobView.onFastRegister is first saved as the auto-login account, so the
        // next creation of this fragment takes the branch above even if this login fails.
        if (!DWUserObj.s_auto_reg_name.equals("")) {
            //自动登录此账号
            DWUtil.saveLocalData(DWActivity.activity, "autoLoginAccount", DWUserObj.s_auto_reg_name);
            DWUtil.saveLocalData(DWActivity.activity, "autoLoginPass", DWUserObj.s_auto_reg_pass);
            onLogin(DWUserObj.s_auto_reg_name, DWUserObj.s_auto_reg_pass);
            // Cleared after onLogin has already copied the pair, so this branch runs only once per
            // registration.
            DWUserObj.s_auto_reg_name = "";
            DWUserObj.s_auto_reg_pass = "";
            return null;
        }
        // No saved or pending account, so the fast-register and phone screen takes over the
        // dw_login_activity container.
        replaceFragment(DWResId.getResId(getActivity(),"id","dw_login_activity"), new DWMobView());
        return null;
    }

    @Override
    public void onDestroy() {
        s_loginFragment = null;
        super.onDestroy();
    }

    public void setUserName(String name) {
        // Updates the shared current-user name as well as the field, so other screens reading
        // DWUserObj see the same choice.
        DWUserObj.s_curUserName = name;
        m_editUser.setText(name);
    }

    public void setPassword(String pass) {
        DWUserObj.s_curPassword = pass;
        m_editPassword.setText(pass);
    }

    @Override
    public void onClick(View v) {
        // While DWUtil.m_isGetConfig equals 2, every click is refused with a toast asking the
        // player to restart the game.
        if(DWUtil.m_isGetConfig == 2) {
            DWUtil.showToast(DWActivity.activity, "初始化失败，请重新启动游戏.", Toast.LENGTH_SHORT);
            DWUtil.logc("get config");
            return;
        }

        try {
            int viewID = v.getId();
            if(viewID == DWResId.getResId(getActivity(),"id","dw_btn_do_login") ) {
                // An empty account name is ignored without a message; an empty password is left
                // for checkNameAndPassword inside onLogin to judge.
                if (!m_editUser.getText().toString().equals("") ) {
                    onLogin(m_editUser.getText().toString(), m_editPassword.getText().toString() );
                }
            } else if(viewID == DWResId.getResId(getActivity(),"id","dw_et_account") ) {

            } else if (viewID == DWResId.getResId(getActivity(), "id", "dw_iv_account_arrow")) {
                onClickArrow();
            }else if (viewID == DWResId.getResId(getActivity(), "id", "dw_ll_other_account")) {//其他账号
                replaceFragment(DWResId.getResId(getActivity(),"id","dw_login_activity"), new DWMobView());
            }else if  (viewID == DWResId.getResId(getActivity(), "id", "dw_sdk_show_pass")) {//眼睛按钮显示 隐藏
                // The eye button shows or hides the whole password row rather than switching the
                // text between masked and plain.
                if (l_ll_login_input_view_pass.getVisibility() == View.VISIBLE){
                    l_ll_login_input_view_pass.setVisibility(View.GONE);
                }else {
                    l_ll_login_input_view_pass.setVisibility(View.VISIBLE);
                }
            }else if  (viewID == DWResId.getResId(getActivity(), "id", "dw_btn_close")) {//关闭
                // Opens the login selection activity; the current activity is not finished here.
                Intent intent = new Intent(getActivity().getBaseContext(),DWActivityLoginSelect.class);
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception in a branch, including a failed resource lookup, is printed and the
            // click is dropped.
            e.printStackTrace();
        }
    }

    /**
     * The reply arrives later in httpCallback. The attempted pair is stored in s_cur_try_login_*
     * before the request is sent, so saveLogin can later record which account succeeded.
     */
    public void onLogin(String username, String password)
    {
        if(!DWUtil.checkNameAndPassword(getActivity(), username, password)) {
            return;
        }

        DWUserObj.s_cur_try_login_name = username;
        DWUserObj.s_cur_try_login_pass = password;
        String url = DWUtil.getLoginUrl(getActivity(), username, password);
        DWUtil.logs("login:" + username);
        // Type 1 is the tag httpCallback uses to send the reply to loginCallback.
        httpRequest(1, url);
        createWaitDialog("连接中...", null );
    }

    /**
     * Shows the saved accounts in a popup under the dw_fl_user_list_content view; with no saved
     * accounts it returns without showing anything.
     */
    public void onClickArrow()
    {
        List<DWUserObj> userList = DWUtil.getInstance().getUserDataList(getActivity());
        int length = userList.size();
        if (length <= 0) {
            return;
        }

        // Each row map holds the id and the name, but only the name key is bound to the row's text
        // view through the from/to arrays below.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for(DWUserObj user: userList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", user.id);
            map.put("dw_login_list_user_name", user.userName);
            data.add(map);
        }
        
        DWUserListAdapter sa = new DWUserListAdapter(getActivity(), data, DWResId.getResId(getActivity(),"layout","dw_login_user_item"), 
            new String[]{"dw_login_list_user_name"}, 
            new int[]{DWResId.getResId(getActivity(),"id","dw_tv_login_user_list_item")});
        
        ListView lv = new ListView(getActivity());
        lv.setAdapter(sa);
        lv.setDivider(null);  
        lv.setOnItemClickListener(this);

        // Rows are 32 dp tall, and at most 5 are visible. At density 2.0 a row is 64 px, so 8
        // saved accounts give a popup 320 px high and the rest scroll; 3 accounts give 192 px.
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int itemHeight = (int)(32.0f * scale);
        int popupHeight = itemHeight * (length > 5 ? 5 : length);

        View anchor = getActivity().findViewById(DWResId.getResId(getActivity(),"id","dw_fl_user_list_content"));

        m_popWindow = new PopupWindow(getActivity());
        m_popWindow.setContentView(lv);
        m_popWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(DWResId.getResId(getActivity(),"drawable","dw_sdk_wait_bg")));
        // Width is copied from the anchor as it is laid out right now, so the popup lines up with
        // the account field.
        m_popWindow.setWidth(anchor.getWidth());
        m_popWindow.setHeight(popupHeight);
        // Focusable and outside-touchable together, along with the background drawable, let a tap
        // outside the popup close it.
        m_popWindow.setFocusable(true);  
        m_popWindow.setTouchable(true);
        m_popWindow.setOutsideTouchable(true);
        m_popWindow.showAsDropDown(anchor, 0, 0);
    } 

    /**
     * Fills the fields, and the shared current name and password, from the first saved account, or
     * clears all of them when none is saved.
     */
    public void resetUser()
    {
        List<DWUserObj> userList = DWUtil.getInstance().getUserDataList(getActivity() );
        if (userList.size() > 0) {
            DWUserObj userObj = userList.get(0);
            setUserName(userObj.userName);
            setPassword(userObj.GetSrcPassword());
        } else {
            setUserName("");
            setPassword("");
        } 
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
            long id)
    {
        // Runs only while the popup from onClickArrow is open. The account is looked up again by
        // the name shown in the row, not by position. If the lookup fails, the fields stay
        // unchanged but the popup still closes.
        if (m_popWindow != null) {
            TextView userName = itemView.findViewById(DWResId.getResId(getActivity(),"id","dw_tv_login_user_list_item") );
            if (userName != null) {
                DWUserObj ownerObj = DWUtil.getInstance().getUserData(getActivity(), userName.getText().toString() );
                if (ownerObj != null) {
                    setUserName(ownerObj.userName);
                    setPassword(ownerObj.GetSrcPassword());
                }   
            }
            m_popWindow.dismiss();  
            m_popWindow = null;
        }
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        // The debug line labels every reply as "login", whatever its type.
        if (DWUtil.isDebug()) {
            DWUtil.logs(String.format("requestType:%s, resultCode:%d, resultStr:%s", "login", resultCode, resultStr));
        }

        // Type 1 is this fragment's login and type 8 is a registration reply; any other type is
        // ignored.
        if(requestType == 1) {
            loginCallback(resultCode, resultStr);
        } else if (requestType == 8) {
            regCallback(resultCode, resultStr);
        }
    }

    //快速注册的回调
    public void regCallback(int resultCode, String msg){
        // Checks the pending fast-registration pair first; if checkNameAndPassword rejects it,
        // nothing else happens here.
        if(!DWUtil.checkNameAndPassword(getActivity(), DWUserObj.s_auto_reg_name, DWUserObj.s_auto_reg_pass)) {
            return;
        }

        if (resultCode != 0) {
            DWUtil.showToast(getActivity(), "连接失败 " + msg, Toast.LENGTH_SHORT);
        } else {
            try {
                JSONObject json = new JSONObject(msg);
                int ret = json.getInt("ret");
                String errMsg = "";
                // ret 0 means the registration succeeded, so the same pair is logged in and then
                // cleared. ret 1 shows a retry toast, and any other value shows the server's msg
                // field.
                if (0 == ret) {
                    onLogin(DWUserObj.s_auto_reg_name, DWUserObj.s_auto_reg_pass);
                    DWUserObj.s_auto_reg_name = "";
                    DWUserObj.s_auto_reg_pass = "";
                } else if (1 == ret) {
                    DWUtil.showToast(getActivity(), "连接失败，请重试", Toast.LENGTH_SHORT);
                } else {
                    errMsg = json.getString("msg");
                    DWUtil.showToast(getActivity(), ("连接失败:" + errMsg), Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks ret or msg, falls back to a toast
                // showing the raw text.
                e.printStackTrace();
                DWUtil.showToast(getActivity(), "连接失败 " + msg, Toast.LENGTH_SHORT);
            }
        }
    }

    public void loginCallback(int resultCode, String msg)
    {
        // A non-zero resultCode shows the raw message and counts as a failed login for
        // loginFinish.
        if(resultCode != 0) {
            DWUtil.showToast(getActivity(), "连接失败1" + msg, Toast.LENGTH_SHORT);
            loginFinish(false);
        } else {
            try {
                JSONObject json = new JSONObject(msg);
                
                int ret = json.getInt("ret");  
                String errMsg = "";

                if (0 == ret) {
                    DWUtil.showToast(getActivity(), "连接成功 ", Toast.LENGTH_SHORT);
                    // A missing data field ends the attempt as a failure; a data value that is not
                    // an object throws and is handled by the catch below.
                    if (!json.has("data") || json.getJSONObject("data") == null) {
                        DWUtil.logc("login callback data empty!");
                        loginFinish(false);
                        return;
                    }

                    JSONObject data = json.getJSONObject("data");
                    // user_id, session_id and is_bindphone must all be present; is_bindphone is
                    // only checked here and is not stored by saveLogin.
                    if (!data.has("user_id") || data.getString("user_id") == null ||
                        !data.has("session_id") || data.getString("session_id") == null ||
                        !data.has("is_bindphone") || data.getString("is_bindphone") == null)
                    {
                        DWUtil.logc("login callback data arg empty!");
                        DWUtil.showToast(getActivity(), "连接失败1" + msg, Toast.LENGTH_SHORT);
                        loginFinish(false);
                        return;
                    } 

                    // The order matters. saveLogin reads s_cur_try_login_* before clearing them,
                    // loginFinish then clears s_account_login_*, the SDK caller is told, and only
                    // then does the activity close.
                    saveLogin(getActivity(), data);
                    loginFinish(true);
                    DWApi.loginCallback(DWLoginCallback.SUCCEED, "succeed");
                    getActivity().finish(); //登录成功结束当前 Activity
                } else if (-1 == ret){
                    DWUtil.showToast(getActivity(), "帐号不存在", Toast.LENGTH_SHORT);
                } else if (-2 == ret){
                    DWUtil.showToast(getActivity(), "密码错误，请重新连接", Toast.LENGTH_SHORT);
                } else if (-3 == ret){
                    DWUtil.showToast(getActivity(), "app_id 不存在", Toast.LENGTH_SHORT);
                } else if (-4 == ret){
                    DWUtil.showToast(getActivity(), "sign 错误", Toast.LENGTH_SHORT);
                } else {
                    errMsg = json.getString("msg");
                    DWUtil.showToast(getActivity(), ("连接失败:" + errMsg), Toast.LENGTH_SHORT);
                }

                // Every non-zero ret, whichever toast it produced, is reported once as a failure
                // here.
                if (ret != 0) {
                    loginFinish(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DWUtil.showToast(getActivity(), "连接失败1" + msg, Toast.LENGTH_SHORT);
                loginFinish(false);
            }
        }
    }

    //登录成功: 保存当前帐号(即正在尝试登录的帐号)与登录数据, data 为登录回复中的 data
    public static void saveLogin(Context context, JSONObject data) throws JSONException {
        DWUserObj.s_curUserId = data.getString("user_id");
        DWUserObj.s_curUserName = DWUserObj.s_cur_try_login_name;
        DWUserObj.s_curPassword = DWUserObj.s_cur_try_login_pass;
        DWUtil.getInstance().saveUserData(context, DWUserObj.s_cur_try_login_name, DWUserObj.s_cur_try_login_pass, true);

        DWUtil.loginData.user_id = DWUserObj.s_curUserId;
        DWUtil.loginData.session_id = data.getString("session_id");

        // The attempt fields are emptied, so calling this again without a new onLogin would store
        // empty names.
        DWUserObj.s_cur_try_login_name = "";
        DWUserObj.s_cur_try_login_pass = "";
    }

    /**
     * Acts only when s_account_login_name is set: a failure switches to DWLoginView2, and a
     * success clears that name and password. Logins started any other way leave it untouched.
     */
    public void loginFinish(boolean success)
    {
        if (!DWUserObj.s_account_login_name.equals("")) {
            if (!success) {
                replaceFragment(DWResId.getResId(getActivity(),"id","dw_login_activity"), new DWLoginView2());
            } else {
                DWUserObj.s_account_login_name = "";
                DWUserObj.s_account_login_pass = "";
            }
        }
    }
}
