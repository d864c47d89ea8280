/*
 * Shows vouchers as rows built from two parallel JSON arrays, one of amounts and one of times. The
 * row count comes from the amount array alone, and each row's position indexes both arrays.
 */
package com.JW99593311.JWQJGamePlaza03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JW99593311.JWQJGamePlaza03.comm.DWResId;

import org.json.JSONArray;
import org.json.JSONException;

public class DWVouchersListAdapter extends BaseAdapter {
    private int m_layoutID;
    private Context m_context;
    private LayoutInflater m_inflater;
    private JSONArray m_money_arr;
    private JSONArray m_time_arr;

    public DWVouchersListAdapter(Context context, int layoutID, JSONArray money_arr, JSONArray time_arr) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_layoutID = layoutID;
        m_money_arr = money_arr;
        m_time_arr = time_arr;
    }
    public int getCount() {
        // The count follows m_money_arr only, so m_time_arr needs at least as many entries for
        // every row to get a time.
        return m_money_arr.length();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final View view = m_inflater.inflate(m_layoutID, null);

        TextView money_tv = view.findViewById(DWResId.getResId(m_context, "id", "dw_vouchers_money"));
        TextView time_tv = view.findViewById(DWResId.getResId(m_context, "id", "dw_vouchers_time"));
        // A JSONException leaves unset text at the layout default. The amount is set before the
        // time, so a row with a missing time still shows its amount.
        try {
            money_tv.setText(m_money_arr.getString(position));
            time_tv.setText(m_time_arr.getString(position));
        }catch (JSONException ignored) {
        }
        return view;
    }
}
