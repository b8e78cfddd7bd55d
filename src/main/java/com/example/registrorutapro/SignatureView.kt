/*
 * Collects every touch on the view into one Path, drawn as black 5-pixel strokes over white. From
 * the first touch on, the box counts as signed, so bitmap gives a picture only after some touch.
 */
package com.example.registrorutapro

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** The white signature box: it keeps a finger's strokes and gives them as a Bitmap. */
class SignatureView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val strokes = Path()
    private val ink = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 5f
        isAntiAlias = true
    }
    private var signed = false

    /** The strokes on white, or null while nothing is signed. */
    val bitmap: Bitmap?
        get() = if (!signed) null else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(strokes, ink)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN starts a new stroke. MOVE, UP and even CANCEL extend it with a straight
        // line to the event's latest point.
        if (event.action == MotionEvent.ACTION_DOWN) strokes.moveTo(event.x, event.y) else strokes.lineTo(event.x, event.y)
        signed = true
        invalidate()
        return true
    }
}
