/*
 * Keeps subscriber and method pairs in registration order. On post it calls, on the posting
 * thread, each method whose parameter type accepts the event. Nothing is ever unregistered.
 */
package cn.com.elrotor.composebase.rxbus

import java.lang.reflect.Method

/** Hands each posted event to the @Subscribe methods, of one parameter, that take it. */
class RxBus private constructor() {
    companion object {
        private val instance = RxBus()

        fun getInstance(): RxBus = instance
    }

    private val subscribers = ArrayList<Pair<Any, Method>>()

    fun register(subscriber: Any) {
        // methods lists public methods, inherited ones included; registering an object twice adds
        // its methods twice, so each event then reaches it twice.
        subscriber.javaClass.methods
            .filter { it.isAnnotationPresent(Subscribe::class.java) && it.parameterTypes.size == 1 }
            .forEach { subscribers.add(subscriber to it) }
    }

    fun post(event: Any) {
        // isInstance matches subtypes, so a method taking Any receives every event; an exception
        // thrown by one method stops the rest.
        subscribers.filter { it.second.parameterTypes[0].isInstance(event) }
            .forEach { it.second.invoke(it.first, event) }
    }
}
