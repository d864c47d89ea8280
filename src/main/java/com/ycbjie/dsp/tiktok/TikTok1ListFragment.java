/*
 * Plays the current sub's series one episode at a time in a player that fills the container,
 * moving between episodes with vertical flings. A fling up (negative velocityY) steps to the next
 * episode and a fling down to the previous one; crossing a series end moves to the neighboring
 * series of the same sub and updates DspCC.curTypeSS. Each play releases the old VideoPlayer and
 * adds a new one built from DspCC.getCspVideoUrl(episode).
 */
package com.ycbjie.dsp.tiktok;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
 * 直接播放当前小类的当前剧; 上滑/下滑切到下一集/上一集, 一部剧播完接下一部
 */
public class TikTok1ListFragment extends FragmentBase {
    public FrameLayout container;
    public VideoPlayer mVideoView;
    private int episode = 0;  //当前剧的第几集(从0起)

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tiktok1_list_fragment, container, false);
        this.container = view.findViewById(R.id.tiktok_container);
        final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only mostly vertical flings move; mostly horizontal ones are ignored.
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    move(velocityY < 0 ? 1 : -1);
                }
                return true;
            }
        });
        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        episode = 0;
        play();
    }

    //step 为 1 下一集, -1 上一集; 当前小类的头尾不再移动
    private void move(int step) {
        // E.g. at episode 2 of a three-episode series 1, step 1 moves to episode 0 of series 2 if
        // it exists; at episode 0, step -1 moves to the last episode of series 0. A series with
        // count 0 passes straight on forward.
        int series = DspCC.curTypeSS;
        int next = episode + step;
        if (next >= DspCC.getCspSubTypeCount(series)) {
            // The series count comes from the type-0 name list; when the current type is not frag
            // 0 that list is empty and a forward move stops.
            if (series + 1 >= DspCC.getCspSubTypeNameList(0).length) {
                return;
            }
            series++;
            next = 0;
        } else if (next < 0) {
            if (series == 0) {
                return;
            }
            series--;
            // Math.max keeps the episode at 0 when the previous series has count 0.
            next = Math.max(DspCC.getCspSubTypeCount(series) - 1, 0);
        }
        DspCC.curTypeSS = series;
        episode = next;
        play();
    }

    private void play() {
        releaseVideoView();
        // When the current type has no frag-0 series nothing plays, though the old player has
        // already been released.
        if (DspCC.getCspSubTypeNameList(0).length == 0) {
            return;
        }
        mVideoView = new VideoPlayer<>(getActivity());
        mVideoView.setUrl(DspCC.getCspVideoUrl(episode));
        container.addView(mVideoView);
        mVideoView.start();
    }

    @Override
    public void releaseVideoView() {
        // Releasing, removing and nulling the field together makes later calls do nothing until
        // play creates a new player.
        if (mVideoView != null) {
            mVideoView.release();
            container.removeView(mVideoView);
            mVideoView = null;
        }
    }
}
