package androidx.databinding;

/** Stand-in for the data-binding runtime (not served): the component handed to bindings; no adapters here. */
public interface DataBindingComponent {
}
