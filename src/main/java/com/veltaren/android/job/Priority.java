/*
 * Job priorities; value goes into jobqueue Params, where a higher number runs first, so
 * USER_FACING jobs go before SYNC ones.
 */
package com.veltaren.android.job;

public enum Priority {
    SYNC(1),
    USER_FACING(2);

    public final int value;

    Priority(int value) {
        this.value = value;
    }
}
