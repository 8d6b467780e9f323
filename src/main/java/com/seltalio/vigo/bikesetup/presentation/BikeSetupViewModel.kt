/*
 * Drives a step-by-step bike and box setup: insurance voucher and VIN checks, then box IMEI check,
 * then a registration check of the bike data, then the final registration with photos. Each step
 * stores its accepted input in a lateinit field that later steps read, so the calls must come in
 * the order validateInsuranceData, validateBoxImei, registerBikeAndBox, registerBikePhoto. Status
 * reaches the UI through three LiveData streams, where Progress and Error report state and null
 * clears it. Successful steps call the injected navigation lambdas to move to the next screen.
 */
package com.seltalio.vigo.bikesetup.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.bikesetup.presentation.bikedata.RegisterBikeAndBoxUseCase
import com.seltalio.vigo.bikesetup.presentation.qrscanner.ValidateBoxUseCase
import com.seltalio.vigo.bikesetup.presentation.voucher.InsuranceDataUseCase
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.BoxField
import com.seltalio.vigo.domain.repository.field.InsuranceDataField
import com.seltalio.vigo.domain.repository.field.RegisterBikeAndBoxField
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxPhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikePhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BoxInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.SubscriptionInput
import com.seltalio.vigo.domain.result.Result

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import timber.log.Timber

class BikeSetupViewModel(
    private val insuranceDataUseCase: InsuranceDataUseCase,
    private val validateBoxUseCase: ValidateBoxUseCase,
    private val registerBikeAndBoxUseCase: RegisterBikeAndBoxUseCase,
    private val openQrScanner: () -> Unit,
    private val openBikeData: () -> Unit,
    private val openSuccess: () -> Unit,
    private val openBoxSetup: () -> Unit,
    private val openBikePhoto: () -> Unit,
    private val openMain: () -> Unit
) : CoroutineViewModel() {

    /**
     * Set only in registerBikeAndBox; registerBikePhoto reads it and throws
     * UninitializedPropertyAccessException if that step never ran.
     */
    private lateinit var bikeInput: BikeInput
    private lateinit var boxInput: BoxInput
    private lateinit var subscriptionInput: SubscriptionInput
    /**
     * Stored only after both the voucher and VIN checks pass; registerBikeAndBox copies it into
     * BikeInput.
     */
    private lateinit var vin: String

    /**
     * Null is posted after a successful check to clear the screen state; Error carries the merged
     * field errors and general message.
     */
    private val _viewData = MutableLiveData<SimpleViewData<RepositoryError<InsuranceDataField>?>>()
    val viewData: LiveData<SimpleViewData<RepositoryError<InsuranceDataField>?>> = _viewData

    private val _boxImeiViewData = MutableLiveData<ViewData<Unit, RepositoryError<BoxField>>>()
    val boxImeiViewData: LiveData<ViewData<Unit, RepositoryError<BoxField>>> = _boxImeiViewData

    private val _registerBikeAndBoxViewData =
        MutableLiveData<SimpleViewData<RepositoryError<RegisterBikeAndBoxField>?>>()
    val registerBikeAndBoxViewData: LiveData<SimpleViewData<RepositoryError<RegisterBikeAndBoxField>?>> =
        _registerBikeAndBoxViewData

    /**
     * Starts both checks with async so they run concurrently, awaits both, and then merges their
     * failures into one error.
     */
    fun validateInsuranceData(voucher: String, vin: String) {
        launch {
            _viewData.value = SimpleViewData.Progress()

            val voucherDeferred = async { insuranceDataUseCase.validateVoucher(voucher) }
            val vinDeferred = async { insuranceDataUseCase.validateVin(vin) }

            val voucherResult = voucherDeferred.await()
            val vinResult = vinDeferred.await()

            val errorMap = mutableMapOf<InsuranceDataField, String>()
            var generalErrorMessage = ""

            // A validation error contributes per-field messages to errorMap; any other error
            // becomes the general message.
            if (voucherResult is Result.Failure) {
                val error = voucherResult.error
                if (error is RepositoryError.ValidationError) {
                    error.errors?.let { errorMap.putAll(it) }
                } else {
                    generalErrorMessage = error.message
                }
            }

            if (vinResult is Result.Failure) {
                val error = vinResult.error
                if (error is RepositoryError.ValidationError) {
                    error.errors?.let { errorMap.putAll(it) }
                } else {
                    // The voucher's general message wins: if both checks fail with non-validation
                    // errors, the VIN message is dropped.
                    if (generalErrorMessage.isEmpty()) {
                        generalErrorMessage = error.message
                    }
                }
            }

            // Example: the voucher fails validation with one field error and the VIN passes, so
            // errorMap has one entry and the general message stays empty; an Error is posted,
            // nothing is stored and no navigation happens.
            if (errorMap.isEmpty() && generalErrorMessage.isEmpty()) {
                subscriptionInput = SubscriptionInput(voucher)
                this@BikeSetupViewModel.vin = vin

                _viewData.value = null
                openQrScanner()
            } else {
                // Even a purely general failure is wrapped as ValidationError, so observers handle
                // a single error shape.
                _viewData.value =
                    SimpleViewData.Error(RepositoryError.ValidationError(generalErrorMessage, errorMap))
            }
        }
    }

    fun validateBoxImei(imei: Long) {
        // Progress is posted synchronously before the coroutine starts, so the UI reacts at once.
        _boxImeiViewData.value = ViewData.Progress()
        launch {
            val result = validateBoxUseCase.isValidImei(imei)
            if (result is Result.Success) {
                boxInput = BoxInput(imei)
                _boxImeiViewData.value = ViewData.Success(Unit)
                goToBikeData()
            } else if (result is Result.Failure) {
                _boxImeiViewData.value = ViewData.Error(result.error)
            }
        }
    }

    /**
     * Clears the IMEI state, for example after an error has been shown and dismissed.
     */
    fun cancelBoxImei() {
        _boxImeiViewData.value = null
    }

    /**
     * Reads vin, boxInput and subscriptionInput, so both earlier steps must have succeeded or this
     * throws before the coroutine starts. Only verifyRegistration runs here; the actual
     * registration happens later in registerBikePhoto.
     */
    fun registerBikeAndBox(manufacturer: String, model: String, year: Int, mileage: Int) {
        bikeInput = BikeInput(manufacturer, model, year, mileage, vin)

        val input = BikeBoxInput(bikeInput, boxInput, subscriptionInput)
        _registerBikeAndBoxViewData.value = SimpleViewData.Progress()
        launch {
            val result = registerBikeAndBoxUseCase.verifyRegistration(input)
            if (result is Result.Success) {
                _registerBikeAndBoxViewData.value = null
                openBikePhoto()
            } else if (result is Result.Failure) {
                _registerBikeAndBoxViewData.value = SimpleViewData.Error(result.error)
            }
        }
    }

    /**
     * Reuses the three stored inputs plus the photos and reports on the same stream as
     * registerBikeAndBox. On success that stream is not cleared and stays at Progress.
     */
    fun registerBikePhoto(leftPhoto: String, rightPhoto: String) {
        val bikePhotoInput = BikePhotoInput(leftPhoto, rightPhoto)
        val input = BikeBoxPhotoInput(bikeInput, boxInput, subscriptionInput, bikePhotoInput)
        launch {
            _registerBikeAndBoxViewData.value = SimpleViewData.Progress()
            val result = registerBikeAndBoxUseCase.registerBikeAndBox(input)
            if (result is Result.Success) {
                Timber.d("register bike and box success")
                openSuccess()
            } else if (result is Result.Failure) {
                _registerBikeAndBoxViewData.value = SimpleViewData.Error(result.error)
            }
        }
    }

    /**
     * Also called internally once the box IMEI is accepted.
     */
    fun goToBikeData() {
        openBikeData()
    }

    fun goToMain() {
        openMain()
    }

    fun goToBoxSetup() {
        openBoxSetup()
    }
}
