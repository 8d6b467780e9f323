/*
 * Collects a bike's manufacturer, model, year and mileage from four text fields and submits them
 * to the shared BikeSetupViewModel through a Form, which also holds the next button and a
 * whole-form error label. The view model's registerBikeAndBoxViewData drives the form back into
 * the loading, error or default state. The form is built before the observer is registered because
 * the observer reads the lateinit form.
 */
package com.seltalio.vigo.bikesetup.presentation.bikedata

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
import com.seltalio.vigo.common.presentation.extensions.addSuffix
import com.seltalio.vigo.common.presentation.extensions.onlyDigits
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.repository.field.RegisterBikeAndBoxField
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BikeDataFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments of the setup
     * flow see the same instance and its LiveData.
     */
    private val viewModel: BikeSetupViewModel by sharedViewModel()

    private lateinit var form: Form<RegisterBikeAndBoxField>

    companion object {
        fun newInstance() = BikeDataFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bike_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nextButton = requireView().findViewById<ActionButton>(R.id.nextButton)
        val wholeFormError = requireView().findViewById<TextView>(R.id.error)
        // These are listed in the same order as the RegisterBikeAndBoxField keys passed to Form
        // below: manufacturer, model, year, mileage.
        val fields = listOf<EditText>(
            requireView().findViewById(R.id.manufacturer),
            requireView().findViewById(R.id.model),
            requireView().findViewById(R.id.year),
            requireView().findViewById(R.id.mileage)
        )

        form = Form(
            nextButton,
            wholeFormError,
            fields,
            listOf(
                RegisterBikeAndBoxField.MANUFACTURER,
                RegisterBikeAndBoxField.MODEL,
                RegisterBikeAndBoxField.YEAR,
                RegisterBikeAndBoxField.MILEAGE
            )
        ) {
            // This runs when the form submits. It re-reads the views instead of using the fields
            // list, and it converts year and mileage to ints from their onlyDigits text.
            viewModel.registerBikeAndBox(
                requireView().findViewById<EditText>(R.id.manufacturer).textAsString(),
                requireView().findViewById<EditText>(R.id.model).textAsString(),
                requireView().findViewById<EditText>(R.id.year).onlyDigits().toInt(),
                requireView().findViewById<EditText>(R.id.mileage).onlyDigits()
                    .toInt()
            )
        }

        // The observer is bound to viewLifecycleOwner, so updates stop when this view is
        // destroyed. An Error whose error is null changes nothing, and every other state, success
        // included, returns the form to its default.
        viewModel.registerBikeAndBoxViewData.observe(viewLifecycleOwner, Observer { viewData ->
            when (viewData) {
                is SimpleViewData.Progress -> form.showLoading()
                is SimpleViewData.Error -> viewData.error?.let { form.showError(it) }
                else -> form.showDefault()
            }
        })

        requireView().findViewById<EditText>(R.id.mileage).addSuffix("km")
    }
}
