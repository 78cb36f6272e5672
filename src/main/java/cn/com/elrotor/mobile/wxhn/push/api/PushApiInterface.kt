package cn.com.elrotor.mobile.wxhn.push.api

import cn.com.elrotor.composebase.network.kotlincoroutine.networkresponse.NetworkResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** The push API. Each body is the hex text of SM2 (C1C3C2) ciphertext of JSON. */
interface PushApiInterface {
    /** Sends one PushDataBean. */
    @POST("{version}/push/updateToken")
    suspend fun updateToken(@Path("version") version: String, @Body body: RequestBody): NetworkResponse<PushResultBean, PushResultBean>

    /** Sends the stored entry and exit log, a list of PushDataBean. */
    @POST("{version}/push/submitLog")
    suspend fun submitLog(@Path("version") version: String, @Body body: RequestBody): NetworkResponse<PushResultBean, PushResultBean>
}
