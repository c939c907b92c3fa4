/*
 * Runnable that adds one page of courses to the stored my courses without clearing the others; it
 * takes the CourseModel from the object graph when it runs.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Adds a page that a CoursePageLoader fetched to the stored my courses.
 */
public class SaveCoursePageBlock implements Runnable {
	final UpdateMyCourses.CoursePageLoader loader;
	final List<Course> courses;

	public SaveCoursePageBlock(UpdateMyCourses.CoursePageLoader loader, List<Course> courses) {
		this.loader = loader;
		this.courses = courses;
	}

	@Override
	public void run() {
		// replace false only sets the flag on these courses, so pages saved before stay marked.
		UdemyApplication.getObjectGraph().get(CourseModel.class).saveMyCourses(courses, false);
	}
}
