/*
 * One report to the push server; Gson writes the field as call_type.
 */
package cn.com.elrotor.mobile.wxhn.push.api

class PushDataBean {
    var call_type: String? = null
}
