/*
 * Shows search history strings in a RecyclerView, built on a base adapter that supplies the
 * context, getData and onItemClickListener. Each row inflates item_search_history, shows its
 * string and reports its index to the listener when tapped.
 */
package com.cylavia.ui.practice_root.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.practice.R

class SearchHistoryAdapter (context: Context)
    : BaseRecyclerViewAdapter<String, SearchHistoryAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is inflated against parent for layout params but not attached, because
        // RecyclerView attaches item views itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_search_history).text = getData(position)

        // The listener captures the position from this bind, so it reports the index the row had
        // when it was last bound.
        holder.itemView.setOnClickListener {
            onItemClickListener.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
