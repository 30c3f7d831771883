/*
 * Shows reward entries in a list, one row each with a logo, a company name, an address and a
 * button whose label follows the entry's status. Tapping the button starts GetRedEnvelopeActivity
 * and passes it the row's entry, its position and the order-wide values. The constructor sets the
 * list and the order number. upData swaps the list and sets the three amount strings. Until upData
 * runs, those three strings are null and go out as null extras.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.GetRedEnvelopeActivity;
import cn.cyrivo.carservice.model.RewardListGson;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.RoundedImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ExceptionalResultAdapter extends BaseAdapter{
	private List<RewardListGson.RewardListInfo> list;
	private Context mContext;
	private String orderNum;
	
	private String redMoneySum;
	private String price;
	private String afterMoney;
	
	public ExceptionalResultAdapter(Context mContext,
			List<RewardListGson.RewardListInfo> list,String orderNum) {
		this.mContext = mContext;
		this.list = list;
		this.orderNum=orderNum;
	}
	/**
	 * Every row's button forwards these three amounts, so they are replaced together with the list
	 * before the redraw is requested.
	 */
	public void upData(List<RewardListGson.RewardListInfo> list,String redMoneySum,String price,String afterMoney){
		this.list=list;
		this.redMoneySum=redMoneySum;
		this.price=price;
		this.afterMoney=afterMoney;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder in the view tag, so inflation and xUtils injection
		// happen only the first time a row view is created.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_exceptional_result, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final int selectposition = position;
		// A new listener is attached on every bind, replacing the one from the row's previous
		// position. A recycled row therefore opens the entry it shows now. The list field is read
		// when the click happens, so after upData the position indexes the new list.
		viewHolder.mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext, GetRedEnvelopeActivity.class);
				intent.putExtra("reward", list.get(selectposition));
				intent.putExtra("price", price);
				intent.putExtra("orderNum", orderNum);
				intent.putExtra("redMoneySum", redMoneySum);
				intent.putExtra("selectposition", selectposition);
				intent.putExtra("afterMoney", afterMoney);
				intent.putExtra("rewardCount", list.get(selectposition).getRewardCount());
				mContext.startActivity(intent);
			}
		});
		Tools.setImageModel(mContext, R.drawable.new_default_head_large,list.get(position).getLogoUrl(), viewHolder.mImage);
		viewHolder.mName.setText(list.get(position).getCompanyName());
		viewHolder.mAdress.setText(list.get(position).getAddress());
		// Status "0" gives the already-claimed label and "1" the claim label. Any other value
		// leaves whatever text the recycled row last had.
		if(list.get(position).getRewardStatus().equals("0")){
			viewHolder.mBtn.setText("已领取");
		}else if(list.get(position).getRewardStatus().equals("1")){
			viewHolder.mBtn.setText("领取");
		}
		return convertView;
	}

	/**
	 * xUtils ViewUtils.inject fills these private fields from the annotated view ids of the
	 * inflated row.
	 */
	public class ViewHolder{
		@ViewInject(R.id.exceptional_result_image)
		private RoundedImageView mImage;
		@ViewInject(R.id.exceptional_result_name)
		private TextView mName;
		@ViewInject(R.id.exceptional_result_tv_address)
		private TextView mAdress;
		@ViewInject(R.id.exceptional_result_tv_btn)
		private TextView mBtn;
	}
}
