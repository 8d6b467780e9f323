/*
 * Singleton function that maps the Unit upload result to Unit.
 */
package com.seltalio.vigo.data.user

import kotlin.jvm.internal.Lambda

object UploadProfilePictureHandler : Lambda<Unit>(1), Function1<Unit, Unit> {
    override fun invoke(it: Unit) = Unit
}
