// Stand-in for the AndroidX ActivityResultCallback.
package activityresult;

public interface ResultCallback {
    void onResult(Object result);
}
