/*
 * Shows six fixed question-and-answer pairs, read from string resources, in a list and closes when
 * the back button is tapped. The list is filled once in onCreate and the adapter is given that
 * list, so the entries never change while the screen is open.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ListViewAdapter;
import cn.cyrivo.carservice.model.FAQModel;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FAQActivity
 * @说明:FAQ页面显示 
 */ 
@ContentView(R.layout.activity_faq)
public class FAQActivity extends BaseActivity{
	@ViewInject(R.id.faq_lv)
	private ListView lvAll;
	private List<FAQModel> list;
	private ListViewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//ViewUtils加载本Activity布局
		ViewUtils.inject(this);
		initData();
	}
	/**
	 * 初始化信息
	 */
	private void initData(){
		// The list is filled before the adapter is created, so the first layout already has all
		// six rows.
		list = new ArrayList<FAQModel>();
		setData();
		adapter = new ListViewAdapter(this,list);
		lvAll.setAdapter(adapter);
	}
	/**
	 * 填入数据
	 */
	private void setData(){
		// Each pair uses matching titleN and contentN resources; adding a question needs both
		// strings and a matching list.add below.
		FAQModel model1 = new FAQModel();
		model1.setTitle(getResources().getString(R.string.title1));
		model1.setContent(getResources().getString(R.string.content1));
		FAQModel model2 = new FAQModel();
		model2.setTitle(getResources().getString(R.string.title2));
		model2.setContent(getResources().getString(R.string.content2));
		FAQModel model3 = new FAQModel();
		model3.setTitle(getResources().getString(R.string.title3));
		model3.setContent(getResources().getString(R.string.content3));
		FAQModel model4 = new FAQModel();
		model4.setTitle(getResources().getString(R.string.title4));
		model4.setContent(getResources().getString(R.string.content4));
		FAQModel model5 = new FAQModel();
		model5.setTitle(getResources().getString(R.string.title5));
		model5.setContent(getResources().getString(R.string.content5));
		FAQModel model6 = new FAQModel();
		model6.setTitle(getResources().getString(R.string.title6));
		model6.setContent(getResources().getString(R.string.content6));
		
		// The order of these calls sets the order in which the questions are shown.
		list.add(model1);
		list.add(model2);
		list.add(model3);
		list.add(model4);
		list.add(model5);
		list.add(model6);
	}
	
	@OnClick({R.id.back_status_iv_btn})
	public void back(View v){
		finish();
	}
}
