package androidx.databinding;

/** Stand-in for the data-binding runtime (not served): told when a two-way bound view changes. */
public interface InverseBindingListener {
    void onChange();
}
