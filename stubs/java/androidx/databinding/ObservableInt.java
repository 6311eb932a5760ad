/*
 * Stand-in for androidx.databinding.ObservableInt of the data binding runtime (not served by
 * Maven Central): an int that tells its callbacks when it is set to a different value.
 */
package androidx.databinding;

public class ObservableInt extends BaseObservable {

    private int value;

    public int get() {
        return value;
    }

    public void set(int value) {
        if (this.value != value) {
            this.value = value;
            notifyChange();
        }
    }
}
