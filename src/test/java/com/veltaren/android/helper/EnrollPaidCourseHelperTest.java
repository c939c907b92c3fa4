/*
 * Drives EnrollPaidCourseHelper.enrollToCourse for a Google Play purchase against the test server
 * and checks each outcome of an enrolment. On success, the form posted to
 * /courses/{id}/enrollments must match, the local course must become mine and the PlayBilling
 * purchase must be consumed. On failure, none of that may happen. logIn registers the test on the
 * app's EventBus, so every CourseEnrollCompleteEvent lands in events: a success gives one event
 * with an empty message, and each failure gives one event with a message.
 */
package com.veltaren.android.helper;

import com.android.vending.billing.PlayBilling;
import com.veltaren.android.AppTestBase;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;

import static com.veltaren.android.controller.PaymentController.GATEWAY_GOOGLE_PLAY;
import static org.junit.Assert.*;

public class EnrollPaidCourseHelperTest extends AppTestBase {

    static final String COUNTRY = "com.veltaren.android.sa.qualityManagementFun.country";
    /**
     * Events may be delivered on a thread other than the one asserting, hence the thread-safe
     * list.
     */
    public final List<CourseEnrollCompleteEvent> events = new CopyOnWriteArrayList<>();
    CourseModel courseModel;

    public void onEvent(CourseEnrollCompleteEvent event) {
        events.add(event);
    }

    @Before
    public void logIn() {
        get(EventBus.class).register(this);
        courseModel = get(CourseModel.class);
        // ann-token belongs to seed user 1 of the test server, so enrolment requests are
        // authorised rather than answered 401.
        UdemyAPIConstants.bearerToken = "ann-token";
    }

    /**
     * Returns the parameters the server received on the enrolment request for this course, as
     * lastRequest finds them by path.
     */
    static Map<String, String> enrol(long courseId, String purchaseToken) {
        new EnrollPaidCourseHelper().enrollToCourse(GATEWAY_GOOGLE_PLAY, purchaseToken, courseId, 499, "data", "campaign", "PROMO");
        return lastRequest("/courses/" + courseId + "/enrollments").params();
    }

    @Test
    public void enrolsSavesAndConsumes() throws Exception {
        courseModel.saveCourse(new Course(5L, "Course 5", "EUR", 4990000L, false, 0));
        app().addToSharedPref(COUNTRY, "DE");
        PlayBilling.addPurchase("purchase-5");
        // The course's 4990000 in EUR is sent as local_price_amount 4.99, and country comes from
        // the COUNTRY preference. The remaining values echo the arguments given to enrollToCourse
        // in enrol.
        assertEquals(Map.of("payment_context", "purchase-5", "price", "499", "encrypted_data", "data", "campaign_id", "campaign",
                "local_price_amount", "4.99", "currency", "EUR", "country", "DE", "promo_code", "PROMO"), enrol(5, "purchase-5"));
        assertTrue(courseModel.load(5).isMyCourse());
        // ITEM_NOT_OWNED on this second consume shows that the helper already consumed the
        // purchase after the enrolment succeeded.
        assertEquals(PlayBilling.RESULT_ITEM_NOT_OWNED, PlayBilling.consumePurchase("purchase-5"));
        assertEquals(1, events.size());
        assertTrue(events.get(0).courseId == 5 && events.get(0).success && events.get(0).msg.isEmpty());

        courseModel.saveCourse(new Course(6L, "Course 6", null, null, false, 0));
        app().removeFromSharedPref(COUNTRY);
        Map<String, String> sent = enrol(6, "purchase-6");
        // With no currency, no price and no stored country, the helper falls back to US, USD and
        // 0.0.
        assertEquals(List.of("US", "USD", "0.0"), List.of(sent.get("country"), sent.get("currency"), sent.get("local_price_amount")));
    }

    @Test
    public void failureSavesAndConsumesNothing() throws Exception {
        // Course 999 lies outside the server's courses 1 to 200, so its enrolment is answered 404.
        courseModel.saveCourse(new Course(999L, "Unknown to the server", null, null, false, 0));
        PlayBilling.addPurchase("purchase-999");
        enrol(999, "purchase-999");
        // The server accepts course 7, yet with no local copy of it the helper still reports a
        // failure and creates no row.
        new EnrollPaidCourseHelper().enrollToCourse(GATEWAY_GOOGLE_PLAY, "purchase-999", 7, 499, null, null, null);
        assertNull(courseModel.load(7));
        assertFalse(courseModel.load(999).isMyCourse());
        // RESULT_OK shows the purchase was still owned, so neither failure consumed it.
        assertEquals(PlayBilling.RESULT_OK, PlayBilling.consumePurchase("purchase-999"));
        assertEquals(2, events.size());
        for (CourseEnrollCompleteEvent event : events) {
            assertTrue(!event.success && !event.msg.isEmpty());
        }
    }
}
