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
fun BuildPdfJob(
    activity: MainActivity,
    kmFinal: String,
    kmInicio: String,
    plate: String,
    driverName: String,
    dni: String,
    signature: Bitmap?
): File? {
    return try {
        val points = ArrayList<Pair<Double, Double>>()
        val routeId = activity.dbHelper.activeRouteId
        if (routeId != null) {
            activity.dbHelper.readableDatabase.use { db ->
                db.rawQuery("SELECT latitude, longitude FROM puntos_geolocalizacion WHERE route_id = ? ORDER BY id",
                    arrayOf(routeId)).use { cursor ->
                    while (cursor.moveToNext()) points.add(Pair(cursor.getDouble(0), cursor.getDouble(1)))
                }
            }
        }
        val now = Date()
        val lines = listOf(
            "INFORME DE JORNADA",
            "Conductor: $driverName",
            "DNI: $dni",
            "Matrícula: $plate",
            "Fecha: " + SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(now),
            "Km inicio: $kmInicio",
            "Km finales: $kmFinal"
        )
        val images = listOfNotNull(signature?.let { "Firma:" to it }, fetchStaticMap(points)?.let { "Ruta:" to it })
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now)
        File(activity.filesDir, "Jornada_${dni}_$stamp.pdf").apply { writeBytes(writePdf(lines, images)) }
    } catch (e: Exception) {
        Log.e("PDF_ERROR", "No se pudo escribir el PDF: ${e.message}")
        null
    }
}

/** One A4 page: the lines in Helvetica, then each labelled image, fitted to the page's width. */
private fun writePdf(lines: List<String>, images: List<Pair<String, Bitmap>>): ByteArray {
    val content = StringBuilder()
    var y = 790f
    fun text(line: String, size: Int) {
        val escaped = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
        content.append("BT /F1 $size Tf 50 $y Td ($escaped) Tj ET\n")
        y -= 20
    }
    lines.forEachIndexed { index, line -> text(line, if (index == 0) 16 else 12) }
    val imageObjects = images.mapIndexed { index, (label, bitmap) ->
        y -= 10
        text(label, 12)
        val scale = minOf(1f, 495f / bitmap.width, 280f / bitmap.height)
        val height = bitmap.height * scale
        y -= height - 10
        content.append("q ${bitmap.width * scale} 0 0 $height 50 $y cm /Im$index Do Q\n")
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val rgb = ByteArray(pixels.size * 3)
        pixels.forEachIndexed { i, pixel ->
            rgb[3 * i] = (pixel shr 16).toByte()
            rgb[3 * i + 1] = (pixel shr 8).toByte()
            rgb[3 * i + 2] = pixel.toByte()
        }
        val packed = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(rgb) } }.toByteArray()
        "/Type /XObject /Subtype /Image /Width ${bitmap.width} /Height ${bitmap.height} " +
            "/ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode" to packed
    }

    val out = ByteArrayOutputStream()
    val offsets = ArrayList<Int>()
    fun obj(dictionary: String, stream: ByteArray? = null) {
        offsets.add(out.size())
        out.write("${offsets.size} 0 obj\n<< $dictionary".toByteArray())
        if (stream == null) {
            out.write(" >>".toByteArray())
        } else {
            out.write(" /Length ${stream.size} >>\nstream\n".toByteArray())
            out.write(stream)
            out.write("\nendstream".toByteArray())
        }
        out.write("\nendobj\n".toByteArray())
    }
    out.write("%PDF-1.4\n".toByteArray())
    val xObjects = imageObjects.indices.joinToString(" ") { "/Im$it ${6 + it} 0 R" }
    obj("/Type /Catalog /Pages 2 0 R")
    obj("/Type /Pages /Kids [3 0 R] /Count 1")
    obj("/Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 5 0 R " +
        "/Resources << /Font << /F1 4 0 R >> /XObject << $xObjects >> >>")
    obj("/Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding")
    obj("", content.toString().toByteArray(charset("windows-1252")))
    imageObjects.forEach { (dictionary, stream) -> obj(dictionary, stream) }
    val xref = out.size()
    out.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
    offsets.forEach { out.write(String.format(Locale.US, "%010d 00000 n \n", it).toByteArray()) }
    out.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
    return out.toByteArray()
}
