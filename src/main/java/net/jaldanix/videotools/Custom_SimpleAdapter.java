/*
 * Fills grid cells from a list of string maps, binding FileName, StartTime and EndTime to three
 * text views. Any row whose Selected value is "true" is shaded.
 */
package net.jaldanix.videotools;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cells of the recordings grid: file name, start and end, with the row whose "Selected" is "true"
 * highlighted.
 */
public class Custom_SimpleAdapter extends SimpleAdapter {

	private ArrayList<HashMap<String, String>> m_List;

	public Custom_SimpleAdapter(Context context, int resource, ArrayList<HashMap<String, String>> list) {
		super(context, list, resource, new String[] { "FileName", "StartTime", "EndTime" },
				new int[] { R.id.item_filename, R.id.item_start, R.id.item_end });
		m_List = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Recycled views keep the previous row's colour, so the background is set on every call.
		// Comparing from the "true" literal treats a missing Selected key as unselected.
		view.setBackgroundColor("true".equals(m_List.get(position).get("Selected")) ? Color.DKGRAY : Color.TRANSPARENT);
		return view;
	}
}
