/*
 * Binds a list of charity items to rows showing time, title picture, title, amount and a bracketed
 * support count, with a praise button whose icon follows the item's status (0 unselected, 1
 * selected). Tapping the button on a status-0 item calls updateSupportNumber, which posts the
 * item's mid and a key naming who praises. When the response's flag is true, its new count flows
 * through upView into the tapped row's views and into the item itself, so the row stays praised
 * when it is rebuilt. Items with any other status only get a toast.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CarCharitableGson.CarCharitableDetail.CarCharitableItem;
import cn.cyrivo.carservice.model.UpdateSupportNumberGson;
import cn.cyrivo.carservice.model.UpdateSupportNumberGson.updateSupportNumberDetail;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;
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
 * 公益列表适配器
 * 
 */
public class CarCharitableAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference and swapped by upData; the UserInfoXML instance supplies the
	 * user id sent with a praise.
	 */
	public CarCharitableAdapter(Context context,
			List<CarCharitableItem> list) {
		this.mContext = context;
		this.list = list;
		mPreferenceUtils = UserInfoXML.getInstance(mContext);
	}

	public void upData(List<CarCharitableItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly; an empty list gives no rows.
		return list.size();
	}

	@Override
	public Object getItem(int positon) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// a fresh row is always inflated, the recycled view is not reused
		if (true) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_car_charittable, null);
			viewholder = new ViewHolder();
			ViewUtils.inject(viewholder, convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The row's views, mid and item are captured as finals so the click listener, and the
		// network callback it starts, act on this row alone.
		final TextView upView = viewholder.tvSupportNum;
		final int mid = list.get(position).getMid();
		final ImageView ibPraise = viewholder.ibPraise;
		final CarCharitableItem item = list.get(position);
		viewholder.tvTime.setText(list.get(position).getModifyTime());
		Tools.setImageModel(mContext, R.drawable.charitable_load_icon, list.get(position).getTitlePicture(), viewholder.ivTitlePage);
		viewholder.tvTitle.setText(list.get(position).getTitle());
		viewholder.tvMoney.setText("￥" + list.get(position).getMaintainMoney());
		viewholder.tvSupportNum.setText("(" + list.get(position).getSupportNumber() + ")");
		// A status other than 0 or 1 leaves the praise icon as inflated from the layout.
		if (list.get(position).getStatus() == 0) {
			viewholder.ibPraise.setImageResource(R.drawable.charitable_praiseunselect_icon);
		} else if(list.get(position).getStatus() == 1) {
			viewholder.ibPraise.setImageResource(R.drawable.charitable_praiseselect_icon);
		}
		viewholder.ibPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status is read again at click time, so an item already praised through upView,
				// which sets status 1, gets the toast instead of a second request.
				if (list.get(position).getStatus() == 0) {
					updateSupportNumber(mid,upView,ibPraise,item);
				} else {
					ToastUtil.showToast(mContext, R.string.my_updateSupportNumber);
				}
			}
		});
		return convertView;
	}

	/**
	 * 点赞
	 */
	public void updateSupportNumber(final int mid, final TextView tvSupportNum,
			final ImageView ibPraise, final CarCharitableItem item) {
		final RequestParams params = new RequestParams();
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(mContext);
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "updateSupportNumber");
		// The key is the logged-in user's id turned into a string, e.g. 42 becomes "42", or the
		// device IMEI when no user is logged in.
		if (UserInfoToolUtil.checkUserLogin(mContext)) {
			params.addQueryStringParameter("key", mPreferenceUtils.getUserId()
					+ "");
		} else {
			params.addQueryStringParameter("key", Tools.getIMEI(mContext));
		}
		params.addQueryStringParameter("mid", mid + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("utf-8");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The dialog shown here is dismissed in both onFailure and onSuccess.
						super.onStart();
						dialog.show();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtil.showToast(mContext, R.string.network_exception);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						Log.e("车爷公益点赞URL", this.getRequestUrl());
						Gson gson = new Gson();
						UpdateSupportNumberGson entity = gson.fromJson(
								arg0.result, UpdateSupportNumberGson.class);
						try {
							// A false flag shows the server's message; a true flag means data
							// carries the new total support count.
							if (entity.getFlag() == false) {
								ToastUtil.showToast(mContext, entity.getMsg());
							} else {
								upView(entity.getData(), tvSupportNum,ibPraise,item);
								ToastUtil.showToast(mContext, R.string.my_updateSupport_alread);
							}
						} catch (Exception e) {
						}
					}
				});

	}

	/**
	 * 更新选择点赞后view
	 * 
	 * @param data
	 */
	public void upView(final updateSupportNumberDetail data,
			final TextView view,final ImageView ibPraise,final CarCharitableItem item) {
		view.setText("("+data.getSupportNumber()+")");
		ibPraise.setImageResource(R.drawable.charitable_praiseselect_icon);
		item.setSupportNumber(data.getSupportNumber());
		item.setStatus(1);
	}

	public class ViewHolder {
		@ViewInject(R.id.cc_tv_support_num)
		private TextView tvSupportNum;
		@ViewInject(R.id.cc_ib_praise)
		private ImageButton ibPraise;
		@ViewInject(R.id.cc_iv_title_page)
		private ImageView ivTitlePage;
		@ViewInject(R.id.cc_tv_title)
		private TextView tvTitle;
		@ViewInject(R.id.cc_tv_time)
		private TextView tvTime;
		@ViewInject(R.id.cc_tv_already_donation)
		private TextView tvMoney;

	}

	private Context mContext;
	private List<CarCharitableItem> list;
	private UserInfoXML mPreferenceUtils;
}
