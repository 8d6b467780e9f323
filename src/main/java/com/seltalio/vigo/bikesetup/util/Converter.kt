/*
 * Turns an image file into a Base64 JPEG string. It reads the EXIF orientation, decodes the file,
 * shrinks it to a third on each side, turns it upright, and compresses it at quality 50.
 */
package com.seltalio.vigo.bikesetup.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Base64

import java.io.ByteArrayOutputStream

fun getFileToByte(filePath: String): String {

    try {
        val bitmap = getBitmap(filePath)
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
        // NO_WRAP keeps the Base64 output on a single line with no line breaks.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Any failure while reading, decoding or encoding ends up here, so callers get an empty string
    // instead of an exception.
    return ""
}

private fun getBitmap(filePath: String): Bitmap {
    val ei = ExifInterface(filePath)
    val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    val bit = BitmapFactory.decodeFile(filePath)
    // Integer division rounds each side down, so a 3000x2000 image becomes 1000x666.
    val bitmap = Bitmap.createScaledBitmap(bit, bit.width / 3, bit.height / 3, true)
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> {
            return rotateImageIfRequire(bitmap, 90f)
        }
        ExifInterface.ORIENTATION_ROTATE_180 -> {
            return rotateImageIfRequire(bitmap, 180f)
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> {
            return rotateImageIfRequire(bitmap, 270f)
        }
        else -> return bitmap
    }
}

private fun rotateImageIfRequire(source: Bitmap, angle: Float): Bitmap {
    var matrix = Matrix()
    matrix.postRotate(angle)
    return Bitmap.createBitmap(source, 0, 0, source.width, source.height,
            matrix, true)
}
