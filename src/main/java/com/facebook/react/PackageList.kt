// React Native's Gradle plugin generates this class into each app: the packages the app links.
package com.facebook.react

import android.app.Application
import com.facebook.react.shell.MainReactPackage

class PackageList(private val application: Application) {
  val packages: ArrayList<ReactPackage>
    get() = arrayListOf(MainReactPackage())
}
