// Stand-in for Google Play services' com.google.android.gms.tasks API (Google Play services can't
// run here): only the members the app calls.
package com.google.android.gms.tasks;

/**
 * Called with the exception of a task that failed.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
