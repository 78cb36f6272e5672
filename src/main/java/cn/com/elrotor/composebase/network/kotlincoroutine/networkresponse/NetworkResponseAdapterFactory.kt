/*
 * Turns each outcome of a suspend Retrofit call into a NetworkResponse value. The factory matches
 * methods whose result is NetworkResponse<T, E>, tells Retrofit to parse success bodies as T, and
 * wraps the call in NetworkResponseCall. That wrapper parses error bodies as E and hands every
 * result back as a normal response, failures included.
 */
package cn.com.elrotor.composebase.network.kotlincoroutine.networkresponse

import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Lets a suspend Retrofit method return NetworkResponse<T, E> instead of throwing. */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Retrofit presents a suspend method to call adapters as Call<R>; returning null for
        // anything else lets Retrofit try its other adapters.
        if (getRawType(returnType) != Call::class.java) return null
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(responseType) != NetworkResponse::class.java) return null
        // For updateToken, NetworkResponse<PushResultBean, PushResultBean> gives PushResultBean as
        // both the body and the error type.
        val (bodyType, errorType) = (responseType as ParameterizedType).actualTypeArguments
        // Found once per method. With PushCoroutineApi this is the Gson converter, which then
        // reads error bodies as E.
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, errorType, annotations)
        return object : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {
            // Retrofit parses 2xx bodies with this type before the result reaches
            // NetworkResponseCall.
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> = NetworkResponseCall(call, errorConverter)
        }
    }
}

private class NetworkResponseCall<T : Any, E : Any>(
    private val delegate: Call<T>,
    private val errorConverter: Converter<ResponseBody, E>
) : Call<NetworkResponse<T, E>> {
    override fun enqueue(callback: Callback<NetworkResponse<T, E>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // Every outcome, errors included, is handed on as a successful Response, so the
                // suspend caller always gets a NetworkResponse and never an exception from the
                // call itself.
                callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // A refused connection is an IOException and becomes NetworkError; a body the
                // converter cannot read as T fails here with another exception and becomes
                // UnknownError.
                val result = if (t is IOException) NetworkResponse.NetworkError(t) else NetworkResponse.UnknownError(t)
                callback.onResponse(this@NetworkResponseCall, Response.success(result))
            }
        })
    }

    private fun toNetworkResponse(response: Response<T>): NetworkResponse<T, E> {
        val body = response.body()
        if (response.isSuccessful) {
            // A 2xx without a body, which Retrofit gives for 204 and 205, becomes UnknownError
            // with the code in its message.
            return if (body != null) NetworkResponse.Success(body)
            else NetworkResponse.UnknownError(IllegalStateException("empty body, HTTP ${response.code()}"))
        }
        return try {
            // A zero-length error body gives ApiError(null) without parsing, and an unknown length
            // (-1) is still parsed. A 404 whose JSON has stateCode 404 yields ApiError with that
            // bean, and an unreadable body becomes UnknownError.
            NetworkResponse.ApiError(response.errorBody()?.takeIf { it.contentLength() != 0L }?.let(errorConverter::convert))
        } catch (e: Exception) {
            NetworkResponse.UnknownError(e)
        }
    }

    /**
     * The clone wraps a clone of the delegate with the same converter, so a retried call maps
     * results the same way.
     */
    override fun clone(): Call<NetworkResponse<T, E>> = NetworkResponseCall(delegate.clone(), errorConverter)
    override fun execute(): Response<NetworkResponse<T, E>> = throw UnsupportedOperationException("suspend calls only")
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
