/*
 * Base lecture fragment: onCreateView inflates the shared lecture layout, hides the title bar when
 * the stored lecture orientation is landscape, and then calls registerListener with the content
 * view so each subclass attaches its own listener. Video subclasses call createVideoController
 * from there to add a player. mLectureActionBarBg is set in onCreateView, so
 * showLandscapeLectureTitle works only after the view exists.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.R;

/**
 * The part that the lecture fragments share: the lecture content and its title bar, which starts
 * hidden in landscape.
 */
public abstract class LectureFragment extends Fragment {

    public View mLectureActionBarBg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lecture, container, false);
        mLectureActionBarBg = view.findViewById(R.id.lecture_action_bar_bg);
        // Portrait when unset; only an exact ORIENTATION_LANDSCAPE hides the bar, any other value
        // leaves it shown.
        if (getUserSharedPreferences().getInt("com.veltaren.android.sa.qualityManagementFun.user.lecture_orientation",
                Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        // Called last, after the bar's visibility is set, so a listener attached here starts from
        // that state.
        registerListener(view.findViewById(R.id.lecture_content));
        return view;
    }

    protected abstract void registerListener(View content);

    /** Puts a video player in the lecture content, and gives its controller. */
    protected MediaController createVideoController(View content) {
        // getActivity needs the fragment attached, which holds while onCreateView runs.
        VideoView video = new VideoView(getActivity());
        ((ViewGroup) content).addView(video);
        MediaController controller = new MediaController(getActivity());
        controller.setMediaPlayer(video);
        // The controller's bar is shown anchored to the content view.
        controller.setAnchorView(content);
        return controller;
    }

    public SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }
}
