/*
 * Hosts FavourableActionFragment in the fav_content container, with a back button that closes the
 * screen.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.view.View;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.fragment.FavourableActionFragment;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 优惠活动页面，内容同首页的优惠活动Fragment
 */
@ContentView(R.layout.activity_favourable_action)
public class FavourableActionActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// On recreation the FragmentManager restores the fragment it already holds, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fav_content, new FavourableActionFragment()).commit();
		}
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
}
