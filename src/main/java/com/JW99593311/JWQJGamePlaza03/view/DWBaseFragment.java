/*
 * Shared base for the SDK's fragments: it tracks one HTTP request at a time, shows a full-screen
 * wait dialog, and routes each reply to an overridable httpCallback. httpRequest stores the
 * pending callback in m_httpCallback. The reply, a cancel click on the wait dialog, a newer
 * request or onDestroy clears that field, so only the newest request is tracked. When
 * m_isAutoCloseWait is true, the wait dialog is closed before the subclass sees the reply.
 * Subclasses override onClick, httpCallback and onClickWaitDialog, and wire their buttons through
 * regClickListener.
 */
package com.JW99593311.JWQJGamePlaza03.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.JW99593311.JWQJGamePlaza03.comm.DWHttpHelper;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;

public class DWBaseFragment extends Fragment implements View.OnClickListener{
    protected Dialog m_waitDialog = null;
    protected TextView m_waitDescText = null;
    /**
     * When true, each reply closes the wait dialog before httpCallback runs; set it false to keep
     * the dialog open across a reply.
     */
    protected boolean m_isAutoCloseWait = true;
    protected DWUtil.HttpCallback m_httpCallback = null;

    public  void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Dismisses the wait dialog and disconnects any still-pending request before the
        // framework's own teardown in super.onDestroy.
        clearWaitDialog();

        if( m_httpCallback != null )
        {
            DWHttpHelper.disconnect(m_httpCallback);
            m_httpCallback = null;
        }

        super.onDestroy();
    }

    public boolean onReturn() {
        return false;
    }

    public FragmentTransaction beginTransaction() {
        return getActivity().getFragmentManager().beginTransaction();
    }

    public void replaceFragment(int resId, Fragment fragment) {
        // Replaces whatever fragment sits in container resId and tags the new one "flag";
        // getActivity() must be non-null, so call it only while attached.
        beginTransaction().replace(resId, fragment,"flag").commit();
    }

    public void regClickListener(View rootView, int resId)
    {
        // The id must exist under rootView; a missing id gives null and the next line throws.
        View btn = rootView.findViewById(resId);
        btn.setOnClickListener(this);
    }

    public void httpRequest(final int requestType, String url) {
        // An earlier pending request is disconnected and replaced, so only the newest request is
        // ever tracked.
        if( m_httpCallback != null )
            DWHttpHelper.disconnect(m_httpCallback);
        m_httpCallback= new DWUtil.HttpCallback() {
            @Override
            public void httpCallback(int requestType, int resultCode,
                                     String resultStr) {
                // Cleared first, so a later cancel click or onDestroy does not disconnect a
                // request that has already answered.
                m_httpCallback = null;

                try {
                    if( m_isAutoCloseWait )
                        clearWaitDialog();

                    // Dispatches to the subclass override; any exception it throws is printed here
                    // and not rethrown.
                    DWBaseFragment.this.httpCallback(requestType,resultCode,resultStr);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };
        DWUtil.httpGet(requestType, url, m_httpCallback);
    }

    public void httpCallback(int requestType, int resultCode, String resultStr) {
        Log.i("dwsdk", "aaaabbb");
    }

    public void createWaitDialog(String title, String btnText) {
        clearWaitDialog();

        m_waitDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(
                DWResId.getResId(getActivity(), "layout", "dw_wait_view"),null);
        m_waitDescText = mView.findViewById(DWResId.getResId(getActivity(), "id", "dw_wait_title"));
        // A null or empty title falls back to the dwwait_desc string resource.
        if( title != null && !title.equals("") )
            m_waitDescText.setText(title);
        else
            m_waitDescText.setText(DWResId.getResId(getActivity(), "string", "dwwait_desc"));

        Button waitCancelBtn = mView.findViewById(DWResId.getResId(getActivity(), "id", "dw_btn_wait_cancel"));
        // A null btnText hides the cancel button, an empty string shows it with the
        // dwwait_btn_text resource, and any other text shows it as given.
        if( btnText == null )
        {
            waitCancelBtn.setVisibility(View.GONE);
        }
        else
        {
            waitCancelBtn.setVisibility(View.VISIBLE);
            if( !btnText.equals("") )
                waitCancelBtn.setText(btnText);
            else
                waitCancelBtn.setText(DWResId.getResId(getActivity(), "string", "dwwait_btn_text"));
            waitCancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clearWaitDialog();
                    // The dialog is already closed; if onClickWaitDialog returns false, as it does
                    // by default, the pending request is disconnected too.
                    if( !onClickWaitDialog(v) )
                    {
                        if( m_httpCallback != null )
                        {
                            DWHttpHelper.disconnect(m_httpCallback);
                            m_httpCallback = null;
                        }
                    }
                }
            });
        }

        m_waitDialog.setContentView(mView);
        // Not cancelable, so the back key does not dismiss it; only the cancel button or
        // clearWaitDialog closes it.
        m_waitDialog.setCancelable(false);
        m_waitDialog.show();
    }

    public void clearWaitDialog() {
        // Does nothing when no dialog is open, so it can be called again after a reply and once
        // more in onDestroy.
        if( m_waitDialog != null )
        {
            m_waitDescText = null;
            m_waitDialog.dismiss();
            m_waitDialog = null;
        }
    }

    public boolean onClickWaitDialog(View v) {
        return false;
    }
}
