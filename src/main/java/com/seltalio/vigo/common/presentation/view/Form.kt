/*
 * Runs a submit form. The ActionButton is enabled only while every EditText passes the
 * isNotNullOrBlank check, which uses the injected phone utility. Every edit clears the error text
 * and the field icons. Repository errors are mapped back onto fields through the parallel fields
 * and fieldTypes lists, so field i matches error entries keyed by fieldTypes[i]. A click disables
 * the button and runs onButtonClick; the caller then drives showLoading, and after that
 * showSuccess or showError.
 */
package com.seltalio.vigo.common.presentation.view

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.seltalio.vigo.common.presentation.extensions.hideErrorIcon
import com.seltalio.vigo.common.presentation.extensions.isNotNullOrBlank
import com.seltalio.vigo.common.presentation.extensions.showErrorIcon
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.repository.error.RepositoryError

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class Form<FieldType>(
    private val button: ActionButton,
    private val error: TextView,
    private val fields: List<EditText>,
    private val fieldTypes: List<FieldType>,
    private val onButtonClick: () -> Unit
) : KoinComponent {

    /**
     * Injected lazily, so Koin resolves it at its first use, which is the validation at the end of
     * init.
     */
    private val phoneNumberUtil: PhoneNumberUtil by inject()

    init {
        // Fails fast, because showValidationError reads fields by the index of each field type.
        if (fieldTypes.size != fields.size) {
            throw IllegalArgumentException("Number of field types must match number of fields and be in the same order.")
        }

        fields.forEach {
            // Any change to any field removes the shown errors and recomputes the enabled state,
            // so an error disappears as soon as the user edits.
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    hideErrors()
                    validateFieldsToEnableButton()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        hideErrors()
        validateFieldsToEnableButton()
        // Disabling before the callback blocks a second tap. The button becomes enabled again
        // through a text change, showDefault or showError.
        button.setOnClickListener {
            button.isEnabled = false
            hideErrors()
            onButtonClick()
        }
    }

    fun showDefault() {
        button.showButton()
        validateFieldsToEnableButton()
    }

    private fun showDefaultDisabled() {
        button.showButton()
        button.isEnabled = false
    }

    fun showLoading() {
        button.showLoading()
    }

    fun showSuccess() {
        button.showSuccess()
        // Handler() binds to the calling thread's Looper. After 1000 ms the action face returns,
        // but the button stays disabled until a field changes.
        Handler().postDelayed(Runnable {
            showDefaultDisabled()
        }, 1000)
    }

    /**
     * Whatever the error type, the button returns to its action face, and its enabled state then
     * follows the current field contents.
     */
    fun showError(error: RepositoryError<FieldType>) {
        when (error) {
            is RepositoryError.GeneralError -> showErrorMessage(error.message)
            is RepositoryError.ValidationError -> showValidationError(error)
        }
        button.showButton()
        validateFieldsToEnableButton()
    }

    private fun showValidationError(error: RepositoryError.ValidationError<FieldType>) {
        var errorMessage: String? = null
        // Every field with an entry gets an icon, but only the first such field in list order
        // supplies the text. For example, errors for fields 1 and 2 show both icons and field 1's
        // message. If nothing matches or errors is null, the error's own message is used.
        fieldTypes.forEachIndexed { index, fieldType ->
            error.errors?.get(fieldType)?.let {
                fields[index].showErrorIcon()
                if (errorMessage == null) {
                    errorMessage = it
                }
            }
        }
        showErrorMessage(errorMessage ?: error.message)
    }

    private fun showErrorMessage(message: String?) {
        error.visibility = View.VISIBLE
        error.text = message
    }

    private fun hideErrors() {
        fields.forEach { it.hideErrorIcon() }
        error.visibility = View.INVISIBLE
        error.text = null
    }

    private fun validateFieldsToEnableButton() {
        button.isEnabled = fields.all { it.isNotNullOrBlank(phoneNumberUtil) }
    }
}
