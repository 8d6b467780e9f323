/*
 * Decodes the response body's byte stream into a Bitmap, which BitmapFactory returns as null when
 * the bytes cannot be decoded.
 */
package com.seltalio.vigo.data.user

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import okhttp3.ResponseBody

private object GetProfilePictureMapper: (ResponseBody) -> Bitmap? {
    override fun invoke(it: ResponseBody): Bitmap? {
        return BitmapFactory.decodeStream(it.byteStream())
    }
}
