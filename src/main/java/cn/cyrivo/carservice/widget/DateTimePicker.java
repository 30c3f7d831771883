/*
 * Builds a two-wheel picker. One ScrollerNumberPicker lists `total` consecutive days from a start
 * date. The other lists fixed time slots from Constants: start slots for flag 0, end slots
 * otherwise. The constructors fill the parallel lists mDate and mDateList, plus mTimeList, through
 * getDateTimeinfo, and only then call initInflate, which loads the lists into the wheels and
 * installs the select listeners. Each finished scroll updates tempDateIndex or tempTimeIndex, may
 * push the time wheel past the current time when today is chosen, and posts REFRESH_VIEW so the
 * OnSelectingListener runs through the handler.
 */
package cn.cyrivo.carservice.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择控件
 */
public class DateTimePicker extends LinearLayout {
    private ScrollerNumberPicker datePicker;
    private ScrollerNumberPicker timePicker;
    private TextView mDateTime;
    /**
     * Index of the chosen day, shared by mDate and mDateList; it starts at the first listed day.
     */
    private int tempDateIndex = 0;
    /**
     * Index of the chosen slot in mTimeList, read by getTime and getTimeIndex; setTimeIndex may
     * move it forward.
     */
    private int tempTimeIndex = 5;
    /**
     * Slot index given to the six-argument constructor; for flag 1 it picks the DEFAULT_END_TIME
     * entry that acts as the earliest allowed slot on today.
     */
    private int timeIndex = 0;
    private Context context;
    private String newDate = "";
    /* 默认显示的天数 */
    private int total = 31;
    /**
     * Preset slot text; when not empty, getDateTimeinfo selects the matching slot instead of the
     * index argument.
     */
    private String newTime = "";
    /**
     * 0 selects start slots and the strictly-later rule in setTimeIndex; 1 selects end slots and
     * the not-earlier rule.
     */
    private int flag;
    /* 显示用的日期列表 */
    private ArrayList<String> mDateList = new ArrayList<String>();

    /* 年月日格式的日期列表 */
    private ArrayList<String> mDate = new ArrayList<String>();

    /* 时间列表 */
    private ArrayList<String> mTimeList = new ArrayList<String>();

    private static final int REFRESH_VIEW = 0x001;
    /**
     * Day cursor. getDateTimeinfo advances it once per listed day, so after construction it points
     * just past the last listed day.
     */
    private Calendar cal;
    private OnSelectingListener onSelectingListener;

    /**
     * Created on the constructing thread's looper. Selection callbacks only post REFRESH_VIEW
     * here, so OnSelectingListener.selected(true) runs in a later pass of that looper, not inside
     * the wheel callback.
     */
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

    /**
     * Starts the day list at today. index is the preselected slot; newTime stays empty, so no slot
     * text overrides it.
     */
    public DateTimePicker(int index, Context context, int total, int flag) {
        super(context);
		cal = Calendar.getInstance();
		this.context = context;
		tempDateIndex = 0;
		newDate = (String) DateFormat.format("yyyy年MM月dd日HH:mm", cal);
		this.total = total;
		this.flag = flag;
		newTime = newTime.trim();
		tempTimeIndex = index;
		getDateTimeinfo(cal, flag);
		initInflate();
    }

    /**
     *
     * @param index 默认选中的时间index
     * @param context
     * @param total 显示的天数
     * @param date 起始日期，格式为 yyyy年MM月dd日
     * @param newTime 默认选中的时间
     * @param flag 0 使用 DEFAULT_TIME，否则使用 DEFAULT_END_TIME
     */
    public DateTimePicker(int index, Context context, int total, String date, String newTime, int flag) {
        super(context);
        SimpleDateFormat sf=new SimpleDateFormat("yyyy年MM月dd日");
        this.context = context;
        this.newDate = this.newDate.trim();
        this.total = total;
        // newTime must not be null, since trim() is called on it.
        this.newTime = newTime.trim();
        this.flag = flag;
        this.tempTimeIndex = index;
        this.timeIndex = index;
        cal = Calendar.getInstance();
        // If date does not parse, the exception is printed and cal keeps the current time, so the
        // list starts today.
        try {
            cal.setTime(sf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        getDateTimeinfo(cal, flag);
        initInflate();
    }
    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /* 从起始日期开始，生成日期列表和时间列表 */
    private void getDateTimeinfo(Calendar cal, int flag) {
        // Each pass adds the same day to mDate (full date) and mDateList (display text), keeping
        // both lists index-aligned, then moves cal one day on. A total of 0 leaves both lists
        // empty.
        for (int i = 0; i < total; i++) {
            String d = (String) DateFormat.format("yyyy年MM月dd日", cal);
            mDate.add(d);
            if (!newDate.equals("") && newDate.equals(d)) {
                tempDateIndex = 0;
            }
            String dateList = (String) DateFormat.format("MM月dd日 EEEE", cal);
            mDateList.add(dateList);
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        /* 根据flag选择开始时间或结束时间数组 */
        String[] timeData = new String[Constants.DEFAULT_TIME.length];
        if (flag == 0) {
            timeData = Constants.DEFAULT_TIME;
        } else {
            timeData = Constants.DEFAULT_END_TIME;
        }
        // When newTime equals several slots, the last match wins; an empty newTime keeps the
        // constructor index.
        for (int i = 0; i < timeData.length; i++) {
            String time = timeData[i];
            if (!newTime.equals("") && newTime.equals(time)) {
                tempTimeIndex = i;
            }
            mTimeList.add(time);
        }
    }

    /**
     * 获取选中的日期，格式为 yyyy-MM-dd
     *
     * @return
     */
    public String getDate() {
        // Replaces 年 and 月 with '-' and drops 日, turning yyyy年MM月dd日 into yyyy-MM-dd.
        String dateTemp = mDate.get(tempDateIndex).replace("年", "-").replace("月", "-").replace("日", "");
        System.out.println(dateTemp);
        return dateTemp;
    }

    /**
     * 获取选中的日期，格式为 yyyy年MM月dd日
     *
     * @return
     */
    public String getDefaultDate() {
        return mDate.get(tempDateIndex);
    }

    /**
     * 获取选中日期的星期
     *
     * @return
     */
    public String getWeekDay() {
        // The display text starts with MM月dd日 plus a space, seven characters in all, so characters
        // 7 to 9 are the first three characters of the weekday name.
        return mDateList.get(tempDateIndex).substring(7, 10);
    }

    /**
     * 获取选中的时间
     *
     * @return
     */
    public String getTime() {
        return mTimeList.get(tempTimeIndex);
    }

    /**
     * 获取用户选中的，在Constants的time数组中index
     */
    public int getTimeIndex() {
        return tempTimeIndex;
    }

    /**
     * Appends 31 more days to both date lists by moving the shared cal forward before each format,
     * keeping mDate and mDateList aligned.
     */
    private synchronized void addDate() {
        for (int i = 0; i < 31; i++) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            String d = (String) DateFormat.format("yyyy年MM月dd日", cal);
            mDate.add(d);
            String dateList = (String) DateFormat.format("MM月dd日 EEEE", cal);
            mDateList.add(dateList);
        }
    }

    protected void initInflate() {
    	// currentDate and currentTime are taken once, when the wheels are built; both listeners
    	// compare against these captured values, not the time of each scroll.
    	final Calendar c = Calendar.getInstance();
    	final String currentDate = (String) DateFormat.format("MM月dd日 EEEE", c);
    	final String currentTime = 
         	   new SimpleDateFormat("HH:mm").format(new Date());
        // Inflates into this layout itself, so the findViewById calls below find the two wheels as
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.date_time_picker,
                DateTimePicker.this);
        datePicker = (ScrollerNumberPicker) findViewById(R.id.date);
        timePicker = (ScrollerNumberPicker) findViewById(R.id.time);
        datePicker.setData(mDateList);
        datePicker.setDefault(tempDateIndex);
        timePicker.setData(mTimeList);
        timePicker.setDefault(tempTimeIndex);
        datePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

                                           public void endSelect(int id, String text) {
                                               if (text == null || text.equals(""))
                                                   return;
                                               
                                               /*如果当天时间大于起始预约时间，那么起始预约时间以当天时间为准，不能处于过去时*/
                                               if(datePicker.getSelectedText().equals(currentDate)){
                                          		   // Passes the time wheel's current text as the
                                          		   // selected slot. If the captured current time is
                                          		   // later, setTimeIndex moves both the wheel and
                                          		   // tempTimeIndex to the first allowed slot.
                                          		   setTimeIndex(currentTime, timePicker.getSelectedText(), mTimeList, timePicker);
                                               }
                                               
                                               if (tempDateIndex != id) {
                                                   String selectDay = timePicker.getSelectedText();
                                                   if (selectDay == null || selectDay.equals(""))
                                                       return;
                                                   /*选中位置超出列表范围时，选中最后一项*/
                                                   int lastDay = Integer.valueOf(datePicker.getListSize());
                                                   if (id > lastDay) {
                                                       datePicker.setDefault(lastDay - 1);
                                                   }
                                               }
                                               // Stored after the today check, which reads the
                                               // wheel's text rather than this field.
                                               tempDateIndex = id;
                                               // Every completed date scroll notifies the listener,
                                               // even when the index did not change.
                                               Message message = new Message();
                                               message.what = REFRESH_VIEW;
                                               handler.sendMessage(message);
                                           }

                                           public void selecting(int id, String text) {
                                           }
                                       }

        );
        timePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

                                           public void endSelect(int id, String text) {
                                               if (text == null || text.equals(""))
                                                   return;
                                               if (tempTimeIndex != id) {
                                                   String selectDay = datePicker.getSelectedText();
                                                   if (selectDay == null || selectDay.equals(""))
                                                       return;
                                               }
                                               tempTimeIndex = id;
                                               
                                               // Re-checks today after each time scroll. Flag 0
                                               // uses the captured current time as the floor; flag
                                               // 1 uses the end slot that the constructor index
                                               // chose.
                                               if(datePicker.getSelectedText().equals(currentDate)){
                                            	   if(flag == 0){
                                            		   setTimeIndex(currentTime, timePicker.getSelectedText(), mTimeList, timePicker);
                                            	   }else if(flag == 1){
                                            		   System.out.println("Constants.DEFAULT_END_TIME[tempTimeIndex]="+Constants.DEFAULT_END_TIME[timeIndex]);
                                            		   setTimeIndex(Constants.DEFAULT_END_TIME[timeIndex], timePicker.getSelectedText(), mTimeList, timePicker);
                                            	   }
                                               }
                                               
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
     * 对比当前时间和滑轮上选定的日期和时间，当前时间大，返回true
     * @return
     */
    private boolean compareTime(String currentTime, String defaultTime){
    	// Parses both strings as yyyy年MM月dd日HH:mm and returns true only when the first is strictly
    	// later; equal times or a parse failure give false.
    	SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
    	Calendar c1=Calendar.getInstance();
        Calendar c2=Calendar.getInstance();
    	
		Date date1, date2;
		try {
			date1 = df.parse(currentTime);
			date2 = df.parse(defaultTime);
			c1.setTime(date1);
            c2.setTime(date2);
            int result=c1.compareTo(c2);  
            if(result>0) {
            	return true;
            }
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return false;
    }
    
    /**
     * 设置当前时间&滑轮显示时间 (时:分)
     */
    private void setTimeIndex(String currentTime, String selectTime, ArrayList<String> mTimeList, ScrollerNumberPicker timePicker){
    	// Both strings are parsed as HH:mm, so only hour and minute take part in the comparison.
    	SimpleDateFormat df = new SimpleDateFormat("HH:mm");
    	Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
		Date date1, date2;
		try {
			date1 = df.parse(currentTime);
			date2 = df.parse(selectTime);
			c1.setTime(date1);
            c2.setTime(date2);
            int result=c1.compareTo(c2);  
            // Nothing changes when the selected slot is equal to or later than currentTime.
            if(result>0){
            	/*当前时间大于滑轮选定的时间时，从time数组中找出晚于当前时间的时间点*/
            	ArrayList<Integer> indexList = new ArrayList<Integer>();
            	// Example: with currentTime 14:20 and slots ..., 14:00, 15:00, ..., flag 0 keeps
            	// 15:00 onward. Under flag 1, a floor of 14:00 would also keep the 14:00 slot
            	// because equality counts.
            	if(flag == 0){
            		for(int i = 0; i < mTimeList.size(); i++){
            			Date d3 = df.parse(mTimeList.get(i));            			
            			if(date1.getHours()<d3.getHours() || (date1.getHours() == d3.getHours() && date1.getMinutes() < d3.getMinutes())){
            				indexList.add(i);
            			}
            		}
            	}else if(flag == 1){ //保留不早于当前时间的时间点
            		for(int i = 0; i < mTimeList.size(); i++){
            			Date d3 = df.parse(mTimeList.get(i));            			
            			if(date1.getHours()<d3.getHours() || (date1.getHours() == d3.getHours() && date1.getMinutes() <= d3.getMinutes())){
            				indexList.add(i);
            			}
            		}
            	}
            	
            	
            	// The first match in list order becomes the selection. If every slot is earlier,
            	// the wheel stays where it is; a flag other than 0 or 1 also finds no match.
            	if(indexList.size() > 0){
            		/* 当前时间对应滑轮上的item index */
            		this.tempTimeIndex = indexList.get(0);
            		timePicker.setDefault(tempTimeIndex);
            	}
            }
		} catch (ParseException e) {
			// A slot that fails to parse ends the scan without moving the wheel.
			e.printStackTrace();
		}
    }
    /**
     *   selected是否用户选择改变
     */

    public interface OnSelectingListener {
        public void selected(boolean selected);
    }

    /**
     * Replaces any earlier listener. Null silences notifications, because the handler checks for
     * null.
     */
    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }
}
