// Stand-in for Google Play services' Task: one that is already complete, and calls its listeners at once.
package com.google.android.gms.tasks;

/**
 * Listeners run inside the add call here, whereas Play services posts them to the main thread.
 */
public class Task<T> {

    private final T result;
    private final Exception failure;

    public Task(T result) {
        this(result, null);
    }

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (isSuccessful())
            listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful())
            listener.onFailure(failure);
        return this;
    }
}
