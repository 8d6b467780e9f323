/*
 * Shows one leaderboard page: a title and icon, a spinner of scopes, a list of results, and a bar
 * with the given nickname's own result. newInstance passes the board and nickname as fragment
 * arguments, and onViewCreated reads them back and sets up the state the spinner and scroll
 * callbacks use. Choosing a scope swaps the adapter's list and recomputes userPosition, the
 * nickname's index in that list. A scroll listener shows the own-result bar only while that row is
 * off screen, and tapping the bar scrolls back to it.
 */
package com.seltalio.vigo.leaderBoard.presentation.leaderBoard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.seltalio.vigo.domain.model.LeaderBoard
import com.seltalio.vigo.domain.model.Result
import com.seltalio.vigo.leaderBoard.R

class FirstBoardFragment : Fragment(), AdapterView.OnItemSelectedListener {

    private lateinit var nickName: String
    private lateinit var leaderBoard: LeaderBoard
    private lateinit var leaderBoardAdapter: LeaderBoardAdapter

    /**
     * Index of the nickname's row in the currently shown result list, or -1 when the nickname is
     * not in it; both the scroll listener and the bar's click handler read it.
     */
    private var userPosition = -1

    companion object {
        /**
         * The keys here must match the ones read in onViewCreated; getParcelable there means
         * LeaderBoard is stored as a Parcelable.
         */
        fun newInstance(leaderBoard: LeaderBoard, nickName: String) =
            FirstBoardFragment().apply {
                arguments = bundleOf("leaderBoard" to leaderBoard, "nickName" to nickName)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_first_board, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the fragment was created without the arguments newInstance supplies.
        leaderBoard = arguments?.getParcelable("leaderBoard")!!
        nickName = arguments?.getString("nickName")!!

        val board = requireView().findViewById<TextView>(R.id.TitleBoard)
        board.text = leaderBoard.title
        Glide.with(requireContext())
            .load(leaderBoard.icon)
            .placeholder(R.drawable.vigo_logo)
            .circleCrop()
            .into(requireView().findViewById<ImageView>(R.id.iconBoard))

        // Spinner entries follow scopeList order, so a spinner position is also a scopeList index,
        // which updateAdapter relies on.
        val items = Array(leaderBoard.scopeList.size){
            leaderBoard.scopeList[it].text
        }
        val spinnerAdapter = SpinnerAdapter(requireContext(), R.layout.custom_spinner_scope, items)
        requireView().findViewById<Spinner>(R.id.scope_spinner).adapter = spinnerAdapter
        requireView().findViewById<Spinner>(R.id.scope_spinner).onItemSelectedListener = this

        // Tapping the own-result bar scrolls the list to the nickname's row in the current scope.
        requireView().findViewById<ConstraintLayout>(R.id.layout_own_data).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.rvResults).smoothScrollToPosition(userPosition)
        }

        // Needs a non-empty scopeList, because it reads scopeList[0] directly.
        initializeRecyclerView()

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        updateAdapter(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun initializeRecyclerView() {

        leaderBoardAdapter = LeaderBoardAdapter()
        val layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.rvResults).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvResults).adapter = leaderBoardAdapter

        // Unlike updateAdapter, this loop does not break, so if the nickname appears twice the
        // last match sets userPosition and fills the bar.
        for(i in 0 until leaderBoard.scopeList[0].resultList.size){
            if(leaderBoard.scopeList[0].resultList[i].nickname ==  nickName){
                userPosition = i
                updateUserView(leaderBoard.scopeList[0].resultList[userPosition])
            }
        }

        // Assigning resultList makes the adapter rebuild its items and refresh.
        leaderBoardAdapter.resultList = leaderBoard.scopeList[0].resultList
        leaderBoardAdapter.nickName = nickName

        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // childCount is the number of attached rows, so first visible plus count minus one
                // gives the last index on screen; e.g. first 5 and 8 children give 12, so a
                // userPosition of 20 shows the bar.
                val recyclerViewSize = layoutManager.childCount
                val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                val lastItemPosition = firstVisibleItemPosition + recyclerViewSize - 1

                // Show the own-result bar only while the user's row is scrolled out of view
                if(userPosition >= 0) {
                    // With no attached rows the range check is meaningless, so the bar stays
                    // hidden.
                    if ((firstVisibleItemPosition > userPosition || lastItemPosition < userPosition) && recyclerViewSize != 0) {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_own_data).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_own_data).visibility =
                            View.GONE
                    }
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.layout_own_data).visibility =
                        View.GONE
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvResults).addOnScrollListener(listener)
    }




    /**
     * position is the chosen spinner index; the same index selects the scope in scopeList.
     */
    private fun updateAdapter(position: Int) {

        // On a match the loop breaks with userPosition set; an empty or non-matching list leaves -1.
        userPosition = -1
        for(i in 0 until leaderBoard.scopeList[position].resultList.size){
            if(leaderBoard.scopeList[position].resultList[i].nickname ==  nickName){
                userPosition = i
                updateUserView(leaderBoard.scopeList[position].resultList[userPosition])
                break
            } else {
                userPosition = -1
            }
        }

        leaderBoardAdapter.resultList = leaderBoard.scopeList[position].resultList
        leaderBoardAdapter.notifyDataSetChanged()
        // After a scope change the list restarts at the top, and the scroll listener then updates
        // the bar's visibility for the new userPosition.
        requireView().findViewById<RecyclerView>(R.id.rvResults).smoothScrollToPosition(0)
    }

    /**
     * Fills the own-result bar; the nickname comes from the fragment argument, and the rank shown
     * is result.position rather than the list index.
     */
    private fun updateUserView(result: Result) {

        Glide.with(requireContext())
            .load(result.avatar)
            .placeholder(R.drawable.vigo_logo)
            .circleCrop()
            .into(requireView().findViewById<ImageView>(R.id.ivAvatar))
        requireView().findViewById<TextView>(R.id.tvPosition).text = result.position.toString()
        requireView().findViewById<TextView>(R.id.tvNickName).text = nickName
        requireView().findViewById<TextView>(R.id.tvResult).text = result.result

    }

}
