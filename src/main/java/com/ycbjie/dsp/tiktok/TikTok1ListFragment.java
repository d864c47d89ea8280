package com.ycbjie.dsp.tiktok;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yc.video.player.VideoPlayer;
import com.ycbjie.dsp.DspCC;
import com.ycbjie.dsp.FragmentBase;
import com.ycbjie.dsp.R;

/**
 * 直接播放当前小类的当前剧
 */
public class TikTok1ListFragment extends FragmentBase {
    public FrameLayout container;
    public VideoPlayer mVideoView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tiktok1_list_fragment, container, false);
        this.container = (FrameLayout) view.findViewById(R.id.tiktok_container);
        return view;
    }

    @Override
    public void initData() {
        releaseVideoView();
        if (DspCC.getCspSubTypeNameList(0).length == 0) {
            return;
        }
        mVideoView = new VideoPlayer<>(getActivity());
        mVideoView.setUrl(DspCC.getCspVideoUrl(DspCC.getCspSubTypeCount() == 1 ? -1 : 0));
        container.addView(mVideoView);
        mVideoView.start();
    }

    @Override
    public void releaseVideoView() {
        if (mVideoView != null) {
            mVideoView.release();
            container.removeView(mVideoView);
            mVideoView = null;
        }
    }
}
