// Stand-in for Expo's ExpoReactHostFactory: the host holds the context and the package list.
package expo.modules

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object ExpoReactHostFactory {
  /**
   * Loads no JavaScript bundle, unlike Expo's factory.
   */
  @JvmStatic
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost =
    ReactHost(context, packageList)
}
