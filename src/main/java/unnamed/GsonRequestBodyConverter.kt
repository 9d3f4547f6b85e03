/*
 * Serializes any request value, null included, to JSON with the shared Gson and sends it with the
 * media type built below.
 */
package unnamed

import com.pelmebex.bidding.SingletonGson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Converter

class GsonRequestBodyConverter : Converter<Any?, RequestBody> {
    /** Converter 接口 的实现 */
    override fun convert(value: Any?): RequestBody {
        val mediaType = "form-data".toMediaTypeOrNull()
        return RequestBody.create(mediaType, SingletonGson.getSingletonGson().toJson(value))
    }
}
