/*
 * Article lecture whose content view gets an ArticleLandscapeTouchListener, given this fragment,
 * when LectureFragment builds the view.
 */
package com.veltaren.android.lecture;

import android.view.View;

import unnamed.ArticleLandscapeTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    @Override
    protected void registerListener(View content) {
        content.setOnTouchListener(new ArticleLandscapeTouchListener(this));
    }
}
