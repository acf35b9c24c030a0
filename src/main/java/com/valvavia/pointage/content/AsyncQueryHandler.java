/*
 * Queues SQL update statements onto one shared background thread and reports each outcome back on
 * the main looper through two abstract callbacks. startUpdate compiles and runs the statement on
 * the writable database from PointageApplication's helper, then posts onUpdateComplete with the
 * changed row count, or onOperationFailed with the exception. Because the executor is static and
 * single-threaded, updates from every instance run in the order they were submitted.
 */
package com.valvavia.pointage.content;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import com.valvavia.pointage.PointageApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SQL updates on the app's database off the main thread, one after the other, and reports
 * each result on the main thread.
 */
public abstract class AsyncQueryHandler {

    /**
     * Static, so every instance shares this one worker thread and its queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncQueryHandler(Context context) {
        // The application context is kept so that a queued job does not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * token and cookie are passed through untouched so the subclass can tell which request a
     * callback answers.
     */
    protected void startUpdate(final int token, final Object cookie, final String sql) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement statement = PointageApplication.getDatabaseHelper(context)
                            .getWritableDatabase().compileStatement(sql);
                    // executeUpdateDelete returns the number of rows changed, for example 2 for an
                    // UPDATE that matches two rows.
                    final int result = statement.executeUpdateDelete();
                    statement.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUpdateComplete(token, cookie, result);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception, including one raised while opening the database, is caught
                    // and handed to the subclass on the main thread rather than ending on the
                    // worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onOperationFailed(token, cookie, e);
                        }
                    });
                }
            }
        });
    }

    protected abstract void onUpdateComplete(int token, Object cookie, int result);

    protected abstract void onOperationFailed(int token, Object cookie, Exception exception);
}
