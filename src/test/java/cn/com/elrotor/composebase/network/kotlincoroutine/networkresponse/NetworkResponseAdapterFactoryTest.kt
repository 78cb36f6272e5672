/*
 * Makes real calls through PushCoroutineApi against a PushServer to get three outcomes, then one
 * more after the server stops. OtherPaths adds a path the test expects to answer 404, and a method
 * that asks for a list where the answer is not one.
 */
package cn.com.elrotor.composebase.network.kotlincoroutine.networkresponse

import cn.com.elrotor.mobile.network.xhn.PushCoroutineApi
import cn.com.elrotor.mobile.wxhn.push.api.PushApiInterface
import cn.com.elrotor.mobile.wxhn.push.api.PushResultBean
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pushserver.PushServer
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

class NetworkResponseAdapterFactoryTest {
    interface OtherPaths {
        @GET("v4/push/none")
        suspend fun missing(): NetworkResponse<PushResultBean, PushResultBean>

        @POST("v4/push/updateToken")
        suspend fun updateTokenAsList(@Body body: RequestBody): NetworkResponse<List<String>, PushResultBean>
    }

    @Test
    fun eachOutcomeOfACallIsItsOwnResponse() = runBlocking {
        // Creating a service opens no connection, so both can be made before the server starts.
        val push = PushCoroutineApi.createService(PushApiInterface::class.java)
        val other = PushCoroutineApi.createService(OtherPaths::class.java)
        val server = PushServer()
        try {
            val success = push.updateToken("v4", "not ciphertext".toRequestBody())
            // The test expects a 2xx answer with state code 0, even for a body that is not
            // ciphertext.
            assertEquals(0, (success as NetworkResponse.Success).body.stateCode)
            assertEquals(404, (other.missing() as NetworkResponse.ApiError).body?.stateCode)
            // Reading the answer as List<String> fails with an exception that is not an
            // IOException, which onFailure maps to UnknownError.
            assertTrue(other.updateTokenAsList("x".toRequestBody()) is NetworkResponse.UnknownError)
        } finally {
            server.stop()
        }
        // After stop nothing answers, so the connection fails with an IOException and maps to
        // NetworkError.
        assertTrue(push.submitLog("v4", "x".toRequestBody()) is NetworkResponse.NetworkError)
    }
}
