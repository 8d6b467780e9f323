/*
 * A shared holder base type lets one adapter hold both kinds of row.
 */
package com.seltalio.vigo.rides.presentation.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class RideInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
