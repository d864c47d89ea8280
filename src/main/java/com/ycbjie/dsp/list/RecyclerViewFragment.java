/*
 * Lists the current sub's series for fragment type 2, one row per episode, and opens the player at
 * the tapped episode. initData clears and refills the adapter and the parallel rows list in the
 * same loop, so row i on screen and rows.get(i) describe the same series and episode. A click
 * stores the series in DspCC.curTypeSS and passes only the episode as the "position" extra.
 */
package com.ycbjie.dsp.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ycbjie.dsp.DspCC;
import com.ycbjie.dsp.FragmentBase;
import com.ycbjie.dsp.R;
import com.ycbjie.dsp.csp.CspListFragmentVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出当前小类各剧的每一集(只有一集的剧只列剧名), 点击在那一集打开播放器
 */
public class RecyclerViewFragment extends FragmentBase {
    public ListView listView;
    private ArrayAdapter<String> adapter;
    private List<int[]> rows = new ArrayList<>();  //每行的 {剧, 集}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_fragment, container, false);
        listView = view.findViewById(R.id.recycler_list);
        adapter = new ArrayAdapter<>(view.getContext(), R.layout.recycler_view_item, R.id.recycler_item_name);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The series goes into shared DspCC state before the activity starts; the episode
                // travels in the intent.
                DspCC.curTypeSS = rows.get(i)[0];
                Intent intent = new Intent(getActivity(), CspListFragmentVideoActivity.class);
                intent.putExtra("position", rows.get(i)[1]);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        String[] names = DspCC.getCspSubTypeNameList(2);
        DspCC.createCspPostList(names);
        // initData needs onCreateView to have run first, because the adapter is created there.
        adapter.clear();
        rows.clear();
        for (int s = 0; s < names.length; s++) {
            int count = DspCC.getCspSubTypeCount(s);
            // Math.max gives a series with count 0 or 1 a single row; e.g. counts 3 and 1 give
            // rows {0,0}, {0,1}, {0,2}, {1,0}, with episode labels for the first series and the
            // bare name for the second.
            for (int e = 0; e < Math.max(count, 1); e++) {
                rows.add(new int[]{s, e});
                adapter.add(count > 1 ? names[s] + " 第" + (e + 1) + "集" : names[s]);
            }
        }
    }
}
