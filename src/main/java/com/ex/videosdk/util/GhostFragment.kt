/*
 * Starts an activity for a result from a fragment and passes the returned Intent to a callback.
 * Call init before the fragment is attached, because onAttach launches the stored intent; onDetach
 * clears the intent and the callback.
 */
package com.ex.videosdk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class GhostFragment : Fragment() {

    var resultLauncher: ActivityResultLauncher<Intent>
    private var intent: Intent? = null
    private var requestCode: Int = -1
    private var callback: ((Intent)->Unit)? = null

    fun init(requestCode: Int, intent: Intent, callback: (Intent)->Unit){
        this.requestCode = requestCode
        this.intent = intent
        this.callback = callback
    }

    init {
        // Registered in the constructor, since the Activity Result API requires registration
        // before the fragment is created.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val resultData = if (result.resultCode == Activity.RESULT_OK && result.data != null) result.data else null
            // A result that is not RESULT_OK, or that has no data, never reaches the callback.
            resultData?.let { callback?.invoke(it) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        intent?.let {
            resultLauncher.launch(it)
        }
    }

    override fun onDetach() {
        super.onDetach()
        intent = null
        callback = null
    }
}
