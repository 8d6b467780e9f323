/*
 * Loads the user's contact through one use case and publishes it on one LiveData, and saves a new
 * or edited contact through another use case, publishing its progress and outcome on a second
 * LiveData. Both calls run in coroutines started with this ViewModel's own launch. Before saving,
 * the phone number is converted to E.164 form with the injected PhoneNumberUtil. Read failures are
 * only logged, while save failures reach observers as an error state.
 */
package com.seltalio.vigo.settings.presentation.contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.extensions.asFormatE164PhoneNumber
import com.seltalio.vigo.domain.model.Contact
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.ContactField
import com.seltalio.vigo.domain.repository.input.ContactInput
import com.seltalio.vigo.domain.result.Result

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import kotlinx.coroutines.launch

import com.github.ajalt.timberkt.e
import com.github.ajalt.timberkt.i

class SettingsContactViewModel(
    private val getUserContactUseCase: GetUserContactUseCase,
    private val createUpdateUserContactUseCase: CreateUpdateUserContactUseCase,
    private val phoneNumberUtil: PhoneNumberUtil
) : CoroutineViewModel() {

    /**
     * Set only when a read succeeds, so after a failure observers keep the last contact or get
     * nothing.
     */
    private val mutableUserContactData = MutableLiveData<Contact>()
    fun getUserContactData(): LiveData<Contact> = mutableUserContactData

    /**
     * Holds Progress, then either Success with the saved contact or Error with the field-level
     * repository error.
     */
    private val mutableContactViewData =
        MutableLiveData<ViewData<Contact, RepositoryError<ContactField>>>()
    fun getContactViewData(): LiveData<ViewData<Contact, RepositoryError<ContactField>>> =
        mutableContactViewData

    fun getUserContact() {
        launch {
            when (val result = getUserContactUseCase.getUserContact()) {
                is Result.Success -> {
                    i { "User contact data: ${result.value}" }
                    mutableUserContactData.value = result.value
                }

                is Result.Failure -> {
                    // Only logged; no state is posted, so the UI is not told that loading failed.
                    e { "Getting user contact data failed. ${result.error.message}" }
                }
            }
        }
    }

    fun createUpdateUserContact(
        firstName: String,
        lastName: String,
        relation: String,
        phoneNumber: String
    ) {

        // If the number cannot be formatted and the extension returns null, the whole save is
        // skipped: no Progress, Success or Error is posted.
        phoneNumber.asFormatE164PhoneNumber(phoneNumberUtil)?.let { formattedPhoneNumber ->
            mutableContactViewData.value = ViewData.Progress()

            launch {
                val input = ContactInput(
                    firstName = firstName,
                    lastName = lastName,
                    relation = relation,
                    phoneNumber = formattedPhoneNumber
                )

                when (val result = createUpdateUserContactUseCase.createUpdateUserContact(input)) {
                    is Result.Success -> {
                        mutableContactViewData.value =
                            ViewData.Success(result.value)
                    }

                    is Result.Failure -> {
                        mutableContactViewData.value =
                            ViewData.Error(result.error)
                    }
                }
            }
        }
    }
}
