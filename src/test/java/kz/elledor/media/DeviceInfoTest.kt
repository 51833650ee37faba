/*
 * Checks DeviceInfo's install-source label and its device summary map. installedBy sets this app's
 * installer on the shadow package manager and reads the label back. The summary tests compare
 * build fields, screen size and the car and TV flags while switching the orientation and the UI
 * mode type through Robolectric.
 */
package kz.elledor.media

import android.app.UiModeManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
  private val ctx get() = RuntimeEnvironment.getApplication()

  private fun installedBy(installer: String?): String {
    // The one name is used for both installer arguments, and passing null records no installer at
    // all.
    shadowOf(ctx.packageManager).setInstallSourceInfo(ctx.packageName, installer, installer)
    return DeviceInfo.source(ctx)
  }

  @Test
  fun installSource() {
    assertEquals("play", installedBy("com.android.vending"))
  }

  @Test
  fun installSourceOtherwise() {
    // A store other than Play gives store: plus its package; an unknown installer, none at all, or
    // a package the manager does not know all give apk.
    assertEquals("store:ru.vk.store", installedBy("ru.vk.store"))
    assertEquals("apk", installedBy("com.example.files"))
    assertEquals("apk", installedBy(null))
    // Reports a package name the package manager has no record of.
    val unknown = object : ContextWrapper(ctx) {
      override fun getPackageName() = "no.such.app"
    }
    assertEquals("apk", DeviceInfo.source(unknown))
  }

  @Test
  fun deviceSummary() {
    val info = DeviceInfo.read(ctx)
    // Keys are read in a fixed order, so each expected value lines up with its key.
    assertEquals(listOf(Build.BRAND, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, "apk", "470x320", false, false),
      listOf("brand", "maker", "model", "os", "source", "screen", "uiCar", "uiTv").map { info[it] })
    // React Native has not read the display yet.
    assertTrue((info["metrics"] as String).endsWith(" rn=?"))
  }

  @Test
  fun deviceSummaryByOrientationAndUiMode() {
    RuntimeEnvironment.setQualifiers("+land")
    val uiMode = shadowOf(ctx.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
    uiMode.setCurrentModeType(Configuration.UI_MODE_TYPE_CAR)
    // In landscape the screen still reads 470x320, so orientation does not swap the two numbers.
    assertEquals(listOf("470x320", true, false), listOf("screen", "uiCar", "uiTv").map { DeviceInfo.read(ctx)[it] })
    uiMode.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
    // Each read follows the current mode type: switching to TV clears the car flag.
    assertEquals(listOf(false, true), listOf("uiCar", "uiTv").map { DeviceInfo.read(ctx)[it] })
  }
}
