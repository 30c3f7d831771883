/*
 * Wraps one ScrollerNumberPicker that shows order-status labels and reports the matching status
 * code. Two parallel lists are filled before the layout is inflated: mDataList holds the labels
 * shown in the wheel, and mData holds the code at the same index. When scrolling ends, the chosen
 * row index is stored and a REFRESH_VIEW message is posted to the handler. The handler then calls
 * the registered OnSelectingListener. Callers read the chosen code with getType.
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

public class OrderStatusPicker extends LinearLayout {

	private ScrollerNumberPicker statusPicker;
	
    private static final int REFRESH_VIEW = 0x001;

	private OnSelectingListener onSelectingListener;

	/**
	 * Selected row, used as an index into both lists; it starts at 0, the entry whose code is
	 * empty.
	 */
	private int tempDateIndex = 0;
	
	private Context context;
	
	private ArrayList<String> mDataList = new ArrayList<String>();

	private ArrayList<String> mData = new ArrayList<String>();

	public OrderStatusPicker(Context context) {
		super(context);
		this.context = context;
		initData();
		initInflate();
	}
	
	/**
	 * Fills the agent status list instead of the default one. The data must be filled before
	 * initInflate, because initInflate hands mDataList to the wheel.
	 */
	public OrderStatusPicker(Context context, int flag) {
		super(context);
		this.context = context;
		initAgentData();
		initInflate();
	}

	/**
	 * Only stores the context. No list is filled and no layout is inflated here, so statusPicker
	 * stays null unless initInflate runs later.
	 */
	public OrderStatusPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	
	private void initAgentData() {
		
		mDataList.add("不限");
		mData.add("");
		
		mDataList.add("待审核");
		mData.add("A");
		
		mDataList.add("未支付");
		mData.add("W");
		
		mDataList.add("已支付");
		mData.add("S");
		
		mDataList.add("审核不通过");
		mData.add("N");
		
		mDataList.add("完成代办");
		mData.add("O");
	}


	private void initData(){
		mDataList.add("不限");
		mData.add("");
		
		mData.add("1");
		mDataList.add("等待支付");
		
		mData.add("2");
		mDataList.add("进行中");
		
		mData.add("3");
		mDataList.add("洗车完成");
		
		mData.add("4");
		mDataList.add("已取消");
	}
	
	/**
	 * Maps the selected row to its code: row 2 gives "2" with the default list and "W" with the
	 * agent list.
	 */
	public String getType() {
		return mData.get(tempDateIndex);
	}

	protected void initInflate() {
		LayoutInflater.from(getContext()).inflate(R.layout.picker_order_status, this);
		statusPicker = (ScrollerNumberPicker) findViewById(R.id.status);
		statusPicker.setData(mDataList);
		statusPicker.setDefault(tempDateIndex);
		statusPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			@Override
			public void endSelect(int id, String text) {
				// A row with null or empty text is ignored and leaves the stored index unchanged.
				if( text==null || text.equals("") ) return;
		    	if(tempDateIndex != id){
		    		int lastDay = statusPicker.getListSize();
		    		if(id > lastDay ){
		    			
		    			statusPicker.setDefault(lastDay-1);
		    		}
		    		
		    	}
		    	tempDateIndex = id;
		    	Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	
	public interface OnSelectingListener {
		public void selected(boolean selected);
	}
}
