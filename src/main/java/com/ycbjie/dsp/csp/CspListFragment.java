/*
 * Shows two linked lists, one of sub-type names and one of numbered episodes for the selected
 * name, both sized and filled from DspCC state rather than from the fragment's own lists. Tapping
 * a name stores its row in DspCC.curTypeSS, which both adapters read, records a visit in local
 * storage and refreshes both lists. Tapping an episode records a visit and opens
 * CspListFragmentVideoActivity with that episode's index. The visit keys written here must match
 * the ones the adapters read when they colour rows.
 */
package com.ycbjie.dsp.csp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.ycbjie.dsp.DspCC;
import com.ycbjie.dsp.FragmentBase;
import com.ycbjie.dsp.R;

import java.util.ArrayList;
import java.util.List;

public class CspListFragment extends FragmentBase {
    /**
     * Set in onAttach; nothing else in this class reads it.
     */
    private Context context;

    /**
     * Passed to the name adapter, which ignores it, so this list stays empty and rows come from
     * DspCC instead.
     */
    private List<Integer> nameListData = new ArrayList<>();
    CspListFragmentNameAdapter nameListAdapter;
    public ListView csp_name_list;

    private List<Integer> countListData = new ArrayList<>();
    CspListFragmentCountAdapter countListAdapter;
    public ListView csp_count_list;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.csp_list_fragment, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView(view);
        this.initData();
    }
    protected void initView(View view) {
        //视图初始化,子类应该重写此方法
        DspCC.createCspPostList(DspCC.getCspSubTypeNameList(1));
        this.csp_name_list = view.findViewById(R.id.csp_name_list);
        this.nameListAdapter = new CspListFragmentNameAdapter(view.getContext(),R.layout.csp_list_fragment_name_item, nameListData);
        this.csp_name_list.setAdapter(nameListAdapter);
        this.csp_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(
                    AdapterView<?> adapterView, View view, int i, long l) {
                // The selection lives in DspCC so that the count adapter's key and row count and
                // the name adapter's red point all follow it; it must be set before the refresh
                // below.
                DspCC.curTypeSS = i;
                countListAdapter.notifyDataSetChanged();

                //记录点击了
                String key = "csp_" + DspCC.resType() + "_" + DspCC.resTypes() + "_" + DspCC.resTypess(DspCC.getCspRealPos(DspCC.curTypeSS));
                DWUtil.saveLocalData(DspCC.mainActivity,key ,"1");

                // When there is exactly one episode, the player opens at once with -1 instead of
                // an episode index.
                if (DspCC.getCspSubTypeCount() == 1) {
                    Intent intent = new Intent(getActivity(), CspListFragmentVideoActivity.class);
                    intent.putExtra("position",-1);

                    startActivity(intent);
                }

                // Redraws the names so the red point moves to row i and the tapped name turns
                // orange.
                nameListAdapter.notifyDataSetChanged();
            }
        });
        this.csp_count_list = view.findViewById(R.id.csp_count_list);
        this.countListAdapter = new CspListFragmentCountAdapter(view.getContext(),R.layout.csp_list_fragment_count_item, countListData);
        this.csp_count_list.setAdapter(countListAdapter);
        this.csp_count_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(
                    AdapterView<?> adapterView, View view, int i, long l) {
                //记录点击了
                String key = "csp_" + DspCC.resType() + "_" + DspCC.resTypes() + "_" + DspCC.resTypess(DspCC.getCspRealPos(DspCC.curTypeSS)) + "_" + i;
                DWUtil.saveLocalData(DspCC.mainActivity,key ,"1");

                Intent intent = new Intent(getActivity(), CspListFragmentVideoActivity.class);
                intent.putExtra("position", i);

                startActivity(intent);

                // Redraws the episodes so the tapped one shows orange when the list is seen again.
                countListAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void initData() {
        // Refreshes DspCC first and the adapters after it, because both adapters read their counts
        // from DspCC on every getCount.
        DspCC.createCspPostList(DspCC.getCspSubTypeNameList(1));
        this.nameListAdapter.notifyDataSetChanged();
        this.countListAdapter.notifyDataSetChanged();

        // Each pair always ends with stacking off. Forcing it on first means the final call is a
        // real change, so each list is laid out again from its top.
        if (! this.csp_name_list.isStackFromBottom()) {
            this.csp_name_list.setStackFromBottom(true);
        }
        this.csp_name_list.setStackFromBottom(false);

        if (! this.csp_count_list.isStackFromBottom()) {
            this.csp_count_list.setStackFromBottom(true);
        }
        this.csp_count_list.setStackFromBottom(false);
    }
}
