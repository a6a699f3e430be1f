package tv.accedo.elevate.app

import android.content.Intent
import android.net.Uri
import app.net.requests.ApiClient
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.StubBackend
import tv.accedo.vdk.chromecast.CastDelegate
import kotlin.system.exitProcess

/**
 * The start (README): starts the stub backend, boots ElevateApplication and ElevateActivity under
 * Robolectric, prints the screen, then takes lines from standard input: `tap <text>` (`tap []`
 * taps the one clickable with no text, shown as []), `type <text>`, `back`, `show`, `device on` /
 * `device off` (a Cast device appears / goes away), `link <uri>` (a deep link, as the launcher delivers it), `quit`,
 * printing the screen after each.
 */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so that a whole list (More's entries) shows without scrolling, which the driver can't do.
@Config(qualifiers = "h1200dp")
class AppDriver {
    @Test
    fun run() {
        val backend = StubBackend(port = 0).start()
        ApiClient.baseUrl = backend.url
        val controller = Robolectric.buildActivity(ElevateActivity::class.java).setup()
        val screen = Screen(controller.get())
        screen.settle(60)
        println(screen.show())
        generateSequence(::readLine).map(String::trim).takeWhile { it != "quit" }.forEach { line ->
            runCatching {
                when {
                    line.startsWith("tap ") -> screen.tap(line.removePrefix("tap "))
                    line.startsWith("type ") -> screen.type(line.removePrefix("type "))
                    line == "back" -> screen.back()
                    line == "show" -> screen.settle()
                    line == "device on" -> System.setProperty(CastDelegate.DEVICE_PROPERTY, "Living room TV")
                    line == "device off" -> System.clearProperty(CastDelegate.DEVICE_PROPERTY)
                    line.startsWith("link ") -> controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(line.removePrefix("link "))))
                    else -> println("Commands: tap <text>, tap [], type <text>, back, show, device on, device off, link <uri>, quit")
                }
            }.onFailure { println(it.message) }
            screen.settle(20)
            println("----\n" + screen.show())
        }
        backend.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppDriver::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
