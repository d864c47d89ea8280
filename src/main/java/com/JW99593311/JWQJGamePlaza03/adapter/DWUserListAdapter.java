/*
 * Feeds a list of saved login accounts, where each row is a map from keys to strings. The
 * constructor stores an array of keys and a parallel array of view IDs. getView inflates a row and
 * copies the value under each key into the TextView at the matching index. It also wires a delete
 * control that removes the account from local storage and from the backing list, then resets the
 * login fragment when the deleted name is the current user.
 */
package com.JW99593311.JWQJGamePlaza03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JW99593311.JWQJGamePlaza03.activity.DWActivity;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.JW99593311.JWQJGamePlaza03.view.DWLoginView;

import java.util.List;
import java.util.Map;

public class DWUserListAdapter extends BaseAdapter {
    /**
     * Holds the rows shown. The delete handler removes entries from this same list object, so the
     * caller's list shrinks too.
     */
    private List<Map<String, Object>> m_list;
    private int m_layoutID;
    /**
     * Keys read for each row. The value under m_flag[i] fills the view whose ID is m_itemIDs[i],
     * so m_itemIDs must be at least as long as m_flag.
     */
    private String[] m_flag;
    private int[] m_itemIDs;
    private LayoutInflater m_inflater;
    private Context m_context;

    public DWUserListAdapter(Context context, List<Map<String, Object>> list, int layoutID, String[] flag, int[] itemIDs) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
        m_layoutID = layoutID;
        m_flag = flag;
        m_itemIDs = itemIDs;
    }
    public int getCount() {
        return m_list.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        final View view = m_inflater.inflate(m_layoutID, null);

        int length = m_flag.length;

        for(int i = 0; i < length; i++) {
            View itemView = view.findViewById(m_itemIDs[i]);
            if (itemView instanceof TextView) {
                TextView tv = (TextView)itemView;
                // The cast throws ClassCastException if the value under a key is not a String. A
                // missing key sets null text.
                tv.setText((String)m_list.get(position).get(m_flag[i]));
            }
        }

        // The resource ID is looked up by name through DWActivity.activity, not through m_context.
        View del_view = view.findViewById(DWResId.getResId(DWActivity.activity, "id", "dw_login_user_list_del"));
        if (del_view != null) {
            del_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // String.valueOf turns a missing name into the text "null" instead of
                    // throwing.
                    String user_name = String.valueOf(m_list.get(position).get("dw_login_list_user_name"));
                    DWUtil.getInstance().deleteUserData(m_context, user_name);
                    m_list.remove(position);
                    // position was captured when this row was built, so the list is redrawn and
                    // each rebuilt row captures its new position.
                    notifyDataSetChanged();
                    // Only deleting the account that is currently logged in resets the login form.
                    if (DWUserObj.s_curUserName.equals(user_name)) {
                        if (DWLoginView.s_loginFragment != null) {
                            DWLoginView.s_loginFragment.resetUser();
                        }
                    }
                }
            });
        }
        return view;
    }
}
