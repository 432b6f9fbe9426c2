/*
 * Forwards each non-null message a page script posts through this interface to the Rust side,
 * tagged with the WebView's id and the client's current URL.
 */
package com.velrotor.app;

import android.webkit.JavascriptInterface;

public final class Ipc {
  public final RustWebView webView;
  public final RustWebViewClient webViewClient;

  public Ipc(RustWebView webView, RustWebViewClient webViewClient) {
      this.webView = webView;
      this.webViewClient = webViewClient;
  }

  @JavascriptInterface
  public final void postMessage(String payload) {
      if (payload != null) {
          Rust.ipc(webView.getWebViewId(), webViewClient.currentUrl, payload);
      }
  }
}
