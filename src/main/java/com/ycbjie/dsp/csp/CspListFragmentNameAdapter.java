/*
 * Adapter for the sub-type name list. The row count is the length of
 * DspCC.getCspSubTypeNameList(1), and each row passes its position through DspCC.getCspRealPos to
 * choose its name and build its visit key. Rows with a stored record are orange and the rest are
 * white. Only the row equal to DspCC.curTypeSS shows the red point.
 */
package com.ycbjie.dsp.csp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.ycbjie.dsp.DspCC;
import com.ycbjie.dsp.R;

import java.util.List;

public class CspListFragmentNameAdapter extends ArrayAdapter {
    private int resourceId;

    // 第一个参数为上下文，第二个参数为ListView的子项id
    public CspListFragmentNameAdapter(Context context, int textViewResourceId,
                                        List<Integer> objects) {
        // The list argument is not used; rows come from DspCC on every getCount and getView.
        super(context, textViewResourceId);
        resourceId = textViewResourceId;

    }

    @Override
    public int getCount() {
        return DspCC.getCspSubTypeNameList(1).length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.csp_name);
            holder.redPoint = convertView.findViewById(R.id.csp_redpoint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The same mapped index feeds both the name and the key below, so the label and its colour
        // stay tied to one entry.
        holder.name.setText(DspCC.getCspSubTypeNameList(1)[DspCC.getCspRealPos(position)]);

        //根据记录设置颜色
        String key = "csp_" + DspCC.resType() + "_" +  DspCC.resTypes() + "_" + DspCC.resTypess(DspCC.getCspRealPos(position));
        String record = DWUtil.readLocalData( DspCC.mainActivity, key);
        if(record.equals("")) {
            holder.name.setTextColor(Color.rgb(255, 255, 255));
        }
        else
        {
            holder.name.setTextColor(Color.rgb(255, 165, 0));//orange
        }

        // The test uses the raw position, not the mapped index, because the fragment stores the
        // tapped row index in curTypeSS.
        holder.redPoint.setVisibility(DspCC.curTypeSS == position ? View.VISIBLE : View.GONE);


        return convertView;
    }


    class ViewHolder{
        TextView  name;
        ImageView redPoint;
    }

}
