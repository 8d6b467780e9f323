/*
 * Pager adapter with one page per leaderboard, each page a FirstBoardFragment built for that board
 * and the shared nickname.
 */
package com.seltalio.vigo.leaderBoard.presentation.leaderBoard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.seltalio.vigo.domain.model.LeaderBoard

import java.util.ArrayList

class LeaderBoardPageAdapter(fragmentManager: FragmentManager, val leaderBoardList: ArrayList<LeaderBoard>, val nickname: String)
    : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int = leaderBoardList.size

    /**
     * A new fragment is created for each requested position.
     */
    override fun getItem(position: Int): Fragment = FirstBoardFragment.newInstance(leaderBoardList[position], nickname)
}
