/*
 * Shows an editable profile for a bike passed in the fragment arguments and sends edits to
 * SettingsBikeProfileViewModel. On view creation it reads the bike, disables the change button,
 * asks the view model to load bike data, builds a Form over four text fields and fills them from
 * the bike. A button press reads the fields and calls updateBikeProfile. The view model's update
 * state then drives the form through loading, success or error.
 */
package com.seltalio.vigo.settings.presentation.bikeprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.extensions.addSuffix
import com.seltalio.vigo.common.presentation.extensions.onlyDigits
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.BikeField
import com.seltalio.vigo.settings.R

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class SettingsBikeProfileFragment: Fragment() {


    /**
     * Set from the arguments in onViewCreated. Its id goes with every update and its values fill
     * the form.
     */
    private lateinit var bike: Bike

    private lateinit var form: Form<BikeField>

    private val viewModel by viewModel<SettingsBikeProfileViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bike_profile_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or a missing "bike" entry throws here, so the fragment must
        // be created through newInstance.
        bike = arguments
            ?.getParcelable("bike") ?: throw NullPointerException()
        initUi()

        // fields and fieldTypes pair by position: brand with MANUFACTURER, model with MODEL, year
        // with YEAR, mileage with MILEAGE. Reordering one list alone mismatches them. On click,
        // toInt needs the digit-only year and mileage text to be non-empty and within Int range,
        // or it throws NumberFormatException.
        form = Form<BikeField>(
            button = requireView().findViewById<ActionButton>(R.id.changeButton),
            error = requireView().findViewById<TextView>(R.id.error),
            fields = listOf(
                requireView().findViewById<EditText>(R.id.brand),
                requireView().findViewById<EditText>(R.id.model),
                requireView().findViewById<EditText>(R.id.year),
                requireView().findViewById(R.id.mileage)
            ),
            fieldTypes = listOf(
                BikeField.MANUFACTURER,
                BikeField.MODEL,
                BikeField.YEAR,
                BikeField.MILEAGE
            ),
            onButtonClick = {
                viewModel.updateBikeProfile(
                    bike.id,
                    requireView().findViewById<EditText>(R.id.brand).textAsString(),
                    requireView().findViewById<EditText>(R.id.model).textAsString(),
                    requireView().findViewById<EditText>(R.id.year).onlyDigits().toInt(),
                    requireView().findViewById<EditText>(R.id.mileage).onlyDigits().toInt()
                )
            }
        )
        // Runs after the form exists and ends by disabling the change button, so the button starts
        // disabled with the bike's values in place.
        updateFormData()

        // Observed with the view as owner, so no late update reaches a destroyed view.
        viewModel.updateBikeProfileViewData.observe(
            viewLifecycleOwner,
            Observer { viewData: ViewData<Bike, RepositoryError<BikeField>> ->
                when (viewData) {
                    is ViewData.Progress -> form.showLoading()
                    is ViewData.Success -> {
                        Timber.i("update bike profile success")
                        form.showSuccess()
                        // After a successful save the button stays off, so the same values are not
                        // sent again.
                        disableChangeButton()
                    }
                    is ViewData.Error -> {
                        Timber.e("update bike profile error: ${viewData.error}")
                        form.showError(viewData.error)
                    }
                }
            }
        )
    }

    /**
     * Copies the bike's values into the matching fields; year and mileage are written as number
     * strings, e.g. mileage 1200 becomes "1200".
     */
    private fun updateFormData() {
        requireView().findViewById<EditText>(R.id.brand)
            .setText(bike.manufacturer)
        requireView().findViewById<EditText>(R.id.model)
            .setText(bike.model)
        requireView().findViewById<EditText>(R.id.year)
            .setText(bike.year.toString())
        requireView().findViewById<EditText>(R.id.mileage)
            .setText(bike.mileage.toString())
        disableChangeButton()
    }

    /**
     * Runs before the form is built. The km suffix on mileage is why saving extracts the value
     * with onlyDigits.
     */
    private fun initUi() {
        disableChangeButton()
        requireView().findViewById<EditText>(R.id.mileage)
            .addSuffix("km")
        getBikeProfileData()
    }

    /**
     * The loaded bike stays in the view model; this fragment keeps using the bike from its
     * arguments.
     */
    private fun getBikeProfileData() {
        viewModel.getBikeData()
    }

    private fun disableChangeButton() {
        requireView().findViewById<ActionButton>(R.id.changeButton)
            .isEnabled = false
    }

    companion object {

        /**
         * Uses the key "bike", which must match the key onViewCreated reads.
         */
        fun newInstance(bike: Bike) = SettingsBikeProfileFragment().apply {
            arguments = bundleOf("bike" to bike)
        }
    }
}
