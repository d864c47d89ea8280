/*
 * Shows a browser of video-list fragments in place of the game frame and keeps its selection in
 * DspCC. init runs on the UI thread: it loads DspCC data, maps each category button to one of
 * three shared fragment objects by code, and shows one button per category name. It then selects
 * category 0 and sub-category 0 without reporting, shows the first fragment and hides the game
 * frame. Each click recolours its button row, stores the chosen index in DspCC and resets the
 * lower levels to 0. It then swaps or reloads the fragment and reports the choice through
 * DspCC.dspToEgCallBack.
 */
package com.example.egret_sdk.egdsp;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.example.egret_sdk.EGMainActivity;
import com.example.egret_sdk.R;
import com.ycbjie.dsp.DspCC;
import com.ycbjie.dsp.FragmentBase;
import com.ycbjie.dsp.csp.CspListFragment;
import com.ycbjie.dsp.list.RecyclerViewFragment;
import com.ycbjie.dsp.tiktok.TikTok1ListFragment;

import java.util.HashMap;
import java.util.Map;

public class EGDspCC {
    public static EGDspCC instance = new EGDspCC();

    public static EGDspCC getInstance() {
        return instance;
    }

    private final String TAG = "EGDspCC-----";
    /**
     * Each fragment is created once, so categories with the same code share one object; switching
     * between them only reloads its data.
     */
    public TikTok1ListFragment frame0 = new TikTok1ListFragment();
    public CspListFragment frame1 = new CspListFragment();
    public RecyclerViewFragment frame2 = new RecyclerViewFragment();

    public FragmentBase currentFragment;    //当前显示的碎片

    /**
     * Filled only by init. A category whose code is not "0", "1" or "2" gets no entry, so get
     * returns null for its button.
     */
    public Map<Integer, FragmentBase> btnidToFragment = new HashMap<>();         //按钮id对碎片的映射
    /**
     * The category and sub-category buttons of eg_activity_dsp. There must be at least as many as
     * the game's data has categories and sub-categories.
     */
    public int[] typeBtnIdList = {R.id.dsp_type_btn0, R.id.dsp_type_btn1, R.id.dsp_type_btn2, R.id.dsp_type_btn3};    //大类按钮id列表
    public int[] typeSBtnIdList = {R.id.dsp_stype_btn0, R.id.dsp_stype_btn1, R.id.dsp_stype_btn2, R.id.dsp_stype_btn3, R.id.dsp_stype_btn4, R.id.dsp_stype_btn5};   //小类按钮id列表

    /**
     * When show is true, the game frame becomes INVISIBLE and keeps its layout space under the
     * fragments. When false, it becomes VISIBLE again and the current fragment's video view is
     * released.
     */
    public void setShow(boolean show) {

        if (show) {
            EGMainActivity.instance.findViewById(R.id.egretGameFrame).setVisibility(View.INVISIBLE);
        } else {
            EGMainActivity.instance.findViewById(R.id.egretGameFrame).setVisibility(View.VISIBLE);
            if (currentFragment != null) {
                currentFragment.releaseVideoView();
            }
        }
    }

    public void init() {

        EGMainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Must run first, because both loops below read dataTypeFragmentList and
                // dataTypeNameList, which this call fills.
                DspCC.initData();

                //碎片表和按钮id表
                for (int i = 0; i < DspCC.dataTypeFragmentList.length; i++) {
                    String typeFrag = DspCC.dataTypeFragmentList[i];
                    // Example: codes {"0", "2", "0"} map buttons 0 and 2 to frame0 and button 1 to
                    // frame2.
                    if (typeFrag.equals("0")) {
                        instance.btnidToFragment.put(typeBtnIdList[i], instance.frame0);
                    } else if (typeFrag.equals("1")) {
                        instance.btnidToFragment.put(typeBtnIdList[i], instance.frame1);
                    } else if (typeFrag.equals("2")) {
                        instance.btnidToFragment.put(typeBtnIdList[i], instance.frame2);
                    }
                }

                //消隐全部大类按钮
                for (int i = 0; i < typeBtnIdList.length; i++) {
                    // All four buttons are hidden first, so any button past the number of names
                    // stays GONE.
                    EGMainActivity.instance.findViewById(typeBtnIdList[i]).setVisibility(View.GONE);
                }
                //显示并重命名
                for (int i = 0; i < DspCC.dataTypeNameList.length; i++) {
                    Button tmp = EGMainActivity.instance.findViewById(typeBtnIdList[i]);
                    tmp.setText(DspCC.dataTypeNameList[i]);
                    tmp.setVisibility(View.VISIBLE);
                    tmp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onButtonClick(view, true);
                        }
                    });
                }

                //设置小类按钮监听
                for (int i = 0; i < typeSBtnIdList.length; i++) {
                    EGMainActivity.instance.findViewById(typeSBtnIdList[i]).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onButtonClickS(view, true);
                        }
                    });
                }

                //激活第0个大类按钮
                onButtonClick(EGMainActivity.instance.findViewById(typeBtnIdList[0]), false);
                //激活第0个小类按钮
                onButtonClickS(EGMainActivity.instance.findViewById(typeSBtnIdList[0]), false);
                //更新小类按钮
                instance.updateSubTypeBtn();
                //默认显示 (选中第0类之后, 按第0类加载)
                instance.replaceFragment(btnidToFragment.get(typeBtnIdList[0]));

                instance.setShow(true);
            }
        });
    }

    /**
     * Releases the current video first. If the target fragment is added, one transaction hides the
     * current fragment (if any) and shows the target, then initData reloads it. If it is not
     * added, no transaction runs and only currentFragment changes. Passing the current fragment,
     * as onButtonClickS does, hides and shows the same object and reloads it.
     */
    private void replaceFragment(FragmentBase fragment) {

        if (currentFragment != null) {
            currentFragment.releaseVideoView();
        }

        FragmentTransaction transaction = EGMainActivity.instance.getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            if (currentFragment == null) {
                transaction.show(fragment).commit();
            } else {
                transaction.hide(currentFragment).show(fragment).commit();
            }
            fragment.initData();
        }
        currentFragment = fragment;
    }

    /**
     * Hides all six buttons, then shows and names one button per entry of
     * DspCC.getSubTypeNameList. With three names, buttons 0 to 2 show and 3 to 5 stay GONE.
     */
    public void updateSubTypeBtn() {

        String[] subNamelist = DspCC.getSubTypeNameList();

        for (int i = 0; i < typeSBtnIdList.length; i++) {
            Button tmp = EGMainActivity.instance.findViewById(typeSBtnIdList[i]);
            tmp.setVisibility(View.GONE);
        }
        for (int i = 0; i < subNamelist.length; i++) {
            Button tmp = EGMainActivity.instance.findViewById(typeSBtnIdList[i]);
            tmp.setVisibility(View.VISIBLE);
            tmp.setText(subNamelist[i]);
        }
    }

    /**
     * Every category button loses its background. The one whose id matches view gets size 20 and
     * green; the rest get size 15 and white. If no id matches, DspCC.curType keeps its value.
     */
    public void onButtonClick(View view, boolean isUser) {

        int btnid = view.getId();
        for (int i = 0; i < typeBtnIdList.length; i++) {
            Button tmp = EGMainActivity.instance.findViewById(typeBtnIdList[i]);
            tmp.setBackgroundColor(Color.TRANSPARENT);
            if (typeBtnIdList[i] == btnid) {
                DspCC.curType = i;
                DspCC.curTypeS = 0;
                DspCC.curTypeSS = 0;
                tmp.setTextSize(20);
                tmp.setTextColor(Color.rgb(0, 205, 102));
            } else {
                tmp.setTextSize(15);
                tmp.setTextColor(Color.rgb(255, 255, 255));
            }
        }

        if (isUser) {
            replaceFragment(btnidToFragment.get(btnid));
            updateSubTypeBtn();

            // Type 1 carries the category index as text, so tapping the third button sends (1,
            // "2").
            DspCC.dspToEgCallBack.run(1, DspCC.curType + "");
        }

        // Always selects sub-category 0 afterwards with isUser false. Its highlight and curTypeS
        // reset without a second callback.
        onButtonClickS(EGMainActivity.instance.findViewById(typeSBtnIdList[0]), false);
    }

    public void onButtonClickS(View view, boolean isUser) {

        int btnid = view.getId();
        for (int i = 0; i < typeSBtnIdList.length; i++) {
            Button tmp = EGMainActivity.instance.findViewById(typeSBtnIdList[i]);
            tmp.setBackgroundColor(Color.TRANSPARENT);
            if (typeSBtnIdList[i] == btnid) {
                DspCC.curTypeS = i;
                DspCC.curTypeSS = 0;
                tmp.setTextSize(20);
                tmp.setTextColor(Color.rgb(0, 205, 102));
            } else {
                tmp.setTextSize(15);
                tmp.setTextColor(Color.rgb(255, 255, 255));
            }
        }
        if (isUser) {
            // Keeps the same fragment and only reloads it, since the category has not changed.
            replaceFragment(currentFragment);
            // Type 2 sends curTypeS and curTypeSS joined by "_", so tapping the fourth button
            // sends (2, "3_0").
            DspCC.dspToEgCallBack.run(2, DspCC.curTypeS + "_" + DspCC.curTypeSS);
        }
    }

}
