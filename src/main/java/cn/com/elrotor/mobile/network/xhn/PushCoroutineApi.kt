/*
 * Builds Retrofit services for the push server, whose suspend methods return NetworkResponse and
 * whose bodies Gson parses.
 */
package cn.com.elrotor.mobile.network.xhn

import cn.com.elrotor.composebase.network.kotlincoroutine.networkresponse.NetworkResponseAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object PushCoroutineApi {
    /** The push server, set by the system property push.url; by default the stand-in on this machine. */
    val BASE_URL: String = System.getProperty("push.url") ?: "http://127.0.0.1:8089/"

    /**
     * Builds a new Retrofit on each call. The base url must end with a slash or baseUrl throws.
     * Methods that don't return NetworkResponse fall through to Retrofit's own adapters.
     */
    fun <T> createService(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addCallAdapterFactory(NetworkResponseAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
