/*
 * Tests the end of a journey against the server from WebStandInServer, which records sheet rows
 * and sent messages. A journey is first started through fillStartDialog, then the finish dialog is
 * filled with kilometres. An empty value must keep the dialog open with a toast. A value must mail
 * a PDF report, clear the active route and stored km, stop LocationService and finish the
 * activity. Without a signature nothing is mailed. Finally, PdfUploader on its own must post a row
 * with both km values.
 */
package com.example.registrorutapro

import android.app.AlertDialog
import android.app.ProgressDialog
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import app.report.PdfUploader
import app.report.RouteDatabaseHelper
import java.util.Base64
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.WebStandInServer

@RunWith(RobolectricTestRunner::class)
class EndJourneyTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, stopped in
     * stopServer afterwards.
     */
    private val server = WebStandInServer.start()
    /**
     * Built before the test body runs, so the start dialog shown at launch is the latest dialog
     * when fillStartDialog looks for it.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun stopServer() = server.stop()

    /**
     * Returns the finish dialog so the caller can check whether it stayed open after the press.
     */
    private fun endWithKm(km: String): AlertDialog {
        activity.findViewById<Button>(R.id.btnFinalizar).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.etKmFinales).setText(km)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    @Test
    fun endingTheJourneyMailsTheReportAndClearsTheJourney() {
        fillStartDialog("Ana Ruiz", "44444444A", "1000", sign = true)
        // Waits for the start row so the journey is fully started before it is ended.
        waitUntil { server.sheetRows.isNotEmpty() }
        assertTrue(endWithKm("").isShowing)
        assertTrue(toastSaid("Introduce los km finales"))
        endWithKm("1250")

        waitUntil { server.sentMessages.isNotEmpty() }
        // The recorded message is JSON whose raw field holds the whole MIME text in URL-safe
        // base64.
        val mime = String(Base64.getUrlDecoder().decode(JSONObject(server.sentMessages.single()).getString("raw")))
        // The subject is an RFC 2047 encoded word, so its base64 part is cut out and decoded on
        // its own.
        val subject = Regex("Subject: =\\?UTF-8\\?B\\?(.*)\\?=").find(mime)!!.groupValues[1]
        assertEquals("Informe Jornada (Fin de ruta) - Ana Ruiz", String(Base64.getDecoder().decode(subject)))
        assertTrue(mime.contains("To: admin@empresa.example"))
        // The attachment is the text between the blank line after base64 and the next boundary.
        // The MIME decoder skips the line breaks inside it.
        val pdf = String(Base64.getMimeDecoder().decode(mime.substringAfter("base64\r\n\r\n").substringBefore("\r\n--")))
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Km finales: 1250"))
        // A new RouteDatabaseHelper opens the same database as the app, so a null here means the
        // app cleared the active route.
        assertNull(RouteDatabaseHelper(activity).activeRouteId)
        assertNull(activity.prefs.getString("kmInicio", null))
        // nextStoppedService gives the earliest recorded stop, so LocationService must be the
        // first service stopped.
        assertEquals(LocationService::class.java.name, shadowOf(activity).nextStoppedService.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withNoSignatureTheFlowStopsAndSendsNothing() {
        fillStartDialog("Ana Ruiz", "44444444A", "1000", sign = false)
        endWithKm("1250")
        waitUntil { toastSaid("Capture la firma en el cuadro blanco.") }
        assertTrue(server.sentMessages.isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theFinalUploadPostsBothKmAndFinishes() {
        // No start dialog is filled in this test, so the start km is set directly. The row is
        // expected to carry it as Km_inicio.
        activity.kmInicioJornada = "1000"
        // Any file beginning with a PDF header serves as the report; its content is not checked.
        val pdf = kotlin.io.path.createTempFile(suffix = ".pdf").toFile().apply { writeText("%PDF-1.4") }
        val progress = ProgressDialog(activity)
        // Runs upload in the activity's lifecycleScope, which destroying the activity would
        // cancel.
        activity.lifecycleScope.launch { PdfUploader(0, activity, pdf, "1250", progress).upload() }
        // Both are awaited, because the upload is expected to finish the activity as well as post
        // the row.
        waitUntil { activity.isFinishing && server.sheetRows.isNotEmpty() }
        val row = JSONObject(server.sheetRows.single())
        assertEquals("1000" to "1250", row["Km_inicio"] to row["Km_finales"])
    }
}
