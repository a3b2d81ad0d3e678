// Stand-in for androidx.databinding:databinding-runtime, which the registry does not serve.
package androidx.databinding;

/**
 * The binding adapters' owner; this app's layouts need none, so it has no members.
 */
public interface DataBindingComponent {
}
