/*
 * Completes a paid enrollment: it loads the cached course, works out country, currency and local
 * price, and calls the enroll API. It then saves the returned course as owned and consumes the
 * purchase through PaymentController. Whatever happens, it posts a CourseEnrollCompleteEvent
 * carrying the course id, the outcome and any error message.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper{

    @Inject UdemyAPI.UdemyAPIClient apiClient;
    @Inject PaymentController paymentController;
    @Inject EventBus eventBus;
    @Inject CourseModel courseModel;
    @Inject UdemyApplication application;

    public EnrollPaidCourseHelper(){
        UdemyApplication.getObjectGraph().inject(this);
    }

    public void enrollToCourse(String paymentGateway, String paymentContext, long courseId, long price, String encryptedData, String campaignId, String promoCode) {
        Boolean success = false;
        String msg = "";
        try {
            Course myCourse = courseModel.load(courseId);
            String countryCode = application.getStringFromSharedPref("com.veltaren.android.sa.qualityManagementFun.country");
            if(StringUtils.isBlank(countryCode)) {
                // A blank or missing stored country falls back to "US"; the currency likewise
                // falls back to "USD" below.
                countryCode = "US"; // default country US
            }

            String currencyCode = "USD";
            if(StringUtils.isNotBlank(myCourse.getLocalPriceCurrencyCode())) {
                currencyCode = myCourse.getLocalPriceCurrencyCode();
            }

            Float localPriceAmount = 0f;
            if(myCourse.getLocalPriceAmountMicros() != null) {
                // Converts micros to units, so 4990000 micros becomes 4.99f. When there are no
                // micros the amount sent is 0.
                localPriceAmount = myCourse.getLocalPriceAmountMicros().longValue() / 1000000f;
            }

            myCourse = apiClient.enrollPaidCourse(courseId, paymentContext, price, encryptedData, campaignId, localPriceAmount, currencyCode, countryCode, promoCode);
            myCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(myCourse);
            if(myCourse != null) {
                // The purchase is consumed only after the server enrollment and the local save
                // both succeed. If anything earlier throws, it is left unconsumed.
                paymentController.consume(paymentGateway, paymentContext);
            }
            success = true;
        } catch (Throwable e) {
            L.e(e);
            msg = e.getMessage();
        } finally {
            // Posted on every path. On failure success is false and msg holds the exception
            // message, which may be null.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, success, msg));
        }
    }
}
