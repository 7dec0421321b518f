/*
 * Fills a grid of privilege cells for one noble product, one cell per privilege. Each cell is a
 * square whose side is the screen width divided by spanCount. A cell shows the icon, the name, and
 * the subtitle above the description. Cells before unlockedCount load the normal icon and later
 * cells load a grey variant derived from its URL. The divider line is hidden in the last column.
 */
package com.dalvebex.android.mine.pay.noble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.mine.R
import com.talreren.base.util.DensityUtils

class NoblePrivilegeAdapter(
    private val mPrivileges: List<NoblePrivilegeItem>,
    private val unlockedCount: Int,
    private val spanCount: Int,
) : RecyclerView.Adapter<SimpleViewHolder>() {
    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        holder.itemView.run {
            val privilege = mPrivileges[position]
            // The divider is hidden only in the last column, e.g. with spanCount 3 at positions 2,
            // 5 and 8.
            holder.itemView.findViewById<View>(R.id.line2).visibility =
                if (position % spanCount == spanCount - 1) View.GONE else View.VISIBLE

            // An unlockedCount of 0 greys every cell, and one at or above the list size greys
            // none.
            val iconUrl = if (position < unlockedCount) {
                privilege.iconUrl
            } else /* grey */ {
                // The grey URL replaces the file name's last "." with "_gray.", so "a.png" becomes
                // "a_gray.png". With no dot in the file name, or a dot at its start, the URL is left
                // unchanged.
                val index = privilege.iconUrl.lastIndexOf(".")
                if (index > privilege.iconUrl.lastIndexOf("/") + 1) {
                    privilege.iconUrl.replaceRange(index, index + 1, "_gray.")
                } else {
                    privilege.iconUrl
                }
            }
            ImageLoaderUtil.loadImage(findViewById(R.id.iv_icon), iconUrl)

            findViewById<TextView>(R.id.tv_name).text = privilege.name
            // Subtitle and description share one TextView, split by a line break.
            findViewById<TextView>(R.id.tv_desc).text = "${privilege.subTitle}\n${privilege.description}"
        }
    }

    override fun getItemCount(): Int = mPrivileges.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        // With a 1080 px screen and spanCount 3 each cell is 360 by 360 px.
        val width = DensityUtils.getScreenWidth(parent.context) / spanCount
        // With a null parent no layout params are set from the XML, so square params are assigned
        // on the next line.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_noble_privilege, null)
        view.layoutParams = ViewGroup.LayoutParams(width, width)
        return SimpleViewHolder(view, viewType)
    }

}
