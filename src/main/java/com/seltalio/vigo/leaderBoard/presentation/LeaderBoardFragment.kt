/*
 * Shows a paged leaderboard that a view model feeds, and opens a blocking dialog that asks for a
 * nickname while the current user has none. onViewCreated first builds the dialog, then observes
 * four LiveData streams. Leaderboard data builds the pager adapter once. Loading data toggles a
 * progress bar. User data records the id and nickname. Profile picture state caches an avatar
 * bitmap for the dialog. The dialog's Form sends the typed nickname to updateNickName, and two
 * more LiveData streams then either close the dialog or update the form's state.
 */
package com.seltalio.vigo.leaderBoard.presentation

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.presentation.fragmentextensions.loadingView
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.common.util.bitmap.ProfilePictureState
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.LeaderBoard
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.leaderBoard.R
import com.seltalio.vigo.leaderBoard.presentation.extension.BlurBuilder
import com.seltalio.vigo.leaderBoard.presentation.leaderBoard.LeaderBoardPageAdapter

import org.koin.androidx.viewmodel.ext.android.viewModel

class LeaderBoardFragment : Fragment() {

    companion object {
        fun newInstance(): LeaderBoardFragment = LeaderBoardFragment()
    }

    private val viewModel: LeaderBoardViewModel by viewModel()
    private var userProfile: Bitmap? = null
    /**
     * Stays empty until user data supplies a nickname. The page adapter gets whatever value is
     * current when it is built, so a nickname that arrives later does not reach an adapter that
     * already exists.
     */
    private var nickname = ""
    /**
     * Holds this placeholder until userDataState delivers the real id. updateNickName sends
     * whichever value is current at submit time.
     */
    private var userId: Id = Id("0")
    private lateinit var form: Form<UserField>
    private lateinit var nickNameDialog: Dialog
    /**
     * Becomes false once the pager adapter is built. After that, later leaderboard emissions are
     * ignored and the nickname dialog is no longer opened.
     */
    private var isFirstTime = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_leader_board, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays visible until the first non-null leaderboard arrives.
        loadingView?.visibility = View.VISIBLE
        initializeDialog()
        // On each emission, the fragment registered under this class's name as its tag is looked
        // up, and the current user is requested again only while that fragment is visible.
        viewModel.leaderData.observe(this, Observer { response ->
            val fragment: LeaderBoardFragment =
                fragmentManager!!.findFragmentByTag(this.javaClass.name) as LeaderBoardFragment
            if (fragment.isVisible) {
                viewModel.getCurrentUser()
            }
            // A null response hides the dots indicator. In both branches, the progress bar is
            // hidden afterwards.
            response?.let { leaderBoard ->
                if (isFirstTime) {
                    loadingView?.visibility = View.GONE
                    requireView().findViewById<ViewPager>(R.id.viewPagerLeaderBoard).adapter =
                        LeaderBoardPageAdapter(childFragmentManager, leaderBoard as ArrayList<LeaderBoard>, nickname)
                    requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicatorLeader)
                        .visibility = View.VISIBLE
                    requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicatorLeader)
                        .setViewPager(requireView().findViewById(R.id.viewPagerLeaderBoard))
                    isFirstTime = false
                }
            } ?: run {
                requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicatorLeader)
                    .visibility = View.GONE
            }
            showLoading(false)
        })
        viewModel.loadingData.observe(this, Observer { isVisible ->
            showLoading(isVisible)
        })
        viewModel.userDataState.observe(this, Observer { userData ->
            userId = userData.id
            // Without a nickname, the dialog opens only if it is not already showing and the
            // leaderboard is not built yet, so repeated user emissions do not reopen it.
            userData.nickName?.let { nickname = it } ?: run {
                if (!nickNameDialog.isShowing) {
                    if (isFirstTime) {
                        openNickNameInputDialog()
                    }
                }
            }
        })
        // A Custom state caches the bitmap for the dialog's avatar. A Default state clears it, so
        // Glide loads null and the dialog shows the logo placeholder.
        viewModel.profilePictureState.observe(this, Observer {
            when (it) {
                is ProfilePictureState.Custom -> {
                    userProfile = it.bitmap
                }
                is ProfilePictureState.Default -> {
                    userProfile = null
                }
            }
        })
    }

    /**
     * Must run before the userDataState observer fires, because that observer reads
     * nickNameDialog. The dialog cannot be cancelled by back or outside touches, so only the close
     * image or a successful update dismisses it. It fills the screen width and is centered.
     */
    private fun initializeDialog() {
        nickNameDialog = Dialog(requireContext())
        val layoutParams = WindowManager.LayoutParams()
        nickNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        nickNameDialog.setCancelable(false)
        nickNameDialog.window!!.setBackgroundDrawableResource(R.color.text_black_transparent)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        nickNameDialog.setContentView(R.layout.nick_name_dialog)
        nickNameDialog.window!!.attributes = layoutParams
        nickNameDialog.window!!.setGravity(Gravity.CENTER)
    }


    /**
     * Each call builds a new Form and registers both result observers again, with this fragment as
     * the lifecycle owner.
     */
    private fun openNickNameInputDialog() {
        form = Form(
            button = nickNameDialog.findViewById<ActionButton>(R.id.submitButton),
            error = nickNameDialog.findViewById<TextView>(R.id.error),
            fields = listOf(nickNameDialog.findViewById<EditText>(R.id.nickName)),
            fieldTypes = listOf(UserField.NICK_NAME),
            onButtonClick = {
                viewModel.updateNickName(
                    userId,
                    nickNameDialog.findViewById<EditText>(R.id.nickName).text.toString().trim()
                )
            }
        )
        nickNameDialog.findViewById<ImageView>(R.id.CloseImage).setOnClickListener {
            nickNameDialog.cancel()
        }
        Glide.with(requireContext()).load(userProfile).placeholder(R.drawable.vigo_logo).circleCrop()
            .into(nickNameDialog.findViewById<ImageView>(R.id.profileImage))
        // On success, the nickname is read back from the text field, trimmed the same way as on
        // submit, rather than taken from the view model.
        viewModel.nickNameUpdateObserver.observe(this, Observer {
            if (it) {
                nickname = nickNameDialog.findViewById<EditText>(R.id.nickName).text.toString().trim()
                nickNameDialog.cancel()
            }
        })
        // Progress puts the form in its loading state, Error shows the message, and any other
        // value resets the form to its default.
        viewModel.nickNameErrorObserver.observe(this, Observer {
            when (it) {
                is SimpleViewData.Progress -> {
                    form.showLoading()
                }
                is SimpleViewData.Error -> {
                    form.showError(it.error)
                }
                else -> {
                    form.showDefault()
                }
            }
        })

        // Blurred screenshot of the current screen as the dialog background
        val blurredScreenshot = BlurBuilder.fastBlur(
            BlurBuilder.takeScreenShot(requireActivity()), 20
        )
        val background = BitmapDrawable(this.resources, blurredScreenshot)

        // The blurred capture of the current screen replaces the translucent color set in
        // initializeDialog, and show() is called only after it is set.
        nickNameDialog.window!!.setBackgroundDrawable(background)
        nickNameDialog.show()
    }

    /**
     * ContentLoadingProgressBar applies a minimum delay before showing and a minimum time before
     * hiding, so short loads may never appear.
     */
    private fun showLoading(isVisible: Boolean) {
        if (isVisible) requireView().findViewById<ContentLoadingProgressBar>(R.id.unobtrusiveLoadingView).show()
        else requireView().findViewById<ContentLoadingProgressBar>(R.id.unobtrusiveLoadingView).hide()
    }

    /**
     * Requests the current user again on every resume while visible. This feeds userDataState and
     * can repeat the nickname check.
     */
    override fun onResume() {
        super.onResume()
        val fragment: LeaderBoardFragment =
            fragmentManager!!.findFragmentByTag(this.javaClass.name) as LeaderBoardFragment
        if (fragment.isVisible)
            viewModel.getCurrentUser()
    }
}
