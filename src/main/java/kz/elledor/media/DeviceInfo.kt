/*
 * Gathers device facts into a string-keyed map for logging: brand, maker, model, OS release,
 * install source, screen size, car/TV UI mode and a metrics summary. read calls source and
 * metrics, and no state is kept between calls. source maps the installer package to "play",
 * "store:<package>" or "apk".
 */
package kz.elledor.media

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.facebook.react.uimanager.DisplayMetricsHolder

public object DeviceInfo {
  // Известные сторонние магазины приложений; установка из них помечается как store:<пакет>
  private val STORES = setOf(
    "com.huawei.appmarket", "com.xiaomi.market", "com.xiaomi.mipicks",
    "com.sec.android.app.samsungapps", "ru.vk.store", "com.amazon.venezia",
    "com.oppo.market", "com.bbk.appstore", "com.hihonor.appmarket",
  )
  public fun source(ctx: Context): String {
    var p: String? = null
    try {
      val pm = ctx.packageManager
      // From API 30 (R) the installer comes from getInstallSourceInfo, and below that from the
      // deprecated getInstallerPackageName. Any exception leaves p null, which the when below
      // reports as "apk".
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) p = pm.getInstallSourceInfo(ctx.packageName).installingPackageName
      else @Suppress("DEPRECATION") p = pm.getInstallerPackageName(ctx.packageName)
    } catch (_: Throwable) {}
    return when {
      p == "com.android.vending" -> "play"
      // For example, the installer "ru.vk.store" yields "store:ru.vk.store". Installers that are
      // not listed also fall through to "apk".
      p != null && p in STORES -> "store:$p"
      else -> "apk"
    }
  }
  public fun read(ctx: Context): Map<String, Any> {
    val dm = ctx.resources.displayMetrics
    val ui = ctx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    // t is null when the service is unavailable, so both uiCar and uiTv come out false.
    val t = ui?.currentModeType
    // The screen entry puts the longer side first, so a 1080x2400 portrait display reports
    // "2400x1080" in either orientation.
    return mapOf(
      "brand" to (Build.BRAND ?: ""),
      "maker" to (Build.MANUFACTURER ?: ""),
      "model" to (Build.MODEL ?: ""),
      "os" to (Build.VERSION.RELEASE ?: ""),
      "source" to source(ctx),
      "screen" to "${maxOf(dm.widthPixels, dm.heightPixels)}x${minOf(dm.widthPixels, dm.heightPixels)}",
      "uiCar" to (t == Configuration.UI_MODE_TYPE_CAR),
      "uiTv" to (t == Configuration.UI_MODE_TYPE_TELEVISION),
      "metrics" to metrics(ctx),
    )
  }
  /** Сводка метрик экрана для лога.
   *  k/dpi: значения CarScale (base>real); font: fontScale;
   *  res: app resources px@density/scaledDensity; dp: Configuration;
   *  rn: метрики экрана и окна из DisplayMetricsHolder ("rn=?", если недоступны).
   *  При любой ошибке возвращается пустая строка. */
  private fun metrics(ctx: Context): String {
    return try {
      val dm = ctx.resources.displayMetrics
      val cfg = ctx.resources.configuration
      // The inner try lets the rest of the summary survive when these metrics can't be read; it
      // substitutes "rn=?".
      val rn = try {
        val s = DisplayMetricsHolder.getScreenDisplayMetrics()
        val w = DisplayMetricsHolder.getWindowDisplayMetrics()
        "rn=${s.widthPixels}x${s.heightPixels}@${s.density}/${s.scaledDensity}," +
          "${w.widthPixels}x${w.heightPixels}@${w.density}"
      } catch (_: Throwable) { "rn=?" }
      "k=${CarScale.k} " +
        "dpi=${CarScale.baseDpi}>${dm.densityDpi} font=${cfg.fontScale} " +
        "res=${dm.widthPixels}x${dm.heightPixels}@${dm.density}/${dm.scaledDensity} " +
        "dp=${cfg.screenWidthDp}x${cfg.screenHeightDp} $rn"
    } catch (_: Throwable) { "" }
  }
}
