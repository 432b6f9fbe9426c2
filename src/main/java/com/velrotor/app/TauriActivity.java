/*
 * Base activity that, on its first creation, publishes itself in the static PluginManager.b and
 * registers three activity-result launchers, keeping the last one in PluginManager.d. onDestroy
 * clears PluginManager.b, so a later instance repeats that setup, while a second creation before
 * that skips it. Each creation also attaches a TauriLifecycleObserver, and several callbacks walk
 * the plugin handles in the static PluginManager.c.
 */
package com.velrotor.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.tauri.plugin.Plugin;
import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

import callbacks.ResultCallback;
import contracts.ResultContract;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public abstract class TauriActivity extends WryActivity {
  /**
   * Returns the shared static instance, not a per-activity object.
   */
  public final PluginManager getPluginManager() {
    return PluginManager.a;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Added on every creation, including when the plugin setup below is skipped.
    getLifecycle().addObserver(new TauriLifecycleObserver());

    // 如果已经初始化则直接返回
    if (PluginManager.b != null) return;

    // 设置activity引用
    PluginManager.b = this;

    // The static field is set just above and cleared in onDestroy, so a recreated activity makes
    // these registrations again. The third call's result is kept in PluginManager.d.
    registerForActivityResult(new ResultContract(2), new ResultCallback(2));
    registerForActivityResult(new ResultContract(3), new ResultCallback(2));
    // Activity-result launchers have to be registered during onCreate, before the activity is
    // started, which is why they are made here.
    PluginManager.d = registerForActivityResult(new ResultContract(1), new ResultCallback(3));
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Throws on a null intent before the superclass sees it.
    Intrinsics.checkNotNullParameter(intent, "intent");
    super.onNewIntent(intent);
    for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
      Plugin plugin = handle.a;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing happens after super.onDestroy, which lets the next created activity pass the
    // initialization check.
    PluginManager.b = null;
    PluginManager manager = PluginManager.a;
    for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
      Plugin plugin = handle.a;
    }
  }

  @Override
  public final void onRestart() {
    super.onRestart();
    PluginManager manager = PluginManager.a;
    for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
      Plugin plugin = handle.a;
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration configuration) {
    Intrinsics.checkNotNullParameter(configuration, "newConfig");
    super.onConfigurationChanged(configuration);
    for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
      Plugin plugin = handle.a;
    }
  }

  @Override
  public boolean isFeatureEnabled() {
    // Always reports the feature as disabled for this activity and its subclasses.
    return false;
  }
}
