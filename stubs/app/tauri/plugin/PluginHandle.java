// Stand-in for the plugin runtime's handle of a loaded plugin.
package app.tauri.plugin;

public final class PluginHandle {
    public Plugin a;
}
