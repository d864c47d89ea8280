/*
 * Lets the user change an account password. onCreateView builds the form and fills the account and
 * old password from the first stored user. onSubmit validates the input and sends a modify request
 * tagged as type 4, and httpCallback turns the JSON reply's "ret" code into a toast. On success
 * the account name and new password go into DWUserObj's static update fields and the container
 * switches to DWLoginView, while the back button switches to DWLoginView2. The three EditText
 * fields set in onCreateView are read again by onSubmit and httpCallback, so both depend on the
 * view having been built.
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DWModPassView extends DWBaseFragment {
	private EditText dw_et_account;
	private EditText dw_et_new_password ;
	private EditText dw_et_old_password ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			// Any failure while inflating or looking up views is caught and printed, so this can
			// return null and leave the fields unset.
			view = inflater.inflate(DWResId.getResId(getActivity(), "layout", "dw_modify_password_view"), container, false);
			regClickListener(view, DWResId.getResId(getActivity(), "id", "dw_btn_back"));
			regClickListener(view, DWResId.getResId(getActivity(), "id", "dw_btn_do_submit"));
			
			dw_et_account = view.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_account"));
			dw_et_old_password = view.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_old_password"));
			dw_et_new_password = view.findViewById(DWResId.getResId(getActivity(), "id", "dw_et_new_password"));
			
			List<DWUserObj> userList = DWUtil.getInstance().getUserDataList(getActivity());
			
			// Only the first stored user is used; with an empty list both fields stay blank.
			if(userList.size() > 0)
			{
				DWUserObj dwo = userList.get(0);
				dw_et_account.setText(dwo.userName);
				// The old password is filled in from storage, so the user can submit after typing
				// only the new one.
				dw_et_old_password.setText(dwo.GetSrcPassword());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			// Ids are resolved by name on every click and compared as plain ints.
			if (id == DWResId.getResId(getActivity(), "id", "dw_btn_do_submit")) {
				onSubmit();
			} else if (id == DWResId.getResId(getActivity(), "id", "dw_btn_back")) {
				replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView2());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onSubmit() {
		String account 		= dw_et_account.getText().toString();
    	String old_password	= dw_et_old_password.getText().toString();
    	String new_password	= dw_et_new_password.getText().toString();
    	
    	// Checks run in this order: account with old password, then new differs from old, then
    	// rules for the new password. The first one that fails returns before any request is
    	// built.
    	if (!DWUtil.checkNameAndPassword(getActivity(), account, old_password)) {
    		return;
		}
    	
    	if( old_password.equals( new_password))
    	{
    		DWUtil.showToast(getActivity(), "新密码不能和旧密码相同！", Toast.LENGTH_SHORT);
    		return;
    	}
    	
		if (!DWUtil.checkPassword(getActivity(), new_password)) {
			return;
		}
		
		String urlStr = DWUtil.getModifyUrl(getActivity(), account, old_password, new_password, "");
		DWUtil.logs("modify password:" + account);
		// Type 4 tags this request so httpCallback can tell which reply it is handling.
		httpRequest(4, urlStr);
		createWaitDialog("修改密码中...", "");
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String resultStr) {
		if (DWUtil.isDebug()) {
			// The debug log labels type 4 as "update" and prints any other type as its number.
			DWUtil.logs(String.format("requestType:%s, resultCode:%d, resultStr:%s", (requestType == 4)?"update":requestType+"", resultCode, resultStr));
		}

		if (requestType == 4) {
			// Only resultCode 0 is parsed as JSON; any other code ends with the raw reply text
			// appended to the failure toast.
			if (resultCode != 0) {
				DWUtil.showToast(getActivity(), "修改密码失败" + resultStr, Toast.LENGTH_SHORT);
				return;
			} 
			else {
				try {
					JSONObject resultObj = new JSONObject(resultStr);
					int ret = resultObj.getInt("ret");
					// ret 0 means success. -1 means the account does not exist, -2 the app_id does
					// not exist, -3 a sign error and -7 a wrong old password. Any other value gets
					// a generic failure toast.
					if (ret == 0) {
						// Both values are read from the form when the reply arrives, not when the
						// request was sent.
						DWUserObj.s_account_update_name = dw_et_account.getText().toString();
						DWUserObj.s_account_update_pass = dw_et_new_password.getText().toString();
						
						DWUtil.showToast(getActivity(), "修改密码成功！", Toast.LENGTH_SHORT);
						replaceFragment(DWResId.getResId(getActivity(), "id", "dw_login_activity"), new DWLoginView());
					}
					else if( -1 == ret )
					{
						DWUtil.showToast(getActivity(), "账号不存在", Toast.LENGTH_SHORT);
					}
					else if( -2 == ret)
					{
						DWUtil.showToast(getActivity(), "app_id 不存在", Toast.LENGTH_SHORT);
					}
					else if( -3 == ret)
					{
						DWUtil.showToast(getActivity(), "sign 错误", Toast.LENGTH_SHORT);
					}
					else if( -7 == ret)
					{
						DWUtil.showToast(getActivity(), "原密码错误", Toast.LENGTH_SHORT);
					}
					else {
						DWUtil.showToast(getActivity(), "修改密码失败:", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
