package kz.elledor.media

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import com.facebook.react.uimanager.DisplayMetricsHolder
import kotlin.math.max
import kotlin.math.min

/**
 * Масштабирование интерфейса на широких автомобильных дисплеях: увеличивает densityDpi
 * контекста и выравнивает под него метрики React Native.
 */
object CarScale {

  // Текущий коэффициент масштаба; 1 — масштаб не подменён.
  @JvmStatic var k: Float = 1.0f
    private set
  /** Подменённый densityDpi. */
  @JvmStatic var dpi: Int = 0
    private set
  /** Исходный densityDpi базового контекста. */
  @JvmStatic var baseDpi: Int = 0
    private set

  private const val BUDGET_DP = 360
  // Верхний предел коэффициента.
  private const val MAXK = 3.0F

  /**
   * true, если масштаб подменён и вызов идёт из DisplayMetricsHolder.
   */
  @JvmStatic
  fun hideDisplayFromReactNative(): Boolean {
    // k is above 1 only when wrap accepted a factor over 1.05, the same threshold used throughout.
    if (k <= 1.05f) return false
    val holder = DisplayMetricsHolder::class.java.name
    // A fresh stack trace is walked on every call, but only while scaling is active.
    for (frame in Throwable().stackTrace) {
      if (frame.className == holder) return true
    }
    return false
  }

  /** Коэффициент масштаба для дисплея этого контекста. */
  @JvmStatic
  fun factor(ctx: Context): Float {
    val m = ctx.resources.displayMetrics
    val long = max(m.widthPixels, m.heightPixels).toFloat()
    val short = min(m.widthPixels, m.heightPixels).toFloat()
    // Only displays at least twice as long as they are short are scaled; the short <= 0 check also
    // guards the division.
    if (short <= 0f || long / short < 2f) return 1f // обычный телефон/планшет — не трогаем
    val wdp = short / m.density
    if (wdp < 480f) return 1f
    // Example: 1920x720 px at density 1.0 gives ratio 2.67, wdp 720 and factor 720 / 360 = 2.0,
    // capped at 3.
    return min(MAXK, wdp / BUDGET_DP)
  }

  /** attachBaseContext: подменяем Configuration → Resources/DisplayMetrics этого контекста. */
  @JvmStatic
  fun wrap(base: Context): Context {
    val scale = try { factor(base) } catch (t: Throwable) { 1f }
    if (scale <= 1.05f) return base

    k = scale
    val cfg = Configuration(base.resources.configuration)
    // Example: factor 2.0 turns densityDpi 160 into 320 and screenWidthDp 1920 into 960.
    cfg.densityDpi = (cfg.densityDpi * scale).toInt()
    dpi = cfg.densityDpi
    // Read from the unmodified base, so it keeps the original density.
    baseDpi = base.resources.displayMetrics.densityDpi

    // Размеры экрана в dp уменьшаем в том же отношении.
    cfg.screenWidthDp = (cfg.screenWidthDp / scale).toInt()
    cfg.screenHeightDp = (cfg.screenHeightDp / scale).toInt()
    cfg.smallestScreenWidthDp = (cfg.smallestScreenWidthDp / scale).toInt()

    return base.createConfigurationContext(cfg)
  }

  /**
   * Записывает подменённые density, densityDpi и scaledDensity в метрики DisplayMetricsHolder.
   */
  @JvmStatic
  fun fixReactNative(ctx: Context) {
    if (k <= 1.05f) return
    try {
      DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(ctx)

      // DENSITY_DEFAULT (160 dpi) is one dp per pixel, so 320 gives density 2.0.
      val density = if (dpi > 0) dpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT else ctx.resources.displayMetrics.density
      val fs = ctx.resources.configuration.fontScale.takeIf { it > 0f } ?: 1f

      for (dm in listOf<DisplayMetrics>(
        DisplayMetricsHolder.getScreenDisplayMetrics(),
        DisplayMetricsHolder.getWindowDisplayMetrics(),
      )) {
        dm.density = density
        dm.densityDpi = if (dpi > 0) dpi else ctx.resources.displayMetrics.densityDpi
        // A fontScale of 0 is treated as 1.
        dm.scaledDensity = density * fs
      }
    } catch (t: Throwable) {
      // ошибки игнорируем
    }
  }

 /** Выравнивает метрики сразу и после каждого глобального layout окна. */
  @JvmStatic
  fun attach(activity: Activity) {
    if (k <= 1.05f) return
    val app = activity.applicationContext
    fixReactNative(app)
    val win = activity.window ?: return
    val decor = win.decorView ?: return
    // Rewrites the values after every global layout for the life of this decor view.
    decor.viewTreeObserver?.addOnGlobalLayoutListener {
      fixReactNative(app)
    }
  }
}
