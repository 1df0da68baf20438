/*
 * Renders each string as a gridview_row with a font loaded from assets. An empty gate tag shows
 * the image at the same position from the parallel array, while any other tag hides the image and
 * enlarges the text. The row at GatewaySettingsActivity's static selected index gets a red
 * background.
 */
package com.veltaria.rajanmultirecharge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	/**
	 * Parallel to values. When gate is empty it needs at least as many entries as values, or
	 * getView indexes past its end.
	 */
	private final Integer[] valuesimages;
	private final String gate;
	

public MenuArrayAdapter(Context context, String[] values,Integer[] images,String gate) {
	super(context, R.layout.gridview_row, values);
	this.context = context;
	this.values = values;
	this.valuesimages=images;
	this.gate=gate;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	String fontName = context.getResources().getString(R.string.current_font);
	// The typeface is created from assets on every getView call, once per row drawn.
	Typeface tf = Typeface.createFromAsset(context.getAssets(), fontName);
	View rowView = inflater.inflate(R.layout.gridview_row, parent, false);
	TextView textView = (TextView) rowView.findViewById(R.id.textViewgrid);
	ImageView imageview = (ImageView) rowView.findViewById(R.id.imageViewrecharge);
	textView.setTypeface(tf);
	textView.setText(values[position]);
	//Hide the image file based on the gateway or regular
	if(gate.equalsIgnoreCase("")){
		imageview.setImageResource(valuesimages[position]);
	}else{
		imageview.setVisibility(View.GONE);
		textView.setTextSize(18);
	}
	// Change background color
	if (position == GatewaySettingsActivity.getSelectedIndex()) {
		rowView.setBackgroundColor(Color.RED);
	}
	return rowView;
}

}
