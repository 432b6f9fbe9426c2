/*
 * Performs one HTTPS GET or PROPFIND request and reports it to the bridge under requestId as
 * ordered events: "headers" with the status and joined header values, any number of Base64 "chunk"
 * events, then "done", or "error" on any exception. Each postAndAwait call finishes before the
 * next step runs, so the body is read only as fast as the bridge accepts chunks. The shared
 * Request holds the connection and a cancelled flag, and the finally block disconnects and removes
 * the entry from bridge.requests.
 */
package com.velrotor.app

import android.util.Base64
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import org.json.JSONObject

class NativeHttpStreamTask(
  val url: String,
  val method: String,
  val maxBytes: Int,
  val request: NativeHttpBridge.Request,
  val headersJson: String,
  val body: String,
  val bridge: NativeHttpBridge,
  val requestId: String,
) : Runnable {
  override fun run() {
    try {
      val targetUrl = URL(url)
      // Rejects non-HTTPS schemes and URLs with embedded user info before any connection opens.
      require(targetUrl.protocol == "https" && targetUrl.userInfo == null) { "只支持 HTTPS 地址" }
      require(method == "GET" || method == "PROPFIND") { "不支持的请求方式" }
      require(maxBytes in 1..(256 * 1024 * 1024)) { "无效的文件大小限制" }
      val connection = (targetUrl.openConnection() as HttpURLConnection)
      // Stored before the cancel check, so the finally block can still disconnect it when
      // cancellation stops the task here.
      request.connection = connection
      if (request.cancelled) throw IllegalStateException("已取消")
      // A 3xx status reaches the receiver with its headers, and no body is streamed for it.
      connection.instanceFollowRedirects = false
      connection.connectTimeout = 15_000
      connection.readTimeout = 15_000
      setRequestMethod(connection, method)
      val headers = JSONObject(headersJson)
      for (key in headers.keys()) {
        connection.setRequestProperty(key, headers.getString(key))
      }
      if (body.isNotEmpty()) {
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
      }
      // Only 2xx statuses other than 204 and 205 get their body read below.
      val status = connection.responseCode

      val responseHeaders = JSONObject()
      for ((key, values) in connection.headerFields) {
        // The null key holds the status line; repeated header values are joined with commas.
        if (key != null) responseHeaders.put(key, values.joinToString(","))
      }
      val headersPayload = JSONObject()
        .put("status", status)
        .put("headers", responseHeaders)
        .toString()
      bridge.postAndAwait(requestId, "headers", headersPayload)

      if (status in 200..299 && status != 204 && status != 205) {
        val declaredLength = connection.contentLengthLong
        // An unknown length is -1 and passes this check; the running total below still enforces
        // the limit.
        if (declaredLength > maxBytes) {
          throw IllegalStateException("文件超过 ${maxBytes / 1024 / 1024} MB 限制，请下载后从本地导入")
        }
        var total = 0L
        val buffer = ByteArray(64 * 1024)
        connection.inputStream.use { input ->
          while (true) {
            if (request.cancelled) throw IllegalStateException("已取消")
            val count = input.read(buffer)
            if (count < 0) break
            total += count
            // With maxBytes at 10 MiB, a read that brings the total to 10485761 throws before that
            // chunk is posted.
            if (total > maxBytes) {
              throw IllegalStateException("文件超过 ${maxBytes / 1024 / 1024} MB 限制，请下载后从本地导入")
            }
            // Only the first count bytes of the reused buffer are encoded.
            val encoded = Base64.encodeToString(buffer, 0, count, Base64.NO_WRAP)
            bridge.postAndAwait(requestId, "chunk", encoded)
          }
        }
      }
      if (request.cancelled) throw IllegalStateException("已取消")
      bridge.postAndAwait(requestId, "done", "")
    } catch (error: Exception) {
      try {
        // Any exception raised while cancelled is reported as cancellation rather than as a
        // network failure.
        val message = if (request.cancelled) {
          "已取消"
        } else {
          "安卓系统网络请求失败：" + (error.message ?: "请检查网络")
        }
        bridge.postAndAwait(requestId, "error", message)
      } catch (ignored: Throwable) {
        // 错误回报失败时忽略。
      }
    } finally {
      request.connection?.disconnect()
      bridge.requests.remove(requestId)
    }
  }

  // HttpURLConnection refuses methods outside its own list, PROPFIND among them, so the method field
  // is then set directly, also on the connection that an HTTPS connection hands its work to.
  private fun setRequestMethod(connection: HttpURLConnection, method: String) {
    try {
      connection.requestMethod = method
    } catch (refused: ProtocolException) {
      var type: Class<*>? = connection.javaClass
      // Walks up the class chain to the first class that declares a field named delegate.
      while (type != null && type.declaredFields.none { it.name == "delegate" }) type = type.superclass
      if (type != null) {
        val delegate = type.getDeclaredField("delegate")
        delegate.isAccessible = true
        // Recurses so the inner connection gets the method too, through the same fallback if it
        // also refuses.
        setRequestMethod(delegate.get(connection) as HttpURLConnection, method)
      }
      val field = HttpURLConnection::class.java.getDeclaredField("method")
      field.isAccessible = true
      field.set(connection, method)
    }
  }
}
