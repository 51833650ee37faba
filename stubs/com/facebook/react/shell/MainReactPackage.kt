// Stand-in for React Native's core package.
package com.facebook.react.shell

import com.facebook.react.ReactPackage

/**
 * Provides no modules or views, unlike React Native's.
 */
class MainReactPackage : ReactPackage
