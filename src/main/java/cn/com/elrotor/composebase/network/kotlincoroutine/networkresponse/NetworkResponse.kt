/*
 * Models a call's four outcomes as one sealed type, so a when over it covers every case without
 * try/catch. Covariant parameters let Success<T> and the error cases fit any NetworkResponse<T,
 * E>.
 */
package cn.com.elrotor.composebase.network.kotlincoroutine.networkresponse

import java.io.IOException

/** What a suspend Retrofit call gives with NetworkResponseAdapterFactory: T for 2xx, E for an HTTP error. */
sealed class NetworkResponse<out T : Any, out E : Any> {
    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    /** An HTTP error, with its parsed error body, null when it has none. */
    data class ApiError<E : Any>(val body: E?) : NetworkResponse<Nothing, E>()

    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    data class UnknownError(val error: Throwable) : NetworkResponse<Nothing, Nothing>()
}
