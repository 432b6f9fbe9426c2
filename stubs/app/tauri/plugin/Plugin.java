// Stand-in for the plugin runtime's plugin base. The app loads no plugins.
package app.tauri.plugin;

public class Plugin {
}
