package com.ralterio.meeting.base.mvvm

import androidx.lifecycle.MutableLiveData

/**
 * LiveData for one-off screen events (message, dialog, refresh, finish, click) of a view model.
 */
open class LiveEvent<T> : MutableLiveData<T>()
