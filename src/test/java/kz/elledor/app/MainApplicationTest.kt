/*
 * Checks the started app on the default phone display. It checks that startup chose a stable
 * release level with Fabric on, and that the React host is made once, with the app as its context
 * and one package. It also checks that the main activity shows the component named main, how a
 * back press acts on a current and on an Android 11 SDK, and that CarScale leaves a phone display
 * unscaled.
 */
package kz.elledor.app

import android.os.Build
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.uimanager.DisplayMetricsHolder
import kz.elledor.media.CarScale
import kz.elledor.media.readByReactNative
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The app started as Android starts it, on a phone display. */
@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  /**
   * setup() runs create, start and resume, so the content view already exists when the activity is
   * returned.
   */
  private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

  @Test
  fun appStart() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    assertTrue(DefaultNewArchitectureEntryPoint.fabricEnabled)
    val host = app.getReactHost()
    // Getting the same object twice shows the host is built once and kept by the application.
    assertSame(host, app.getReactHost())
    assertSame(app, host.context)
    // single() also fails when more than one package is listed, so this pins the list to exactly
    // MainReactPackage.
    assertTrue(host.packages.single() is MainReactPackage)
  }

  @Test
  fun mainScreenShowsTheMainComponent() {
    val content = launch().findViewById<ViewGroup>(android.R.id.content)!!
    assertEquals("main", (content.getChildAt(0) as TextView).text)
  }

  @Test
  fun backPress() {
    val activity = launch()
    activity.onBackPressed()
    assertTrue(activity.isFinishing)

    val old = launch()
    // SDK_INT is changed only after the second launch, so just the back press sees Android 11; the
    // test expects the task to move back and the activity to stay alive.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    old.onBackPressed()
    assertTrue(shadowOf(old).isTaskMovedToBack)
    assertFalse(old.isFinishing)
  }

  @Test
  fun phoneIsNotScaled() {
    val app = RuntimeEnvironment.getApplication()
    assertEquals(1f, CarScale.k)
    // refused stays null only when the probe's getSystemService never threw IllegalStateException,
    // so on a phone React Native gets the window service.
    assertNull(readByReactNative(app).refused)
    // A copy is taken first because fixReactNative writes into the held object itself;
    // DisplayMetrics.equals then compares every field of the copy and the current object.
    val before = DisplayMetrics().apply { setTo(DisplayMetricsHolder.getScreenDisplayMetrics()) }
    CarScale.fixReactNative(app)
    assertTrue(before.equals(DisplayMetricsHolder.getScreenDisplayMetrics()))
  }
}
