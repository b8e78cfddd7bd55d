/*
 * Tests the document-scan buttons by answering the scanner's request by hand. scan presses a
 * button, writes a page image and a PDF into the cache, and delivers a result intent under the
 * last intent-sender request code. An albarán scan must be saved with its file URL and shown as a
 * QR dialog. An expense scan opens a concept-and-amount form that refuses an empty amount. A
 * cancelled scan shows a toast.
 */
package com.example.registrorutapro

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    /**
     * Every saved record lands under this DNI's socios path, which the reads below use.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { driverDni = "33333333P" }

    /** Presses a scan button and answers as the scanner, with one page and its PDF. */
    private fun scan(button: Int, resultCode: Int = Activity.RESULT_OK) {
        activity.findViewById<Button>(button).performClick()
        val page = File(activity.cacheDir, "page.jpg").apply { writeText("jpeg") }
        val pdf = File(activity.cacheDir, "scan.pdf").apply { writeText("%PDF-1.4 albaran") }
        // One page and one PDF, both plain file URIs in the cache, so the tests can later read
        // them back through the saved URLs.
        val result = Intent().putExtra("extra_scanning_result", GmsDocumentScanningResult(listOf(GmsDocumentScanningResult.Page(Uri.fromFile(page))), Uri.fromFile(pdf)))
        // AppCompatActivity here numbers launchers from 0 in registration order, and this code
        // routes the result to the launcher just used.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, resultCode, result)
    }

    @Test
    fun aScannedAlbaranIsUploadedSavedAndShownAsQr() {
        scan(R.id.btnAlbaran)
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "QR para la Autoridad" }
        // values.single() fails on zero or several children, so exactly one albarán must be saved.
        val saved = (readDatabase("socios/33333333P/albaranes") as Map<*, *>).values.single() as Map<*, *>
        assertEquals("albaran", saved["tipo"])
        // urlPdfDeca must lead to the scanned PDF itself, since its text is read back through the
        // file URI.
        assertEquals("%PDF-1.4 albaran", File(Uri.parse(saved["urlPdfDeca"] as String).path!!).readText())
    }

    @Test
    fun anExpenseNeedsConceptAndAmountAndIsThenSaved() {
        // The first pass, with an empty amount, must save nothing. The second, with 42.50, must
        // save one expense. Each pass scans again to get a fresh form.
        for (amount in listOf("", "42.50")) {
            scan(R.id.btnGasto)
            val form = ShadowAlertDialog.getLatestAlertDialog()
            // The form's view is a LinearLayout whose first two children are the concept and
            // amount fields.
            val fields = shadowOf(form).view as LinearLayout
            (fields.getChildAt(0) as EditText).setText("Gasoil")
            (fields.getChildAt(1) as EditText).setText(amount)
            form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // After the empty amount, the gastos path must still be missing, which reads as null.
            if (amount.isEmpty()) assertNull(readDatabase("socios/33333333P/gastos"))
        }
        // showedToast searches every toast of the test, so the refusal from the first pass is
        // still found.
        assertTrue(toastSaid("Indica el concepto y el importe del gasto"))
        waitUntil { toastSaid("✅ Gasto enviado") }
        val saved = (readDatabase("socios/33333333P/gastos") as Map<*, *>).values.single() as Map<*, *>
        assertEquals("Gasoil" to "42.50", saved["concepto"] to saved["importe"])
        // fotoUrl must lead to the page image, not to the PDF.
        assertEquals("jpeg", File(Uri.parse(saved["fotoUrl"] as String).path!!).readText())
    }

    @Test
    fun aCancelledScanSaysSo() {
        scan(R.id.btnGasto, Activity.RESULT_CANCELED)
        assertTrue(toastSaid("Escaneo cancelado"))
    }
}
