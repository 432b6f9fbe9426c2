// Stand-in for the plugin runtime's result handler. The app loads no plugins, so no plugin waits
// for a result and the handler has nothing to hand it to.
package callbacks;

public final class ResultCallback implements activityresult.ResultCallback {
    public final int mode;

    public ResultCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onResult(Object result) {
    }
}
