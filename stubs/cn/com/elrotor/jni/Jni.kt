package cn.com.elrotor.jni

import cn.com.elrotor.mobile.network.xhn.PushCoroutineApi
import java.net.URL

/**
 * Stand-in for the maker's native key holder, which can't be had here. It gives the public key of
 * the push server at PushCoroutineApi.BASE_URL: the stand-in server (stubs/pushserver) makes its
 * key pair when it starts and serves the public half at /key.
 */
class Jni {
    fun pKeyFromJNI(): String = URL(PushCoroutineApi.BASE_URL + "key").readText()
}
