/*
 * Swaps fragments in the activity's R.id.content container through supportFragmentManager in
 * several styles: replace onto the back stack, add on top, hide and show between fragments, or
 * reset to a single root. Every transaction is committed through commitSafely, and back navigation
 * goes through popBackStackIfSafe. Fragments are tagged with fragmentTag when placed, and
 * getFragment looks them up by getFragmentTag of a class.
 */
package com.seltalio.vigo.common.presentation.navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.seltalio.vigo.common.R
import kotlin.reflect.KClass

interface FragmentNavigation {
    /**
     *  Get current Fragment out of the [supportFragmentManager].
     */
    fun AppCompatActivity.getCurrentFragment(): Fragment? {
        return getCurrentFragment(supportFragmentManager)
    }

    fun AppCompatActivity.getFragment(fragmentClass: KClass<out Fragment>) =
        supportFragmentManager.findFragmentByTag(getFragmentTag(fragmentClass))

    /**
     *  Replace the content of the activity with [fragment] and add it to the back stack.
     *
     *  @param fragment The fragment to change to.
     *  @param transition True to add animation to the transaction.
     */
    fun AppCompatActivity.navigateTo(
        fragment: Fragment,
        transition: Boolean = false
    ) {
        val ft = supportFragmentManager.beginTransaction().apply {
            if (transition) {
                setCustomAnimations(
                    /* enter = */ R.anim.enter_slide_right,
                    /* exit = */ R.anim.exit_slide_right,
                    /* popEnter = */ R.anim.pop_enter_slide_right,
                    /* popExit = */ R.anim.pop_exit_slide_right
                )
            }

            // The back-stack entry is named by getBackStackTag while the fragment is tagged with
            // fragmentTag. Replace removes whatever the container held, so popping this entry
            // brings it back.
            addToBackStack(getBackStackTag(fragment)).replace(
                R.id.content,
                fragment,
                fragment.fragmentTag
            )
        }

        commitSafely(ft, supportFragmentManager)
    }

    fun AppCompatActivity.popBackStack() {
        popBackStackIfSafe(supportFragmentManager)
    }

    infix fun AppCompatActivity.setFragmentAsRoot(fragment: Fragment) {
        val mainFragment = supportFragmentManager.findFragmentById(R.id.content)

        // Returns early, leaving the back stack untouched, when the current fragment already has
        // the same class, so repeated calls don't recreate the root.
        getCurrentFragment(supportFragmentManager)?.let {
            if (fragment::class == it::class) return@setFragmentAsRoot
        }

        // Emptying the back stack first makes the replace below the bottom-most state, so Back has
        // nothing to pop to. Once state is saved, clearBackStack does nothing and the entries
        // remain.
        supportFragmentManager.clearBackStack()

        val ft = supportFragmentManager.beginTransaction().apply {
            replace(
                /* containerViewId = */ R.id.content,
                /* fragment = */ fragment,
                /* tag = */ fragment.fragmentTag
            )
        }

        commitSafely(ft, supportFragmentManager)
    }

    /**
     * The fragment is also added to the back stack.
     */
    fun AppCompatActivity.slideTo(fragment: Fragment) {
        navigateTo(fragment = fragment, transition = true)
    }

    fun AppCompatActivity.slideUp(fragment: Fragment) {
        val ft =
            supportFragmentManager.beginTransaction().apply {
                // Only enter and popExit are set: the new fragment slides in on add and out on
                // pop. The fragment beneath gets no animation because add leaves it in place.
                setCustomAnimations(
                    R.anim.enter_slide_down,
                    0,
                    0,
                    R.anim.exit_slide_down
                )

                addToBackStack(fragment.fragmentTag).add(
                    R.id.content,
                    fragment,
                    fragment.fragmentTag
                )
            }

        commitSafely(ft, supportFragmentManager)
    }

    /**
     * Hides [fromFragment] and shows [toFragment], adding it first if needed.
     */
    fun AppCompatActivity.switchFromTo(
        fromFragment: Fragment?,
        toFragment: Fragment
    ) {
        val ft = supportFragmentManager.beginTransaction()

        fromFragment?.let {
            ft.hide(it)
        }

        if (toFragment.isAdded) {
            ft.show(toFragment)
        } else {
            ft.add(
                R.id.content,
                toFragment,
                toFragment.fragmentTag
            )
        }

        // The hint is lowered on fromFragment right away, but on toFragment it is raised only from
        // runOnCommit, after the transaction has run.
        fromFragment?.userVisibleHint = false

        ft.runOnCommit {
            toFragment.userVisibleHint = true
        }

        commitSafely(ft, supportFragmentManager)
    }

    private fun FragmentManager.clearBackStack() {
        if (!isStateSaved) {
            // popBackStackImmediate returns false once nothing is left, which ends the loop. It is
            // skipped after state save because popping then throws.
            while (popBackStackImmediate()) continue
        }
    }
}
