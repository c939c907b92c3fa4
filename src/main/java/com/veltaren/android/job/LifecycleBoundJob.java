package com.veltaren.android.job;

import com.path.android.jobqueue.Params;

/**
 * A job of a group whose work runs in onSafeRun, and whose database blocks run one at a time.
 */
public abstract class LifecycleBoundJob extends UdemyBaseJob {

    private static final Object DB_LOCK = new Object();

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority) {
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).groupBy(groupId));
    }

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority, long delayMs) {
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).groupBy(groupId).delayInMs(delayMs));
    }

    @Override
    public final void onRun() {
        onSafeRun();
    }

    protected abstract void onSafeRun();

    /** Runs the block on the calling thread, one block at a time. */
    protected void runSyncDbBlock(Runnable block) {
        synchronized (DB_LOCK) {
            block.run();
        }
    }
}
