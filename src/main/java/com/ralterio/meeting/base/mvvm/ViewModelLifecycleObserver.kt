package com.ralterio.meeting.base.mvvm

import androidx.lifecycle.LifecycleObserver

/**
 * A view model that follows its screen's lifecycle (DataBindingActivity adds it as an observer).
 */
interface ViewModelLifecycleObserver : LifecycleObserver
