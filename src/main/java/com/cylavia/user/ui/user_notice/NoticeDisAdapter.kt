/*
 * Tracks multi-selected areas in a two-level map keyed by grandId and then parentId, with a list
 * of the selected AreaBeans at each leaf. Toggling an item adds it if its id is absent. Otherwise
 * it removes every entry with that id and drops the parent key once that list is empty. convert
 * marks a row as selected when its id is in the list for its grand and parent group. The
 * position-based setCheck can also clear the whole map when a grandId with no entry is chosen.
 */
package com.cylavia.user.ui.user_notice

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.user.R
import com.cylavia.user.model.AreaBean

class NoticeDisAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>
    (R.layout.dialog_notice_area_item_dialog) {
    /**
     * Keys are the toString of the ids. For example, an item with grandId 3 and parentId 12 is
     * stored under checkedData["3"]["12"].
     */
    var checkedData= hashMapOf<String,HashMap<String,ArrayList<AreaBean>>>()

    fun setCheck(isGrand:Boolean,grandId:String="",index: Int){
        // Picking a grand group keeps the current selections only if that grandId already has an
        // entry. Otherwise everything is cleared, so selections belong to one grand group at a
        // time.
        if(isGrand) {
            if(!checkedData.containsKey(grandId)){
                checkedData.clear()
            }
        }else{//点击小区
            // index points into the current data list, and an index out of range throws.
            val item=data[index]
            val grandId=item.grandId.toString()
            val parentId=item.parentId.toString()
            val areaId=item.id
            if(checkedData.containsKey(grandId)){//包含region_id 判断是否包含
                checkedData[grandId]?.apply {
                    if(containsKey(parentId)){
                        get(parentId)?.apply {
                            if(filter {it.id==areaId}.isEmpty()){//不包含此id加入
                               add(item)
                            }else{//已包含id，从列表中，里面的每条。移除id的对象
                                // Walking backwards keeps the indices still to be visited valid
                                // after each removeAt.
                                for (index in size-1 downTo 0) {
                                    if (get(index).id == areaId) {
                                        removeAt(index)
                                    }
                                }
                                // Only the empty parent list is removed. The grandId map stays,
                                // even when it becomes empty, so a later grand-level setCheck with
                                // that id does not clear anything.
                                if(isEmpty()){checkedData[grandId]?.remove(parentId)}
                            }
                        }?:put(parentId, arrayListOf())
                    }else{//没有此parentId,添加进Region
                        put(parentId, arrayListOf<AreaBean>().apply { add(item) })
                    }
                }
            }else{//没有包含id，加入此id
                val arr=HashMap<String,ArrayList<AreaBean>>()
                arr[parentId]=arrayListOf<AreaBean>().apply{add(item)}
                checkedData[grandId]=arr
            }
        }
        notifyDataSetChanged()
    }
    /**
     * The same toggle as the position-based overload, but it takes the item directly and never
     * clears the map.
     */
    fun setCheck(item: AreaBean){
        val grandId=item.grandId.toString()
        val parentId=item.parentId.toString()
        val areaId=item.id
        if(checkedData.containsKey(grandId)){//包含region_id 判断是否包含
            checkedData[grandId]?.apply {
                if(containsKey(parentId)){
                    get(parentId)?.apply {
                        if(filter {it.id==areaId}.isEmpty()){//不包含此id加入
                            add(item)
                        }else{//已包含id，从列表中，里面的每条。移除id的对象
                            for (index in size-1 downTo 0) {
                                if (get(index).id == areaId) {
                                    removeAt(index)
                                }
                            }
                            if(isEmpty()){checkedData[grandId]?.remove(parentId)}
                        }
                    }?:put(parentId, arrayListOf())
                }else{//没有此parentId,添加进Region
                    put(parentId, arrayListOf<AreaBean>().apply { add(item) })
                }
            }
        }else{//没有包含id，加入此id
           val arr=HashMap<String,ArrayList<AreaBean>>()
         arr[parentId]=arrayListOf<AreaBean>().apply{add(item)}
            checkedData[grandId]=arr
        }
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, data: AreaBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).text=data.areaName
        val grandId=data.grandId.toString()
        val parentId=data.parentId.toString()
        val areaId=data.id
        // A non-empty result means this area's id is in the selected list of its own grand and
        // parent group.
        val list=checkedData[grandId]?.get(parentId)?.filter{ it.id==areaId}
        if(list.isNullOrEmpty()){//防止为空。和表现为空
            holder.itemView.findViewById<ImageView>(R.id.img_lin_dis).visibility=View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).setTextColor(context.resources.getColor(R.color.F999))
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).setTextColor(context.resources.getColor(R.color.f66CC99))
            holder.itemView.findViewById<ImageView>(R.id.img_lin_dis).visibility=View.VISIBLE
        }

        holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility=View.GONE

    }
}
