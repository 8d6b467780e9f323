/*
 * Displays the user's referral code and reward details from ReferFriendViewModel, and lets the
 * user share the code through the system share sheet. The view model's two LiveData streams fill
 * the views and store the code and reward text in fields. The share button reads the stored code,
 * so sharing before the user data arrives sends the suggestion text with an empty code.
 */
package com.seltalio.vigo.settings.presentation.referFriend

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.seltalio.vigo.settings.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReferFriendFragment : Fragment() {
    private val viewModel: ReferFriendViewModel by viewModel()

    companion object {
        fun newInstance() = ReferFriendFragment()
    }

    /**
     * Empty until the user data observer sets it; the share text uses whatever value it holds at
     * click time.
     */
    private var referCode = ""
    private var rewardsAmount = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =inflater.inflate(R.layout.fragment_refer_friend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers use the fragment as lifecycle owner, so they get the latest value whenever the
        // fragment becomes started.
        observeViewModel()

        requireView().findViewById<Button>(R.id.btnShare).setOnClickListener {
            shareTheReferCode()
        }
    }

    private fun shareTheReferCode() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Vigo")
        // Example: with code ABC123 the text is the referral suggestion string, one space, then
        // ABC123.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "${getString(R.string.referral_suggestion)} ${referCode}")
        startActivity(Intent.createChooser(sendIntent, "Share Using"))
    }

    private fun observeViewModel() {
        viewModel.userDataState.observe(this, Observer {
            // A user with no referral value leaves both the code view and the stored code
            // unchanged.
            it.referral?.let {
                requireView().findViewById<TextView>(R.id.tvReferralCode).text = it
                referCode = it
            }
        })
        viewModel.referData.observe(this, Observer {
            // Shows the logo placeholder while the icon loads and crops the image to a circle.
            Glide.with(requireContext()).load(it.icon).circleCrop().placeholder(R.drawable.vigo_logo).into(requireView().findViewById<ImageView>(R.id.ivCurrency))

            requireView().findViewById<TextView>(R.id.tvCurrency).text = it.acquiredRewards
            requireView().findViewById<TextView>(R.id.tvReferMessage).text = it.text
            rewardsAmount = it.acquiredRewards
        })
    }
}
