/*
 * Ties an observer's LiveData registration to a lifecycle owner: once the owner is destroyed, it
 * removes the observer from the LiveData and then stops listening to that owner.
 */
package androidx.lifecycle

internal class LifecycleExternalObserver<T>(observer: Observer<in T>, liveData: ExternalLiveData<T>, owner: LifecycleOwner) : LifecycleObserver {
    private val observer = observer
    private val liveData = liveData
    private val owner: LifecycleOwner = owner

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unregister from the LiveData and from the owner's lifecycle
        liveData.removeObserver(observer)
        owner.lifecycle.removeObserver(this)
    }


}
