/*
 * Feeds a cover-flow with four fixed images, decoded once from drawables in the constructor. Both
 * the count and the image lookup read that one list.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.cyrivo.carservice.R;

import java.util.ArrayList;

public class MyCoverFlowAdapter extends CoverFlowAdapter {
	
	public MyCoverFlowAdapter(Context context) {
		imgList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.main_violate_regulations));
		imgList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.main_key_car_wash));
		imgList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.main_expect));
		imgList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.main_charitable_icon));
		
	}

	/**
	 * Field initializers run before the constructor body, so this list already exists when the
	 * constructor adds the four bitmaps.
	 */
	private ArrayList<Bitmap> imgList = new ArrayList<Bitmap>();

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Bitmap getImage(int position) {
		return imgList.get(position);
	}
}
