// Stand-in for React Native's DisplayMetricsHolder: the screen and window metrics that React Native
// lays out by, read once from the context.
package com.facebook.react.uimanager

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DisplayMetricsHolder {
  private var window: DisplayMetrics? = null
  private var screen: DisplayMetrics? = null

  @JvmStatic
  fun initDisplayMetricsIfNotInitialized(context: Context) {
    if (screen != null) return
    val metrics = DisplayMetrics().apply { setTo(context.resources.displayMetrics) }
    // Falls back to the resource metrics when reading fails; React Native's holder has no catch
    // and throws.
    screen = try {
      val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
      DisplayMetrics().apply { @Suppress("DEPRECATION") wm.defaultDisplay.getRealMetrics(this) }
    } catch (e: RuntimeException) {
      DisplayMetrics().apply { setTo(metrics) }
    }
    window = metrics
  }

  @JvmStatic
  fun getScreenDisplayMetrics(): DisplayMetrics = screen ?: throw IllegalStateException("not initialized")

  @JvmStatic
  fun getWindowDisplayMetrics(): DisplayMetrics = window ?: throw IllegalStateException("not initialized")
}
