/*
 * Plugs into Retrofit to turn request objects into bodies and response bodies into objects; both
 * converters read the shared Gson instance from SingletonGson rather than the gson field.
 */
package unnamed

import com.google.gson.Gson
import com.pelmebex.bidding.SingletonGson
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * A [converter][Converter.Factory] which uses GSON to convert responses.
 */
class GsonConverterFactory(@JvmField val gson: Gson) : Converter.Factory() {


    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // The same converter is returned for every type and annotation set.
        return GsonRequestBodyConverter()
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>?  = GsonResponseBodyConverter(type)

    companion object GsonFactoryCompanion {
        //创建一个 Factory
        fun create(gson: Gson? = Gson()): GsonConverterFactory {
            // Passing null throws; otherwise the argument is not read further.
            if (gson == null) throw NullPointerException("gson == null")
            // The shared Gson instance is used in place of the given one.
            return GsonConverterFactory(SingletonGson.getSingletonGson())
        }
    }
}
