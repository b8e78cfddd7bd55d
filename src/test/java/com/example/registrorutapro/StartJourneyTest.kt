/*
 * Tests the start of a journey. The start dialog shown at launch is filled and signed, and the
 * server must receive one sheet row whose pdfUrl leads to a PDF with the start km and the
 * signature image. The app must also show the driving status, start the tracking service with the
 * DNI, keep the signature file and open an active route. A refused sheet address must give an
 * error toast. An empty km field must keep the dialog open with nothing started or stored.
 */
package com.example.registrorutapro

import android.app.Dialog
import android.net.Uri
import android.widget.TextView
import app.report.RouteDatabaseHelper
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.WebStandInServer

@RunWith(RobolectricTestRunner::class)
class StartJourneyTest {
    private val server = WebStandInServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun startingTheJourneyUploadsTheStartPdfAndPostsTheSheetRow() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = fillStartDialog("Ana Ruiz", "12345678Z", "1000", sign = true)

        // Waits until the row has arrived and no shown dialog is still open.
        waitUntil { server.sheetRows.isNotEmpty() && ShadowDialog.getShownDialogs().none(Dialog::isShowing) }
        val row = JSONObject(server.sheetRows.single())
        // Expected values follow the order of the keys below; the plate is the one fillStartDialog
        // always types.
        assertEquals(listOf("Ana Ruiz", "12345678Z", "1234ABC", "1000", "0 (Inicio)"),
            listOf("Nombre", "DNI", "Matricula", "Km_inicio", "Km_finales").map(row::get))
        assertFalse(row.has("CodigoEmpresa"))
        // ISO-8859-1 maps each byte to one char, so binary image data in the PDF cannot break the
        // text search.
        val pdf = File(Uri.parse(row.getString("pdfUrl")).path!!).readText(Charsets.ISO_8859_1)
        // /Subtype /Image shows the signature was embedded as an image object.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Km inicio: 1000") && pdf.contains("/Subtype /Image"))

        assertEquals("CONDUCCIÓN", activity.findViewById<TextView>(R.id.tvEstado).text.toString())
        assertFalse(dialog.isShowing)
        assertEquals("12345678Z", shadowOf(activity).nextStartedService.getStringExtra("driverId"))
        assertTrue(File(activity.filesDir, "firma_jornada.png").exists())
        assertNotNull(RouteDatabaseHelper(activity).activeRouteId)
    }

    @Test
    fun aFailedSheetPostIsShownToTheDriver() {
        // Points the sheet URL at port 1 on the loopback, where connections are refused, before
        // the activity is built.
        System.setProperty("registro.sheet.url", "http://127.0.0.1:1/sheet")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        fillStartDialog("Ana Ruiz", "12345678Z", "1000", sign = true)
        // Only the start of the toast is fixed, since the error detail follows it.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("❌ Error enviando el registro") == true }
    }

    @Test
    fun anEmptyFieldKeepsTheStartDialogOpen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = fillStartDialog("Ana Ruiz", "12345678Z", "", sign = true)

        assertTrue(toastSaid("Rellena nombre, DNI, matrícula y km de inicio"))
        assertTrue(dialog.isShowing)
        // No service start is recorded, so nextStartedService gives null.
        assertNull(shadowOf(activity).nextStartedService)
        assertNull(activity.prefs.getString("kmInicio", null))
    }
}
