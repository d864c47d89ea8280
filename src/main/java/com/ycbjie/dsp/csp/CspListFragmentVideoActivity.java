/*
 * Plays one video from DspCC.getCspVideoUrl at the position given in the launching intent, and
 * interrupts it with ads on a timer. A background thread checks once a second whether
 * DWUtil.adCspTime seconds have passed since playAdTime. If they have, it resets the clock and
 * runs playAd on the UI thread. playAd shows a ten-second warning, then pauses the video, shows an
 * ad and resumes play when AdApiCC calls back. Setting mVideoView to null in onDestroy ends the
 * polling loop and makes pending ad steps return.
 */
package com.ycbjie.dsp.csp;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.ad.AdApiCC;
import com.ad.AdToDspCallBack;
import com.yc.video.player.SimpleStateListener;
import com.yc.video.player.VideoPlayer;
import com.yc.video.player.VideoViewManager;
import com.yc.video.tool.PlayerUtils;
import com.yc.video.ui.view.BasisVideoController;
import com.yc.video.ui.view.CustomPrepareView;
import com.ycbjie.dsp.DspCC;
import com.ycbjie.dsp.R;

public class CspListFragmentVideoActivity extends AppCompatActivity {
    protected VideoPlayer mVideoView;
    public FrameLayout mPlayerContainer;

    protected BasisVideoController mController;
    public CustomPrepareView mPrepareView;
    public TextView ad_tips;

    /**
     * Start of the current ad interval in epoch milliseconds; the polling thread resets it after
     * each trigger.
     */
    public long playAdTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.csp_list_fragment_video_activity);
        initVideoView();

        // Defaults to 0 when the extra is missing; the fragment passes an episode index or -1.
        int v = getIntent().getIntExtra( "position",0);

        startPlay(v);
    }

    private void initVideoView() {
        mPrepareView = findViewById(R.id.csp_prepare_view);

        mPlayerContainer = findViewById(R.id.csp_player_container);

        this.ad_tips= findViewById(R.id.ad_tips);
        this.ad_tips.setVisibility(View.GONE);

        mVideoView = new VideoPlayer<>(this);
        //监听VideoViewManager释放，销毁Activity
        mVideoView.setOnStateChangeListener(new SimpleStateListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // 0: 空闲状态
                if (playState == 0) {
                    // Takes the player out of its container once it goes back to idle.
                    PlayerUtils.removeViewFormParent(mVideoView);
                }
            }
        });
        mController = new BasisVideoController(this);

        mVideoView.setController(mController);

        // Paired with the run(4, "") call in onDestroy.
        DspCC.dspToEgCallBack.run(3,"");

        //记录广告计时起点
        this.playAdTime=System.currentTimeMillis();

        //调播广播
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    //视频释放则跳出
                    if (mVideoView == null) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        break;
                    }
                    // For example, with adCspTime 60, the first check past 60000 ms calls playAd
                    // and restarts the clock, so ads fire roughly every 60 to 61 seconds because
                    // checks come once a second.
                    if (System.currentTimeMillis() - playAdTime > DWUtil.adCspTime * 1000) {
                        playAdTime = System.currentTimeMillis();//重置时间
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //调用播放广告过程
                                playAd();
                            }
                        });
                    }//调播中
                }//循环中
            }
        }).start();
    }

    //播放广告过程
    public void playAd()
    {
        // Nothing happens when ads are turned off or when adCspType is the banner type.
        if(!DWUtil.isShowAd())
        {
            return;
        }

        if(DWUtil.adCspType==AdApiCC.adTypeHf)
        {
            return;
        }

        // The 10 in this text must stay in step with the 10000 ms sleep below.
        ad_tips.setText("温馨提示：" + 10 + "秒之后出现广告");
        ad_tips.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override public void run() {
                try
                {
                    Thread.sleep(10000);
                }
                catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                CspListFragmentVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been destroyed during the ten-second wait.
                        if (mVideoView==null) {
                            return;
                        }
                        //中断视频
                        mVideoView.pause();
                        ad_tips.setVisibility(View.GONE);
                        //广告关闭后继续播放
                        AdApiCC.setAdToDspCallBack(new AdToDspCallBack() {
                            @Override
                            public void run(int code) {
                                if (mVideoView != null) {
                                    mVideoView.resume();
                                }
                            }
                        });
                        AdApiCC.ins().playAd(CspListFragmentVideoActivity.this, 0, DWUtil.adCspType, null);
                    }
                });
            }
        }).start();
    }

    protected void startPlay(int pos) {
        // Released first so that any earlier source is cleared before the new URL is set.
        mVideoView.release();

        mVideoView.setUrl(DspCC.getCspVideoUrl(pos));

        mController.addControlComponent(mPrepareView,true);
        // A view can have only one parent, so the player is detached before it is added at index
        // 0, behind the container's other children.
        PlayerUtils.removeViewFormParent(mVideoView);
        mPlayerContainer.addView(mVideoView,0);
        VideoViewManager.instance().add(mVideoView, "list");

        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check limits the release and callback to a single run, and nulling the field
        // stops the polling thread and any pending ad step.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView=null;
            DspCC.dspToEgCallBack.run(4,"");
        }
    }
}
