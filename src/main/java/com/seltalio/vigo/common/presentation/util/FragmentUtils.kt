package com.seltalio.vigo.common.presentation.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Returns the fragment with the given tag if it is a DialogFragment, otherwise null.
 */
fun getDialogFragment(fm: FragmentManager, dialogTag: String): DialogFragment? {
  val fragment = fm.findFragmentByTag(dialogTag)
  // A tag that belongs to a non-dialog fragment yields null, the same as a missing tag.
  return if (fragment is DialogFragment) {
    fragment
  } else {
    null
  }
}
