/*
 * Keeps one event channel per string key and returns that same channel for every later request.
 * getChannel creates and caches channels under a lock, and createApi wraps an interface in a
 * dynamic proxy whose method calls fetch channels from the shared instance.
 */
package com.ralterio.meeting.base.livadatabus

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy

class LiveDataBus {

    /**
     * Holds every channel created so far, and nothing here removes an entry.
     */
    private val liveDatas: MutableMap<String, LiveDataWrapper<*>> by lazy {
        mutableMapOf<String, LiveDataWrapper<*>>()
    }

    // Returns the channel for the key, creating it on first use.
    @Synchronized
    fun <T> getChannel(key: String): LiveDataWrapper<T> {
        var wrapper = liveDatas[key]
        if (wrapper == null) {
            wrapper = LiveDataEvent<T>(key)
            liveDatas[key] = wrapper
        }
        // The cast is unchecked and T is not stored, so callers sharing a key must agree on its
        // type.
        return wrapper as LiveDataWrapper<T>
    }

    fun <E> createApi(clz: Class<E>): E {
        require(clz.isInterface) { "API declarations must be interfaces." }
        // Only a plain interface passes; one that extends another is rejected with
        // IllegalArgumentException.
        require(clz.interfaces.size <= 0) { "API interfaces must not extend other interfaces." }
        return Proxy.newProxyInstance(
            clz.classLoader,
            arrayOf<Class<*>>(clz),
            ApiHandler(clz)
        ) as E
    }

    // Each interface method maps to the channel "<interface name>_<method name>".
    private class ApiHandler(private val api: Class<*>) : InvocationHandler {
        override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
            // Object methods are answered here, so equals, hashCode and toString never create a
            // channel.
            if (method.declaringClass == Any::class.java) {
                return when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "${api.name}@${Integer.toHexString(System.identityHashCode(proxy))}"
                }
            }
            // For a nested interface Outer.Events, the method onJoin gives the key
            // "pkg.Outer.Events_onJoin", and call arguments play no part.
            val key = "${api.canonicalName}_${method.name}"
            val genericReturnType = method.genericReturnType
            val actualTypeArgument: Class<*>? =
                (genericReturnType as? ParameterizedType)?.actualTypeArguments?.get(0)?.javaClass
            return getInstance().getChannel<Any?>(key)
        }
    }

    companion object {

        /**
         * Created with the class; every proxy's handler reads channels from this instance.
         */
        private val instance:LiveDataBus = LiveDataBus()

        @JvmStatic
        fun getInstance(): LiveDataBus {
            return instance
        }
    }
}
