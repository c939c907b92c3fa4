/*
 * Video mashup lecture that adds a player to the content view, keeps its controller public, and
 * only then creates its click listener, so the controller is set when the listener is built.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.widget.MediaController;

import unnamed.VideoMashupClickListener;

public class VideoMashupLectureFragment extends LectureFragment {

    public MediaController controller;

    @Override
    protected void registerListener(View content) {
        controller = createVideoController(content);
        content.setOnClickListener(new VideoMashupClickListener(this));
    }
}
