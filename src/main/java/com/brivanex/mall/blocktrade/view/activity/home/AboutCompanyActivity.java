/*
 * Shows the platform introduction screen. It streams a fixed remote video in a VideoView with
 * playback controls as soon as the view is initialised, and it releases the player when the
 * activity is destroyed.
 */
package com.brivanex.mall.blocktrade.view.activity.home;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * Describe:关于我们
 */
public class AboutCompanyActivity extends BaseActivity {
    public static final String videoUrl="http://static.mall-media.example/video/about_us_video.mp4";
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about_company;
    }
    @ViewInject(R.id.vv_us_medio)
    private VideoView videoView;
    @Override
    protected void initView() {
        super.initView();
        setTitle3("平台介绍", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        playVideo();
    }
    private void playVideo(){
        // The MediaController gives the user pause and seek controls. start() can run before the
        // stream is prepared, because VideoView only records the request and begins playing once
        // preparation finishes.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback() is only called while playing. suspend() then runs either way, so the
        // player is released even if playback had already ended.
        if(videoView!=null){
           if(videoView.isPlaying()){
            videoView.stopPlayback();
           }
            videoView.suspend();
        }
    }
}
