/*
 * Shows the user's cars as rows of plate number, brand plus type and city, with a delete icon and
 * a default-car marker. The flag set through upadate switches every row between browsing (0,
 * delete hidden) and editing (1, delete shown). Tapping delete posts deleteCarByCId and, on
 * success, removes the row locally and records through isDeleteDefault whether the removed car was
 * the default. Tapping the marker posts setCarDefaul and on success marks only that row "Y" and
 * all others "N". Both calls show a progress dialog dismissed on success and on failure, and the
 * list changes only after the server returns a true flag.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.CarListGson.CarDetailInfo;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 车辆列表适配器
 * 
 */
public class CarListAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference, so removals and default changes made here are visible to any
	 * holder of the same list, including callers of getResult.
	 */
	public CarListAdapter(Context context, List<CarDetailInfo> list) {
		this.mContext = context;
		this.list = list;
		mPreferenceUtils = UserInfoXML.getInstance(mContext);
	}

	public void setData(List<CarDetailInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Redraws all rows so every delete icon follows the new flag at once.
	 */
	public void upadate(int flag) {
		this.flag = flag;
		this.notifyDataSetChanged();
	}
	public List<CarDetailInfo> getResult(){
		return list;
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
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_carlist, null);
			viewholder = new ViewHolder();
			ViewUtils.inject(viewholder, convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.mCarNum.setText(list.get(position).getCarNum());
		viewholder.mCarType.setText(list.get(position).getBrandName()
				+ list.get(position).getCarTypeName());
		viewholder.mCarCity.setText(list.get(position).getCity());
		// Visibility is set on every bind because rows are recycled; a flag other than 0 or 1
		// leaves a recycled row with its previous visibility.
		if (flag == 0) {
			viewholder.delete.setVisibility(View.GONE);
		} else if(flag == 1) {
			viewholder.delete.setVisibility(View.VISIBLE);
		}
		
		// Listeners are replaced on each bind so a recycled view acts on the position it now
		// shows.
		viewholder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteCar(list.get(position).getcId(),position,list.get(position).getCarSetDefaul());
				
			}
		});
		viewholder.defaultCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDefaultCar(list.get(position).getcId(),position);
			}
		});
		// Only the exact string "Y" counts as default; any other value gets the undefault
		// background, and a null value would throw at equals.
		if (list.get(position).getCarSetDefaul().equals("Y")) {
			viewholder.defaultCar.setBackgroundResource(R.drawable.default_car);
		}else {
			viewholder.defaultCar.setBackgroundResource(R.drawable.undefault_car);
		}
		
		return convertView;
	}
	public class ViewHolder {
		@ViewInject(R.id.cl_tv_cartype)
		private TextView mCarType;
		@ViewInject(R.id.cl_tv_carnum)
		private TextView mCarNum;
		@ViewInject(R.id.cl_tv_city)
		private TextView mCarCity;
		@ViewInject(R.id.default_car)
		private ImageView defaultCar;
		@ViewInject(R.id.delete_item)
		private ImageView delete;
	}
	/**
	 * 删除指定车辆
	 */
	private void deleteCar(final int cid,final int position,final String isDefault) {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(mContext);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "deleteCarByCId");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cId", cid + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						Gson gson = new Gson();
						BaseGson entity = gson.fromJson(arg0.result,
								BaseGson.class);
						if (entity.getFlag() == false) {
							ToastUtil.showToast(mContext, entity.getMsg());
						} else {
							// The row is removed by the index captured when it was bound, then the
							// list is redrawn and the server's message shown.
							list.remove(position);
							CarListAdapter.this.notifyDataSetChanged();
							ToastUtil.showToast(mContext, entity.getMsg());
							if (isDefault.equals("Y")) {
								CarListAdapter.this.setDeleteDefault(true);
							}
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtil.showToast(mContext, R.string.network_exception);

					}
				});
	}

	/**
	 * 设置默认车辆
	 */
	private void setDefaultCar(int cid,final int position) {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(mContext);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "setCarDefaul");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cId", cid + "");
		// The user id comes from UserInfoXML, and setDefaulVal is always "Y", so this call only
		// ever makes a car the default.
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()+"");
		params.addQueryStringParameter("setDefaulVal", "Y");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						Gson gson = new Gson();
						BaseGson entity = gson.fromJson(arg0.result,
								BaseGson.class);
						if (entity.getFlag()) {
							// Rewrites the marker of every car so exactly one is "Y": with three
							// cars and position 1, the rows become N, Y, N.
							for (int i = 0; i < list.size(); i++) {
								if (position == i) {
									list.get(position).setCarSetDefaul("Y");
								}else {
									list.get(i).setCarSetDefaul("N");
								}
							}
							notifyDataSetChanged();
						} else {
							ToastUtil.showToast(mContext, entity.getMsg());
							
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtil.showToast(mContext, R.string.network_exception);
					}
				});
	}
	
	public boolean isDeleteDefault() {
		return isDeleteDefault;
	}

	public void setDeleteDefault(boolean isDeleteDefault) {
		this.isDeleteDefault = isDeleteDefault;
	}

	/**
	 * Mode for the delete icon on all rows: 0 hides it, 1 shows it; starts at 0.
	 */
	private int flag = 0;
	private Context mContext;
	private List<CarDetailInfo> list;
	private UserInfoXML mPreferenceUtils;
	private boolean isDeleteDefault = false;//是否删除默认车辆
}
