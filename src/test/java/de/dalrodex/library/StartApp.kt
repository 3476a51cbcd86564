/*
 * Starts the app the way a launcher would, against a local ContentServer. It looks up the launch
 * activity through the package manager, builds it, then builds the activity that one started. It
 * runs the main looper until the dashboard shows more than 12 texts or 100 rounds pass, draws the
 * decor view into target/dashboard.png and prints the activity names and the texts found. The
 * qualifiers fix a 360 by 640 dp xhdpi screen, and native graphics mode makes drawing produce real
 * pixels.
 */
package de.dalrodex.library

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.ContentServer
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test run): starts the content server stand-in,
 * launches the launcher activity, waits for the dashboard's data, saves target/dashboard.png and
 * prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val server = ContentServer.start(8089)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launch activity's class is resolved by name from the launch intent rather than named
        // in code.
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        // Robolectric records started intents instead of launching them, so the next activity is
        // built by hand from that intent.
        val next = shadowOf(app).nextStartedActivity
        val dashboard = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().visible().get()
        val decor = dashboard.window.decorView
        // At most 100 rounds with 50 ms sleeps, about five seconds plus idling time.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (texts(decor).size > 12) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The size comes from the decor view as laid out after visible().
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/dashboard.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${splash.javaClass.simpleName} -> ${dashboard.javaClass.simpleName}, finished splash: ${splash.isFinishing}")
        println("Screen saved to target/dashboard.png; texts shown:")
        texts(decor).forEach { println("  $it") }
        server.stop()
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        // Falls back to the hint when the text is blank, so empty input fields still list their
        // hint.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
