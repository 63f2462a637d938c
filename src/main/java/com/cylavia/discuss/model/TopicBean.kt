/*
 * Carries one topic's data and can be written as a Parcelable or Serializable. It implements
 * InsertData by deriving display text, an id, an upload string and a colour from the title and id.
 */
package com.cylavia.discuss.model

import android.os.Parcelable
import com.cylavia.core.app.Core
import com.cylavia.discuss.R
import com.cylavia.discuss.utils.edit.InsertData
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class TopicBean(
        val id: Int,
        val topicAddPeople: String,
        val topicAddTime: String,
        val topicCommentHeat: Int,
        val topicCoverUrl: String,
        val topicDescription: String,
        val topicHeat: Int,
        val topicModifier: String,
        val topicPageView: Int,
        val topicStatus: Int,
        val topicTitle: String,
        val topicUpdateTime: String

) : Parcelable, Serializable,InsertData{
    /**
     * Wraps the title in hash marks, so a title of "Tea" shows as "#Tea#".
     */
    override fun showText(): String {
        return "#"+topicTitle+"#"
    }

    override fun id(): Int {
        return id
    }

    /**
     * For example, title "Tea" with id 7 gives "{[#Tea#, 7]}".
     */
    override fun uploadFormatText(): String {
        return String.format("{[%s, %s]}", "#" + topicTitle + "#", id)
    }

    /**
     * Reads ColorMain through Core.getResources() on every call rather than caching the value.
     */
    override fun color(): Int {
        return Core.getResources().getColor(R.color.ColorMain)
    }
}
