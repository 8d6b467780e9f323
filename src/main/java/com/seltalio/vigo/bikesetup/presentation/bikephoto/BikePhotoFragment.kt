/*
 * Lets the user pick a left and a right bike photo through an external image picker, keeps each
 * one as Base64 text, and sends both to the setup ViewModel. Tapping a photo tile asks for camera
 * and storage permission, then starts the picker with a request code for that side.
 * onActivityResult uses that code to store the encoded string, swap the placeholder for a preview
 * and load the preview with Glide. Cancel buttons clear a side's string and bring back its
 * placeholder. The next button calls registerBikePhoto only when both strings are non-empty, and
 * the observer updates the button and error text from the registration state.
 */
package com.seltalio.vigo.bikesetup.presentation.bikephoto

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.seltalio.vigo.bikesetup.R
import com.seltalio.vigo.bikesetup.presentation.BikeSetupViewModel
import com.seltalio.vigo.bikesetup.util.getFileToByte
import com.seltalio.vigo.common.presentation.SimpleViewData

import `in`.mayanknagwanshi.imagepicker.ImageSelectActivity

import kotlinx.android.synthetic.main.fragment_bike_photo.view.*

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BikePhotoFragment : Fragment() {
    /**
     * sharedViewModel gets the ViewModel from the hosting activity, so other fragments of the same
     * activity see the same registration state.
     */
    private val viewModel: BikeSetupViewModel by sharedViewModel()
    /**
     * An empty string means no photo has been chosen for this side; the cancel handlers and the
     * next-button check both rely on this.
     */
    private var leftImage: String = ""
    private var rightImage: String = ""

    /**
     * The two codes must differ, because onActivityResult compares them to decide which side's
     * string and preview to set.
     */
    val leftImageRequestCode = 1234
    val rightImageRequestCode = 1235

    companion object {
        fun newInstance() = BikePhotoFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bike_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().layout_first_photo.setOnClickListener {
            // The picker starts only inside the grant callback, and the left request code sends
            // its result to leftImage.
            askPermission( Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE ) {
                //all permissions already granted or just granted
                openImagePicker(leftImageRequestCode)
            }.onDeclined { e ->
            }
        }
        requireView().layout_second_photo.setOnClickListener {
            askPermission( Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE ) {
                //all permissions already granted or just granted
                openImagePicker(rightImageRequestCode)
            }.onDeclined { e ->
            }
        }
        // Clearing the string, not just hiding the preview, is what makes the next button refuse
        // again until a new left photo is picked.
        requireView().image_first_cancel.setOnClickListener {
            requireView().layout_first_image.visibility = View.GONE
            requireView().layout_first_photo.visibility = View.VISIBLE
            leftImage = ""
        }
        requireView().image_second_cancel.setOnClickListener {
            requireView().layout_second_image.visibility = View.GONE
            requireView().layout_second_photo.visibility = View.VISIBLE
            rightImage = ""
        }
        requireView().nextButton.setOnClickListener {
            // For example, with a left photo chosen and the right one cancelled, rightImage is
            // empty, so a toast is shown and nothing is registered.
            if(leftImage.length > 0 && rightImage.length > 0) {
                viewModel.registerBikePhoto(leftImage, rightImage)
            } else {
                Toast.makeText(requireContext(), "Upload Required Images First", Toast.LENGTH_SHORT).show()
            }
        }
        // Observed with the view as owner, though the ViewModel is shared with the activity;
        // Progress shows loading, Error shows the message with the button back, and any other state
        // hides the error and re-enables the button.
        viewModel.registerBikeAndBoxViewData.observe(viewLifecycleOwner, Observer { registerBikeData ->
            when (registerBikeData) {
                is SimpleViewData.Progress -> {
                    requireView().nextButton.showLoading()
                }
                is SimpleViewData.Error -> {
                    requireView().nextButton.showButton()
                    showErrorMessage(registerBikeData.error?.message ?: "")
                }
                else -> {
                    requireView().error.visibility = View.GONE
                    requireView().nextButton.showButton()
                    requireView().nextButton.isEnabled = true
                }
            }
        })
    }

    /**
     * Compression is off and both the camera and the gallery are offered; the result comes back to
     * this fragment's onActivityResult with the given code.
     */
    fun openImagePicker(requestCode: Int) {
        val intent = Intent(requireContext(), ImageSelectActivity::class.java)
        intent.putExtra("flag_compress", false)
        intent.putExtra("flag_camera", true)
        intent.putExtra("flag_gallery", true)
        startActivityForResult(intent, requestCode)
    }

    /**
     * The message stays visible until the observer gets a state that is neither Progress nor
     * Error.
     */
    private fun showErrorMessage(message: String) {
        requireView().error.visibility = View.VISIBLE
        requireView().error.text = message
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or any other code, matches neither branch and changes nothing, so a
        // photo chosen earlier for that side is kept.
        if (requestCode == leftImageRequestCode && resultCode == Activity.RESULT_OK) {
            val fileUri = data!!.getStringExtra("result_file_path")
            requireView().layout_first_photo.visibility = View.INVISIBLE
            requireView().layout_first_image.visibility = View.VISIBLE

            // leftImage holds the Base64 text from getFileToByte, the same string later passed to
            // registerBikePhoto; the !! throws if the result has no path.
            leftImage = getFileToByte(fileUri!!)
            // Decoded back to raw bytes so Glide can display them.
            val imageBytes = Base64.decode(leftImage, Base64.DEFAULT)


            Glide.with(requireContext()).load(imageBytes)
                    .centerCrop()
                    .into(requireView().bikeLeftSidePhoto);
        } else if (requestCode == rightImageRequestCode && resultCode == Activity.RESULT_OK) {
            val fileUri = data!!.getStringExtra("result_file_path")
            // Assigned before the layouts are swapped, unlike the left side, so a missing path
            // throws before the right image panel is shown.
            rightImage = getFileToByte(fileUri!!)
            requireView().layout_second_photo.visibility = View.INVISIBLE
            requireView().layout_second_image.visibility = View.VISIBLE

            val imageBytes = Base64.decode(rightImage, Base64.DEFAULT)

            Glide.with(requireContext()).load(imageBytes)
                    .centerCrop()
                    .into(requireView().bikeRightSidePhoto);
        }
    }
}
