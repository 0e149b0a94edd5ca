package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for the data-binding runtime (not served): the base of the generated bindings. It finds
 * the bound views of an inflated layout (root tag "layout/..._0", "binding_N" tags, ids), watches
 * the observable fields a binding registers and runs the binding again on the main thread after a
 * change, while its lifecycle owner (if any) is started.
 */
public abstract class ViewDataBinding extends BaseObservable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private final Observable.OnPropertyChangedCallback[] listeners;
    private final Observable[] registered;
    private LifecycleOwner lifecycleOwner;
    private boolean rebindPosted;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            rebindPosted = false;
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.listeners = new Observable.OnPropertyChangedCallback[localFieldCount];
        this.registered = new Observable[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_START) executePendingBindings();
            });
        }
    }

    public void executePendingBindings() {
        if (hasPendingBindings()) executeBindings();
    }

    /**
     * Posts the rebind through a main-looper Handler; the library instead schedules it on the next
     * Choreographer frame.
     */
    protected void requestRebind() {
        if (lifecycleOwner != null
                && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        if (!rebindPosted) {
            rebindPosted = true;
            MAIN.post(rebind);
        }
    }

    /**
     * The listener here is a plain strong callback held by the observable; the library registers
     * weak listeners, so an observable does not keep the binding alive.
     */
    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        if (registered[localFieldId] == observable) return false;
        if (registered[localFieldId] != null) {
            registered[localFieldId].removeOnPropertyChangedCallback(listeners[localFieldId]);
        }
        registered[localFieldId] = observable;
        if (observable == null) return true;
        if (listeners[localFieldId] == null) {
            listeners[localFieldId] = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (onFieldChange(localFieldId, sender, propertyId)) requestRebind();
                }
            };
        }
        observable.addOnPropertyChangedCallback(listeners[localFieldId]);
        return true;
    }

    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
            SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        // The root takes index 0 whatever its tag ends with; the library reads the number after
        // the tag's last underscore.
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (view.getId() != View.NO_ID && viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
