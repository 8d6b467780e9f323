/*
 * Represents a profile picture as either the Default state or a Custom bitmap.
 */
package com.seltalio.vigo.common.util.bitmap

import android.graphics.Bitmap

sealed class ProfilePictureState {
    object Default : ProfilePictureState()
    data class Custom(val bitmap: Bitmap) : ProfilePictureState()
}
