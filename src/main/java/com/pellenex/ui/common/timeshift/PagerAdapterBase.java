/*
 * Abstract pager adapter contract: subclasses supply getCount and isViewFromObject and override
 * instantiateItem and destroyItem. Each ViewGroup-taking method forwards to its deprecated
 * View-taking twin, which throws for instantiate and destroy and does nothing for update and
 * primary-item calls, so a subclass overriding neither form fails at runtime. notifyDataSetChanged
 * reaches one internal observer and every registered observer.
 */
package com.pellenex.ui.common.timeshift;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {

    private final DataSetObservable observable = new DataSetObservable();
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;
    private DataSetObserver observer;

    public PagerAdapterBase() {
    }

    public abstract int getCount();

    @Deprecated
    public Object instantiateItemLegacy(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItemLegacy(container, position);
    }


    @Deprecated
    public void destroyItemLegacy(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        this.destroyItemLegacy(container, position, object);
    }

    @Deprecated
    public void startUpdate(View container) {
    }

    @Deprecated
    public void finishUpdate(View container) {
    }

    public void startUpdate(ViewGroup container) {
        this.startUpdate((View)container);
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public void finishUpdate(ViewGroup container) {
        this.finishUpdate((View)container);
    }

    /**
     * No adapter state is kept by default: restoreState ignores its input and saveState returns
     * null.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public Parcelable saveState() {
        return null;
    }

    @Deprecated
    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.setPrimaryItem((View)container, position, object);
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public float getPageWidth(int position) {
        return 1.0F;
    }

    /**
     * Returns -1, POSITION_UNCHANGED, for every item by default.
     */
    public int getItemPosition(Object object) {
        return -1;
    }

    /**
     * The single internal observer is called under the adapter's lock, then all registered
     * observers are notified outside it.
     */
    public void notifyDataSetChanged() {
        synchronized(this) {
            if(this.observer != null) {
                this.observer.onChanged();
            }
        }

        this.observable.notifyChanged();
    }

    /**
     * Package-private: sets or, with null, clears the single observer that notifyDataSetChanged
     * calls first; a new call replaces the previous one.
     */
    void setObserverInternal(DataSetObserver observer) {
        synchronized(this) {
            this.observer = observer;
        }
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        this.observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }
}
