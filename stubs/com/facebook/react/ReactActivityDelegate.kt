// Stand-in for React Native's ReactActivityDelegate: shows the host's root view for the component.
package com.facebook.react

import android.app.Activity
import android.os.Bundle

open class ReactActivityDelegate(protected val activity: Activity, protected val mainComponentName: String?) {
  open fun onCreate(savedInstanceState: Bundle?) {
    val host = (activity.application as ReactApplication).getReactHost()
    activity.setContentView(host.createRootView(activity, mainComponentName))
  }
}
