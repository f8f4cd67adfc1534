// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The items a load answered with. After close() or release() the buffer is empty. */
public class DataBuffer<T> implements Iterable<T> {
    private List<T> items;

    public DataBuffer(Collection<T> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(items).iterator();
    }

    public void release() {
        items = Collections.emptyList();
    }

    public void close() {
        release();
    }
}
