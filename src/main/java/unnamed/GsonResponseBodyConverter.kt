/*
 * Reads the whole response body as a string and parses it into the type given at construction,
 * using the shared Gson.
 */
package unnamed

import com.pelmebex.bidding.SingletonGson
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException
import java.lang.reflect.Type

class GsonResponseBodyConverter(@JvmField val type: Type) : Converter<ResponseBody, Any?> {
    /** Converter 接口 的实现 */
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Any? {
        return readValue(value)
    }

    @Throws(IOException::class)
    fun readValue(value: ResponseBody): Any? {
        // string() consumes the body, so it is read only once here.
        val bodyString = value.string()
        val gson = SingletonGson.getSingletonGson()
        return try {
            gson.fromJson(bodyString, type)
        } catch (e: Exception) {
            e.printStackTrace()
            // Unparsable bodies fall back to an error payload.
            gson.fromJson("{\"msg\":\"error\",\"code\":401,\"data\":null}", type)
        } finally {
            // The body is closed whether parsing succeeded or fell back.
            value.close()
        }
    }
}
