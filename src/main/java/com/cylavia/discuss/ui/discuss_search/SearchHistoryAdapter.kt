/*
 * Binds a list of search-history strings into text rows and forwards each row tap, by position, to
 * the base adapter's item click listener.
 */
package com.cylavia.discuss.ui.discuss_search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.discuss.R

class SearchHistoryAdapter(context: Context) :
    BaseRecyclerViewAdapter<String, SearchHistoryAdapter.ViewHolder>(context) {

    /**
     * The click lambda captures the position at bind time, so the index reported on a tap is the
     * one the row was last bound with.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_search_history).text =
            getData(position)
        holder.itemView.setOnClickListener {
            onItemClickListener.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false)
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
