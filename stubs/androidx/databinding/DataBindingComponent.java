// Stand-in for androidx data-binding's DataBindingComponent: the (here empty) set of binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
