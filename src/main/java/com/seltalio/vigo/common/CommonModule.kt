/*
 * Registers shared dependencies with Koin. Use cases are factories, so each injection gets a new
 * instance whose constructor arguments Koin fills by type from its graph. Helpers and the phone
 * number parser are singletons, built once from the Android context, which must be supplied when
 * Koin starts.
 */
package com.seltalio.vigo.common

import com.seltalio.vigo.common.applifecycle.AppLifecycle
import com.seltalio.vigo.common.domain.bike.GetBikeUseCase
import com.seltalio.vigo.common.domain.device.GetDeviceUuidUseCase
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.common.domain.user.GetCurrentUserUseCase
import com.seltalio.vigo.common.domain.user.GetUserProfilePictureUseCase
import com.seltalio.vigo.common.notification.NotificationHelper
import com.seltalio.vigo.common.util.bitmap.BitmapUtils
import com.seltalio.vigo.common.util.preference.PrefManager
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val commonModule = module {
    factory { GetCurrentUserUseCase(get()) }
    factory { GetDeviceUuidUseCase(get()) }
    // Each get() is resolved by parameter type, so all three dependencies must be defined in
    // loaded modules.
    factory { SendDeviceDataUseCase(get(),get(),get()) }
    factory { GetBikeUseCase(get()) }
    factory { GetUserProfilePictureUseCase(get()) }

    single { NotificationHelper(androidApplication()) }
    single { AppLifecycle() }
    single { BitmapUtils(androidContext()) }
    single { PrefManager(androidContext()) }

    // One parser instance is shared by every consumer.
    single { PhoneNumberUtil.createInstance(androidApplication()) }
}
