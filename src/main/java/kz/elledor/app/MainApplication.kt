package kz.elledor.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory
import kz.elledor.media.CarScale

class MainApplication : Application(), ReactApplication {

  /**
   * Built lazily on the first getReactHost() call, after attachBaseContext has installed the
   * scaled context.
   */
  @get:JvmName("lazyReactHost")
  private val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList = PackageList(this).packages,
    )
  }

  // На широком автомобильном дисплее React Native верстает по ширине дисплея.
  // Подменяем масштаб ДО того, как его прочитает React Native.
  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(CarScale.wrap(base))
  }

  // Пока метрики дисплея читает DisplayMetricsHolder, WindowManager ему не отдаём,
  // чтобы он взял метрики подменённого контекста.
  override fun getSystemService(name: String): Any? {
    // True only while scaling is active and DisplayMetricsHolder is on the call stack; every other
    // caller and service gets the normal result.
    if (name == Context.WINDOW_SERVICE && CarScale.hideDisplayFromReactNative()) {
      throw IllegalStateException("CarScale")
    }
    return super.getSystemService(name)
  }

  override fun getReactHost(): ReactHost = reactHost

  override fun onCreate() {
    super.onCreate()
    // valueOf throws IllegalArgumentException on an unknown name, so STABLE is the fallback.
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    // fixReactNative below overwrites DisplayMetricsHolder, so it must stay after loadReactNative.
    loadReactNative(this)
    // Выравниваем метрики React Native под подменённый масштаб.
    CarScale.fixReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // После смены конфигурации метрики React Native выравниваем заново.
    CarScale.fixReactNative(this)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
