package com.alsania.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.PrefsUtils;

/**
 * The left-side panel of the audio show room, with a close button and a slide guide overlay.
 */
public class RoomUILeftFragment extends BaseFragment {
    private Context context;
    private RelativeLayout slideGuide;
    private AudioShowActivity activity;
    @Override
    public void refreshData() {
        
    }
    
    @Override
    protected View createView() {
    	View view=View.inflate(context, R.layout.show_left_fragment_layout,null);
        return view;
    }
    
    @Override
    protected void initViews() {
        findViewById(R.id.btn_stop_close).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_stop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the poster is enabled and the slide guide has not been shown yet, the
                // game-assets path is taken. Otherwise the game view is set up directly.
                if(activity.isPosterEnabled() && !PrefsUtils.isMsgShowGuideSlide()){
                    activity.onGameAssetsReady();
                }else{
                    activity.initGameView();
                }
            }
        });
        slideGuide = (RelativeLayout) findViewById(R.id.rl_slide_guide);
        // An empty listener makes the guide take touches, so taps do not reach the views
        // underneath.
        slideGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void hideSlideGuide(){
        slideGuide.setVisibility(View.GONE);
    }

    public void showSlideGuide(){
        slideGuide.setVisibility(View.VISIBLE);
    }

    public void dismissSlideGuide(){
        slideGuide.setVisibility(View.GONE);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate because createView and the click handlers use
        // them. The cast means the host must be an AudioShowActivity.
        context = getBaseActivity().getApplicationContext();
        activity = (AudioShowActivity) getBaseActivity();
        super.onCreate(savedInstanceState);
    }
}
