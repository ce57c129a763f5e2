/*
 * Thin generic subclass of the platform ArrayAdapter that adds no behaviour of its own. Each
 * constructor passes its layout resource, an optional text view id and the items (a list, an array
 * or none) straight to the matching super constructor, so it can be extended wherever
 * ArrayAdapter's default row binding is wanted.
 */
package com.vellania.doctor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class MyArrayAdapter<T> extends ArrayAdapter<T> {
    public MyArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public MyArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public MyArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public MyArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public MyArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public MyArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

}
