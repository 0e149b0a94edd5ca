package androidx.lifecycle

/**
 * The LiveData behind one LiveDataBus channel. An observer hears only the values set after it
 * registered, except through observeStickyForever. An observer bound to an owner hears them while
 * the owner is in the background too, until the owner is destroyed.
 */
class ExternalLiveData<T>(val key: String) : MutableLiveData<T>() {
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        observeForever(observer)
        owner.lifecycle.addObserver(LifecycleExternalObserver(observer, this, owner))
    }

    override fun observeForever(observer: Observer<in T>) {
        val since = getVersion()
        val wrapper = Observer<T> { if (getVersion() > since) observer.onChanged(it) }
        wrappers[observer] = wrapper
        super.observeForever(wrapper)
    }

    fun observeStickyForever(observer: Observer<in T>) {
        super.observeForever(observer)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        super.removeObserver(wrapper)
    }
}
