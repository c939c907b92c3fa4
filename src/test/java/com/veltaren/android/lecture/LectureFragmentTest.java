/*
 * Hosts each of the four LectureFragment kinds and taps its lecture_content view, then checks the
 * title bar mLectureActionBarBg. In landscape, set through the stored lecture_orientation
 * preference, a tap shows the hidden bar again. With no orientation stored, a tap leaves the bar
 * hidden, and the two video fragments show their controller instead.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.AppTestBase;
import com.veltaren.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class LectureFragmentTest extends AppTestBase {

    static LectureFragment[] showAll() {
        LectureFragment[] fragments = {new ArticleLectureFragment(), new PDFLectureFragment(), new VideoLectureFragment(), new VideoMashupLectureFragment()};
        for (LectureFragment fragment : fragments) {
            // Each fragment gets its own host activity because all of them are added to
            // android.R.id.content. commitNow attaches the fragment synchronously, so getView()
            // works right away.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        return fragments;
    }

    static void tap(LectureFragment fragment, int action) {
        View content = fragment.getView().findViewById(R.id.lecture_content);
        // Only the article fragment receives a raw touch with the given action. For the others the
        // action is ignored and a click is performed.
        if (fragment instanceof ArticleLectureFragment) {
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        } else {
            content.performClick();
        }
    }

    @Test
    public void tapShowsTheHiddenTitleInLandscape() {
        prefs().edit().putInt("com.veltaren.android.sa.qualityManagementFun.user.lecture_orientation", Configuration.ORIENTATION_LANDSCAPE).commit();
        LectureFragment[] fragments = showAll();
        // The article fragment gets ACTION_DOWN first, so the ACTION_UP in the loop completes a
        // full tap for it.
        tap(fragments[0], MotionEvent.ACTION_DOWN);
        for (LectureFragment fragment : fragments) {
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
            tap(fragment, MotionEvent.ACTION_UP);
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
        }
    }

    @Test
    public void portraitKeepsTheTitleAndVideoShowsItsController() {
        LectureFragment[] fragments = showAll();
        for (LectureFragment fragment : fragments) {
            // The bar is hidden by hand so the check can see that a tap does not bring it back.
            fragment.mLectureActionBarBg.setVisibility(View.GONE);
            tap(fragment, MotionEvent.ACTION_UP);
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
        }
        // Indexes follow the order in showAll: 2 is the video fragment and 3 the mashup.
        assertTrue(((VideoLectureFragment) fragments[2]).controller.isShowing());
        assertTrue(((VideoMashupLectureFragment) fragments[3]).controller.isShowing());
    }
}
