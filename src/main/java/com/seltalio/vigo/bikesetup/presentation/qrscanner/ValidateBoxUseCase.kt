package com.seltalio.vigo.bikesetup.presentation.qrscanner

import com.seltalio.vigo.bikesetup.presentation.voucher.failIfNotValid
import com.seltalio.vigo.bikesetup.util.ImeiVerifier
import com.seltalio.vigo.domain.model.Valid
import com.seltalio.vigo.domain.repository.BoxRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.BoxField
import com.seltalio.vigo.domain.result.Result

/**
 * Checks a scanned box IMEI: its digit count here, then the server; a number the server calls not
 * valid is a failure on the IMEI field.
 */
class ValidateBoxUseCase(
    private val boxRepository: BoxRepository
) {

    suspend fun isValidImei(imei: Long): Result<Valid, RepositoryError<BoxField>> {
        // A number that fails the local check is not sent, and counts as one the server refuses.
        val result: Result<Valid, RepositoryError<BoxField>> =
            if (ImeiVerifier.verifyImei(imei)) boxRepository.isValidImei(imei) else Result.success(Valid(false))
        // Turns a Valid(false) answer, local or from the server, into a failure on BoxField.IMEI.
        return result.failIfNotValid(BoxField.IMEI, INVALID_IMEI)
    }

    companion object {
        /**
         * One message for both cases, since a locally refused number and a server-refused one end
         * in the same failure.
         */
        private const val INVALID_IMEI = "This box IMEI is not valid or already registered."
    }
}
