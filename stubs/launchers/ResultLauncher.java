// Stand-in for the AndroidX ActivityResultLauncher.
package launchers;

public abstract class ResultLauncher {
    public abstract void launch(Object input);
}
