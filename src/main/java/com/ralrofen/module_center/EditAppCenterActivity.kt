/*
 * Lets the user reorder and remove entries in a working copy of the app list held by
 * AppCenterManager, then saves the new order to the server. At startup the manager's list is
 * copied into tempMyAppList, which the adapter renders directly. ItemTouchHelper drag callbacks
 * record where a drag starts and ends, and on drop the outer lambda shifts the copy to match. Each
 * edit compares the copy with the manager's list to enable or disable the save button. The
 * manager's list is replaced, an event posted and the screen closed only after the server call
 * succeeds.
 */
package com.ralrofen.module_center

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.data.entity.AppCenterEntity
import com.ralrofen.common.event.ChangeAppCenterEvent
import com.ralrofen.common.manager.AppCenterManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ManagePhotoItemTouchHelperCallback
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.UIHelper
import java.util.Locale

class EditAppCenterActivity : BaseActivity() {

    private var rightView: TextView ?= null
    private val recycler by bind<RecyclerView>(R.id.recycler)
    /**
     * Working copy of the list. The adapter reads positions from it directly, so any change to it
     * must be followed by a notify call or a view move.
     */
    val tempMyAppList = arrayListOf<AppCenterEntity>()
    private val emptyView by bind<TextView>(R.id.tv_empty_view_message)
    private val myAppCenterAdapter:MyAppCenterAdapter by lazy {
        // Runs once per drop with the net move. Example [A,B,C,D], pos 1 to moveToPos 3: item is
        // B, indices 1..2 shift left giving [A,C,D,D], then index 3 takes B, giving [A,C,D,B].
        MyAppCenterAdapter({removeApp(it)},{
            pos, moveToPos ->

            val item = if(pos != (tempMyAppList.size - 1)) tempMyAppList[pos] else tempMyAppList.last()
            fun move(fromPos : Int , toPos : Int){
                for (i in fromPos until toPos) {
                    tempMyAppList[i] = tempMyAppList[i +1]
                }
                tempMyAppList[toPos] = item
            }

            //pos -> 初始位置 , moveToPos -> 移动后的位置 最后一个item要单独拿出来
            if (pos < moveToPos) { move(pos , moveToPos)}

            // Example [A,B,C,D], pos 3 to moveToPos 1: item is D, i runs 3 down to 2 copying from
            // i-1, giving [A,B,B,C], then index 1 takes D, giving [A,D,B,C].
            if (pos > moveToPos) {
                val toPos = moveToPos + 1
                for ( i in pos downTo  toPos ) {
                    tempMyAppList[i] = tempMyAppList[i - 1]
                }
                tempMyAppList[moveToPos] = item
            }

            updateRightView()
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_app

    override fun initView() {
        // Copies the list so edits leave the manager's list untouched until a save succeeds.
        AppCenterManager.getInstance().myAppList.forEach {
            tempMyAppList.add(it)
        }

        toolbar.run {
            left(com.ralrofen.common.R.drawable.icon_back).click {finish()}
            center(string(com.ralrofen.common.R.string.my_fav_apps_showing_profile))
            // Kept so updateRightView can enable and recolour the save label.
            rightView = right(string(com.ralrofen.common.R.string.label_save_up).uppercase(Locale.getDefault()))
            rightView?.click {updateAppCenter()}
        }


        recycler.run {
            layoutManager = object : LinearLayoutManager(this@EditAppCenterActivity) {}
            adapter = myAppCenterAdapter
        }

        // Drag handling goes through the callback, which calls the adapter's onItemMove, canDrag
        // and onClearView.
        ItemTouchHelper(ManagePhotoItemTouchHelperCallback(myAppCenterAdapter)).attachToRecyclerView(recycler)
        // The copy equals the original here, so the save label starts disabled.
        updateRightView()
    }

    internal fun removeApp(item : AppCenterEntity) {
        // Removes the first element equal to item.
        tempMyAppList.remove(item)
        myAppCenterAdapter.notifyDataSetChanged()
        updateRightView()
        emptyView.visible(tempMyAppList.isEmpty())
    }

    private fun updateAppCenter() {

        // Guard against saving when nothing differs, even though the label is normally disabled
        // then.
        if (!isChange()) return

        // Sends the ids in their current order. For example, ids 5, 12 and 7 are sent as "5,12,7".
        ApiService.api.updateAppCenter(tempMyAppList.map { it.id }.toList().joinToString(","))
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(
                onSucceed = {
                    AppCenterManager.getInstance().myAppList.clear()
                    AppCenterManager.getInstance().myAppList.addAll(tempMyAppList)
                    EventBusHelper.post(ChangeAppCenterEvent())
                    finish()
                },
                onFailure = {
                    ToastUtils.textToast(it.message)
                }
            ) {})
    }

    /**
     * Reports a change if the sizes differ or any position holds a non-equal entry. Dragging an
     * item back to its old place therefore counts as unchanged.
     */
    private fun isChange() : Boolean {
        var isChange = false
        if (tempMyAppList.size != AppCenterManager.getInstance().myAppList.size) {
            isChange = true
        } else {
            tempMyAppList.forEachIndexed { index, appCenterEntity ->
                if (appCenterEntity != AppCenterManager.getInstance().myAppList[index]) {
                    isChange = true
                }
            }
        }

        return isChange
    }

    internal fun updateRightView() {
        val isChange = isChange()

        rightView?.isEnabled = isChange
        rightView?.setTextColor(this@EditAppCenterActivity.getColor(if (isChange) com.ralrofen.common.R.color.text_theme else com.ralrofen.common.R.color.text_sub_theme))
    }


    inner class MyAppCenterAdapter(val itemClick : (item : AppCenterEntity) -> Unit, val onItemMoved: (pos : Int,toPos: Int) -> Unit) : RecyclerView.Adapter<MyAppCenterAdapter.MyAppViewHolder>() ,
        ManagePhotoItemTouchHelperCallback.ItemTouchHelperAdapter {

        /**
         * Called repeatedly during one drag. Only the first fromPosition is kept, while toPosition
         * is overwritten each time, so the pair describes the net move.
         */
        override fun onItemMove( fromPosition: Int, toPosition: Int) {
            notifyItemMoved(fromPosition, toPosition)
            if(moveFomPosition == -1) {
                moveFomPosition = fromPosition
            }
            moveToPosition = toPosition
        }

        /**
         * A list with a single entry has nothing to reorder.
         */
        override fun canDrag(position: Int): Boolean = tempMyAppList.size > 1

        /**
         * Called on drop. Reports the net move once, skipping a drop back onto the start position,
         * then resets both markers.
         */
        override fun onClearView() {
            if (moveFomPosition != -1 && moveToPosition != -1) {
                if (moveFomPosition != moveToPosition && tempMyAppList.size > 1) {
                    onItemMoved(moveFomPosition, moveToPosition)
                }
                moveFomPosition = -1
                moveToPosition = -1
            }
        }

        /**
         * -1 means no drag is in progress.
         */
        private var moveFomPosition = -1
        private var moveToPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyAppViewHolder {
            val view = UIHelper.inflate(this@EditAppCenterActivity,R.layout.item_edit_my_app_center_list, parent, false)
            return MyAppViewHolder(view)
        }

        override fun getItemCount(): Int = tempMyAppList.size

        override fun onBindViewHolder(holder: MyAppViewHolder, position: Int) {
            val item = tempMyAppList[position]

            // Entries with ids 43 and 44 take their title from resources, chosen by a boolean
            // resource, rather than from item.title.
            if (item.id == 43 || item.id == 44) {

                if (boolean(com.ralrofen.common.R.bool.moment_need_video_tab))
                    holder.title.text = string(com.ralrofen.common.R.string.app_center_moment_videos_title)
                else
                    holder.title.text = string(com.ralrofen.common.R.string.app_center_moment_title)

            } else {
                holder.title.text = item.title
            }

            // Set again on every bind so that a recycled holder deletes the entry it currently
            // shows.
            holder.ivDelete.click {
                itemClick(item)
            }

            holder.ivIcon.setImageResource(item.icon)

        }

        inner class MyAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var title: TextView = itemView.findViewById(R.id.appTitle)
            var ivDelete: ImageView = itemView.findViewById(R.id.appDelete)
            var ivIcon: ImageView = itemView.findViewById(R.id.appIcon)
        }
    }
}
