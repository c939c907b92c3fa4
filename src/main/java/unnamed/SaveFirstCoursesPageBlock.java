/*
 * Behaves exactly as SaveAllMyCoursesBlock, with replace true, so running it clears every
 * my-course flag before marking its own courses.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Makes the stored my courses exactly the first pages; the pages that follow are added to them.
 */
public class SaveFirstCoursesPageBlock extends SaveAllMyCoursesBlock {

	public SaveFirstCoursesPageBlock(UpdateMyCourses job, List<Course> courses) {
		super(job, courses);
	}
}
