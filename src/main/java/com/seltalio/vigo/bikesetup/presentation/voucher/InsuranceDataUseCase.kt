package com.seltalio.vigo.bikesetup.presentation.voucher

import com.seltalio.vigo.domain.model.Valid
import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.InsuranceDataField
import com.seltalio.vigo.domain.result.Result

/**
 * Each check returns Valid or a field-tagged repository error; a value the server answers as not
 * valid is an error on its field.
 */
class InsuranceDataUseCase(
    private val bikeRepository: BikeRepository
) {

    suspend fun validateVoucher(
        voucher: String
    ): Result<Valid, RepositoryError<InsuranceDataField>> =
        bikeRepository.isValidVoucher(voucher)
            .failIfNotValid(InsuranceDataField.VOUCHER, "This voucher is not valid or already used.")

    /**
     * Errors come typed by InsuranceDataField so the form can attach them to the matching input.
     */
    suspend fun validateVin(
        vin: String
    ): Result<Valid, RepositoryError<InsuranceDataField>> =
        bikeRepository.isValidVin(vin)
            .failIfNotValid(InsuranceDataField.VIN, "This VIN is not valid or already registered.")
}

/**
 * A check the server answers as not valid becomes a validation error with [message] on [field];
 * other answers pass as they are.
 */
internal fun <F> Result<Valid, RepositoryError<F>>.failIfNotValid(
    field: F,
    message: String
): Result<Valid, RepositoryError<F>> =
    if (this is Result.Success && !value.valid) {
        Result.failure(RepositoryError.ValidationError(message, mapOf(field to message)))
    } else {
        this
    }
