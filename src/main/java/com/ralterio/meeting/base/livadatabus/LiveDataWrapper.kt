package com.ralterio.meeting.base.livadatabus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * One channel of the LiveDataBus: values posted from any thread, observers bound to a lifecycle or
 * forever.
 */
interface LiveDataWrapper<T> {
    fun postValue(value: T)

    fun observe(owner: LifecycleOwner, observer: Observer<T>)

    fun observeForever(observer: Observer<T>)

    fun observeStickyForever(observer: Observer<T>)

    fun removeObserver(observer: Observer<T>)
}
