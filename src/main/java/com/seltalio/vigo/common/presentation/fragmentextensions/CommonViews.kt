/*
 * Looks up the common loading view. The result is null before the fragment's view exists or when
 * the layout has no such view.
 */
package com.seltalio.vigo.common.presentation.fragmentextensions

import android.view.View
import androidx.fragment.app.Fragment
import com.seltalio.vigo.common.R

val Fragment.loadingView: View?
    get() = view?.findViewById(R.id.loadingView)
