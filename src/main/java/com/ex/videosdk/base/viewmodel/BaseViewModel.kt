/*
 * Base ViewModel holding a page counter, lazily created loading events, and helpers that build
 * token-bearing request parameter maps and encode them as JSON request bodies. The token comes
 * from AppDataHolder only when BCApplication reports the AppViewModel ready; otherwise an empty
 * token is used.
 */
package com.ex.videosdk.base.viewmodel

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.BCApplication
import com.ex.videosdk.ext.util.toRequestBody
import com.google.gson.Gson
import com.zjch.common.livedata.EventLiveData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.util.LinkedHashMap

/**
 * @description: ViewModel基类
 */
open class BaseViewModel : ViewModel() {
    var page = 1

    /**
     * Loading 相关事件
     */
    inner class LoadingChange {
        val showLoading by lazy { EventLiveData<String>() }
        val dismissLoading by lazy { EventLiveData<Boolean>() }
    }

    val loadingChange: LoadingChange by lazy { LoadingChange() }

    fun createListParams(page: Int): MutableMap<String, Any> {
        val map = LinkedHashMap<String, Any>()
        if (BCApplication.isAppViewModelReady()) {
            // A null stored token becomes an empty string.
            map["token"] = AppDataHolder.instance.token.value ?: ""
        } else {
            map["token"] = ""
        }
        // Page values are stored as strings, e.g. page 3 gives {token, page="3", page_size="15"}
        // in that order.
        map["page"] = page.toString()
        map["page_size"] = "15"
        return map
    }

    fun createParams(): MutableMap<String, Any> {
        val token = if (BCApplication.isAppViewModelReady()) {
            AppDataHolder.instance.token.value ?: ""
        } else {
            ""
        }
        // 没有 token 时直接返回，避免与 createParams(token) 互相调用
        if (token.isEmpty()) {
            // Returning here ends the mutual call: createParams(null) calls this method, which
            // gives {token=""} instead of calling back.
            return linkedMapOf<String, Any>("token" to "")
        }
        return createParams(token)
    }

    /**
     * token 为空时使用当前保存的 token
     */
    fun createParams(token: String?): MutableMap<String, Any> {
        val map = LinkedHashMap<String, Any>()
        if (TextUtils.isEmpty(token)) {
            return createParams()
        }
        // The non-null assertion holds because empty or null tokens returned above.
        map["token"] = token!!
        return map
    }

    fun toJson(params: Map<String, Any>): RequestBody {
        // Serialises the map with Gson and wraps it through the project's toRequestBody extension
        // with a UTF-8 JSON media type.
        val json = Gson().toJson(params)
        return json.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
    }

}
