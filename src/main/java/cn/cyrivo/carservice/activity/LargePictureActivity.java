/*
 * Full-screen swipeable viewer for image URLs passed in the "images" extra, opening at the
 * "position" extra. Each page is a new ImageView loaded through Tools.setImageModel. A counter
 * shows the current page as "n/total".
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览洗车前后照片
 */
@ContentView(R.layout.activity_large_picture_activity)
public class LargePictureActivity extends BaseActivity {
	@ViewInject(R.id.gallery)
	private ViewPager mViewPager;
	@ViewInject(R.id.total)
	private TextView mTotal;

	private ArrayList<String> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		images = getIntent().getStringArrayListExtra("images");
		int position = getIntent().getIntExtra("position", 0);
		// Each page's key object is its ImageView. isViewFromObject therefore compares identity,
		// and destroyItem removes that same view.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(LargePictureActivity.this);
				Tools.setImageModel(LargePictureActivity.this, R.drawable.default_take_photo, images.get(position), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The page index is 0-based and the display is 1-based. For example, page 2 of 5
				// images shows "3/5".
				mTotal.setText((position + 1) + "/" + images.size());
			}
		});
		mViewPager.setCurrentItem(position);
		// Sets the counter directly, because selecting a page that is already current, such as 0,
		// triggers no onPageSelected.
		mTotal.setText((position + 1) + "/" + images.size());
	}
}
