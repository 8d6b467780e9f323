/*
 * Shows the ride list and keeps it in step with the view model. Success data becomes a totals row
 * followed by one row per ride, and progress switches between a full-screen loader and a small
 * inline one. Row and share taps go back to the view model, whose share text comes back on
 * shareData and is sent through a system share chooser. Swiping a ride row shows a Delete button
 * that opens a confirmation dialog, and confirming deletes by ride id. The adapter is created in
 * onViewCreated before the observers attach, and the observers and the dialog depend on it.
 */
package com.seltalio.vigo.rides.presentation.list

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.fragmentextensions.loadingView
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.rides.R
import com.seltalio.vigo.rides.presentation.extensions.SwipeHelper
import kotlinx.android.synthetic.main.fragment_rides.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 */
class RidesFragment : Fragment() {

    private val viewModel: RidesViewModel by viewModel()
    private val appLocale: AppLocale by inject()

    /**
     * Assigned in onViewCreated; openConfirmationDialog and the observers read it, so they must
     * not run before that.
     */
    private lateinit var ridesAdapter: RidesAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rides, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both callbacks only forward the ride to the view model; a share tap returns as text
        // through shareData below.
        ridesAdapter = RidesAdapter(
            appLocale = appLocale,
            onRideClicked = { ride ->
                viewModel.onRideSelected(ride)
            },
            onRideShareClicked = { ride ->
                viewModel.onRideShareClick(ride)
            }
        )

        ridesList.layoutManager = LinearLayoutManager(view.context)
        ridesList.adapter = ridesAdapter

        // Swipe to delete is disabled for the first view which shows total rides stats
        object : SwipeHelper(requireContext(), ridesList) {
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder,
                underlayButtons: MutableList<UnderlayButton>
            ) {
                // Only single-ride rows get a Delete button; the totals row at position 0 gets
                // none, so it can never be swiped away.
                if (ridesAdapter.getItemViewType(viewHolder.adapterPosition) == RidesAdapter.VIEW_TYPE_SINGLE_RIDE)
                    underlayButtons.add(
                        UnderlayButton(
                            requireContext(),
                            "Delete",
                            0,
                            resources.getColor(R.color.negative),
                            UnderlayButtonClickListener { position ->
                                ridesList.adapter!!.notifyItemChanged(position)
                                openConfirmationDialog(position)
                            }
                        ))
            }
        }

        // Progress and Success pick the loading state or the rows; Error changes nothing, so
        // whatever was on screen stays.
        viewModel.viewData.observe(this, Observer { viewData ->
            when (viewData) {
                is ViewData.Success -> showRidesData(viewData.value)
                is ViewData.Progress -> showLoading()
                is ViewData.Error -> { } //todo: add error view
            }
        })

        viewModel.shareData.observe(this, Observer { sharingText ->
           shareTheRide( sharingText = sharingText)
        })

    }

    /**
     * Plain-text ACTION_SEND wrapped in a chooser, so the user picks the receiving app each time.
     */
    private fun shareTheRide(sharingText: String){
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Rides")
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharingText)
        startActivity(Intent.createChooser(shareIntent, "Share Using"))
    }

    /**
     * itemPos is an adapter position, so position 0 is the totals row and ride rows start at 1.
     */
    internal fun openConfirmationDialog(itemPos:Int) {
        val dialog = Dialog(requireContext())
        val currRide = ridesAdapter.getAdapterItem(itemPos)
        val lp = WindowManager.LayoutParams()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(R.color.text_black_transparent)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.setContentView(R.layout.delete_ride_dialog)
        // The attributes are set after setContentView, so the MATCH_PARENT width applies to the
        // inflated layout.
        dialog.window!!.attributes = lp
        dialog.window!!.setGravity(Gravity.CENTER)
        if (currRide != null)
            dialog.findViewById<TextView>(R.id.MessageText).text = "Are you sure you wish to delete the\n"+
                            "this ride- ${insertFormattedDateAndTime("dd.MM.",currRide.startedAt)} ${insertDayOfWeek(currRide.startedAt,appLocale.currentAppLocale)} "
        dialog.findViewById<ImageView>(R.id.CloseImage).setOnClickListener { dialog.cancel() }
        dialog.findViewById<Button>(R.id.deleteButton).setOnClickListener {
            // The ride read when the dialog opened, even if the list is resubmitted meanwhile.
            viewModel.deleteRide(currRide!!.id)
            // This only redraws the current rows; the list itself changes only when a new Success
            // reaches showRidesData.
            ridesAdapter.notifyDataSetChanged()
            dialog.cancel()
        }
        dialog.show()

    }





    /**
     * The totals row always comes first, then the rides in their given order; for example, 3 rides
     * give 4 rows, with ride i at index i+1.
     */
    private fun showRidesData(ridesData: RidesViewData) {
        val ridesList = mutableListOf<RideInfo>()
        ridesList.add(RideInfo.RideTotals(ridesData.rideTotals))
        ridesData.rides.forEach { ride ->
            ridesList.add(RideInfo.SingleRide(ride))
        }

        ridesAdapter.submitList(ridesList)
        loadingView?.isVisible = false
        unobtrusiveLoadingView.hide()
        this.ridesList.visibility = View.VISIBLE
    }

    /**
     * If rows are already visible, they stay and only the inline indicator shows. The full-screen
     * loader appears only while no list is shown, such as on the first load.
     */
    private fun showLoading() {
        when(ridesList.visibility) {
            View.VISIBLE -> unobtrusiveLoadingView.show()
            else -> {
                ridesList.visibility = View.GONE
                loadingView?.isVisible = true
            }
        }
    }

    /**
     * Uses the device default locale, so "dd.MM." gives "05.03." for 5 March.
     */
    private fun insertFormattedDateAndTime(format: String, date: Date?): String {
        val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
        return simpleDateFormat.format(date)
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, and shortWeekdays uses the same indices with an empty
     * entry at 0, so it can be indexed directly. removeSuffix drops the trailing dot some locales
     * put on abbreviations. The day is taken in the default time zone.
     */
    private fun insertDayOfWeek(date: Date, locale: Locale): String{
        val calendar = Calendar.getInstance()
        calendar.time = date
        var day = calendar.get(Calendar.DAY_OF_WEEK)
        return DateFormatSymbols(locale).shortWeekdays[day].removeSuffix(".")

    }

    companion object {

        /**
         * Creates the fragment with no arguments; it needs none because it gets everything from
         * its injected view model and locale.
         */
        fun newInstance() = RidesFragment()

    }


}
