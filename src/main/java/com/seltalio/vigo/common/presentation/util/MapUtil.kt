/*
 * Turns a drawable resource, vector or not, into an ARGB bitmap at its intrinsic size and wraps it
 * as a Google Maps marker icon descriptor. It also holds two marker anchor constants.
 */
package com.seltalio.vigo.common.presentation.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

const val MAP_MARKER_ANCHOR_X = 0.4935f
const val MAP_MARKER_ANCHOR_Y = 0.8761f


fun bitmapDescriptorFromVector(context: Context, @DrawableRes vectorResId: Int): BitmapDescriptor? {
    return ContextCompat.getDrawable(context, vectorResId)?.run {
        // A drawable paints only inside its bounds, so they are set to the bitmap's full size
        // before drawing. If the resource cannot be loaded, the function returns null.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
