package com.seltalio.vigo.common.presentation.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.seltalio.vigo.common.R
import kotlin.reflect.KClass

/**
 * The fragment shown in the flow container R.id.content.
 */
fun getCurrentFragment(fragmentManager: FragmentManager): Fragment? =
    fragmentManager.findFragmentById(R.id.content)

/**
 * One tag per fragment class, so a fragment can be found again by its class.
 */
fun getFragmentTag(fragmentClass: KClass<out Fragment>): String = fragmentClass.java.name

/**
 * Uses the runtime class, so a subclass gets its own tag rather than that of its declared type.
 */
val Fragment.fragmentTag: String
    get() = getFragmentTag(this::class)

/**
 * The same string as the fragment tag, so a back stack entry and its fragment can be matched by
 * one tag.
 */
fun getBackStackTag(fragment: Fragment): String = fragment.fragmentTag

/**
 * After the state is saved a commit would throw, so the transaction is then committed allowing
 * state loss.
 */
fun commitSafely(transaction: FragmentTransaction, fragmentManager: FragmentManager) {
    if (fragmentManager.isStateSaved) {
        transaction.commitAllowingStateLoss()
    } else {
        transaction.commit()
    }
}

/**
 * Nothing is popped after the state is saved.
 */
fun popBackStackIfSafe(fragmentManager: FragmentManager) {
    if (!fragmentManager.isStateSaved) {
        fragmentManager.popBackStack()
    }
}
