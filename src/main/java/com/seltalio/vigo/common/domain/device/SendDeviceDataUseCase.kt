/*
 * Builds a device record and sends it for a user through the user repository. The record holds
 * both device identifiers, OS and SDK version, model, push token and app version. The overloads
 * that take only a context look up the current user first and chain through flatMap, so a failed
 * lookup is returned without calling updateDevice or deactivateDevice.
 */
package com.seltalio.vigo.common.domain.device

import android.content.Context
import android.os.Build
import com.seltalio.vigo.BuildConfig
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.CloudMessagesTokenRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.input.UpdateDeviceInput
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap
import com.seltalio.vigo.domain.result.getOrNull

class SendDeviceDataUseCase(
    private val userRepository: UserRepository,
    private val cloudMessagesTokenRepository: CloudMessagesTokenRepository,
    private val getDeviceUuidUseCase: GetDeviceUuidUseCase
) {

    suspend fun sendDeviceData(context: Context): Result<Unit, RepositoryError<*>> =
        userRepository.getCurrentUser().flatMap {
            sendDeviceData(context, it.id)
        }

    /**
     * The arguments are evaluated before updateDevice runs, so reading the old UUID can save a new
     * one to the device store even when the update then fails.
     */
    suspend fun sendDeviceData(context: Context, userId: Id): Result<Unit, RepositoryError<*>> =
        userRepository.updateDevice(
            userId,
            UpdateDeviceInput(
                getDeviceUuidUseCase.getDeviceUuid(context),
                getDeviceUuidUseCase.getDeviceOldUuid(),
                UpdateDeviceInput.Os.ANDROID,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                Build.MODEL,
                cloudMessageToken(),
                BuildConfig.VERSION_NAME,
                BuildConfig.VERSION_CODE
            )
        )

    // Falls back to an empty token when none could be obtained
    private suspend fun cloudMessageToken(): String =
        cloudMessagesTokenRepository.getCloudMessagesToken().getOrNull() ?: ""

    /**
     * Deactivation identifies the device only by the context-derived UUID, wrapped in an Id.
     */
    suspend fun deactivateDevice(context: Context): Result<Unit, RepositoryError<*>> =
        userRepository.getCurrentUser().flatMap {
            userRepository.deactivateDevice(it.id, Id(getDeviceUuidUseCase.getDeviceUuid(context)))
        }
}
