// Stand-in for the plugin runtime's plugin manager: the instance, the first activity, the handles
// of the loaded plugins (none: the app loads no plugins) and the launcher the activity keeps for it.
package app.tauri.plugin;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

import launchers.ResultLauncher;

public final class PluginManager {
    public static final PluginManager a = new PluginManager();
    public static Activity b;
    public static final Map<String, PluginHandle> c = new LinkedHashMap<>();
    public static ResultLauncher d;
}
