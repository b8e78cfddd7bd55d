/*
 * Checks three MainActivity behaviours under Robolectric. First, launch signs in to Firebase
 * anonymously, seen in the FIREBASE_AUTH log, and a status button changes the status text, its
 * colour and the status sent to a started service. Second, confirming the exit finishes the
 * activity and stops LocationService. Third, closing the panel dialog destroys its WebView.
 */
package com.example.registrorutapro

import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun signsInAnonymouslyAndAStatusButtonChangesTheShownStatus() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A null user id would end the concatenated message in null, so only a line carrying a
        // real id passes.
        assertTrue(ShadowLog.getLogsForTag("FIREBASE_AUTH").any {
            it.msg.startsWith("Login anónimo exitoso: ") && !it.msg.endsWith("null")
        })

        activity.findViewById<Button>(R.id.btnOtrosTrabajos).performClick()
        val status = activity.findViewById<TextView>(R.id.tvEstado)
        assertEquals("OTROS TRABAJOS", status.text.toString())
        assertEquals(Color.parseColor("#2196F3"), status.currentTextColor)
        // The status is expected as the status extra of the earliest service start that was
        // recorded.
        assertEquals("OTROS TRABAJOS", shadowOf(activity).nextStartedService.getStringExtra("status"))
    }

    @Test
    fun salirStopsTheTrackingAndClosesTheApp() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btnSalir).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever the click left queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(LocationService::class.java.name, shadowOf(activity).nextStoppedService.component!!.className)
    }

    @Test
    fun theCentralPanelReleasesItsWebViewWhenClosed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btnPanel).performClick()
        val panel = ShadowDialog.getLatestDialog()
        // The WebView is expected as the first child of the panel's content root.
        val webView = panel.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        panel.dismiss()
        // Dialog delivers its dismiss listener through a message, so the looper must run before
        // the destroy check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }
}
