/*
 * Builds every row of the provider spinner by inflating the given layout and setting its text from
 * values and its image from images at the same position. The closed spinner and its drop-down list
 * both go through getRow, so they look the same.
 */
package com.veltaria.rajanmultirecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Provider spinner adapter: each row, closed and dropped down, shows the provider's name and image.
 */
public class CustomAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final int layout;
	private final String[] values;
	/**
	 * Parallel to values: images[position] is read for every position that values has, so a
	 * shorter images array throws ArrayIndexOutOfBoundsException.
	 */
	private final Integer[] images;

public CustomAdapter(Context context, int layout, String[] values, Integer[] images) {
	super(context, layout, values);
	this.context = context;
	this.layout = layout;
	this.values = values;
	this.images = images;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	return getRow(position, parent);
}

@Override
public View getDropDownView(int position, View convertView, ViewGroup parent) {
	return getRow(position, parent);
}

/**
 * convertView is not reused, so each call inflates a new row.
 */
private View getRow(int position, ViewGroup parent) {
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// attachToRoot is false because the spinner adds the returned row itself; passing parent still
	// gives the row its layout params.
	View rowView = inflater.inflate(layout, parent, false);
	TextView textView = (TextView) rowView.findViewById(R.id.spinnerTarget);
	ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView11);
	textView.setText(values[position]);
	imageView.setImageResource(images[position]);
	return rowView;
}

}
