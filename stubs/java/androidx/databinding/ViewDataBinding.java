/*
 * Stand-in for androidx.databinding.ViewDataBinding of the data binding runtime (not served by
 * Maven Central): the base of generated bindings. The app has no binding layouts, so it has no
 * members.
 */
package androidx.databinding;

public abstract class ViewDataBinding extends BaseObservable {
}
