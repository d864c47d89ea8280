/*
 * Adapter for the episode list. The row count is DspCC.getCspSubTypeCount(), and each row shows a
 * 1-based episode label. A row is orange once that episode of the currently selected sub-type has
 * a stored visit record, and white otherwise.
 */
package com.ycbjie.dsp.csp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.ycbjie.dsp.DspCC;
import com.ycbjie.dsp.R;

import java.util.List;

public class CspListFragmentCountAdapter extends ArrayAdapter {
    private int resourceId;

    // 第一个参数为上下文，第二个参数为ListView的子项id
    public CspListFragmentCountAdapter(Context context, int textViewResourceId,
                                       List<Integer> objects) {
        // The list argument is not handed to the superclass; getCount supplies the row count
        // instead.
        super(context, textViewResourceId);
        resourceId = textViewResourceId;
    }

    @Override
    public int getCount() {
        return DspCC.getCspSubTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.csp_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Labels are 1-based: position 2 shows 第3集, while its key ends in _2, the same index that
        // the fragment's episode click stores.
        holder.name.setText("第" + (position + 1) + "集");
        //根据记录设置颜色
        String key = "csp_" + DspCC.resType() + "_" + DspCC.resTypes() + "_" + DspCC.resTypess(DspCC.getCspRealPos(DspCC.curTypeSS)) + "_" + position;
        String record = DWUtil.readLocalData(DspCC.mainActivity, key);
        // Any non-empty stored value counts as visited; the fragment stores "1".
        if (record.equals("")) {
            holder.name.setTextColor(Color.rgb(255, 255, 255));
        } else {
            holder.name.setTextColor(Color.rgb(255, 165, 0));//orange
        }
        return convertView;
    }


    class ViewHolder{
        TextView  name;
    }

}
