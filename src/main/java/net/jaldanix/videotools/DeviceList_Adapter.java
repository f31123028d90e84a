/*
 * Binds DeviceItem entries to inflated rows: the name goes in one text view and "ip:port" in the
 * other. The two views are cached in a DeviceHolder kept as the row's tag.
 */
package net.jaldanix.videotools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the discovery list: the server's name, and "ip:port" below it. Each row's tag is its
 * DeviceHolder.
 */
public class DeviceList_Adapter extends ArrayAdapter<DeviceItem> {

	private int ResourceId;

	public static class DeviceHolder {
		public TextView Owner;
		public TextView DeviceName;
	}

	public DeviceList_Adapter(Context context, int resource, List<DeviceItem> list) {
		super(context, resource, list);
		ResourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceHolder holder;
		// Only a new row is inflated and searched. A recycled convertView already carries its
		// holder in the tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(ResourceId, parent, false);
			holder = new DeviceHolder();
			holder.Owner = (TextView) convertView.findViewById(R.id.owner_mail);
			holder.DeviceName = (TextView) convertView.findViewById(R.id.device_name);
			convertView.setTag(holder);
		} else {
			holder = (DeviceHolder) convertView.getTag();
		}
		DeviceItem item = getItem(position);
		holder.Owner.setText(item.Name);
		holder.DeviceName.setText(item.IP + ":" + item.Port);
		return convertView;
	}
}
