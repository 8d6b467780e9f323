package com.seltalio.vigo.leaderBoard.presentation.extension

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import kotlin.math.max

object BlurBuilder {

    /**
     * The activity's whole window as it is drawn now.
     */
    fun takeScreenShot(activity: Activity): Bitmap {
        val view = activity.window.decorView
        // A window that is not laid out yet has size 0, which createBitmap rejects. It gets a 1x1
        // bitmap instead.
        val bitmap = Bitmap.createBitmap(max(view.width, 1), max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * A box blur: each pixel becomes the mean of the (2 * radius + 1) pixels around it, first along
     * the rows, then along the columns. [src] is left as it is.
     */
    fun fastBlur(src: Bitmap, radius: Int): Bitmap {
        val width = src.width
        val height = src.height
        val pixels = IntArray(width * height)
        src.getPixels(pixels, 0, width, 0, 0, width, height)
        // Rows first: each line is width pixels long with a step of 1, and lines are width apart.
        // The column pass swaps these roles.
        blur(pixels, width, height, radius, 1, width)
        blur(pixels, height, width, radius, width, 1)
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Blurs [lines] lines of [length] pixels each with a running sum per channel; [step] is the
     * distance between two pixels of a line and [lineStep] the distance between two lines.
     */
    private fun blur(pixels: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
        val line = IntArray(length)
        val sums = IntArray(4)
        fun add(pixel: Int, sign: Int) {
            // c = 0 is alpha (bits 24–31), then red, green and blue.
            for (c in 0..3) sums[c] += sign * ((pixel ushr (24 - 8 * c)) and 0xFF)
        }
        for (l in 0 until lines) {
            // The line is copied out because blurred values are written back while the running
            // sums still need the old ones.
            for (i in 0 until length) line[i] = pixels[l * lineStep + i * step]
            sums.fill(0)
            for (j in 0..minOf(radius, length - 1)) add(line[j], 1)
            for (i in 0 until length) {
                // Counts only the pixels inside the line. With radius 2 at i = 0, n is 3, not 5.
                val n = minOf(i + radius, length - 1) - max(i - radius, 0) + 1
                var pixel = 0
                for (c in 0..3) pixel = pixel or ((sums[c] / n) shl (24 - 8 * c))
                pixels[l * lineStep + i * step] = pixel
                if (i - radius >= 0) add(line[i - radius], -1)
                if (i + radius + 1 < length) add(line[i + radius + 1], 1)
            }
        }
    }
}
