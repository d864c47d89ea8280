/*
 * Account-center fragment. On creation it hands the dw_login_activity container to a new DWMobView
 * and returns no view, which is also where loginFinish's failures end up. Its click handler maps
 * each button and icon pair to the register, change-password or find-password screen.
 */
package com.JW99593311.JWQJGamePlaza03.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.JW99593311.JWQJGamePlaza03.comm.DWResId;

public class DWLoginView2 extends DWBaseFragment {
      protected EditText m_editUser;
      protected EditText m_editPassword;

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
          replaceFragment(DWResId.getResId(getActivity(),"id","dw_login_activity"), new DWMobView());
          return null;
      }

      @Override
      public void onDestroy() {
          super.onDestroy();
      }

      @Override
      public void onClick(View v) {
          try {
              int viewID = v.getId();
              // The back id is matched on purpose so it does nothing, instead of being treated as
              // one of the other buttons.
              if(viewID == DWResId.getResId(getActivity(),"id","dw_btn_back") ) {
                  // 返回键不做处理
              } else if(viewID == DWResId.getResId(getActivity(),"id","dw_register_button") || viewID == DWResId.getResId(getActivity(),"id","dw_register_icon") ) {
                  replaceFragment(DWResId.getResId(getActivity(),"id","dw_login_activity"), new DWRegisterView());
              } else if(viewID == DWResId.getResId(getActivity(),"id","dw_modify_pass_button") || viewID == DWResId.getResId(getActivity(),"id","dw_mob_pwd_icon") ) {
                  replaceFragment(DWResId.getResId(getActivity(),"id","dw_login_activity"), new DWModPassView());
              } else if(viewID == DWResId.getResId(getActivity(),"id","dw_find_pass_button") || viewID == DWResId.getResId(getActivity(),"id","dw_find_pwd_icon") ) {
                  replaceFragment(DWResId.getResId(getActivity(),"id","dw_login_activity"), new DWFindPasswordView());
              }
          } catch (Exception e) {
              // A failed resource lookup or fragment switch is printed and the click is dropped.
              e.printStackTrace();
          }
      }
}
