package androidx.lifecycle

import r.m.e_2
import r.m.f
import r.m.m
import r.m.n
import r.m.o
import r.m.t_2

internal class LifecycleExternalObserver<T>(observer: t_2<in T>, liveData: e_2<T>, owner: n) : f<T>(observer, liveData), m {
    private val d: n = owner

    /**
     * Runs on the owner's ON_DESTROY, so neither registration outlives the owner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unregister from the LiveData and from the owner's lifecycle
        c.k.remove(b)
        (d.s() as o).a.remove(this)
    }


}
