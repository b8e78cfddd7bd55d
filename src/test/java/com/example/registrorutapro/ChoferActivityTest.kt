/*
 * Drives the driver's albarán list under Robolectric. Two albaranes are written to the Firebase
 * database under one DNI, one with a PDF URL and one without. MainActivity's button then leads to
 * ChoferActivity. The test expects the rows in order with their date, a view intent from the PDF
 * button, warning toasts on the row without a URL, and a dialog whose image decodes back to the
 * URL as a QR code.
 */
package com.example.registrorutapro

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.report.Albaran
import com.google.firebase.database.FirebaseDatabase
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ChoferActivityTest {
    @Test
    fun theDriverButtonListsTheAlbaranesWithTheirPdfAndQr() {
        val url = "https://storage.example/socios/22222222J/albaran_1.pdf"
        // Ids a1 and a2 give times ending in 1 and 2 through id.last(), so the first row's date
        // shows which record came first. a2 has a null urlPdfDeca, which reaches the empty-URL
        // branches.
        listOf("a1" to url, "a2" to null).forEach { (id, pdf) ->
            FirebaseDatabase.getInstance().reference.child("socios/22222222J/albaranes/$id").setValue(Albaran().apply {
                this.id = id; fecha = "01/12/2026 10:0${id.last()}"; tipo = "albaran"; urlPdfDeca = pdf
            })
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.driverDni = "22222222J"
        main.findViewById<Button>(R.id.btnMisAlbaranes).performClick()
        // Robolectric records started activities instead of launching them, so the intent
        // MainActivity started is replayed to build ChoferActivity.
        val chofer = Robolectric.buildActivity(ChoferActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = chofer.findViewById<RecyclerView>(R.id.recyclerAlbaranes)
        // Database reads arrive asynchronously, so the list is polled. The RecyclerView used here
        // keeps one child per item, so childCount counts albaranes.
        waitUntil { list.childCount == 2 }
        assertEquals("Fecha: 01/12/2026 10:01", list.getChildAt(0).findViewById<TextView>(R.id.txtFecha).text.toString())

        list.getChildAt(0).findViewById<Button>(R.id.btnVerDocumento).performClick()
        val view = shadowOf(chofer).nextStartedActivity
        // The first row's PDF button is expected to fire ACTION_VIEW on the stored URL itself.
        assertEquals(Intent.ACTION_VIEW to url, view.action to view.dataString)
        list.getChildAt(1).findViewById<Button>(R.id.btnVerDocumento).performClick()
        // Row two has no URL, so each of its buttons is expected to show its own warning toast.
        assertTrue(toastSaid("⚠️ URL vacía. ¡Revisa que en Albaran.kt se llame exactamente 'urlPdfDeca'!"))
        list.getChildAt(1).findViewById<Button>(R.id.btnVerQR).performClick()
        assertTrue(toastSaid("⚠️ URL vacía. ¡Revisa tu archivo Albaran.kt!"))

        list.getChildAt(0).findViewById<Button>(R.id.btnVerQR).performClick()
        val qr = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("QR para la Autoridad", shadowOf(qr).title)
        // The QR dialog's custom view is the ImageView, and its drawable's bitmap is read pixel by
        // pixel.
        val bitmap = ((shadowOf(qr).view as ImageView).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // ZXing reads the ARGB pixels as luminance through HybridBinarizer. The test passes only
        // if the QR encodes exactly the PDF URL.
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals(url, decoded.text)
    }
}
