/*
 * Checks UpdateMyCourses, which reads the courses of the user behind UdemyAPIConstants.bearerToken
 * from the test server page by page, writes them into CourseModel and posts MyCoursesUpdatedEvent
 * or MyCoursesZeroStateEvent. Each test seeds a server user with logIn, starts a forced run with
 * sync and waits on the events collected by onEvent. The tests cover paging and sort order, the
 * zero state and the sync timeout, replacing stale local courses and fetching offline-ready ones,
 * and failure reporting, where a 405 stays silent.
 */
package com.veltaren.android.job;

import android.database.DatabaseUtils;

import com.veltaren.android.AppTestBase;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.*;

public class UpdateMyCoursesTest extends AppTestBase {

    static final String OFFLINE_READY = "com.veltaren.android.sa.qualityManagementFun.offline_ready";
    static final String MY_COURSES = "/api-2.0/users/me/subscribed-courses";
    public final List<Object> events = new CopyOnWriteArrayList<>();
    CourseModel courseModel;

    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void subscribe() {
        get(EventBus.class).register(this);
        courseModel = get(CourseModel.class);
    }

    /** Logs in a new user, enrolled in courses 1 to active + archived. */
    static void logIn(long userId, int active, int archived) {
        server.addUser(userId, "token-" + userId);
        for (int id = 1; id <= active + archived; id++) {
            // Courses above active are enrolled as archived, so logIn(3, 120, 60) gives subscribed
            // courses 1 to 120 and archived courses 121 to 180.
            server.enrol(userId, id, id > active);
        }
        UdemyAPIConstants.bearerToken = "token-" + userId;
    }

    static void sync() {
        get(JobExecuter.class).addJob(new UpdateMyCourses(true, false));
    }

    MyCoursesUpdatedEvent awaitUpdate(int size) throws InterruptedException {
        // size is the running count written, or -1 for a failed run, as failureIsReportedUnless405
        // shows.
        await(() -> events.stream().anyMatch(e -> e instanceof MyCoursesUpdatedEvent && ((MyCoursesUpdatedEvent) e).size == size));
        return (MyCoursesUpdatedEvent) events.stream().filter(e -> ((MyCoursesUpdatedEvent) e).size == size).findFirst().get();
    }

    @Test
    public void syncsAllPages() throws Exception {
        logIn(3, 120, 60);
        sync();
        awaitUpdate(180);
        MyCoursesUpdatedEvent first = awaitUpdate(100);
        assertTrue(first.success && first.updated);
        assertEquals(4, events.size()); // then one a page, with the running total
        assertEquals(180, DatabaseUtils.queryNumEntries(courseModel.getReadableDatabase(), "course", "is_my_course = 1"));
        // Courses take their zero-based position, subscribed before archived. Course 121, the
        // first archived one, comes after the 120 subscribed ones and so gets 120, and course 171
        // gets 170.
        assertEquals(List.of(49, 120, 50, 119, 170), List.of(courseModel.load(50).getSortOrder(), courseModel.load(121).getSortOrder(),
                courseModel.load(51).getSortOrder(), courseModel.load(120).getSortOrder(), courseModel.load(171).getSortOrder()));
        // Waits until no pool- thread is left, so the sync's worker threads are gone before the
        // next test begins.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("pool-")));
    }

    @Test
    public void zeroStateAndTimeout() throws Exception {
        logIn(4, 0, 0);
        long before = requests(MY_COURSES);
        // Marking the last sync as now is what stops the unforced UpdateMyCourses from sending its
        // own request.
        prefs().edit().putLong(UpdateMyCourses.KEY_PREFIX, System.currentTimeMillis()).commit();
        get(JobExecuter.class).addJob(new UpdateMyCourses());
        sync();
        await(() -> events.size() == 1);
        // User 4 has no courses, so the only event is the zero state, with no update event.
        assertTrue(events.get(0) instanceof MyCoursesZeroStateEvent);
        assertEquals(before + 1, requests(MY_COURSES)); // the group's jobs run in turn: only the forced one asked
    }

    @Test
    public void replacesMyCoursesAndQueuesOfflineOnes() throws Exception {
        // Course 199 is a stale course of mine and must lose that mark. Ids 3 and 150 are marked
        // offline-ready: 150 must be loaded without becoming mine, 3 must be fetched, and the set
        // must then be cleared.
        courseModel.saveMyCourse(new Course(199L, "Dropped", null, null, true, 0));
        prefs().edit().putStringSet(OFFLINE_READY, Set.of("3", "150")).commit();
        logIn(5, 12, 3);
        sync();
        assertFalse(awaitUpdate(15).updated);
        await(() -> courseModel.load(150) != null && requests("/courses/3") > 0 && !prefs().contains(OFFLINE_READY));
        assertEquals(15, DatabaseUtils.queryNumEntries(courseModel.getReadableDatabase(), "course", "is_my_course = 1"));
        assertFalse(courseModel.load(199).isMyCourse());
        assertFalse(courseModel.load(150).isMyCourse());
        assertTrue(courseModel.load(3).isMyCourse());
        // Course 3 is the third subscribed course, so its zero-based sort order is 2.
        assertEquals(2, courseModel.load(3).getSortOrder());

        // Even an id that is not a number must not leave the offline set behind.
        prefs().edit().putStringSet(OFFLINE_READY, Set.of("x")).commit();
        sync();
        await(() -> !prefs().contains(OFFLINE_READY));
    }

    @Test
    public void failureIsReportedUnless405() throws Exception {
        logIn(6, 1, 0);
        long before = requests(MY_COURSES);
        // A 405 posts no event, so the test waits on the request count instead.
        server.failStatus = 405;
        sync();
        await(() -> requests(MY_COURSES) > before);
        server.failStatus = 500;
        sync();
        // Only the 500 run reports: one event of size -1 with success false.
        assertFalse(awaitUpdate(-1).success);
        assertEquals(1, events.size());
    }
}
