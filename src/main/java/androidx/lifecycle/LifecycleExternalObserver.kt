package androidx.lifecycle

internal class LifecycleExternalObserver<T>(observer: Observer<in T>, liveData: ExternalLiveData<T>, owner: LifecycleOwner) : LifecycleObserver {
    private val b = observer
    private val c = liveData
    private val d: LifecycleOwner = owner

    /**
     * Runs on the owner's ON_DESTROY, so neither registration outlives the owner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unregister from the LiveData and from the owner's lifecycle
        c.removeObserver(b)
        d.lifecycle.removeObserver(this)
    }


}
