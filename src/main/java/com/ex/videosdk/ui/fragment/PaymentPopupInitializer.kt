/*
 * Sets up the payment popup's content once it is attached: the close button, two clickable
 * agreement spans in the tip text, and a two-column goods grid whose item taps start a purchase.
 * The spans are found by locating bracket pairs in the tip string, falling back to fixed offsets
 * or the string end when a bracket is missing.
 */
package com.ex.videosdk.ui.fragment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ex.videosdk.R
import com.ex.videosdk.ext.util.getResourcesColor
import com.ex.videosdk.ext.view.clickNoRepeat
import com.ex.videosdk.ext.view.getDp2px
import com.ex.videosdk.ext.view.init
import com.ex.videosdk.ui.adapter.GridSpacingItemDecoration
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx
import com.pelmebex.bidding.setClickSpan

class PaymentPopupInitializer(
    private val fragment: VideoAdvMaskFragment // 广告遮罩界面
) : BottomPopupViewEx.OnContentAttachedListener {
    override fun onContentAttached(contentView: View) {
        // 关闭
        contentView.findViewById<View>(R.id.tvPaymentIvClose).clickNoRepeat(
            listener = HidePaymentClickListener(fragment)
        )

        // 充值协议使用提示
        var spanStart: Int
        var spanStop: Int
        val tipContent = fragment.resources.getString(R.string.dialog_payment_agreement_tip)
        val tvAgreementTip = contentView.findViewById<TextView>(R.id.tvPaymentAgreementTip)
        // For the first span: with tip "ab《X》c《Y》", 《 at 2 and 》 at 4 give start 2 and end 5, so
        // both brackets are included.
        spanStart = tipContent.indexOf("《")
        spanStart = if (spanStart != -1) spanStart else 6
        spanStop = tipContent.indexOf("》")
        spanStop = if (spanStop != -1) (spanStop + 1) else 14
        tvAgreementTip!!.setClickSpan(
            getResourcesColor(fragment.context!!, R.color.color_FF5731),
            spanStart, spanStop, listener = RechargeAgreementShower(fragment)
        )
        // The second search begins at the first span's end; in the same example it finds 《 at 6
        // and 》 at 8, giving the range 6 to 9.
        spanStart = tipContent.indexOf("《", spanStop)
        spanStart = if (spanStart != -1) spanStart else 15
        spanStop = tipContent.indexOf("》", spanStop)
        spanStop = if (spanStop != -1) (spanStop + 1) else tipContent.length
        tvAgreementTip.setClickSpan(
            getResourcesColor(fragment.context!!, R.color.color_FF5731),
            spanStart, spanStop, listener = MemberAgreementShower(fragment)
        )

        // 初始化列表控件
        val decoration = GridSpacingItemDecoration(
            2,
            getDp2px(15),
            true
        )
        // The two grid columns match the decoration's span count of 2, with 15dp spacing.
        contentView.findViewById<RecyclerView>(R.id.rvPaymentGoods).init(
            GridLayoutManager(fragment.requireContext(), 2),
            fragment.getAdapterPayGoods(),
            withLine = false
        )
        contentView.findViewById<RecyclerView>(R.id.rvPaymentGoods).addItemDecoration(decoration)

        fragment.getAdapterPayGoods().setOnItemClickListener(PaymentGoodsItemClickListener(fragment))
    }
}
