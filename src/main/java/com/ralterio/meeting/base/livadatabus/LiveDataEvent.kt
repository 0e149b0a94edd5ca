/*
 * Backs one key with a single LiveData and routes each access onto the main thread. postValue sets
 * the value at once on the main thread and otherwise posts a PostTask through a main-thread
 * Handler. Observer calls are launched on Dispatchers.Main, so they take effect on a later
 * main-loop turn, even when made from the main thread.
 */
package com.ralterio.meeting.base.livadatabus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.lifecycle.ExternalLiveData

class LiveDataEvent<T>(val key: String) :LiveDataWrapper<T> {

    private val liveData: LiveData<T> by lazy {
        ExternalLiveData<T>(key)
    }


    private var mainHandler: Handler? = null

    override fun postValue(value: T) {
        // On the main thread the value is set synchronously, so active observers get it before
        // postValue returns.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            getLiveDataProxy().value = value
        }else{
            if (mainHandler == null) {
                mainHandler = Handler(Looper.getMainLooper())
            }
            // Each value gets its own task, so values posted in a row are set one by one in
            // posting order rather than merged.
            mainHandler?.post(PostTask(getLiveDataProxy(), value))
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        GlobalScope.launch(Dispatchers.Main) {
            getLiveDataProxy().observe(owner, observer)
        }
    }

    override fun observeForever(observer: Observer<T>) {
        GlobalScope.launch(Dispatchers.Main) {
            getLiveDataProxy().observeForever(observer)
        }
    }

    override fun observeStickyForever(observer: Observer<T>) {
        GlobalScope.launch(Dispatchers.Main) {
            getLiveDataProxy().observeStickyForever(observer)
        }
    }

    override fun removeObserver(observer: Observer<T>) {
        GlobalScope.launch(Dispatchers.Main) {
            getLiveDataProxy().removeObserver(observer)
        }
    }

    fun getLiveDataProxy():ExternalLiveData<T> {
        return liveData as ExternalLiveData<T>
    }

    /**
     * Captures the value at post time and sets it when the main looper runs the task.
     */
    private class PostTask<T>(
        private val liveData: MutableLiveData<T>,
        private val value: T
    ):Runnable{
        override fun run() {
            liveData.value = value
        }
    }
}
