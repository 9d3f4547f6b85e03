/*
 * Builds the API service once, on first use, under a lock, and shares that instance.
 */
package com.pelmebex.bidding

val serviceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
    NetworkModule.retrofitProvider.get()
        .create(SdkApiService::class.java, ApiConfig.baseUrl + "bcsdk/")

}
fun getApiService(): SdkApiService = serviceLazy.value
