/*
 * Base for grouped jobs whose onRun is final and only calls onSafeRun, so subclasses can't
 * override onRun. runSyncDbBlock runs each block under one static lock, so blocks from different
 * jobs never overlap.
 */
package com.veltaren.android.job;

/**
 * A job of a group whose work runs in onSafeRun, and whose database blocks run one at a time.
 */
public abstract class LifecycleBoundJob extends UdemyBaseJob {

    /**
     * Static, so one lock for every instance of every subclass; a block waits while another job's
     * block runs.
     */
    private static final Object DB_LOCK = new Object();

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority) {
        // A delay of 0 lets the job run as soon as the queue allows.
        this(requiresNetwork, groupId, priority, 0);
    }

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority, long delayMs) {
        super(requiresNetwork, groupId, priority, delayMs);
    }

    @Override
    public final void onRun() {
        onSafeRun();
    }

    protected abstract void onSafeRun();

    protected void runSyncDbBlock(Runnable block) {
        synchronized (DB_LOCK) {
            block.run();
        }
    }
}
