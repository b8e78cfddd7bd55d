/*
 * Shows a live list of one driver's albaranes. An empty adapter is attached first. A Firebase
 * listener on socios/DNI/albaranes then replaces the whole list and redraws it every time that
 * node changes.
 */
package com.example.registrorutapro

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.report.Albaran
import app.report.AlbaranAdapter
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/** The driver's albaranes (CHOFER_DNI), listed as the database holds them. */
class ChoferActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chofer)
        val adapter = AlbaranAdapter()
        // Starts empty, so the list shows nothing until the first snapshot arrives.
        adapter.albaranesList = emptyList<Albaran>()
        findViewById<RecyclerView>(R.id.recyclerAlbaranes).setAdapter(adapter)
        // The DNI extra is required: without it, !! throws and the activity fails to start.
        val dni = intent.getStringExtra("CHOFER_DNI")!!
        FirebaseDatabase.getInstance().reference.child("socios").child(dni).child("albaranes")
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // Each child is mapped to an Albaran in the snapshot's key order; an empty or
                    // missing node gives an empty list.
                    adapter.albaranesList = snapshot.children.map { it.getValue(Albaran::class.java) }
                    // The whole list is replaced, so the entire view is refreshed rather than
                    // single items.
                    adapter.notifyDataSetChanged()
                }

                override fun onCancelled(error: DatabaseError) {
                    Log.e("CHOFER_ALBARANES", "Lectura cancelada: ${error.message}")
                }
            })
    }
}
