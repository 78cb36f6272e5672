package cn.com.elrotor.mobile.common.rxbusevent

/** Posted on RxBus when the user logs in. */
class LoginEvent
