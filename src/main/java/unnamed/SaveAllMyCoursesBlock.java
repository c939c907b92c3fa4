/*
 * Runnable that makes its list the only stored my courses through the job's injected CourseModel,
 * so the job must be injected before it runs.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Makes the stored my courses exactly the given list.
 */
public class SaveAllMyCoursesBlock implements Runnable {
	final UpdateMyCourses job;
	final List<Course> courses;

	public SaveAllMyCoursesBlock(UpdateMyCourses job, List<Course> courses) {
		this.job = job;
		this.courses = courses;
	}

	@Override
	public void run() {
		job.courseModel.saveMyCourses(courses, true);
	}
}
