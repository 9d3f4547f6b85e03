package unnamed

import com.ex.videosdk.R
import com.pelmebex.bidding.BaseItemView

/** Load-status view for an empty list (title, button, icon); a tap on it runs the retry action. */
class GalleryView : BaseItemView() {
    override fun getLayoutId(): Int = R.layout.evs_layout_empty
}
