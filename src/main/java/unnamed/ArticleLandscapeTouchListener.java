/*
 * Shows the hidden lecture title when a touch on an article lecture is released, but only if the
 * saved lecture orientation is landscape (a missing value counts as portrait) and the action bar
 * background is gone.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleLandscapeTouchListener implements View.OnTouchListener {
	final ArticleLectureFragment fragment;
	
	public ArticleLandscapeTouchListener(ArticleLectureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP &&
				fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.qualityManagementFun.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == 
				Configuration.ORIENTATION_LANDSCAPE && 
				fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
			fragment.showLandscapeLectureTitle();
		}
		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}
}
