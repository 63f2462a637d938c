/*
 * Binds AreaBean rows for a multi-select district list and keeps the checked beans in a two-level
 * map, keyed by the string form of each bean's grandId and then its parentId. Both setCheck
 * overloads toggle a bean in that map and redraw the list. convert then looks up each row's bean
 * in the map by those keys and its id to choose the text color and check mark. Because the map is
 * keyed by grand and parent rather than by position, checks made while another parent's children
 * were shown survive when the list data is swapped.
 */
package com.cylavia.discuss.ui.notice.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.discuss.R
import com.cylavia.user.model.AreaBean

class NoticeDisAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.dialog_notice_area_item_dialog) {

    // grandId -> parentId -> checked items
    var checkedData: HashMap<String, HashMap<String, ArrayList<AreaBean>>> = hashMapOf()

    /**
     * With isGrand true, choosing a grand area that already has checks keeps them, while any other
     * grandId discards every check in the map. With isGrand false, the bean at index is toggled in
     * the same way as in the bean overload.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setCheck(isGrand: Boolean, grandId: String = "", index: Int) {
        if (isGrand) {
            if (!checkedData.containsKey(grandId)) {
                checkedData.clear()
            }
        } else {
            val item = getItem(index)
            val gId = item.grandId.toString()
            val ptid = item.parentId.toString()
            val sId = item.id

            if (checkedData.containsKey(gId)) {
                checkedData[gId]?.let {
                    if (it.containsKey(ptid)) {
                        it[ptid]?.also { al ->
                            val arrRes = al.filter { ff ->
                                ff.id == sId
                            }
                            if (arrRes.isEmpty()) {
                                al.add(item)
                            } else {
                                // Removes every entry with this id, walking backwards so that a
                                // removal does not shift entries not yet visited.
                                for (i in al.size - 1 downTo 0) {
                                    if (al[i].id == sId) {
                                        al.removeAt(i)
                                    }
                                }
                                // Drops the emptied parent list so convert finds no entry; e.g.
                                // {1:{10:[A]}} toggling A leaves {1:{}}, and the grand key stays,
                                // so a later grand check of 1 keeps the map.
                                if (al.isEmpty()) {
                                    checkedData[gId]?.remove(ptid)
                                }
                            }
                        } ?: run {
                            checkedData[gId]?.set(ptid, arrayListOf())
                        }
                    } else{
                        checkedData[gId]?.set(ptid, arrayListOf(item))
                    }

                }
            } else {
                val hmp = hashMapOf<String, ArrayList<AreaBean>>()
                hmp[ptid] = arrayListOf(item)
                checkedData[gId] = hmp
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Same toggle as the index branch above, but it takes the bean itself, so the bean need not be
     * at any position in this adapter's list.
     */
    fun setCheck(item: AreaBean) {
        val gId = item.grandId.toString()
        val ptid = item.parentId.toString()
        val sId = item.id

        if (checkedData.containsKey(gId)) {
            checkedData[gId]?.let {
                if (it.containsKey(ptid)) {
                    it[ptid]?.also { al ->
                        val arrRes = al.filter { ff ->
                            ff.id == sId
                        }
                        if (arrRes.isEmpty()) {
                            al.add(item)
                        } else {
                            for (i in al.size - 1 downTo 0) {
                                if (al[i].id == sId) {
                                    al.removeAt(i)
                                }
                            }
                            if (al.isEmpty()) {
                                checkedData[gId]?.remove(ptid)
                            }
                        }

                    } ?: run {
                        checkedData[gId]?.set(ptid, arrayListOf())
                    }
                } else{
                    checkedData[gId]?.set(ptid, arrayListOf(item))
                }

            }
        } else {
            val hmp = hashMapOf<String, ArrayList<AreaBean>>()
            hmp[ptid] = arrayListOf(item)
            checkedData[gId] = hmp
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, data: AreaBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).text = data.areaName

        val gId = data.grandId.toString()
        val ptid = data.parentId.toString()
        val sId = data.id
        // A row counts as checked only when the map holds a bean with this id under the row's
        // grand and parent keys; a missing key at either level yields null, and the row draws
        // unchecked.
        val itemArr = checkedData[gId]?.get(ptid)?.filter {
            it.id == sId
        }
        if (itemArr.isNullOrEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.img_lin_dis).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).setTextColor(context.resources.getColor(R.color.F999))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).setTextColor(context.resources.getColor(R.color.f66CC99))
            holder.itemView.findViewById<ImageView>(R.id.img_lin_dis).visibility = View.VISIBLE
        }



        holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility = View.GONE

    }
}
