// Stand-in for React Native's ReactHost, ReactApplication and ReactPackage: no JavaScript engine
// runs here, so a root view is a plain view showing the component's name.
package com.facebook.react

import android.content.Context
import android.view.View
import android.widget.TextView
import com.facebook.react.uimanager.DisplayMetricsHolder

interface ReactPackage

interface ReactApplication {
  fun getReactHost(): ReactHost
}

/**
 * A plain class keeping its arguments; React Native's ReactHost is an interface.
 */
class ReactHost(val context: Context, val packages: List<ReactPackage>) {
  fun createRootView(viewContext: Context, moduleName: String?): View {
    // React Native reads the display metrics when it starts.
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(context)
    return TextView(viewContext).apply { text = moduleName }
  }
}
