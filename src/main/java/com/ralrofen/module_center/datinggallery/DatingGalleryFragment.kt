/*
 * Shows a vertical list of gallery image URLs fetched by one API call, with a tip header above the
 * rows and a download button on each row. BaseListFragment drives the flow by calling
 * createAdapter and createRequest. The hooks here enable pull-to-refresh only and keep load-more
 * off. A download tap fetches that row's image as a file through Glide, copies it into the album
 * and shows a success toast.
 */
package com.ralrofen.module_center.datinggallery

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListFragment
import com.ralrofen.common.extend.load
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.copyToAlbum
import com.ralrofen.module_center.R
import io.reactivex.Flowable
import java.io.File

class DatingGalleryFragment : BaseListFragment<String>() {
    override fun initListView() {
        srlContent.run {
            setDisableContentWhenRefresh(true)
            setDisableContentWhenLoading(true)
            // A refresh reloads the list from page 0.
            setOnRefreshListener { httpRequest(0) }
        }
        rvList.run {
            layoutManager = LinearLayoutManager(requireContext())
            // Rows are separated by a 24dp linear item decoration.
            addLinearItemDecoration(false, 24.dp2Px(), false, true)
        }
    }

    override fun setCanRefreshOrLoadMore(canDo: Boolean) {
        srlContent.run {
            setEnableRefresh(canDo)
            // Load-more stays off whatever canDo says, because the whole list comes from a single
            // request.
            setEnableLoadMore(false)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<String, BaseViewHolder> {
        val adapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dating_gallery) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.getView<ImageView>(R.id.ivHead).load(item)
            }
        }
        val headView = TextView(requireContext()).apply {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and
            // is as tall as its text.
            val lpParams = ViewGroup.MarginLayoutParams(-1, -2)
            lpParams.setMargins(16.dp2Px(), 5.dp2Px(), 16.dp2Px(), 0)
            layoutParams = lpParams
            text = string(R.string.str_dating_gallery_tip)
            setTextColor(Color.BLACK)
            textSize = 14f
            typeface = ResourcesCompat.getFont(requireContext(), com.ralrofen.libs.R.font.mm_hind_regular)
        }
        adapter.setHeaderView(headView)
        // Only the tv_download view inside a row reports child clicks, so taps elsewhere on a row
        // do nothing.
        adapter.addChildClickViewIds(R.id.tv_download)
        adapter.setOnItemChildClickListener { _, _, position ->
            Glide.with(this)
                .asFile()
                .load(adapter.getItem(position))
                .into(object : CustomTarget<File>() {
                    // The copy takes the fetched file's name with ".jpg" appended, so a file named
                    // x is saved as x.jpg, under the app's name.
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        //save to album
                        resource.copyToAlbum(
                            requireContext(),
                            "${resource.name}.jpg",
                            string(com.ralrofen.common.R.string.app_name)
                        )
                        ToastUtils.textToast(
                            string(com.ralrofen.common.R.string.str_download_successfully),
                            null,
                            ToastUtils.TOAST_LEVEL_SUCCESS
                        )
                    }

                    // Nothing needs releasing, because the file is not displayed in a view.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                })
        }

        return adapter
    }

    override fun createRequest(): Flowable<HttpResult<List<String>>> {
        // Only the request is built here; BaseListFragment subscribes to it and fills the adapter.
        return ApiService.getApi().getDatingGalleryList()
    }

}
