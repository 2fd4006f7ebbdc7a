/* Written by hand in place of the data binding generator's output: the app has no instance
 * binding adapters, so the component declares nothing. */
package android.databinding;

/**
 * Declares no methods, so the component DataBinderMapper forwards to each inflate carries nothing
 * to call.
 */
public interface DataBindingComponent {
}
