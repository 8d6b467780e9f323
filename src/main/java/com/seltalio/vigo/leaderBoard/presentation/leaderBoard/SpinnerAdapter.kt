package com.seltalio.vigo.leaderBoard.presentation.leaderBoard

import android.content.Context
import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes

/**
 * The scope names of one board; [resource] is a TextView layout used for the spinner and its
 * drop-down rows alike.
 */
class SpinnerAdapter(context: Context, @LayoutRes resource: Int, items: Array<String>) :
    ArrayAdapter<String>(context, resource, items)
