/*
 * Shows the user's package purchase records, or a no-data label when there are none. onCreate
 * injects the views, and initData reads the stored user through UserInfoXML before loadData runs,
 * because the request needs the user id. loadData posts that id while a progress dialog shows and
 * parses the reply into ComboManagerHistoryGson. It then shows the server's message, switches to
 * the empty label, or binds a new ComboBuyHistoryAdapter to the list.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ComboBuyHistoryAdapter;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.ComboManagerHistoryGson;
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

import java.util.List;

@ContentView(R.layout.activity_combo_buy_history)
public class ComboBuyHistoryActivity extends BaseActivity {

    @ViewInject(R.id.combo_buy_history_listview)
    private ListView listView;

    @ViewInject(R.id.combo_buy_history_combo_no_data)
    private TextView noData;

    /**
     * Set in initData before loadData runs, because loadData reads the user id from it; calling
     * loadData earlier would dereference null.
     */
    private UserInfoXML mPreferenceUtils;
    private List<ComboManagerHistoryGson.ComboManagerHistoryData> list;
    private ComboBuyHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        mPreferenceUtils = UserInfoXML.getInstance(this);
        loadData();
    }

    @OnItemClick(R.id.combo_buy_history_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void loadData() {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
        dialog.show();
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("method", "getPackageRecodesList");

        params.addQueryStringParameter("clazz", "dcsCommon");

        // Adding an empty string turns the id into text, whatever its type.
        params.addQueryStringParameter("userId", mPreferenceUtils.getUserId() + "");


        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://carservice.example/app/invoke",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissed before parsing, so the dialog is already closed even if the
                        // reply cannot be parsed.
                        dialog.dismiss();
                        Gson gson = new Gson();
                        ComboManagerHistoryGson entity = gson.fromJson(responseInfo.result,
                                ComboManagerHistoryGson.class);
                        // A false flag means the server refused the request; its msg is shown and
                        // the current views stay as they are.
                        if (!entity.flag) {
                            ToastUtil.showToast(ComboBuyHistoryActivity.this, entity.msg);
                        } else {
                            list = entity.data;
                            // A missing data field and an empty array are handled alike: the list
                            // view is hidden and only the no-data label shows.
                            if (list == null || list.size() == 0) {
                                listView.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            } else {
                                // A fresh adapter is built on each successful load and bound to
                                // the list just received.
                                noData.setVisibility(View.GONE);
                                adapter = new ComboBuyHistoryAdapter(ComboBuyHistoryActivity.this, list);
                                listView.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(ComboBuyHistoryActivity.this, R.string.network_exception);
                    }
                });
    }

    @OnClick(R.id.login_back_btn)
    public void back(View v) {
        finish();
    }
}
