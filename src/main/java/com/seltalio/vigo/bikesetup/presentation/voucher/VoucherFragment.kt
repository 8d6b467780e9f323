/*
 * Shows a voucher and VIN form, sends both values to the activity-scoped BikeSetupViewModel for
 * validation and mirrors that view model's state back onto the form. Form ties together the action
 * button, the error text and the two inputs. Pressing the button runs the lambda passed to Form,
 * which reads both fields and calls validateInsuranceData. The view model's viewData then sets the
 * form to loading, error or default. The form is assigned before the observer is registered
 * because the observer callback reads it.
 */
package com.seltalio.vigo.bikesetup.presentation.voucher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.seltalio.vigo.bikesetup.R
import com.seltalio.vigo.bikesetup.presentation.BikeSetupViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.presentation.extensions.closeKeyboardOnDone
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.InsuranceDataField
import org.koin.androidx.viewmodel.ext.android.viewModelByClass

class VoucherFragment : Fragment() {

    /**
     * Shared with the parent activity, so viewData may already hold a state posted before this
     * screen opened and is delivered as soon as observing starts.
     */
    private val viewModel: BikeSetupViewModel by viewModelByClass(BikeSetupViewModel::class, from = {
        activity ?: throw IllegalStateException("Parent activity should not be null")
    })

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var form: Form<InsuranceDataField>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_voucher, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val actionButton = requireView().findViewById<ActionButton>(R.id.nextButton)
        val errorView = requireView().findViewById<TextView>(R.id.error)
        val inputFields = listOf<EditText>(
            requireView().findViewById(R.id.voucherNumber),
            requireView().findViewById(R.id.vehicleIdentificationNumber)
        )
        // Listed in the same order as inputFields: voucher first, then VIN.
        val requiredFields = listOf(
            InsuranceDataField.VOUCHER,
            InsuranceDataField.VIN
        )

        // The lambda looks the fields up again and reads their text each time it runs, so it
        // submits the values present at that moment.
        form = Form(actionButton, errorView, inputFields, requiredFields) {
            viewModel.validateInsuranceData(
                requireView().findViewById<EditText>(R.id.voucherNumber).textAsString(),
                requireView().findViewById<EditText>(R.id.vehicleIdentificationNumber).textAsString()
            )
        }

        // Observed with the view as owner; Progress disables the form as loading, Error routes to
        // the matching field, and any other state, including success, resets it to default.
        viewModel.viewData.observe(
            viewLifecycleOwner,
            Observer<SimpleViewData<RepositoryError<InsuranceDataField>?>> { data ->

                when (data) {
                    is SimpleViewData.Progress -> form.showLoading()
                    is SimpleViewData.Error -> data.error?.let { form.showError(it) }
                    else -> form.showDefault()
                }
            }
        )

        // Only the VIN field, the last input, closes the keyboard on its done action.
        requireView().findViewById<EditText>(R.id.vehicleIdentificationNumber)
            .closeKeyboardOnDone()
    }

    companion object {

        fun newInstance() = VoucherFragment()
    }
}
