// Stand-in for Expo's ApplicationLifecycleDispatcher: the app links no Expo module with lifecycle
// listeners, so there is no one to tell.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  @JvmStatic
  fun onApplicationCreate(application: Application) {}

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
