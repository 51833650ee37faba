/*
 * Runs CarScale on a 1920x720 mdpi display, where the expected factor is 2, and checks the factor
 * and the configuration it asks for. It also checks that React Native's metrics in
 * DisplayMetricsHolder come out at density 2 and 320 dpi at app start. They must come out the same
 * again after each layout or configuration change. ServiceProbe and readByReactNative, also used
 * by MainApplicationTest, make React Native read the display afresh through a context that records
 * a refused window service.
 */
package kz.elledor.media

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.view.WindowManager
import com.facebook.react.uimanager.DisplayMetricsHolder
import kz.elledor.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** Keeps what getSystemService refused. */
class ServiceProbe(base: Context) : ContextWrapper(base) {
  /**
   * Set just before the exception is rethrown, so the caller still sees the failure; other
   * exception types pass through unrecorded.
   */
  var refused: IllegalStateException? = null

  override fun getSystemService(name: String): Any? =
    try { super.getSystemService(name) } catch (e: IllegalStateException) { refused = e; throw e }
}

/** Lets React Native read the display again, through a probe over [base]. */
fun readByReactNative(base: Context) = ServiceProbe(base).also {
  // Clearing screen defeats the holder's read-once check, so the next call reads the display again
  // and overwrites window as well.
  ReflectionHelpers.setStaticField(DisplayMetricsHolder::class.java, "screen", null)
  // In this build the holder catches the refusal and falls back to the resource metrics, so only
  // the probe shows it.
  DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(it)
}

/** The app started as Android starts it, on a 1920x720 mdpi car display. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h720dp-mdpi")
class CarScaleTest {
  private val app get() = RuntimeEnvironment.getApplication()
  /**
   * Getters, so each use sees the holder's current objects: screen first, window second.
   */
  private val reactNative get() = listOf(DisplayMetricsHolder.getScreenDisplayMetrics(), DisplayMetricsHolder.getWindowDisplayMetrics())

  /**
   * Density 2 at 320 dpi is twice mdpi's 160; scaledDensity defaults to density times a font scale
   * of 1.
   */
  private fun assertScaled(scaledDensity: Float = 2f) = reactNative.forEach {
    assertEquals(2f, it.density)
    assertEquals(320, it.densityDpi)
    assertEquals(scaledDensity, it.scaledDensity)
  }

  /**
   * Writes mdpi values into the held objects in place, so a later assertScaled passes only if
   * CarScale wrote them back.
   */
  private fun spoil() = reactNative.forEach { it.density = 1f; it.densityDpi = 160; it.scaledDensity = 1f }

  @Test
  fun factor() {
    assertEquals(2f, CarScale.factor(app))
  }

  @Test
  fun factorOnlyScalesWideDisplaysUpToThree() {
    // Worked cases: 1280x800 and 900x450 stay at 1, and 3000x1200 stops at 3, while the 1920x720
    // display gives 2.
    for ((qualifiers, factor) in listOf("w1280dp-h800dp-mdpi" to 1f, "w900dp-h450dp-mdpi" to 1f, "w3000dp-h1200dp-mdpi" to 3f)) {
      RuntimeEnvironment.setQualifiers(qualifiers)
      assertEquals(qualifiers, factor, CarScale.factor(app))
    }
  }

  @Test
  fun wrapAsksForAScaledConfiguration() {
    var asked: Configuration? = null
    val keeper = object : ContextWrapper(app) {
      // Records the configuration CarScale passes while still returning the real configuration
      // context.
      override fun createConfigurationContext(c: Configuration) = super.createConfigurationContext(c).also { asked = c }
    }
    CarScale.wrap(keeper)
    assertEquals(2f, CarScale.k)
    assertEquals(320, CarScale.dpi)
    assertEquals(160, CarScale.baseDpi)
    val c = asked!!
    // At factor 2 the 1920x720 dp display becomes 960x360 dp at 320 dpi, and the smallest width is
    // the shorter side, 360.
    assertEquals(listOf(320, 960, 360, 360), listOf(c.densityDpi, c.screenWidthDp, c.screenHeightDp, c.smallestScreenWidthDp))
  }

  @Test
  fun wrapLeavesOtherDisplaysAlone() {
    RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxhdpi")
    // The same instance back means no configuration context was made; k stays at the 2 set when
    // the app started on the car display.
    assertSame(app, CarScale.wrap(app))
    assertEquals(2f, CarScale.k)
  }

  @Test
  fun displayIsHiddenFromReactNativeOnly() {
    assertTrue(app.getSystemService(Context.WINDOW_SERVICE) is WindowManager)
    // Only the read through React Native's holder is refused, with the message CarScale.
    assertEquals("CarScale", readByReactNative(app).refused?.message)
  }

  @Test
  fun reactNativeMetricsAreScaledAtAppStart() {
    assertScaled()
  }

  @Test
  fun reactNativeMetricsAreScaledAgainOnEachChange() {
    // Each spoil is followed by a different trigger: activity setup, a global layout pass, an
    // activity configuration change, and the application's own configuration change; each must
    // restore density 2.
    spoil()
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    assertScaled()
    spoil()
    controller.get().window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
    assertScaled()
    spoil()
    // A copy of the current configuration with only the orientation changed, handed to the
    // activity as a new configuration.
    controller.configurationChange(Configuration(controller.get().resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
    assertScaled()
    spoil()
    app.onConfigurationChanged(app.resources.configuration)
    assertScaled()
  }

  @Test
  fun fontScaleSetsScaledDensity() {
    // A font scale of 1.5 at density 2 gives scaledDensity 3; a font scale of 0 is taken as 1,
    // giving 2.
    app.resources.configuration.fontScale = 1.5f
    CarScale.fixReactNative(app)
    assertScaled(3f)
    app.resources.configuration.fontScale = 0f
    CarScale.fixReactNative(app)
    assertScaled(2f)
  }

  @Test
  fun metricsSummary() {
    // The app's resources stay at density 1.0 and 1920x720 dp, while both React Native entries
    // carry density 2.0.
    assertEquals(
      "k=2.0 dpi=160>160 font=1.0 res=1920x720@1.0/1.0 dp=1920x720 rn=1920x720@2.0/2.0,1920x720@2.0",
      DeviceInfo.read(app)["metrics"],
    )
  }
}
