/*
 * Builds the journey report as a hand-written one-page PDF, with no PDF library. buildReportPdf
 * gathers the data: the active route's points from the local database, the text lines, the
 * optional signature and a static map for those points. It saves the bytes to a timestamped file.
 * writePdf lays the content out from the top down and serialises the objects with a
 * cross-reference table whose byte offsets must match the written output exactly.
 */
package app.report

import android.graphics.Bitmap
import android.util.Log
import com.example.registrorutapro.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.DeflaterOutputStream

/**
 * Writes the journey's report PDF in filesDir: the driver's data, the km, the signature when
 * there is one and the map of the active route when it has points. Null when it can't be written.
 */
fun buildReportPdf(
    activity: MainActivity,
    kmFinal: String,
    kmInicio: String,
    plate: String,
    driverName: String,
    dni: String,
    signature: Bitmap?
): File? {
    // Any exception, whether from the query, the map fetch or the file write, is logged and turned
    // into a null result.
    return try {
        val points = ArrayList<Pair<Double, Double>>()
        val routeId = activity.dbHelper.activeRouteId
        // With no active route, no points are read and the list stays empty.
        if (routeId != null) activity.dbHelper.readableDatabase.use { db ->
            db.rawQuery("SELECT latitude, longitude FROM puntos_geolocalizacion WHERE route_id = ? ORDER BY id",
                arrayOf(routeId)).use { while (it.moveToNext()) points.add(Pair(it.getDouble(0), it.getDouble(1))) }
        }
        val now = Date()
        val lines = listOf("INFORME DE JORNADA", "Conductor: $driverName", "DNI: $dni", "Matrícula: $plate",
            "Fecha: " + SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(now),
            "Km inicio: $kmInicio", "Km finales: $kmFinal")
        // listOfNotNull drops a missing signature or map, so the page holds zero, one or two
        // images, with the signature first.
        val images = listOfNotNull(signature?.let { "Firma:" to it }, fetchStaticMap(points)?.let { "Ruta:" to it })
        // Locale.US keeps the digits in the file name ASCII whatever the device locale.
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now)
        // apply returns the File itself once the bytes are written, so the caller gets the saved
        // path.
        File(activity.filesDir, "Jornada_${dni}_$stamp.pdf").apply { writeBytes(writePdf(lines, images)) }
    } catch (e: Exception) {
        Log.e("PDF_ERROR", "No se pudo escribir el PDF: ${e.message}")
        null
    }
}

/** One A4 page of plain PDF objects: the lines in Helvetica, then each labelled image as RGB. */
private fun writePdf(lines: List<String>, images: List<Pair<String, Bitmap>>): ByteArray {
    val content = StringBuilder()
    // PDF coordinates start at the bottom left; 790 is near the top of the 842-point A4 page, and
    // y only moves down.
    var y = 790f
    fun text(line: String) {
        // The backslash is escaped before the parentheses so the backslashes added for them are
        // not doubled; all three are special inside a PDF literal string. Each line then moves y
        // 20 points down.
        content.append("BT /F1 12 Tf 50 $y Td (${line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET\n")
        y -= 20
    }
    lines.forEach(::text)
    // Objects are numbered from 1 in list order: catalog 1, pages 2, page 3, font 4, content 5,
    // images from 6. References such as "5 0 R" and "6 + it" depend on this order. Slot 5 holds an
    // empty stream until all drawing operators exist.
    val objects = mutableListOf("/Type /Catalog /Pages 2 0 R" to null, "/Type /Pages /Kids [3 0 R] /Count 1" to null,
        "/Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 5 0 R /Resources << /Font << /F1 4 0 R >> " +
            "/XObject << ${images.indices.joinToString(" ") { "/Im$it ${6 + it} 0 R" }} >> >>" to null,
        "/Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding" to null, "" to ByteArray(0))
    // Each image writes its label as a text line and is then drawn below it, scaled to fit 495 by
    // 280 points.
    images.forEachIndexed { index, (label, bitmap) ->
        text(label)
        val (width, height) = bitmap.width to bitmap.height
        // The scale never enlarges: a 990 by 400 bitmap gives min(1, 0.5, 0.7) = 0.5 and is drawn
        // 495 by 200 points.
        val scale = minOf(1f, 495f / width, 280f / height)
        // y becomes the image's bottom edge, because cm places the image by its lower-left corner;
        // the +10 leaves the top 10 points below the label's baseline.
        y -= height * scale - 10
        // cm stretches the unit square to the scaled size at (50, y) and Do paints the image
        // there; q and Q keep that transform local.
        content.append("q ${width * scale} 0 0 ${height * scale} 50 $y cm /Im$index Do Q\n")
        y -= 20
        val pixels = IntArray(width * height).also { bitmap.getPixels(it, 0, width, 0, 0, width, height) }
        // Unpacks ARGB ints into R, G and B bytes: byte i takes pixel i/3 shifted by 16, 8 or 0
        // bits, and alpha is dropped. For example, 0xFF336699 gives 0x33, 0x66 and 0x99.
        val rgb = ByteArray(pixels.size * 3) { (pixels[it / 3] shr (16 - 8 * (it % 3))).toByte() }
        // DeflaterOutputStream writes zlib data, which /FlateDecode expects; use closes it so the
        // stream is finished before the bytes are taken.
        val packed = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(rgb) } }
        objects.add("/Type /XObject /Subtype /Image /Width $width /Height $height /ColorSpace /DeviceRGB " +
            "/BitsPerComponent 8 /Filter /FlateDecode" to packed.toByteArray())
    }
    // Encoded in windows-1252 to match the font's WinAnsiEncoding, so the "í" in "Matrícula"
    // prints correctly.
    objects[4] = "" to content.toString().toByteArray(charset("windows-1252"))

    val out = ByteArrayOutputStream()
    out.write("%PDF-1.4\n".toByteArray())
    // Each object's start offset is taken before it is written, for the xref table.
    val offsets = objects.mapIndexed { index, (dictionary, stream) ->
        out.size().also {
            // Only objects with a stream get /Length, the exact byte count of the stream data.
            out.write("${index + 1} 0 obj\n<< $dictionary${stream?.let { " /Length ${it.size}" } ?: ""} >>\n".toByteArray())
            stream?.let { out.write("stream\n".toByteArray()); out.write(it); out.write("\nendstream\n".toByteArray()) }
            out.write("endobj\n".toByteArray())
        }
    }
    val xref = out.size()
    // The xref has objects.size + 1 entries: entry 0 is the free-list head, then one per object,
    // and every entry is exactly 20 bytes.
    out.write("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n".toByteArray())
    offsets.forEach { out.write(String.format(Locale.US, "%010d 00000 n \n", it).toByteArray()) }
    // startxref gives the byte offset of the "xref" keyword, captured just before it was written.
    out.write("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
    return out.toByteArray()
}
