package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

/**
 * The title is shown only in landscape while hidden, but the controller on every click when one
 * exists.
 */
public class VideoLectureClickListener implements View.OnClickListener {
	final VideoLectureFragment fragment;
	
	public VideoLectureClickListener(VideoLectureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// An unset orientation preference counts as portrait.
		if(fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.qualityManagementFun.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
			if(fragment.mLectureActionBarBg.getVisibility() == View.GONE) { 
				// the user touched the lecture in landscape while the title is hidden, so show it
				fragment.showLandscapeLectureTitle();
			}
		}
		
		// show controls
		if (fragment.controller != null)
    		fragment.controller.show();
	}
}
