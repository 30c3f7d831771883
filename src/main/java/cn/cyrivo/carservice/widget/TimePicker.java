/*
 * Shows three ScrollerNumberPicker wheels for year, month and day. Each wheel has a label list for
 * display and a code list that the getters read at the selected index. The year wheel offers the
 * year from Tools.getYear() and the next one, and the month wheel, held in payStatusPicker, offers
 * 1 to 12. The day wheel, held in orderStatusPicker, is rebuilt by setDay whenever the month or
 * the year changes, with getDay supplying its length. Every finished selection stores its index
 * and posts REFRESH_VIEW to the handler, which calls the OnSelectingListener.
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
import cn.cyrivo.carservice.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择控件
 * 
 */
public class TimePicker extends LinearLayout {

	private ScrollerNumberPicker timeYearPicker;

	private ScrollerNumberPicker payStatusPicker;

	private ScrollerNumberPicker orderStatusPicker;
	
    private static final int REFRESH_VIEW = 0x001;

	private OnSelectingListener onSelectingListener;

	/**
	 * Selected rows of the month, day and year wheels; each one indexes both the label list and
	 * the code list of its wheel.
	 */
	private int payIndex = 0;
	private int orderIndex = 0;
	private int yearIndex = 0;
	
	
	private Context context;
	
	//日期对应的数据
	private ArrayList<String> mTimeYearList = new ArrayList<String>();
	private ArrayList<String> mTimeYearCodeList = new ArrayList<String>();

	private ArrayList<String> mPayStateList = new ArrayList<String>();
	private ArrayList<String> mPayStateCodeList = new ArrayList<String>();
	
	private ArrayList<String> mOrderStateList = new ArrayList<String>();
	private ArrayList<String> mOrderStateCodeList = new ArrayList<String>();

	public TimePicker(Context context) {
		super(context);
		this.context = context;
		initData();
		initInflate();
	}

	/**
	 * Only stores the context; no lists are filled and no wheel is set up by this constructor.
	 */
	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	
	

	private void initData(){
		// Codes are the bare year digits and labels add a suffix. Both lists hold two entries: the
		// current year from Tools.getYear() and the next one.
		mTimeYearCodeList.add(Tools.getYear()+"");
		mTimeYearCodeList.add((Tools.getYear()+1)+"");
		mTimeYearList.add(Tools.getYear()+"年");
		mTimeYearList.add((Tools.getYear()+1)+"年");
		fillList(mPayStateList, "月", 12);
		fillList(mPayStateCodeList, "", 12);
	}
	
	/**
	 * Replaces both day lists with 1..day, gives the labels to the day wheel, then pulls the
	 * selection back into range. For example, if day 31 is selected (index 30) and the new month
	 * has 30 days, the size is 30, so the index becomes 29. orderStatusPicker must already be
	 * looked up by initInflate.
	 */
	public void setDay(int day) {
		mOrderStateCodeList.clear();
		mOrderStateList.clear();
		fillList(mOrderStateCodeList, "", day);
		fillList(mOrderStateList, "日", day);
		
		orderStatusPicker.setData(mOrderStateList);
		
		if(orderIndex>mOrderStateList.size()){
			orderIndex = mOrderStateList.size()-1;
		}else if(orderIndex==mOrderStateList.size()){
			orderIndex = mOrderStateList.size()-1;
		}
		
		orderStatusPicker.setDefault(orderIndex);
	}
	
	
	
	
	/**
	 * Returns the same month code as getMonth(); the year listener parses it as the month
	 * number.
	 */
	public String getType() {
		return mPayStateCodeList.get(payIndex);
	}
	
	/**
	 * Month codes run "1" to "12", so index 0 gives "1".
	 */
	public String getMonth() {
		return mPayStateCodeList.get(payIndex);
	}
	public String getYear() {
		return mTimeYearCodeList.get(yearIndex);
	}
	
	/**
	 * Day codes run from "1" up to the current month length and are indexed by orderIndex.
	 */
	public String getDayOfMonth() {
		return mOrderStateCodeList.get(orderIndex);
	}

	protected void initInflate() {
		LayoutInflater.from(getContext()).inflate(R.layout.time_select_picker, this);
		timeYearPicker = (ScrollerNumberPicker) findViewById(R.id.time_year);
		payStatusPicker = (ScrollerNumberPicker) findViewById(R.id.time_month);
		payStatusPicker.setData(mPayStateList);
		timeYearPicker.setData(mTimeYearList);
		payStatusPicker.setDefault(payIndex);
		timeYearPicker.setDefault(yearIndex);
		
		orderStatusPicker = (ScrollerNumberPicker) findViewById(R.id.time_day);
		// The day wheel starts with 31 days, which matches the default month index 0 (month 1).
		setDay(31);
		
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
				
				// Each month row i maps to month i+1 of the selected year; for example, index 1
				// calls getDay(2, year) and resizes the day wheel to 28 or 29 rows.
				if(payIndex == 0  ){
					setDay(getDay(1,Integer.parseInt(getYear())));
				}
				if(payIndex == 1 ) {
					setDay(getDay(2,Integer.parseInt(getYear())));
				}
				if(payIndex == 2  ){
					setDay(getDay(3,Integer.parseInt(getYear())));
				}
				
				if(payIndex == 3 ){
					setDay(getDay(4,Integer.parseInt(getYear())));
				}
				
				if(payIndex == 4 ){
					setDay(getDay(5,Integer.parseInt(getYear())));
				}

				if(payIndex == 5 ){
					setDay(getDay(6,Integer.parseInt(getYear())));
				}
				
				if(payIndex == 6){
					setDay(getDay(7,Integer.parseInt(getYear())));
				}
				
				if(payIndex == 7){
					setDay(getDay(8,Integer.parseInt(getYear())));
				}
				
				if(payIndex == 8  ){
					setDay(getDay(9,Integer.parseInt(getYear())));
				}
				
				if(payIndex == 9 ){
					setDay(getDay(10,Integer.parseInt(getYear())));
				}
				
				if(payIndex == 10 ){
					setDay(getDay(11,Integer.parseInt(getYear())));
				}
				
				if(payIndex == 11 ){
					setDay(getDay(12,Integer.parseInt(getYear())));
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
		
		
		timeYearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			@Override
			public void endSelect(int id, String text) {
				if( text==null || text.equals("") ) return;
				if(yearIndex != id){
		    		int lastDay = Integer.valueOf(timeYearPicker.getListSize());
		    		if(id > lastDay ){
		    			
		    			timeYearPicker.setDefault(lastDay-1);
		    		}
		    		
		    	}
		    	yearIndex = id;
				// Recomputes the day count for the new year with the current month, so a February
				// selection switches between 28 and 29 days.
				setDay(getDay(Integer.parseInt(getType()),Integer.parseInt(getYear())));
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
	
	
	/**
	 * 用1到day的序号加后缀填充列表
	 * @param dateList
	 * @param dateName
	 * @param day
	 */
	private void fillList(List<String> dateList,String dateName, int day){
		// Appends 1..day in order with the suffix added; day 3 with suffix "" gives "1", "2", "3",
		// and a zero or negative day adds nothing.
		for (int i = 1; i <= day; i++) {
    		dateList.add(i+dateName);
    	}
	}
	
	/**
	 * 根据月份和年份返回对应天数
	 */
	private int getDay(int month ,int year){
		boolean isLeap;//是否是闰年
		int day = 0;
		System.out.println("month="+month+"year="+year);
		
		isLeap = year % 4 == 0 ? true : false;//闰年的判定
		
		// Months 1, 3, 5, 7, 8, 10 and 12 give 31, month 2 gives 29 when the year divides by 4 and
		// otherwise 28, and every other value gives 30. Examples: getDay(2, 2024) is 29 and
		// getDay(2, 2023) is 28.
		switch(month){
			case 1:case 3:case 5:case 7:case 8:case 10:case 12:
				day = 31;//如果是规定的月份则是31天
				break;
			case 2:
				/*如果是闰年,2月份为29天,否则为28天*/
				day = isLeap?29:28;
				break;
			default :day = 30;//其他月份则都是30天
		}
		
		return day;
	}
}
