/*
 * Terms-of-use screen that reads the user id and initial consents from its arguments and prefills
 * the marketing switch from the initial consents. It keeps the next button disabled until the
 * terms have been scrolled to the bottom, then sends the chosen consents to TermsOfUseViewModel.
 * The view model is built by Koin with the user id passed through parametersOf. Results come back
 * through viewData: Progress puts the button into loading, and Error restores the button and shows
 * the message; success is handled by the view model's own callback rather than here.
 */
package com.seltalio.vigo.authentication.presentation.tos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.seltalio.vigo.authentication.R
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.UserConsent

import kotlinx.android.synthetic.main.fragment_terms_of_use.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TermsOfUseFragment : Fragment() {

    companion object {

        private const val ARG_USER_ID = "user_id"
        private const val ARG_INITIAL_USER_CONSENTS = "initial_user_consents"

        /**
         * The consents are copied into an ArrayList, the list type that getParcelableArrayList
         * later reads back.
         */
        fun newInstance(
                userId: Id,
                initialUserConsents: List<UserConsent>
        ): TermsOfUseFragment {

            val fragment = TermsOfUseFragment()
            val arguments = bundleOf(
                    ARG_USER_ID to userId,
                    ARG_INITIAL_USER_CONSENTS to ArrayList(initialUserConsents)
            )
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * The parameter lambda runs on first access, which is in onViewCreated, so the arguments are
     * already set by then.
     */
    private val viewModel: TermsOfUseViewModel by viewModel {
        parametersOf(
                getUserId()
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.fragment_terms_of_use,
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //setup marketing switch state
        requireView().marketingSwitch.isChecked = getInitialUserConsents().find { consent ->
            consent.type == UserConsent.Type.MARKETING
        }?.consented ?: false

        //setup handling of scroll event
        requireView().scrollableWrapper.onBottomReachedListener = {
            requireView().nextButton.isEnabled = true
        }
        //postpone check until the first layout
        if (ViewCompat.isLaidOut(requireView().nextButton) && !requireView().nextButton.isLayoutRequested) {
            // The view is already laid out with no layout pending, so sizes are final and the
            // check can run now; terms short enough to fit without scrolling enable the button at
            // once.
            requireView().nextButton.isEnabled = requireView().scrollableWrapper.isBottomReached()
        } else {
            // Otherwise the check waits for the button's next layout, when the scroll view's
            // height and its child's bottom have been measured.
            requireView().nextButton.addOnLayoutChangeListener(object :
                    View.OnLayoutChangeListener {
                override fun onLayoutChange(
                        view: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removing the listener on its first call keeps later layouts of the button,
                    // such as the switch to loading, from re-running the check and disabling a
                    // button the user already enabled.
                    view.removeOnLayoutChangeListener(this)
                    requireView().nextButton.isEnabled =
                            requireView().scrollableWrapper.isBottomReached()
                }
            })
        }

        //handle continue action
        requireView().nextButton.setOnClickListener {
            // Clears the message from a previous failed attempt before trying again.
            hideError()
            val isChecked = requireView().marketingSwitch.isChecked
            // Terms of service is always sent as consented, and marketing follows the switch as it
            // is at the moment of the tap.
            val givenUserConsents = listOf(
                    UserConsent(UserConsent.Type.TERMS_OF_SERVICE, true),
                    UserConsent(UserConsent.Type.MARKETING, isChecked)
            )
            // The view model runs the update in a coroutine; a failure comes back through viewData
            // and a success through the view model's callback.
            viewModel.giveUserConsents(givenUserConsents)
        }
        // The observer is tied to the view lifecycle, so it never outlives the view it updates.
        viewModel.viewData.observe(viewLifecycleOwner, Observer { data ->
            when (data) {
                is SimpleViewData.Progress -> requireView().nextButton.showLoading()
                is SimpleViewData.Error -> {
                    // Brings the button out of its loading state so the user can tap again to
                    // retry.
                    requireView().nextButton.showButton()
                    showErrorMessage(data.error.message)
                }
            }
        })
    }

    private fun showErrorMessage(message: String?) {
        requireView().error.visibility = View.VISIBLE
        requireView().error.text = message
    }

    private fun hideError() {
        // INVISIBLE rather than GONE keeps the error's space reserved, so the layout does not
        // shift when a message appears.
        requireView().error.visibility = View.INVISIBLE
        requireView().error.text = null
    }

    private fun getUserId(): Id {
        return arguments?.getParcelable(ARG_USER_ID)
                ?: Id.zero
    }

    private fun getInitialUserConsents(): List<UserConsent> {
        // With no argument the list is empty, which leaves the marketing switch off.
        return arguments?.getParcelableArrayList(ARG_INITIAL_USER_CONSENTS)
                ?: emptyList()
    }
}
