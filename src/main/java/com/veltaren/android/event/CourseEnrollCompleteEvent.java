/*
 * Immutable event saying which course an enrollment finished for, whether it succeeded, and its
 * message.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {

    public final long courseId;
    public final boolean success;
    public final String msg;

    public CourseEnrollCompleteEvent(long courseId, boolean success, String msg) {
        this.courseId = courseId;
        this.success = success;
        this.msg = msg;
    }
}
