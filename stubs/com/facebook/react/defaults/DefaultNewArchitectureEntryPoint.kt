// Stand-in for React Native's new architecture entry point: there are no native libraries to load.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  @JvmStatic lateinit var releaseLevel: ReleaseLevel
  @JvmStatic var fabricEnabled: Boolean = false
    private set

  @JvmStatic
  fun load() {
    // Sets only fabricEnabled; React Native's load also sets other feature flags.
    fabricEnabled = true
  }
}
