package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

/**
 * Same handling as VideoLectureClickListener: title in landscape when hidden, then the controller
 * if one exists.
 */
public class VideoMashupClickListener implements View.OnClickListener {
	final VideoMashupLectureFragment fragment;
	
	public VideoMashupClickListener(VideoMashupLectureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// An unset orientation preference counts as portrait, so only the controller is shown.
		if(fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.qualityManagementFun.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
	    	
	    	if(fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
	    		// the user touched the lecture in landscape while the title is hidden, so show it
		    	fragment.showLandscapeLectureTitle();
	    	}
	    }
		// show the controller for mash up lec
		if (fragment.controller != null)
    		fragment.controller.show();
	}
}
