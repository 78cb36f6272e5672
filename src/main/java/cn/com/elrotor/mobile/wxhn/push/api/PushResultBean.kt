/*
 * Gson fills these fields by name, and absent ones stay 0.
 */
package cn.com.elrotor.mobile.wxhn.push.api

/** The push server's answer: a state code of 1 means the report was taken. */
class PushResultBean {
    var stateCode: Int = 0
    var oldStateCode: Int = 0
}
