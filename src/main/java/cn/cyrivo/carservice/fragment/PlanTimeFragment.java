/*
 * Shows one day's time slots in a grid. When the user taps a slot whose stock value is 1, the
 * day's clear date and the slot text go back to the host activity as its result, and the activity
 * closes. The slot data and the day both arrive through the fragment arguments.
 */
package cn.cyrivo.carservice.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ChoosePlanTimeAdapter;
import cn.cyrivo.carservice.model.ChooseTimeGson;
import cn.cyrivo.carservice.model.ChooseTimeGson.ChooseTimeInfo;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @描述选择计划时间的Fragment
 */

@SuppressLint("SimpleDateFormat")
public class PlanTimeFragment extends Fragment{
	private ChoosePlanTimeAdapter adapter;
	private String date = "";
	
	private ChooseTimeInfo chooseTimeInfo ;
	
	private View parentView;
	@ViewInject(R.id.grid)
	private GridView mGridView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_plan_time, null);
		// Both argument reads need getArguments() to be non-null, so the fragment must be created
		// with a Bundle that holds a serializable ChooseTimeInfo under "list" and a string under
		// "date".
		chooseTimeInfo = (ChooseTimeInfo) getArguments().getSerializable("list");
		date = getArguments().getString("date");
		// Injection must come after inflation and before initView, because mGridView stays null
		// until ViewUtils fills it from parentView.
		ViewUtils.inject(this, parentView);
		initView();
		return parentView;
	}

    @SuppressLint("NewApi") private void initView() {

	    // The cast needs getStockList() to be an ArrayList at runtime; any other List type throws
	    // ClassCastException here.
	    adapter = new ChoosePlanTimeAdapter(getActivity(), (ArrayList<Integer>) chooseTimeInfo.getStockList());
	    mGridView.setAdapter(adapter);
	    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	            String mydate = "";
	            // 只有可选的时间段才能被选中
	            if (chooseTimeInfo.getStockList().get(position)==1) {
	                // The slot label is read from the tapped cell's own view, so the returned time
	                // is whatever text the adapter put into act_tv_timezone.
	                TextView tvTime = (TextView) view.findViewById(R.id.act_tv_timezone);
	                mydate = chooseTimeInfo.getClearDate();
	                // The result is the clear date, one space, then the label: clear date D and
	                // label 09:00-10:00 give "D 09:00-10:00".
	                String setTime = mydate +" "+tvTime.getText().toString();
	                Log.i("选中的洗车时间", setTime);

	                Intent intent = new Intent();
	                intent.putExtra("time", setTime);
	                // The caller gets result code 11 with the "time" extra, and finish() closes
	                // the whole hosting activity, not just this fragment.
	                getActivity().setResult(11, intent);
	                getActivity().finish();
	            }
	        }
	    });
	
	}

	/**
	 * 返回日期
	 * 
	 * @param monthAndDay 传过来的 月 - 日
	 * @return
	 */
	private String getTotalDate(String monthAndDay){
		Calendar nowTime =  Calendar.getInstance();
		Calendar setDate =	Calendar.getInstance();
		int nowYear = nowTime.get(Calendar.YEAR);
		String setMonth = monthAndDay.substring(0, 2);
		String setDay   = monthAndDay.substring(3, 5);
		Log.i("month", setMonth);
		Log.i("day", setDay);
		setDate.set(nowYear,  Integer.parseInt(setMonth) + 1,  Integer.parseInt(setDay));
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String setTime = nowYear+"" + (Integer.parseInt(setMonth) + 1)  +"" + setDay;
		long diff;
		try {
			Date date1 = sdf.parse(setTime);
			Date date2 = nowTime.getTime();
			diff = date1.getTime() - date2.getTime();
			if(Math.abs(diff) < 0)
				nowYear++;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Log.i("最后得到的日期", nowYear+"" + "-" + setMonth +"-"+ setDay);
		return nowYear+"" + "-" + setMonth +"-"+ setDay;
	}
	

}
