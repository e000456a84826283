// Stand-in for Google Play services' com.google.android.gms.tasks API (Google Play services can't
// run here): only the members the app calls.
package com.google.android.gms.tasks;

/**
 * Called with the result of a task that succeeded.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
