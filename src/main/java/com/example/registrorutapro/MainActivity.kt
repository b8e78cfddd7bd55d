/*
 * Main screen of the driving journey. On creation it sets up preferences, location and the scan
 * launcher, asks for permissions, signs in to Firebase anonymously and wires nine menu buttons to
 * MainMenuClickListener by index. A journey in progress is restored from SharedPreferences.
 * Otherwise the start dialog collects and saves the driver's data, records a new active route id,
 * starts LocationService and launches JourneyPdfFlow for the start PDF. The public fields are the
 * shared state that the app.report listeners and jobs read and write.
 */
package com.example.registrorutapro

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.report.AnonymousLoginListener
import app.report.JourneyPdfFlow
import app.report.MainMenuClickListener
import app.report.RouteDatabaseHelper
import app.report.ScanResultHandler
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.auth.FirebaseAuth
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    @JvmField var driverDni = ""
    @JvmField var driverName = ""
    @JvmField var vehicleNumberPlate = ""
    @JvmField var kmInicioJornada = ""
    @JvmField var codigoEmpresa = ""
    @JvmField var status = ""
    @JvmField var isAlbaranScan = false
    /**
     * Set only by the start dialog, so a restored journey leaves it null.
     */
    @JvmField var signatureBitmap: Bitmap? = null
    @JvmField val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
    @JvmField val dbHelper = RouteDatabaseHelper(this)
    lateinit var prefs: SharedPreferences
    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var documentScanLauncher: ActivityResultLauncher<IntentSenderRequest>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        prefs = getSharedPreferences("registro_ruta", MODE_PRIVATE)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // registerForActivityResult must be called before the activity starts, hence here in
        // onCreate.
        documentScanLauncher = registerForActivityResult(ScanResultHandler(this))
        // Both permissions are asked for together, and the code goes on without waiting for the
        // answer.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS), 1)
        // Sign-in runs asynchronously, and AnonymousLoginListener receives the result.
        firebaseAuth.signInAnonymously().addOnCompleteListener(AnonymousLoginListener(this))
        // The list index is the action number passed to MainMenuClickListener: btnMisAlbaranes 0,
        // btnFinalizar 4, btnPanel 8. Reordering the list changes which action each button
        // triggers.
        listOf(R.id.btnMisAlbaranes, R.id.btnConduccion, R.id.btnOtrosTrabajos, R.id.btnPausa, R.id.btnFinalizar,
            R.id.btnSalir, R.id.btnGasto, R.id.btnAlbaran, R.id.btnPanel).forEachIndexed { action, id ->
            findViewById<Button>(id).setOnClickListener(MainMenuClickListener(this, action))
        }
        // A journey is in progress while prefs hold its start km.
        val km = prefs.getString("kmInicio", null)
        if (km == null) {
            showStartDialog()
        } else {
            kmInicioJornada = km
            // These keys were saved together with kmInicio, and the empty default keeps !! from
            // throwing. The status is not stored, so it stays empty until setWorkStatus runs.
            driverName = prefs.getString("nombre", "")!!
            driverDni = prefs.getString("dni", "")!!
            vehicleNumberPlate = prefs.getString("matricula", "")!!
            codigoEmpresa = prefs.getString("codigoEmpresa", "")!!
        }
    }

    /**
     * Shows the label in tvEstado in the given colour, then sends a new start command so
     * LocationService picks up the status. The colour must be in a form Color.parseColor accepts,
     * such as "#FF0000", or it throws.
     */
    fun setWorkStatus(label: String, colour: String) {
        status = label
        findViewById<TextView>(R.id.tvEstado).apply {
            text = label
            setTextColor(Color.parseColor(colour))
        }
        startTracking()
    }

    fun startDocumentScan(isAlbaran: Boolean) {
        // The flag tells the shared ScanResultHandler whether the result is an albarán; the
        // scanner returns both JPEG and PDF.
        isAlbaranScan = isAlbaran
        val options = GmsDocumentScannerOptions.Builder()
            .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_JPEG, GmsDocumentScannerOptions.RESULT_FORMAT_PDF)
            .build()
        // The task result goes straight to a new ScanResultHandler, not through
        // documentScanLauncher; it.result throws if the task failed.
        GmsDocumentScanning.getClient(options).getStartScanIntent(this)
            .addOnCompleteListener { ScanResultHandler(this).invoke(it.result) }
    }

    private fun startTracking() {
        // Passes the current fields; a service that is already running receives them as a new
        // start command.
        startForegroundService(LocationService.startIntent(this, driverDni, driverName, vehicleNumberPlate, status))
    }

    private fun showStartDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_inicio_jornada, null)
        // The button gets a null listener here and its real one after show(), so a click with
        // missing fields does not trigger the default auto-dismiss and the dialog stays open.
        val dialog = AlertDialog.Builder(this).setTitle("INICIO DE JORNADA").setView(view).setCancelable(false)
            .setPositiveButton("EMPEZAR", null).create()
        dialog.show()
        // getButton returns the button only after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val values = listOf(R.id.etNombre, R.id.etDni, R.id.etMatricula, R.id.etKmInicio, R.id.etCodigoEmpresa)
                .map { view.findViewById<EditText>(it).text.toString().trim() }
            // Only the first four fields are required; the company code may be empty.
            if (values.take(4).any { it.isEmpty() }) {
                Toast.makeText(this, "Rellena nombre, DNI, matrícula y km de inicio", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            driverName = values[0]
            driverDni = values[1]
            vehicleNumberPlate = values[2]
            kmInicioJornada = values[3]
            codigoEmpresa = values[4]
            // apply() writes in the background; the saved kmInicio is what later launches check to
            // restore the journey.
            prefs.edit().putString("nombre", driverName).putString("dni", driverDni)
                .putString("matricula", vehicleNumberPlate).putString("kmInicio", kmInicioJornada)
                .putString("codigoEmpresa", codigoEmpresa).apply()
            val signature = view.findViewById<SignatureView>(R.id.signatureView).bitmap
            signatureBitmap = signature
            if (signature != null) {
                // Written as PNG, which is lossless, so the quality value of 100 has no effect.
                File(filesDir, "firma_jornada.png").outputStream().use { signature.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            // The id carries the start moment to the second, so each journey gets its own route
            // key for its points.
            val routeId = "Ruta_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            dbHelper.writableDatabase.use {
                it.execSQL("INSERT OR REPLACE INTO estado_aplicacion (active_route_id) VALUES (?)", arrayOf(routeId))
            }
            // Tracking starts before the start PDF is made, so points are recorded from the
            // beginning.
            startTracking()
            val progress = ProgressDialog(this)
            progress.setMessage("Generando PDF de inicio... ⏳")
            progress.setCancelable(false)
            progress.show()
            lifecycleScope.launch {
                // false marks the start report, and the start dialog is handed over as onDone
                // rather than dismissed here.
                JourneyPdfFlow(this@MainActivity, progress, false, startSignature = signature, onDone = dialog).run()
            }
        }
    }
}
