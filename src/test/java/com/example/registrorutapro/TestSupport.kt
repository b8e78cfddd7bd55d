/*
 * Helpers shared by the Robolectric tests. waitUntil polls a condition while moving the main
 * looper's clock. The other helpers build on it or on Robolectric shadows to check toasts, read
 * the database once, and fill and sign the start dialog.
 */
package com.example.registrorutapro

import android.app.AlertDialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import java.time.Duration
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Runs the main looper, its clock going on, until the app's background work makes the condition true. */
fun waitUntil(condition: () -> Boolean) {
    // Each round moves the paused looper clock 100 ms and runs what is due, then sleeps 20 ms of
    // real time for background threads. 500 rounds allow up to 50 s of looper time and at least 10
    // s of real time.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        Thread.sleep(20)
    }
    fail("condition not met in time")
}

/**
 * True if the text matches any toast shown so far in the test, not just the latest.
 */
fun toastSaid(text: String) = ShadowToast.showedToast(text)

/** The value at a path of the database stand-in, as the app's listeners see it. */
fun readDatabase(path: String): Any? {
    var value: Any? = null
    var read = false
    // Firebase calls the listener once, on the main thread, so waitUntil has to run the looper for
    // read to turn true. onCancelled leaves read false, and the wait then fails.
    FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            value = snapshot.getValue()
            read = true
        }

        override fun onCancelled(error: DatabaseError) = Unit
    })
    waitUntil { read }
    // A path with no data gives null.
    return value
}

/** Fills the start dialog that the app shows at launch, signs it when asked and presses its button. */
fun fillStartDialog(name: String, dni: String, km: String, sign: Boolean): AlertDialog {
    // Must be called while the start dialog is the most recent alert dialog.
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    listOf(R.id.etNombre to name, R.id.etDni to dni, R.id.etMatricula to "1234ABC", R.id.etKmInicio to km)
        .forEach { (id, text) -> dialog.findViewById<EditText>(id).setText(text) }
    if (sign) {
        val box = dialog.findViewById<SignatureView>(R.id.signatureView)
        val now = SystemClock.uptimeMillis()
        // A DOWN and a MOVE make one stroke in SignatureView, enough to mark it signed. Both share
        // one time, as SignatureView reads only action and position.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80f, 60f, 0))
    }
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    return dialog
}
