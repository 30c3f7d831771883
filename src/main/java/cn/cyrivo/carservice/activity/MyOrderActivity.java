package cn.cyrivo.carservice.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.FragmentTabAdapter;
import cn.cyrivo.carservice.fragment.IllegalOrderListFragment;
import cn.cyrivo.carservice.fragment.WashOrderFragment;
import cn.cyrivo.carservice.widget.OrderStatusPicker;
import cn.cyrivo.carservice.widget.WashOrderPicker;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_myorder)
public class MyOrderActivity extends BaseFragmentActivity {
	@ViewInject(R.id.radio_group_order)
	private RadioGroup radioGroup;
	@ViewInject(R.id.wash_order_btn)
	private RadioButton washBtn;
	@ViewInject(R.id.illegal_order_btn)
	private RadioButton illegalBtn;

	private List<Fragment> fragments;
	private PopupWindow mWshpopupWindow;
	private PopupWindow mIlleaglpopupWindow;
	private WashOrderFragment washFragment;
	private IllegalOrderListFragment illegalFragment;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		fragments = new ArrayList<Fragment>();
		washFragment = new WashOrderFragment();
		illegalFragment = new IllegalOrderListFragment();
		fragments.add(washFragment);
		fragments.add(illegalFragment);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, radioGroup);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int position) {
						index = position;
					}
				});
	}

	@OnClick(R.id.filter)
	public void filter(View view) {
		if (index == 0) {
			showWashPopMenu();
		} else {
			showPopMenu();
		}
	}

	@OnClick(R.id.basetitle_back)
	public void back(View view) {
		finish();
	}

	private void showWashPopMenu() {
		View view = View.inflate(this, R.layout.city_popuwindow, null);
		LinearLayout ll_picker = (LinearLayout) view.findViewById(R.id.ll_picker);
		final WashOrderPicker picker = new WashOrderPicker(this);
		ll_picker.addView(picker);

		Button mCancle = (Button) view.findViewById(R.id.cancle);
		Button mFilter = (Button) view.findViewById(R.id.filter);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWshpopupWindow.dismiss();
			}
		});

		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWshpopupWindow.dismiss();
			}
		});
		mFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mOrderType = picker.getOrderType();
				String mPayType = picker.getPayType();
				Bundle bundle = new Bundle();
				bundle.putString("mOrderType", mOrderType);
				bundle.putString("mPayType", mPayType);
				Message msg = new Message();
				msg.setData(bundle);
				msg.what = 3;
				washFragment.mHandler.sendMessage(msg);
				mWshpopupWindow.dismiss();
			}
		});

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		if (mWshpopupWindow == null) {
			mWshpopupWindow = new PopupWindow(this);

			mWshpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mWshpopupWindow.setHeight(LayoutParams.MATCH_PARENT);

			mWshpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mWshpopupWindow.setFocusable(true);
			mWshpopupWindow.setOutsideTouchable(true);
		}
		mWshpopupWindow.setContentView(view);
		mWshpopupWindow.showAtLocation(radioGroup, Gravity.BOTTOM, 0, 0);
		mWshpopupWindow.update();
	}

	private void showPopMenu() {
		View view = View.inflate(this, R.layout.city_popuwindow, null);
		LinearLayout ll_picker = (LinearLayout) view.findViewById(R.id.ll_picker);
		final OrderStatusPicker picker = new OrderStatusPicker(this, 1);
		ll_picker.addView(picker);

		Button mCancle = (Button) view.findViewById(R.id.cancle);
		Button mFilter = (Button) view.findViewById(R.id.filter);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIlleaglpopupWindow.dismiss();
			}
		});

		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIlleaglpopupWindow.dismiss();
			}
		});
		mFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mType = picker.getType();
				Bundle bundle = new Bundle();
				bundle.putString("mType", mType);
				Message msg = new Message();
				msg.what = IllegalOrderListFragment.ILLEGAL_REFRESH;
				msg.setData(bundle);
				illegalFragment.mHandler.sendMessage(msg);
				mIlleaglpopupWindow.dismiss();
			}
		});

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		if (mIlleaglpopupWindow == null) {
			mIlleaglpopupWindow = new PopupWindow(this);

			mIlleaglpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mIlleaglpopupWindow.setHeight(LayoutParams.MATCH_PARENT);

			mIlleaglpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mIlleaglpopupWindow.setFocusable(true);
			mIlleaglpopupWindow.setOutsideTouchable(true);
		}
		mIlleaglpopupWindow.setContentView(view);
		mIlleaglpopupWindow.showAtLocation(radioGroup, Gravity.BOTTOM, 0, 0);
		mIlleaglpopupWindow.update();
	}

}
