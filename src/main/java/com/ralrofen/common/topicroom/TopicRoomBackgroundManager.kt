/*
 * Keeps one lazily created shared instance that supplies six built-in topic room covers and can
 * cache a remote cover as a local file. The caching step checks for a cached file at a path made
 * from a directory prefix in shared preferences plus the cover id. If that file is missing, it
 * fetches the cover URL through Glide as a file and copies it beside the download under the cover
 * id. On a successful copy, it saves that directory as the prefix for later checks.
 */
package com.ralrofen.common.topicroom

import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.TopicCoverEntity
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.utils.Flog
import java.io.File

class TopicRoomBackgroundManager private constructor(){
    var topicRoomBackgroundList:MutableList<TopicCoverEntity> = mutableListOf()
    companion object {
        val instance: TopicRoomBackgroundManager by lazy { TopicRoomBackgroundManager() }
    }

    /**
     * Built once on first use. The first entry is the only one marked selected, and every entry
     * shares an empty coverId, so entries differ only by drawable.
     */
    private val coverLocalData by lazy{
        arrayOf(
            TopicCoverEntity(coverId = "", resId = R.drawable.icon_topic_cover_1, selected = true),
            TopicCoverEntity(coverId = "", resId = R.drawable.icon_topic_cover_2),
            TopicCoverEntity(coverId = "", resId = R.drawable.icon_topic_cover_3),
            TopicCoverEntity(coverId = "", resId = R.drawable.icon_topic_cover_4),
            TopicCoverEntity(coverId = "", resId = R.drawable.icon_topic_cover_5),
            TopicCoverEntity(coverId = "", resId = R.drawable.icon_topic_cover_6),
        )
    }

    /**
     * 客户端提供的主题聊天室背景数据
     */
    fun getLocalTopicRoomBackground():MutableList<TopicCoverEntity>{
        // Each call returns a new list, but it holds the same entity objects. A change to selected
        // on one entity is therefore seen by later callers.
        return coverLocalData.toMutableList()
    }

    /**
     * 下载背景图片
     */
    private fun preLoadChatThemeBackground(theme: TopicCoverEntity) {
        // The path is the stored prefix, then the coverId, then .jpg. For example, prefix
        // /cache/g/ and coverId 42 give /cache/g/42.jpg.
        val localPath = SharedPreferenceUtil.get("KEY_TOPIC_ROOM_BACKGROUND_LOCAL_PREFIX", "") as String + theme.coverId + ".jpg"
        Flog.e("Exist topic room Background:", localPath)
        if(FileUtils.isFileExists(localPath)) {
            return
        }
        Glide.with(BaseApplication.gContext).asFile().load(theme.coverUrl).into(object :CustomTarget<File>(){
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(from: File, transition: Transition<in File>?) {
                val resPath = from.absolutePath
                // Removes the file name from the absolute path to leave its directory with a
                // trailing separator. For example, /cache/g/abc.0 becomes /cache/g/.
                val filePath = resPath.replace(from.name, "")
                val result = FileUtils.copy(from, File(filePath, "${theme.coverId}.jpg"))
                if(result){
                    // Only a successful copy updates the prefix, so the next existence check looks
                    // in this directory.
                    SharedPreferenceUtil.put("KEY_TOPIC_ROOM_BACKGROUND_LOCAL_PREFIX", filePath )
                }
                Flog.e("TAG_BB", result.toString())
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
            }

        })

    }
}
