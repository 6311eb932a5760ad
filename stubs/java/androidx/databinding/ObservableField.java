/*
 * Stand-in for androidx.databinding.ObservableField of the data binding runtime (not served by
 * Maven Central): a value that tells its callbacks when it is set to a different value.
 */
package androidx.databinding;

import java.util.Objects;

public class ObservableField<T> extends BaseObservable {

    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        // Equal values notify nothing here; the library compares by reference.
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            notifyChange();
        }
    }
}
