/*
 * Shows one ScrollerNumberPicker filled from a string array and remembers the item the user last
 * scrolled to. The array constructor copies the items into mDataList, then inflates the wheel with
 * the first item selected. Each finished scroll stores the wheel's index in tempDateIndex and
 * posts REFRESH_VIEW; the handler then calls the OnSelectingListener. getResult reads the item at
 * that index.
 */
package cn.cyrivo.carservice.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.cyrivo.carservice.R;

import java.util.ArrayList;

public class DefaultCityPicker extends LinearLayout {
	private ScrollerNumberPicker statusPicker;
	private int tempDateIndex = 0;
	private Context context;
	private ArrayList<String> mDataList = new ArrayList<String>();
	private int flag = 0;

	private static final int REFRESH_VIEW = 0x001;
	private OnSelectingListener onSelectingListener;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};

	public DefaultCityPicker(Context context, String[] data) {
		super(context);
		this.context = context;
		initData(data);
		initInflate();
	}

	/**
	 * This constructor neither fills mDataList nor inflates the wheel, so getResult has no item to
	 * return.
	 */
	public DefaultCityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void initData(String[] data) {
		for (int i = 0; i < data.length; i++) {
			mDataList.add(data[i]);
		}
	}

	/**
	 * 获取选中的项
	 * 
	 * @return
	 */
	public String getResult() {
		return mDataList.get(tempDateIndex);
	}

	protected void initInflate() {
		LayoutInflater.from(context).inflate(R.layout.picker_order_status,
				DefaultCityPicker.this);
		statusPicker = (ScrollerNumberPicker) findViewById(R.id.status);
		statusPicker.setData(mDataList);
		statusPicker.setDefault(tempDateIndex);
		statusPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					public void endSelect(int id, String text) {
						if (text == null || text.equals(""))
							return;
						if (tempDateIndex != id) {
							/*
							 * 选中位置超出列表范围时，选中最后一项
							 */
							int lastDay = Integer.valueOf(statusPicker.getListSize());
							if (id > lastDay) {
								statusPicker.setDefault(lastDay - 1);
							}
						}
						// Stores the index as the wheel reports it in this callback.
						tempDateIndex = id;
						// Posting defers the listener call to the handler's looper instead of
						// running it inside the wheel callback.
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					public void selecting(int id, String text) {
					}
				}

				);

	}

	/**
	 * selected是否用户选择改变
	 */

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
}
