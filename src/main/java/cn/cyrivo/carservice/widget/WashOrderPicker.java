/*
 * Two linked ScrollerNumberPicker wheels pick a payment state and an order state. Each wheel has a
 * label list shown in the wheel and a code list that the getters read at the selected index.
 * Choosing a payment row rebuilds the order-state lists through setAnyData, setUnPayData or
 * setPayedData, so the order wheel offers a different set per payment row. Each finished selection
 * stores its index and posts REFRESH_VIEW to the handler, which forwards selected(true) to the
 * OnSelectingListener. Both constructors run initData before initInflate, because the payment
 * labels are handed to the wheel during inflation.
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

public class WashOrderPicker extends LinearLayout {

	private ScrollerNumberPicker payStatusPicker;
	private ScrollerNumberPicker orderStatusPicker;
	
    private static final int REFRESH_VIEW = 0x001;
    
	private OnSelectingListener onSelectingListener;

	private int payIndex = 0;
	private int orderIndex = 0;
	
	private Context context;
	
	private ArrayList<String> mPayStateList = new ArrayList<String>();
	private ArrayList<String> mPayStateCodeList = new ArrayList<String>();
	
	private ArrayList<String> mOrderStateList = new ArrayList<String>();
	private ArrayList<String> mOrderStateCodeList = new ArrayList<String>();
	
	public WashOrderPicker(Context context) {
		super(context);
		this.context = context;
		initData();
		initInflate();
	}

	/**
	 * Also fills the data and inflates, so the wheels are set up when the view is created from a
	 * layout.
	 */
	public WashOrderPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
		initInflate();
	}



	private void initData(){
		// The add calls are interleaved unevenly, but labels and codes still line up by index: row
		// 0 pairs with "", row 1 with "0" and row 2 with "1".
		mPayStateList.add(context.getString(R.string.wash_order_any));
		mPayStateCodeList.add("");
		mPayStateCodeList.add("0");
		
		mPayStateList.add(context.getString(R.string.wash_order_unpay));
		mPayStateCodeList.add("1");
		
		mPayStateList.add(context.getString(R.string.wash_order_payed));
	}
	
	/**
	 * Full order-state set of six rows, with codes "" and "0" to "4". orderIndex is kept as it is;
	 * it stays in range because no other set is longer than six rows.
	 */
	private void setAnyData() {
		mOrderStateCodeList.clear();
		mOrderStateList.clear();
		mOrderStateCodeList.add("");
		mOrderStateList.add(context.getString(R.string.wash_order_any));
		
		mOrderStateCodeList.add("0");
		mOrderStateList.add("等待抢单");
		
		mOrderStateCodeList.add("1");
		mOrderStateList.add(context.getString(R.string.wash_order_not_start));
		
		mOrderStateCodeList.add("2");
		mOrderStateList.add(context.getString(R.string.wash_order_in_progress));
		
		mOrderStateCodeList.add("3");
		mOrderStateList.add(context.getString(R.string.wash_order_complete));
		
		mOrderStateCodeList.add("4");
		mOrderStateList.add(context.getString(R.string.wash_order_cancel));
		
		orderStatusPicker.setData(mOrderStateList);
		
		orderStatusPicker.setDefault(orderIndex);
	}
	
	/**
	 * Four rows that leave out codes "2" and "3", so row 3 now carries code "4". A larger
	 * selection is pulled back: index 5 from a six-row set gives 5 > 4, so it becomes 3.
	 */
	private void setUnPayData() {
		mOrderStateCodeList.clear();
		mOrderStateList.clear();
		mOrderStateCodeList.add("");
		mOrderStateList.add(context.getString(R.string.wash_order_any));
		
		mOrderStateCodeList.add("0");
		mOrderStateList.add("等待抢单");
		
		mOrderStateCodeList.add("1");
		mOrderStateList.add(context.getString(R.string.wash_order_not_start));
		
		mOrderStateCodeList.add("4");
		mOrderStateList.add(context.getString(R.string.wash_order_cancel));
		
		orderStatusPicker.setData(mOrderStateList);
		
		if(orderIndex>mOrderStateList.size()){
			orderIndex = mOrderStateList.size()-1;
		}else if(orderIndex==mOrderStateList.size()){
			orderIndex = mOrderStateList.size()-1;
		}
		
		orderStatusPicker.setDefault(orderIndex);
	}
	
	/**
	 * Same six rows and codes as setAnyData.
	 */
	private void setPayedData() {
		mOrderStateCodeList.clear();
		mOrderStateList.clear();
		mOrderStateCodeList.add("");
		mOrderStateList.add(context.getString(R.string.wash_order_any));
		
		mOrderStateCodeList.add("0");
		mOrderStateList.add("等待抢单");
		
		mOrderStateCodeList.add("1");
		mOrderStateList.add(context.getString(R.string.wash_order_not_start));
		
		mOrderStateCodeList.add("2");
		mOrderStateList.add(context.getString(R.string.wash_order_in_progress));
		
		mOrderStateCodeList.add("3");
		mOrderStateList.add(context.getString(R.string.wash_order_complete));
		
		mOrderStateCodeList.add("4");
		mOrderStateList.add(context.getString(R.string.wash_order_cancel));
		
		orderStatusPicker.setData(mOrderStateList);
		
		if(orderIndex>mOrderStateList.size()){
			orderIndex = mOrderStateList.size()-2;
		}else if(orderIndex==mOrderStateList.size()){
			orderIndex = mOrderStateList.size()-1;
		}
		
		orderStatusPicker.setDefault(orderIndex);
	}
	
	/**
	 * Returns the same payment code as getPayType.
	 */
	public String getType() {
		return mPayStateCodeList.get(payIndex);
	}
	
	public String getPayType() {
		return mPayStateCodeList.get(payIndex);
	}
	
	/**
	 * Code of the chosen order state in whichever set was loaded last; for example, row 3 gives
	 * "4" after setUnPayData and "3" after the six-row sets.
	 */
	public String getOrderType() {
		return mOrderStateCodeList.get(orderIndex);
	}

	protected void initInflate() {
		LayoutInflater.from(getContext()).inflate(R.layout.wash_order_picker, this);
		payStatusPicker = (ScrollerNumberPicker) findViewById(R.id.pay_state);
		payStatusPicker.setData(mPayStateList);
		payStatusPicker.setDefault(payIndex);
		
		orderStatusPicker = (ScrollerNumberPicker) findViewById(R.id.order_state);
		// Loads the full set first to match payment row 0; it needs orderStatusPicker to be
		// assigned on the line above.
		setAnyData();
		
		payStatusPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			@Override
			public void endSelect(int id, String text) {
				
				if( text==null || text.equals("") ) return;
				if(payIndex != id){
		    		int lastDay = Integer.valueOf(payStatusPicker.getListSize());
		    		if(id > lastDay ){
		    			
		    			payStatusPicker.setDefault(lastDay-1);
		    		}
		    		
		    	}

		    	payIndex = id;
				
				// Rows 0, 1 and 2 load the three order sets. The lists are rebuilt before the
				// message is posted, so the listener reads codes from the new set.
				if(payIndex == 0){
					setAnyData();
				}
				if(payIndex == 1){
					setUnPayData();
				}
				if(payIndex == 2){
					setPayedData();
				}

		    	Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		
		orderStatusPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			@Override
			public void endSelect(int id, String text) {
				if( text==null || text.equals("") ) return;
				if(orderIndex != id){
					int lastDay = Integer.valueOf(orderStatusPicker.getListSize());
					if(id > lastDay ){
						
						orderStatusPicker.setDefault(lastDay-1);
					}
					
				}
				orderIndex = id;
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
