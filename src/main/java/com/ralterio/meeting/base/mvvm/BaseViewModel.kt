/*
 * View model base whose uiState bundles event channels that the activity observes. uiState and
 * each of its events are created on first read and then kept, so whoever sets an event and the
 * activity observing it reach the same instance.
 */
package com.ralterio.meeting.base.mvvm

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel(), ViewModelLifecycleObserver {

    // Created on first access
    var uiState: UiState? = null
        get() {
            if (field == null) {
                field = UiState()
            }
            return field
        }
        private set

    class UiState : LiveEvent<Any>() {
        // Each event is created on first access
        var messageEvent: LiveEvent<String>? = null
            get() {
                field = getOrCreate(field)
                return field
            }
        var dialogEvent: LiveEvent<Void>? = null
            get() {
                field = getOrCreate(field)
                return field
            }
        var refreshEvent: LiveEvent<Void>? = null
            get() {
                field = getOrCreate(field)
                return field
            }
        var finishEvent: LiveEvent<Void>? = null
            get() {
                field = getOrCreate(field)
                return field
            }
        var clickEvent: LiveEvent<Void>? = null
            get() {
                field = getOrCreate(field)
                return field
            }

        /**
         * Returns the given event or a new one; callers store the result in their backing field,
         * which is what makes later reads return that same object.
         */
        fun <T : Any?> getOrCreate(event: LiveEvent<T>?): LiveEvent<T> {
            return event ?: LiveEvent()
        }

    }

}
