/*
 * View holder that remembers the view type it was created for.
 */
package com.dalvebex.android.common.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(itemView: View, val viewType: Int) : RecyclerView.ViewHolder(itemView)
