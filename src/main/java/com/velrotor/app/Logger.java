/*
 * Builds log tags: no parts gives the bare base tag, and parts are joined by slashes, so ("a","b")
 * gives base/a/b.
 */
package com.velrotor.app;

import android.text.TextUtils;

public final class Logger {
  public static final class Companion {
      public static String buildTag(String... strings) {
          if (strings.length == 0) {
              return "Tauri";
          }
          return "Tauri/" + TextUtils.join("/", strings);
      }
  }
}
