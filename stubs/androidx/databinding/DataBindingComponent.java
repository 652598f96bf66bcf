/*
 * Stands in for androidx.databinding.DataBindingComponent of the data-binding runtime
 * (androidx.databinding:databinding-runtime, not served). The app declares no binding adapters
 * that need instance methods, so the interface stays empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
