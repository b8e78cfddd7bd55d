package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/**
 * Stand-in for Google Play services' Tasks: the stand-ins do their work at once, so each of
 * their tasks is already finished, with a result or an exception, and tells its listeners at once.
 */
public final class Tasks {
    public static <T> Task<T> forResult(T result) {
        return new Done<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Done<>(null, exception);
    }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        Done(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        public boolean isComplete() {
            return true;
        }

        public boolean isSuccessful() {
            return exception == null;
        }

        public boolean isCanceled() {
            return false;
        }

        public T getResult() {
            // A failed task throws IllegalStateException here, where Play services throws
            // RuntimeExecutionException around the cause.
            if (exception != null) throw new IllegalStateException(exception);
            return result;
        }

        public Exception getException() {
            return exception;
        }

        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            // Runs the listener at once on the calling thread; Play services posts it to the main
            // thread, even for a finished task.
            listener.onComplete(this);
            return this;
        }

        public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
            executor.execute(() -> listener.onComplete(this));
            return this;
        }
    }
}
