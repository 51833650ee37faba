// Stand-in for Expo's SplashScreenManager: there is no splash art to show.
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
  /**
   * Does nothing, unlike Expo's, which installs the splash screen.
   */
  fun registerOnActivity(activity: Activity) {}
}
