/*
 * Registers a new account from an account and password form. onRegister checks both values, sends
 * them as request type 3 and shows a wait dialog. httpCallback maps the JSON reply's "ret" code to
 * a toast. On success the name and password are copied into DWUserObj's static register fields and
 * the container switches to DWLoginView, while the back button switches to DWLoginView2. Unlike
 * the password-change screen, nothing is prefilled, and a reply that cannot be parsed still shows
 * a failure toast with the raw text.
 */
package com.JW99593311.JWQJGamePlaza03.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DWRegisterView extends DWBaseFragment {
	protected EditText m_editUser;
	protected EditText m_editPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			// Failures here are caught and printed, so the method may return null with both fields
			// unset.
			view = inflater.inflate(DWResId.getResId(getActivity(), "layout", "dw_register_view"), container, false);
			regClickListener(view, DWResId.getResId(getActivity(), "id", "dw_btn_back"));
			regClickListener(view, DWResId.getResId(getActivity(), "id", "dw_btn_do_register"));

			m_editUser = view.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_account"));
			m_editPassword = view.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_password"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == DWResId.getResId(getActivity(), "id", "dw_btn_back")) {
				replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView2());
			} else if (id == DWResId.getResId(getActivity(), "id", "dw_btn_do_register")) {
				onRegister();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRegister() {
		// The text is read again for each use, so the check, the URL and the log all see the
		// current field contents.
		if (!DWUtil.checkNameAndPassword(getActivity(), m_editUser.getText().toString(), m_editPassword.getText().toString())) {
			return;
		}
		String urlStr = DWUtil.getRegisterUrl(getActivity(), m_editUser.getText().toString(), m_editPassword.getText().toString(), "");
		DWUtil.logs("mob_login_or_register:" + m_editUser.getText().toString());
		// Type 3 tags this request so httpCallback handles only its reply.
		httpRequest(3, urlStr);
		createWaitDialog("登陆中...", "");
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String resultStr) {
		if (DWUtil.isDebug()) {
			// The debug log labels type 3 as "register" and prints any other type as its number.
			DWUtil.logs(String.format("requestType:%s, resultCode:%d, resultStr:%s",
			 (requestType == 3)?"register":requestType+"", resultCode, resultStr));
		}
 
		if (requestType == 3) {
			// A nonzero resultCode skips JSON parsing and shows the raw reply text.
			if (resultCode != 0) {
				DWUtil.showToast(getActivity(), "注册失败 " + resultStr, Toast.LENGTH_SHORT);
				return;
			} 
			else {
				try {
					JSONObject resultObj = new JSONObject(resultStr);
					int ret = resultObj.getInt("ret");
					// ret 0 means success and -1 means the account already exists. -2 and -3 are
					// sign errors with distinct labels. Any other value shows the server's "msg"
					// text.
					if (ret == 0) {
						// The name and password are read from the form when the reply arrives,
						// then kept in static fields.
						DWUserObj.s_account_register_name = m_editUser.getText().toString();
						DWUserObj.s_account_register_pass = m_editPassword.getText().toString();
						
						DWUtil.showToast(getActivity(), "注册成功!", Toast.LENGTH_SHORT);
						replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView());
					}
					else if( -1 == ret)
					{
						DWUtil.showToast(getActivity(), "帐号已存在", Toast.LENGTH_SHORT);
					}
					else if( -2 == ret)
					{
						DWUtil.showToast(getActivity(), "sign 错误1", Toast.LENGTH_SHORT);
					}
					else if( -3 == ret)
					{
						DWUtil.showToast(getActivity(), "sign 错误2", Toast.LENGTH_SHORT);
					}
					else {
						// getString throws when "msg" is absent; the catch then shows the raw reply.
						DWUtil.showToast(getActivity(), "注册失败:" + resultObj.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DWUtil.showToast(getActivity(), "注册失败 " + resultStr, Toast.LENGTH_SHORT);
				}
			}
		}
	}
}
