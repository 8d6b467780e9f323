package com.seltalio.vigo.bikesetup.presentation.voucher

import com.seltalio.vigo.domain.model.Valid
import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.InsuranceDataField
import com.seltalio.vigo.domain.result.Result

/**
 * Thin pass-through to the repository; each check returns Valid or a field-tagged repository error
 * without local validation.
 */
class InsuranceDataUseCase(
    private val bikeRepository: BikeRepository
) {

    suspend fun validateVoucher(
        voucher: String
    ): Result<Valid, RepositoryError<InsuranceDataField>> =
        bikeRepository.isValidVoucher(voucher)

    /**
     * Errors come typed by InsuranceDataField so the form can attach them to the matching input.
     */
    suspend fun validateVin(
        vin: String
    ): Result<Valid, RepositoryError<InsuranceDataField>> =
        bikeRepository.isValidVin(vin)
}
