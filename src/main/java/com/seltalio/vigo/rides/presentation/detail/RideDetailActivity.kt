package com.seltalio.vigo.rides.presentation.detail

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager

/**
 * Copies the layout's current constraints, lets the caller edit the copy, then applies it.
 */
internal fun ConstraintLayout.changeConstraints(makeChanges: (ConstraintSet.() -> Unit)) {
    // Must run before applyTo so the constraint change is animated.
    TransitionManager.beginDelayedTransition(this)
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)
    constraintSet.makeChanges()
    constraintSet.applyTo(this)
}
