/*
 * Extends the base application's start, which must run first because it sets the context that
 * stored preferences read.
 */
package cn.com.elrotor.mobile.wxhn

import cn.com.elrotor.composebase.ComposeBaseApplication
import cn.com.elrotor.mobile.wxhn.push.PushDeviceTokenUtil

class WxhnApplication : ComposeBaseApplication() {
    override fun onCreate() {
        super.onCreate()
        // First access of PushDeviceTokenUtil registers its listeners; then the saved log is sent.
        PushDeviceTokenUtil.submitLog()
    }
}
