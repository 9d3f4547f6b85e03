/*
 * Fills one EvsLayoutItemTvDetailBinding row per DetailList with cover, title, episode count, tags
 * and introduction, plus a play label and a chase label whose text, icon and colour depend on
 * is_favorites.
 */
package com.ex.videosdk.ui.adapter

import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.TvDetaiListlBean
import com.ex.videosdk.databinding.EvsLayoutItemTvDetailBinding
import com.ex.videosdk.ext.util.getResourcesColor
import com.ex.videosdk.ext.util.getResourcesString
import com.ex.videosdk.ext.view.load
import com.ex.videosdk.ext.view.setTextEx
import com.pelmebex.bidding.setDrawableStart

class AdapterTvDetail(data: MutableList<TvDetaiListlBean.DetailList?>) :
    BaseBindingAdapter<EvsLayoutItemTvDetailBinding, TvDetaiListlBean.DetailList>(data) {
    override fun onBindViewHolder(
        holder: VBViewHolder<EvsLayoutItemTvDetailBinding>,
        position: Int,
        item: TvDetaiListlBean.DetailList?
    ) {
        holder.getBinding().run {
            ivItemTvDetailImg.load(item?.logo_img)
            tvItemTvDetailTitle.text = item?.video_title
            tvItemTvDetailNum.text =  String.format(context.getResourcesString(R.string.complete_set_episode),item?.video_total)
            // Tags are joined with the default ", " separator and every comma then becomes a
            // space, so the tags drama and love show as "drama  love" with two spaces; a null item
            // or tag_list leaves the text null.
            tvItemTvDetailTag.text =
                item?.let { item -> item.tag_list?.joinToString { it }?.replace(",", " ") }
            tvItemTvDetailIntroduce.text = item?.introduce
            tvItemTvDetailWatched.setTextEx(context.getResourcesString(R.string.watch_now))
                .setDrawableStart(15, 15, 0, R.mipmap.icon_play_black)
            // Only is_favorites equal to 0 gets the chase text, setDrawableStart arguments 20, 20
            // with icon_add_list, and black text; any other value, including a null item, gets the
            // chased text, zero size and resource arguments, and main_header_login_color.
            tvItemTvDetailChasing.setTextEx(
                if (item?.is_favorites==0) context.getResourcesString(R.string.chase) else context.getResourcesString(R.string.chased_after)
            )
                .setDrawableStart(
                    (if(item?.is_favorites==0) 20 else 0),
                    (if(item?.is_favorites==0) 20 else 0),
                    0,
                    if(item?.is_favorites==0) R.mipmap.icon_add_list else 0
                )
                .setTextColor(if (!(item?.is_favorites==0)) context.getResourcesColor(R.color.main_header_login_color) else context.getResourcesColor(
                    R.color.black))
        }
    }
}
