/*
 * Turns an image whose content URI comes in an Intent into a square PHOTO_TARGET_SIZE bitmap,
 * falling back to ProfilePictureState.Default when the URI, a stream or a decode is missing.
 * getBitmapFromIntent opens the URI three times: once to read the EXIF orientation, once to decode
 * only the bounds, and once to decode a subsampled bitmap. That bitmap is scaled to fit the target
 * square, rotated or mirrored by rotateImageBasedOnExifInfo, and then center-cropped by
 * ThumbnailUtils.
 */
package com.seltalio.vigo.common.util.bitmap

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.media.ThumbnailUtils
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import java.io.InputStream
import com.github.ajalt.timberkt.d
import timber.log.Timber

class BitmapUtils(private val appContext: Context) {

    fun getBitmapFromIntent(data: Intent?): ProfilePictureState {
        val uri = data?.data ?: return ProfilePictureState.Default

        val options = BitmapFactory.Options()
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true

        val inputStreamToDecodeBounds = appContext.contentResolver.openInputStream(uri)
        var originalWidth = 0
        var originalHeight = 0
        // UNDEFINED stays in place when the EXIF stream cannot be opened, which leaves the bitmap
        // unrotated.
        var orientation = ExifInterface.ORIENTATION_UNDEFINED
        if (inputStreamToDecodeBounds != null) {
            // Read from a stream of its own, as reading the exif data consumes the stream.
            orientation = appContext.contentResolver.openInputStream(uri)?.use { getImageOrientation(it) } ?: orientation
            BitmapFactory.decodeStream(inputStreamToDecodeBounds, null, options)
            inputStreamToDecodeBounds.close()
            originalWidth = options.outWidth
            originalHeight = options.outHeight
        } else return ProfilePictureState.Default
        // For a 4000x3000 image this is min(3, 2) = 2, so the decode gives 2000x1500. Images below
        // 1024 on a side give 0, which BitmapFactory treats as 1.
        val inSampleSize = minOf(originalWidth / PHOTO_TARGET_SIZE, originalHeight / PHOTO_TARGET_SIZE)
        // The flag must be reset, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize
        val inputStreamToGetBitmap = appContext.contentResolver.openInputStream(uri)
        if (inputStreamToGetBitmap != null) {
            var bitmap = BitmapFactory.decodeStream(inputStreamToGetBitmap, null, options)
            inputStreamToGetBitmap.close()
            if (bitmap == null) return ProfilePictureState.Default

            val matrix = Matrix()
            //scale photo
            val src = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            val dst =
                RectF(0f, 0f, PHOTO_TARGET_SIZE.toFloat(), PHOTO_TARGET_SIZE.toFloat())
            val fArray = FloatArray(9)
            // CENTER uses one uniform scale, so scaleX equals scaleY. For 2000x1500 the scale is
            // 0.512, which gives 1024x768. Smaller images are enlarged, so 500x400 becomes
            // 1024x819.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            matrix.getValues(fArray)
            val scaleX = fArray[Matrix.MSCALE_X]
            val scaleY = fArray[Matrix.MSCALE_Y]
            bitmap = Bitmap.createScaledBitmap(
                bitmap, (bitmap.width * scaleX).toInt(),
                (bitmap.height * scaleY).toInt(), true
            )
            // Rotating after scaling means the rotated copy is at most 1024 on its longer side.
            bitmap = rotateImageBasedOnExifInfo(bitmap, orientation)
            if (bitmap != null) {
                // extractThumbnail scales the short side to fill the square and crops the center.
                // A 1024x768 bitmap therefore loses its left and right edges.
                bitmap =
                    ThumbnailUtils.extractThumbnail(
                        bitmap,
                        PHOTO_TARGET_SIZE, PHOTO_TARGET_SIZE
                    )
                return ProfilePictureState.Custom(bitmap)
            } else return ProfilePictureState.Default

        } else return ProfilePictureState.Default

    }

    /**
     * Returns ORIENTATION_UNDEFINED when the stream cannot be parsed or has no orientation tag.
     */
    private fun getImageOrientation(inputStream: InputStream): Int {
        val exifInterface: ExifInterface? = try {
            ExifInterface(inputStream)
        } catch (e: IOException) {
            d(e) { "Failed to get image orientation" }
            null
        }
        return exifInterface?.getAttributeInt(         //Gets the configured tag value as an int, or defaultValue if it is not set
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED
        ) ?: ExifInterface.ORIENTATION_UNDEFINED

    }

    /**
     * Returns the same bitmap for UNDEFINED, NORMAL or unknown values. Otherwise it returns a
     * transformed copy and recycles the input, or returns null on OutOfMemoryError, which
     * getBitmapFromIntent maps to Default.
     */
    private fun rotateImageBasedOnExifInfo(bitmap: Bitmap, orientation: Int): Bitmap? {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_UNDEFINED -> return bitmap

            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.setRotate(90f)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix.setRotate(180f)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                // A rotation of -90 degrees equals 270 degrees clockwise.
                matrix.setRotate(-90f)
            }

            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                matrix.setScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                // A 180-degree rotation followed by a horizontal mirror equals a vertical mirror.
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90F)
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90F)
                matrix.postScale(-1f, 1f)
            }
            else -> return bitmap
        }

        // The input is recycled only after the copy succeeds, so callers must use the returned
        // bitmap.
        try {
            val bOutput =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            bitmap.recycle()
            return bOutput
        } catch (e: OutOfMemoryError) {
            Timber.d(e)
        }

        return null
    }

    companion object {
        /**
         * Used both as the subsampling divisor and as the final side length.
         */
        private const val PHOTO_TARGET_SIZE = 1024
    }
}
