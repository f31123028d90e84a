package net.jaldanix.videotools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the saved-IP list, one per name. Each row's tag is the TextView that holds the name,
 * which is the key into the name-to-IP map; the map itself is the caller's.
 */
public class IPAdapter extends ArrayAdapter<String> {

	private int ResourceId;

	public IPAdapter(Context context, int resource, List<String> names, HashMap<String, String> map) {
		super(context, resource, names);
		ResourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(ResourceId, parent, false);
			convertView.setTag(convertView.findViewById(R.id.item_name));
		}
		((TextView) convertView.getTag()).setText(getItem(position));
		return convertView;
	}
}
