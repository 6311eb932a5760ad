/*
 * Base list adapter that holds its items in a List and leaves view creation and binding to
 * subclasses. Each mutator holds mLock and writes into mOriginalValues when that list is non-null,
 * and into mObjects otherwise. It then calls notifyDataSetChanged if notifyOnChange is set.
 * Counts, items and positions are read from mObjects. getView and getDropDownView both go through
 * obtainView and differ only in the layout resource they pass to newView. notifyDataSetChanged
 * sets notifyOnChange back to true, so setNotifyOnChange(false) batches changes only until the
 * next notification.
 */
package com.belrazo.binder.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class EnhancedArrayAdapter<T> extends BaseAdapter {
    private Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mObjects;
    /**
     * When non-null, every mutator targets this list instead of mObjects. This class never assigns
     * it, so it stays null unless a subclass sets it.
     */
    protected ArrayList<T> mOriginalValues;
    /**
     * Each mutator holds this around the list change. The notification runs after the lock is
     * released.
     */
    protected final Object mLock = new Object();
    private int dropDownResource;
    private int itemResource;
    private boolean notifyOnChange = true;

    public EnhancedArrayAdapter(Context context) {
        this.initialize(context, 0, new ArrayList());
    }

    public EnhancedArrayAdapter(Context context, int resource) {
        this.initialize(context, resource, new ArrayList());
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array. On it, add, insert, remove and
     * clear throw UnsupportedOperationException, while replace and sort work and write through to
     * the array.
     */
    public EnhancedArrayAdapter(Context context, T[] objects) {
        this.initialize(context, 0, Arrays.asList(objects));
    }

    public EnhancedArrayAdapter(Context context, int resource, T[] objects) {
        this.initialize(context, resource, Arrays.asList(objects));
    }

    /**
     * The list is stored as given, not copied, so changes made here show up in the caller's list
     * and the other way round.
     */
    public EnhancedArrayAdapter(Context context, List<T> objects) {
        this.initialize(context, 0, objects);
    }

    public EnhancedArrayAdapter(Context context, int resource, List<T> objects) {
        this.initialize(context, resource, objects);
    }

    private void initialize(Context context, int resource, List<T> objects) {
        this.mContext = context;
        this.mInflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // Item and drop-down views share one resource until setDropDownViewResource changes the
        // drop-down one.
        this.itemResource = this.dropDownResource = resource;
        this.mObjects = objects;
    }

    public void add(T object) {
        synchronized(this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.add(object);
            } else {
                this.mObjects.add(object);
            }
        }

        if (this.notifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    public void addAll(Collection<? extends T> collection) {
        synchronized(this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.addAll(collection);
            } else {
                this.mObjects.addAll(collection);
            }
        }

        if (this.notifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    public void addAll(T... items) {
        synchronized(this.mLock) {
            if (this.mOriginalValues != null) {
                Collections.addAll(this.mOriginalValues, items);
            } else {
                Collections.addAll(this.mObjects, items);
            }
        }

        if (this.notifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    public void clear() {
        synchronized(this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.clear();
            } else {
                this.mObjects.clear();
            }
        }

        if (this.notifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * True if either list holds an equal object. A null list is skipped.
     */
    public boolean contains(T object) {
        boolean found = false;
        if (this.mOriginalValues != null) {
            found = this.mOriginalValues.contains(object);
        }

        if (this.mObjects != null) {
            found = found || this.mObjects.contains(object);
        }

        return found;
    }

    public Context getContext() {
        return this.mContext;
    }

    public int getCount() {
        return this.mObjects.size();
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.obtainView(position, convertView, parent, this.dropDownResource);
    }

    public T getItem(int position) {
        // Positions at or past the end give null; for example, with 3 items, position 3 returns
        // null. A negative position still throws from List.get.
        return position >= this.mObjects.size() ? null : this.mObjects.get(position);
    }

    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return (long)position;
    }

    public int getPosition(T item) {
        return this.mObjects.indexOf(item);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return this.obtainView(position, convertView, parent, this.itemResource);
    }

    /**
     * index may run from 0 to the size of the target list; passing the size appends.
     */
    public void insert(T object, int index) {
        synchronized(this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.add(index, object);
            } else {
                this.mObjects.add(index, object);
            }
        }

        if (this.notifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    public boolean isNotifyOnChange() {
        return this.notifyOnChange;
    }

    /**
     * Calling this directly also turns automatic notification back on after
     * setNotifyOnChange(false).
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.notifyOnChange = true;
    }

    /**
     * Removes only the first equal element. For an adapter of Integer, a call like remove(5)
     * resolves to remove(int) and removes by position instead.
     */
    public void remove(T object) {
        synchronized(this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.remove(object);
            } else {
                this.mObjects.remove(object);
            }
        }

        if (this.notifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * Overwrites the element at index, which must be below the list size.
     */
    public void replace(T item, int index) {
        synchronized(this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.set(index, item);
            } else {
                this.mObjects.set(index, item);
            }
        }

        if (this.notifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    public void setDropDownViewResource(int resource) {
        this.dropDownResource = resource;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    /**
     * Collections.sort is stable, so items that compare equal keep their order.
     */
    public void sort(Comparator<? super T> comparator) {
        synchronized(this.mLock) {
            if (this.mOriginalValues != null) {
                Collections.sort(this.mOriginalValues, comparator);
            } else {
                Collections.sort(this.mObjects, comparator);
            }
        }

        if (this.notifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * A recycled convertView is reused as it is, even if it was inflated from the other resource.
     * bindView runs for every view, new or reused.
     */
    private View obtainView(int position, View convertView, ViewGroup parent, int resource) {
        View view = convertView;
        if (convertView == null) {
            view = this.newView(this.mContext, position, parent, resource);
        }

        this.bindView(view, this.mContext, position);
        return view;
    }

    protected abstract View newView(Context context, int position, ViewGroup parent, int resource);
    protected abstract void bindView(View view, Context context, int position);

    public void remove(int position) {
        synchronized(this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.remove(position);
            } else {
                this.mObjects.remove(position);
            }
        }

        if (this.notifyOnChange) {
            this.notifyDataSetChanged();
        }

    }
}
