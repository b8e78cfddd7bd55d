/*
 * Renders the launch screen once with native graphics and saves it as a PNG. It then prints every
 * text of that screen and of the latest alert dialog, using the hint where a field is empty. The
 * server is started first and stopped at the end.
 */
package com.example.registrorutapro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import standin.WebStandInServer

/** Starts the app as its host does here: the web stand-in, MainActivity, a PNG of the screen and its texts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Walks the tree depth first. Buttons and EditTexts are TextViews, so their labels and hints
     * are printed, while a ViewGroup contributes only its children.
     */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" })
        else -> emptyList()
    }

    @Test
    fun start() {
        val server = WebStandInServer.start()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        val shot = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(shot))
        // The path is relative to the working directory, and outputStream throws if the target
        // folder does not exist.
        File("target/main-screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        (texts(screen) + texts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)).forEach(::println)
        server.stop()
    }
}
