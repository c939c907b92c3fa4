/*
 * Immutable event with the outcome of a my-courses update: success, whether anything changed, and
 * a size.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {

    public final boolean success;
    public final boolean updated;
    public final int size;

    public MyCoursesUpdatedEvent(boolean success, boolean updated, int size) {
        this.success = success;
        this.updated = updated;
        this.size = size;
    }
}
