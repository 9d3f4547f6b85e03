package unnamed

import com.ex.videosdk.R
import com.pelmebex.bidding.BaseItemView

/** Load-status view for a failed load (text in error_text); a tap retries. */
class ErrorCallback : BaseItemView() {
    override fun getLayoutId(): Int = R.layout.evs_layout_error
}
