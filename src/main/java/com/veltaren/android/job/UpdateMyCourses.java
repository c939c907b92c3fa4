/*
 * Syncs the user's enrolled and archived courses from the API into the local CourseModel.
 * onSafeRun fetches the first 50 of each list, caps the totals at 300 active and 100 archived,
 * assigns sort orders and saves that first batch. When more courses exist, loopMyCourses hands the
 * remaining pages to a four-thread pool of CoursePageLoaders. Each loader appends to the shared
 * courses list under a lock, saves its page and posts a MyCoursesUpdatedEvent. After the first
 * save, a separate thread queues a GetCourse job for each id in the offline-ready preference set.
 * The sync runs only with a bearer token, and only when the timeout for KEY_PREFIX has passed or
 * forceRefresh is set.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.SaveFirstCoursesPageBlock;
import unnamed.SaveAllMyCoursesBlock;
import unnamed.SaveCoursePageBlock;

public class UpdateMyCourses extends LifecycleBoundJob {

    public static final String KEY_PREFIX = "timeout_mycourses";

    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient UdemyAPI20.UdemyAPI20Client api20Client;
    @Inject public transient CourseModel courseModel;
    @Inject transient EventBus eventBus;
    @Inject transient JobExecuter jobExecuter;
    @Inject transient UdemyApplication application;

    /**
     * Set only by the two-flag constructor. As a transient field it is not kept if the job is
     * serialized.
     */
    private transient boolean forceRefresh = false;
    /**
     * Shared by the job thread and the page loaders; the loaders synchronize on this list.
     */
    private transient List<Course> courses = new ArrayList<Course>();
    /**
     * The capped active count. Archived page loaders use it to start their sort order after the
     * active courses.
     */
    private transient long activeCoursesCount = 0;
    private final Priority priority;

    public UpdateMyCourses(boolean syncRequest) {
        super(syncRequest, "c", syncRequest ? Priority.SYNC : Priority.USER_FACING);
        this.priority = syncRequest ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean syncRequest, int delay) {
        super(syncRequest, "c", syncRequest ? Priority.SYNC : Priority.USER_FACING, delay);
        this.priority = syncRequest ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses() {
        this(false);
    }

    /**
     * forceRefresh is assigned after the delegated constructor, so it overrides that constructor's
     * false.
     */
    public UpdateMyCourses(boolean forceRefresh, boolean syncRequest) {
        this(syncRequest);
        this.forceRefresh = forceRefresh;
    }

    public UpdateMyCourses(int delay) {
        this(false, delay);
    }


    @Override
    public void onAdded() {
        //Empty
    }


    @Override
    protected void onSafeRun() {
        boolean courseUpdated = false;
        int courseSize = -1;
        try {
            long startTime = System.nanoTime();
            if(!StringUtils.isBlank(UdemyAPIConstants.bearerToken) && (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh)) {
                int pageNumber = 1;
                MyCoursesRequest20 myCoursesRequest = api20Client.getMyCourses(pageNumber, 50);
                MyCoursesRequest20 myArchivedCoursesRequest = api20Client.getMyArchivedCourses(pageNumber, 50);

                // Counts are capped, so 420 active becomes 300 and 130 archived becomes 100.
                // Courses past the cap are never fetched.
                int myCoursesCount = myCoursesRequest.getCount() > 300 ? 300 : myCoursesRequest.getCount();
                int myArchivedCoursesCount = myArchivedCoursesRequest.getCount() > 100 ? 100 : myArchivedCoursesRequest.getCount();
                int totalSize = myCoursesCount + myArchivedCoursesCount;
                L.d("totalSize: " + totalSize);

                List<Course> results = myCoursesRequest.getResults();
                int activePageSize = results.size();
                // Archived courses follow the active ones, so their sort order continues after the
                // last active course.
                results.addAll(myArchivedCoursesRequest.getResults());

                int courseSortOrder = 0;
                for (Course course: results) {
                    // With 120 active courses, the first 50 get 0 to 49 and the first archived
                    // course jumps to 120. Active pages 2 and 3 later fill 50 to 119.
                    if (courseSortOrder == activePageSize) courseSortOrder = myCoursesCount;
                    course.setSortOrder(courseSortOrder);
                    courseSortOrder++;
                }

                courseSize = results.size();
                //no enrolled or archived courses at all
                if(myCoursesCount == 0 && myArchivedCoursesCount == 0) {
                    eventBus.post(new MyCoursesZeroStateEvent());
                } else {
                    long endTime = System.nanoTime();
                    double diff = (endTime - startTime) / 1e6;
                    L.d("PERF api call took %.4f ms", diff);
                    // The first pages do not hold everything, so the first batch is saved, used to
                    // seed the courses list, and the remaining pages are loaded. Otherwise the
                    // whole list is saved in one block.
                    if(totalSize > results.size()) {
                        runSyncDbBlock(new SaveFirstCoursesPageBlock(this, results));
                        courses.addAll(results);
                        courseUpdated = true;
                        loopMyCourses(myCoursesCount, myArchivedCoursesCount, totalSize);
                    } else {
                        runSyncDbBlock(new SaveAllMyCoursesBlock(this, results));
                    }

                    diff = (System.nanoTime() - endTime) / 1e6;
                    L.d("PERF writing to disk took %.4f ms", diff);
                    // courseUpdated is true only on the paged path, and courseSize is the first
                    // batch size. Later pages may still be loading, because loopMyCourses does not
                    // wait for them.
                    eventBus.post(new MyCoursesUpdatedEvent(true, courseUpdated, courseSize));

                    //Enqueue offline-ready courses
                    Thread offlineEnqueuer = new Thread(new OfflineCourseEnqueuer());
                    // Runs alongside the job thread and does not block it.
                    offlineEnqueuer.start();
                }
            }
        } catch (Throwable e) {
            L.e(e);

            //Report the failure unless it is a 405
            if(!isNotAuth405Exception(e)) {
                // Not posted for a 405-type error. courseSize stays -1 if the failure came before
                // the first batch was read.
                eventBus.post(new MyCoursesUpdatedEvent(false, courseUpdated, courseSize));
            }
        }
    }

    public void loopMyCourses(long coursesCount, long archivedCoursesCount, int totalSize) {

        ExecutorService executor = Executors.newFixedThreadPool(4);
        // Assigned before any loader is submitted, so archived loaders see the right offset.
        activeCoursesCount = coursesCount;

        int startPage = 2;
        int counter = 50;
        // Pages 2 to 6 cover active courses 51 to 300. With 120 courses, counter 50 and 100 submit
        // pages 2 and 3, and at 150 the loop stops.
        while(counter < coursesCount && startPage <= 6) {
            executor.submit(new CoursePageLoader(startPage, false, totalSize));
            startPage++;
            counter += 50;
        }

        startPage = 2;
        counter = 50;
        // Only archived page 2 is fetched, which covers archived courses 51 to 100.
        while(counter < archivedCoursesCount && startPage <= 2) {
            executor.submit(new CoursePageLoader(startPage, true, totalSize));
            startPage++;
            counter += 50;
        }
        // shutdown lets submitted pages finish but does not block, so this method returns at once.
        executor.shutdown();
    }

    class OfflineCourseEnqueuer implements Runnable{

        private OfflineCourseEnqueuer(){
            //Hide constructor
        }

        @Override
        public void run() {
            final SharedPreferences userInfoPref = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                if (userInfoPref.contains("com.veltaren.android.sa.qualityManagementFun.offline_ready")) {
                    // Copies the set so that iterator.remove does not touch the set returned by
                    // SharedPreferences.
                    Set<String> offlineReadyCourseIds = new HashSet<String>(userInfoPref.getStringSet("com.veltaren.android.sa.qualityManagementFun.offline_ready", new HashSet<String>()));
                    if (offlineReadyCourseIds != null && offlineReadyCourseIds.size() > 0) {
                        Iterator<String> iterator = offlineReadyCourseIds.iterator();
                        while (iterator.hasNext()) {
                            String courseStrId = iterator.next();
                            // An id that is not numeric makes Long.valueOf throw. The handler
                            // below then drops the whole stored set.
                            jobExecuter.addJob(new GetCourse(Long.valueOf(courseStrId)));
                            // Each id is removed once its GetCourse job is queued, so only ids
                            // left unqueued would be written back.
                            iterator.remove();
                        }
                        if (offlineReadyCourseIds.size() > 0) {
                            userInfoPref.edit().putStringSet("com.veltaren.android.sa.qualityManagementFun.offline_ready", offlineReadyCourseIds).commit();
                        } else {
                            userInfoPref.edit().remove("com.veltaren.android.sa.qualityManagementFun.offline_ready").commit();
                        }
                    } else {
                        userInfoPref.edit().remove("com.veltaren.android.sa.qualityManagementFun.offline_ready").commit();
                    }
                }
            } catch(Throwable e){
                L.e(e);
                // On any failure the key is removed, and any ids not yet queued are dropped.
                userInfoPref.edit().remove("com.veltaren.android.sa.qualityManagementFun.offline_ready").commit();
            }
        }
    }

    @Override
    protected void onCancel() {
        //do nothing
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every failure is retried except those isNotAuth405Exception recognises.
        return !isNotAuth405Exception(throwable);
    }

    public class CoursePageLoader implements Runnable {
        int page;
        boolean archived = false;
        int totalSize = 0;

        private CoursePageLoader(int page, boolean isArchived, int count) {
             this.page = page;
            archived = isArchived;
            totalSize = count;
        }

        @Override
        public void run() {

            try {
                MyCoursesRequest20 request = archived ? api20Client.getMyArchivedCourses(page, 50)
                        : api20Client.getMyCourses(page, 50);
                List<Course> results = request.getResults();
                // Page n starts at (n - 1) * 50, after the active courses if archived, so active
                // page 3 uses 100 to 149.
                int sortOrder = (int) (archived ? activeCoursesCount : 0) + (page - 1) * 50;
                for (Course course : results) {
                    course.setSortOrder(sortOrder);
                    sortOrder++;
                }
                if (results != null) {
                    // Holding the lock makes the append, the database save and the event one step
                    // across the four threads, so each event's size counts every page stored so
                    // far.
                    synchronized (courses) {
                        courses.addAll(results);
                        runSyncDbBlock(new SaveCoursePageBlock(this, results));
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, courses.size()));
                    }
                }
            } catch(Throwable e) {
                // A failed page is only logged. Other pages continue, and no failure event is
                // posted.
                L.e(e);
            }
        }
    }
}
