/*
 * Adapter over image URLs for the before and after wash photos. Each cell loads its URL into one
 * ImageView through Tools.setImageModel, with the take-photo drawable as the placeholder.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.utils.Tools;

import java.util.List;

/**
 * 洗车前后照片
 */
public class CarWashGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public CarWashGalleryAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with attach false keeps the layout's own size parameters
			// without adding the view twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gallery_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.before_image1);
		// The image is reloaded for every bind, so a recycled cell shows the placeholder until its
		// new URL loads.
		Tools.setImageModel(context, R.drawable.default_take_photo, list.get(position), image);
		return convertView;
	}
}
