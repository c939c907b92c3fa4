/*
 * Click handler for a PDF lecture that shows the landscape lecture title when the saved lecture
 * orientation is landscape and the action bar background is gone; a missing orientation counts as
 * portrait.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLandscapeClickListener implements View.OnClickListener {
	final PDFLectureFragment fragment;
	
	public PdfLandscapeClickListener(PDFLectureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.qualityManagementFun.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) 
				== Configuration.ORIENTATION_LANDSCAPE && 
				fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
			fragment.showLandscapeLectureTitle();
		}
	}
}
