/*
 * Launches MainActivity through Robolectric's full setup and prints, without asserting, the
 * application class, the root view's text, CarScale.k and the DeviceInfo summary. AppStartPhone
 * uses the default display and AppStartCar a 1920x720 mdpi one, so the two printouts can be set
 * side by side.
 */
package kz.elledor.app

import android.view.ViewGroup
import android.widget.TextView
import kz.elledor.media.CarScale
import kz.elledor.media.DeviceInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Starts the app as Android does, once a display; run by name: mvn -q test -Dtest='AppStart*'. */
abstract class AppStart {
  @Test
  fun launch() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The cast holds only while the content view's first child is a TextView, as the React host in
    // this build makes it.
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView
    println("${javaClass.simpleName}: ${activity.application.javaClass.name} shows \"${root.text}\", k=${CarScale.k}")
    println("  ${DeviceInfo.read(activity)}")
  }
}

@RunWith(RobolectricTestRunner::class)
class AppStartPhone : AppStart()

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h720dp-mdpi")
class AppStartCar : AppStart()
