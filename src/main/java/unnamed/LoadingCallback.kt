/*
 * Shows a spinning icon as a loading overlay: onViewBound finds the image view and sets a spinner
 * drawable with a fixed colour, onBindView starts it, and onRelease stops it. startSpinner and
 * stopSpinner rely on onViewBound having already run, since imageView is read with !!.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ImageView
import com.ex.videosdk.R
import com.pelmebex.bidding.BaseItemView
import com.pelmebex.bidding.ColorBackgroundDrawable
import com.pelmebex.bidding.LoadingSpinnerDrawable

class LoadingCallback : BaseItemView() {

    private var imageView: ImageView? = null
    private var loadingDrawable: ColorBackgroundDrawable? = null

    override fun onViewBound(context: Context?, view: View?) {
        super.onViewBound(context, view)
        imageView = view?.findViewById(R.id.ivLoading)
        loadingDrawable = LoadingSpinnerDrawable().apply {
            setColor(0xFF666666.toInt())
        }
        imageView!!.setImageDrawable(loadingDrawable)
    }

    override fun onBindView(context: Context?, view: View?) {
        super.onBindView(context, view)
        startSpinner()
    }

    override fun getLayoutId(): Int {
        return R.layout.evs_layout_loading
    }

    override fun onRelease() {
        super.onRelease()
        stopSpinner()
    }

    /**
     * Every click is reported as intercepted.
     */
    override fun onClickIntercept(context: Context?, view: View?): Boolean {
        return true
    }

    fun stopSpinner() {
        imageView!!.apply {
            val drawable = drawable
            if (drawable is Animatable) {
                if ((drawable as Animatable).isRunning) {
                    (drawable as Animatable).stop()
                }
            } else {
                // Without an Animatable drawable, a zero-length rotation to 0 replaces the
                // long-running one and resets the angle.
                animate().rotation(0f).duration = 0
            }
        }
    }

    fun startSpinner() {
        imageView!!.apply {
            visibility = View.VISIBLE
            val drawable = drawable
            if (drawable is Animatable) {
                (drawable as Animatable).start()
            } else {
                // Fallback spin: 36000 degrees over 100000 ms is 100 turns at one turn per second.
                animate().rotation(36000f).duration = 100000
            }
        }
    }

}
