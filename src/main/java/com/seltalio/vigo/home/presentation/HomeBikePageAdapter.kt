/*
 * Supplies one HomeBikeViewFragment per bike to a ViewPager and keeps each fragment it creates, so
 * new data can be pushed into existing pages. The fragment checks ids with shouldMakeNewInstance
 * and order with isFragmentOrderOk, then either builds a new adapter or calls updateFragments.
 */
package com.seltalio.vigo.home.presentation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.BikeState
import com.seltalio.vigo.domain.model.Id

class HomeBikePageAdapter(
    fragmentManager: FragmentManager, bikeList : ArrayList<Bike>
) : FragmentStatePagerAdapter(fragmentManager) {

    private var bikeList = bikeList
    /**
     * Appended to on each getItem call, in call order; isFragmentOrderOk compares these indexes
     * with stored positions.
     */
    private val fragments = ArrayList<HomeBikeViewFragment>()

    /**
     * True when the given ids are not the ids of this adapter's bikes, so a bike was added or
     * removed.
     */
    fun shouldMakeNewInstance(listOfIds : List<Id>): Boolean = listOfIds.toSet() != bikeList.map { it.id }.toSet()
    /**
     * Compares by index, so bikeStates needs at least as many entries as there are fragments, or
     * the lookup throws.
     */
    fun isFragmentOrderOk(bikeStates : ArrayList<BikeState>) : Boolean {
        fragments.forEachIndexed { index, homeBikeViewFragment ->
            if (bikeStates[index].bikeId != homeBikeViewFragment.bikeId()) return false
        }
        return true
    }
    /**
     * Fragments whose bike id isn't in updatedBikes keep their old data.
     */
    fun updateFragments(updatedBikes: ArrayList<Bike>) {
        fragments.forEach { fragment ->
            updatedBikes.find { it.id == fragment.bikeId() }?.let { fragment.update(it) }
        }
    }
    override fun getCount(): Int = bikeList.size

    override fun getItem(position: Int): Fragment {
        val fragment = HomeBikeViewFragment.newInstance(bikeList[position])
        fragments.add(fragment)
        return fragment
    }

}
