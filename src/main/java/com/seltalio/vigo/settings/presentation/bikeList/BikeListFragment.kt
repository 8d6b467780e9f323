/*
 * Shows the user's bikes in a vertical list where rows can be dragged through an item touch helper
 * or swiped to reveal a delete button, and passes add and profile selections to the settings view
 * model. Bike data flows from BikeListViewModel's LiveData into the adapter, after being reordered
 * by positions saved in preferences. Deletion goes through a confirmation dialog that deletes by
 * box id and then reloads the list.
 */
package com.seltalio.vigo.settings.presentation.bikeList

import android.app.Dialog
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltalio.vigo.common.presentation.fragmentextensions.loadingView
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.settings.R
import com.seltalio.vigo.settings.presentation.bikeList.extension.EditItemTouchHelperCallback
import com.seltalio.vigo.settings.presentation.bikeList.extension.OnStartDragListener
import com.seltalio.vigo.settings.presentation.bikeList.extension.SwipeHelper
import com.seltalio.vigo.settings.presentation.main.SettingsMainViewModel
import java.util.Collections
import org.koin.androidx.viewmodel.ext.android.viewModel

class BikeListFragment: Fragment(), OnStartDragListener {
    private val viewModel: BikeListViewModel by viewModel()
    /**
     * Receives the add-bike and bike-profile selections; this fragment only forwards those events
     * to it.
     */
    private val settingViewModel: SettingsMainViewModel by viewModel()
    /**
     * Set in initializeRecyclerView, which must run before the observer below first fires, since
     * the observer writes into it.
     */
    private lateinit var bikeListAdapter: BikeListAdapter
    private lateinit var itemTouchHelper : ItemTouchHelper
    /**
     * Called by the adapter, which receives this fragment as its OnStartDragListener, to start
     * dragging the given row; itemTouchHelper must already be set up.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    {
        itemTouchHelper.startDrag(viewHolder)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bike_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loading view stays visible until the first list value reaches the observer.
        loadingView?.visibility = View.VISIBLE

        // Runs here rather than in onCreateView because it looks up views through requireView.
        initializeRecyclerView()

        // The view model also loads the list in its init block, so this asks for a fresh fetch
        // each time the view is rebuilt.
        viewModel.refreshBikeList()
        // Observed with the view as owner, so the observer goes with the view it updates.
        viewModel.bikeListData.observe(viewLifecycleOwner, Observer {bikeList ->
            loadingView?.visibility = View.GONE
            if(bikeList != null) {
                // Lists of zero or one bike have no order to restore and go straight to the
                // adapter.
                if(bikeList.size > 1)
                {
                    // Restore the order the user saved for the bikes
                    if (PrefManager.getBikeArrayList(requireContext(), "bike_list")!=null) {
                        var  bikePositionList =  PrefManager.getBikeArrayList(requireContext(), "bike_list")
                        // For each saved entry, the bike with the matching id is swapped into the
                        // saved position; for example, fetched [A, B, C] with saved entry (C, 0)
                        // swaps index 2 with 0, giving [C, B, A]. No swaps happen when the fetched
                        // list is shorter than the saved list.
                        for (i in 0 until bikePositionList!!.size) {
                            var bikeId = bikePositionList.get(i).bikeId
                            for (j in 0 until bikeList.size) {
                                if (bikeId == bikeList.get(j).id && bikeList.size >= bikePositionList.size) {
                                    Collections.swap(
                                        bikeList,
                                        j,
                                        bikePositionList.get(i).position
                                    )
                                }
                            }
                        }
                        bikeListAdapter.updateBikeList(bikeList)
                    }else {
                        bikeListAdapter.updateBikeList(bikeList)
                    }
                }else {
                    bikeListAdapter.updateBikeList(bikeList)
                }
            }
        })


        // Adding a bike is handled outside this fragment; the click only notifies the settings
        // view model.
        view.findViewById<Button>(R.id.btnAddBike).setOnClickListener {
            settingViewModel.addBikeSelected()
        }
    }

    private fun initializeRecyclerView() {
        // Tapping a row hands that bike to the settings view model to open its profile.
        bikeListAdapter = BikeListAdapter(requireContext(), this) { bike ->
            settingViewModel.bikeProfileSelected(bike)
        }

        val linearLayoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.rvBikes).layoutManager = linearLayoutManager
        val callback : ItemTouchHelper.Callback = EditItemTouchHelperCallback(bikeListAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvBikes))

        requireView().findViewById<RecyclerView>(R.id.rvBikes).adapter = bikeListAdapter
        // Each swiped row gets one underlay button, a Delete button drawn in the negative color.
        val swipeHelper: SwipeHelper = object : SwipeHelper(requireContext(), requireView().findViewById(R.id.rvBikes)) {
            override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, underlayButtons: MutableList<UnderlayButton>) {

                val deleteButton = UnderlayButton(requireContext(),
                    "Delete",
                    0,
                    resources.getColor(R.color.negative), object : UnderlayButtonClickListener {
                        override fun onClick(pos: Int) {
                            openConfirmationDialog(pos)
                            // Redraws the swiped row at once; the deletion itself only happens if
                            // the user confirms in the dialog.
                            requireView().findViewById<RecyclerView>(R.id.rvBikes).adapter!!.notifyItemChanged(pos)
                        }
                    })
                underlayButtons.add(deleteButton)
            }
        }

    }

    companion object {
        fun newInstance() =
            BikeListFragment()
    }

    /**
     * Builds a full-width, untitled, centered dialog on a translucent background that names the
     * bike at the given adapter position, leaving the message as laid out if there is no bike.
     * Closing cancels with no change; confirming deletes by the bike's box id and then requests
     * another reload.
     */
    fun openConfirmationDialog(position: Int)
    {

        val dialog = Dialog(requireContext())
        val selectedBike = bikeListAdapter.getAdapterItem(position)
        val lp = WindowManager.LayoutParams()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(R.color.text_black_transparent)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.setContentView(R.layout.delete_bike_dialog)
        dialog.window!!.attributes = lp
        dialog.window!!.setGravity(Gravity.CENTER)
        selectedBike?.let {
            dialog.findViewById<TextView>(R.id.MessageText).text = "Are you sure you wish to delete the\n" + "motorcycle " + it.manufacturer + " " + it.model + " " + it.year + " "
        }
        dialog.findViewById<ImageView>(R.id.CloseImage).setOnClickListener {
            dialog.cancel()
        }
        dialog.findViewById<Button>(R.id.deleteButton).setOnClickListener {
            viewModel.deleteBike(selectedBike!!.boxId)
            dialog.cancel()
            viewModel.refreshBikeList()
        }
        dialog.show()
    }
}
