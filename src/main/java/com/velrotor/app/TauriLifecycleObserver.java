/*
 * Lifecycle observer that TauriActivity attaches in onCreate. On resume, pause and stop it walks
 * the plugin handles held in the static PluginManager.c. Because it reads that shared map on each
 * event, it sees whatever handles are registered at the time rather than a copy taken when it was
 * attached.
 */
package com.velrotor.app;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.tauri.plugin.Plugin;
import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

import java.util.Collection;

public final class TauriLifecycleObserver implements DefaultLifecycleObserver {

  @Override
  public final void onResume(LifecycleOwner owner) { // Activity真正可交互
    for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
      Plugin plugin = handle.a;
    }
  }

  @Override
  public final void onPause(LifecycleOwner owner) { // Activity不可交互，但仍然可见
    for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
      Plugin plugin = handle.a;
    }
  }

  @Override
  public final void onStop(LifecycleOwner owner) { // Activity不可见
    for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
      Plugin plugin = handle.a;
    }
  }
}
