/*
 * Bundles a Handler bound to the main thread with a task executor, an event store and an event
 * listener, each supplied once through the constructor and kept in a final field.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import store.EventStore;

import executor.TaskExecutor;

import listener.EventListener;

/**
 * 主线程分发器：持有主线程 Handler 及其协作对象
 */
public final class MainThreadDispatcher {
    /**
     * Built from Looper.getMainLooper(), so anything posted here runs on the main thread whichever
     * thread creates the dispatcher.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final TaskExecutor executor;
    private final EventStore store;
    private final EventListener listener;

    public MainThreadDispatcher(TaskExecutor executor, EventStore store,
                                EventListener listener) {
        this.executor = executor;
        this.store = store;
        this.listener = listener;
    }
}
