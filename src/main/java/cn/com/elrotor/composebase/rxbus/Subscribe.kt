package cn.com.elrotor.composebase.rxbus

/** Marks a method of a registered object that RxBus calls with each posted event it takes. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscribe
