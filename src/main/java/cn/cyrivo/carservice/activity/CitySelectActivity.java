/*
 * Lists the cities of one province so the user can pick one, then broadcasts the choice. onCreate
 * injects the views and binds an adapter over an empty list. loadData then posts the provinceAbbr
 * extra to the server while a progress dialog shows. On success the cities of the first data entry
 * replace the list and are pushed to the adapter. Tapping a row sends the picked city's name and
 * code in a broadcast and closes the screen.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CitySelectAdaper;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.model.CitySelectGson;
import cn.cyrivo.carservice.model.CitySelectItemGson;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_city_select)
public class CitySelectActivity extends BaseActivity {
    @ViewInject(R.id.city_selece_lv)
    private ListView mListView;

    private CitySelectAdaper mCitySelectAdaper;
    /**
     * Backs both the adapter and the click handler; it is replaced rather than filled when data
     * arrives, so upData must follow each replacement to keep row positions in the two places
     * aligned.
     */
    private List<CitySelectItemGson> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        list = new ArrayList<CitySelectItemGson>();
        mCitySelectAdaper = new CitySelectAdaper(this, list);
        mListView.setAdapter(mCitySelectAdaper);
        loadData(getIntent().getStringExtra("provinceAbbr"));
    }

    private void loadData(String provinceAbbr) {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
        // Shown before the request and dismissed first in both callbacks, so it closes on success
        // and failure alike.
        dialog.show();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getIllegalCityByProvince");
        params.addQueryStringParameter("clazz", "app");
        params.addQueryStringParameter("provinceAbbr", provinceAbbr);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        Log.e("result", responseInfo.result);
                        CitySelectGson entity = gson.fromJson(responseInfo.result, CitySelectGson.class);
                        // A false flag means the server refused the request; its msg is shown as a
                        // toast and the list is left unchanged.
                        if (!entity.getFlag()) {
                            ToastUtil.showToast(CitySelectActivity.this, entity.getMsg());
                        } else {
                            // Only the first data entry's cities are used; when data is empty the
                            // old list is kept and passed to the adapter again, so the rows stay
                            // as they were.
                            if (entity.getData().size() > 0) {
                                list = entity.getData().get(0).getCitys();
                            }
                            mCitySelectAdaper.upData(list);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(CitySelectActivity.this, R.string.network_exception);
                    }
                });
    }

    @OnItemClick(R.id.city_selece_lv)
    public void onClickListItem(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes the same list the adapter was last given, so the tapped row and the
        // city that is sent match.
        intent.putExtra("cityName", list.get(position).getCity_name());
        intent.putExtra("cityCode", list.get(position).getCity_code());
        // Receivers registered for RECEIVER_ACTION_BRAND get the city name, the city code and type
        // set to true; the screen then finishes instead of returning a result.
        intent.putExtra("type", true);
        intent.setAction(Constants.RECEIVER_ACTION_BRAND);
        sendBroadcast(intent);
        finish();
    }

    @OnClick(R.id.login_back_btn)
    public void back(View v) {
        finish();
    }
}
