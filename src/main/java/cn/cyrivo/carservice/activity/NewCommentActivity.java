/*
 * Shows a finished order's rating screen. It either lets the user rate the order with one to five
 * stars, tags and text, or shows the rating and complaint already on record. onCreate injects the
 * views, then initData wires the star listeners, builds the tag adapter, registers a broadcast
 * receiver and starts a chain of requests: order info, then the existing appraisal, then the label
 * set for each star level only when nothing is on record. One progress dialog is created in
 * getJsData and passed down that chain, and whichever step ends the chain dismisses it. A
 * successful submission sends a broadcast that this same activity receives, and it reloads the
 * appraisal so the screen switches to its read-only form.
 */
package cn.cyrivo.carservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.NewCommetGirgViewAdapter;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CarWashOrderGson;
import cn.cyrivo.carservice.model.NewCommentContentGson;
import cn.cyrivo.carservice.model.NewCommentStarDetail;
import cn.cyrivo.carservice.model.NewCommentStarGson;
import cn.cyrivo.carservice.model.OrderDetailGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_new_comment)
public class NewCommentActivity extends BaseActivity {
    /**
     * Supplies the user's phone number for submission and stores the order id before the order
     * detail screen opens.
     */
    private UserInfoXML mPreferenceUtils;
    @ViewInject(R.id.new_pay_star_grade_level_1)
    private ImageView star1;
    @ViewInject(R.id.new_pay_star_grade_level_2)
    private ImageView star2;
    @ViewInject(R.id.new_pay_star_grade_level_3)
    private ImageView star3;
    @ViewInject(R.id.new_pay_star_grade_level_4)
    private ImageView star4;
    @ViewInject(R.id.new_pay_star_grade_level_5)
    private ImageView star5;
    @ViewInject(R.id.new_comment_lv)
    private LinearLayout commentGv;
    private NewCommetGirgViewAdapter mNewCommetGirgViewAdapter;
    /**
     * Tag items the adapter falls back to when no label set exists for the chosen star level. It
     * is refilled from the stored labels when an existing rating is shown, and cleared on each
     * reload broadcast.
     */
    public List<NewCommentStarDetail> list;
    // 接口返回的全部数据
    public NewCommentStarGson.NewCommentStarInfo data;
    @ViewInject(R.id.new_comment_iv_complaints)
    private ImageView comlaintBtn;
    @ViewInject(R.id.new_comment_btn_commit)
    private Button commentBtn;
    @ViewInject(R.id.new_comment_order_number)
    private TextView orderNumber;
    @ViewInject(R.id.new_comment_car_number)
    private TextView carNumber;
    @ViewInject(R.id.new_comment_star_text)
    private TextView starTv;
    @ViewInject(R.id.new_comment_advice_et)
    private EditText commentEt;
    @ViewInject(R.id.new_comment_advice_tv)
    private TextView adviceTv;
    @ViewInject(R.id.new_comment_money_ll)
    private LinearLayout moneyLl;
    @ViewInject(R.id.new_comment_rl)
    private RelativeLayout commentRl;
    @ViewInject(R.id.new_comment_title)
    private TextView commentTitleTv;
    @ViewInject(R.id.new_comlaint_title)
    private TextView comlaintTitleTv;
    @ViewInject(R.id.new_comment_start_ll)
    private LinearLayout starLL;
    @ViewInject(R.id.new_comment_layout_ll)
    private LinearLayout layoutLl;
    @ViewInject(R.id.new_comment_star_view)
    private View lineView;
    @ViewInject(R.id.new_comment_star_view_two)
    private View lineViewTwo;
    @ViewInject(R.id.new_comment_js_head)
    private ImageView headIv;
    @ViewInject(R.id.new_comment_order_money_tv)
    private TextView moneyTV;
    @ViewInject(R.id.new_comment_recevice_tv)
    private TextView receviceTv;
    @ViewInject(R.id.new_comment_phone)
    private ImageView phoneIv;
    @ViewInject(R.id.new_comment_comlaint_tv)
    private TextView comlaintContentTv;
    /**
     * Filled by fillData from the order info response and null until then. It is passed to the
     * dialer and the complaint screen.
     */
    private String phone;
    private String userHeadUrl;

    /**
     * Read from the launching intent. It is sent as orderCode when the appraisal loads and shown
     * as the order number.
     */
    private String orderid;
    /**
     * Maps star index 0 to 4 onto star1 to star5, so a click on index n can light keys 0..n and
     * clear the rest.
     */
    private Map<Integer, ImageView> starMap;

    /**
     * Read from the launching intent. It identifies the order for the order info request, the
     * submission and the order detail screen.
     */
    private String cid;

    private NewCommentReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Must run after injection, because initData uses the injected star views and layouts.
        initData();
    }

    private void initData() {
        mPreferenceUtils = UserInfoXML.getInstance(this);
        cid = getIntent().getStringExtra("cid");
        orderid = getIntent().getStringExtra("orderid");
        list = new ArrayList<NewCommentStarDetail>();
        starMap = new HashMap<Integer, ImageView>();
        // These keys follow the listener ids given below, so both must stay in step.
        starMap.put(0, star1);
        starMap.put(1, star2);
        starMap.put(2, star3);
        starMap.put(3, star4);
        starMap.put(4, star5);
        star1.setOnClickListener(new MyOnclickListener(0));
        star2.setOnClickListener(new MyOnclickListener(1));
        star3.setOnClickListener(new MyOnclickListener(2));
        star4.setOnClickListener(new MyOnclickListener(3));
        star5.setOnClickListener(new MyOnclickListener(4));
        // The adapter renders into commentGv. The shared list is still empty here, so no tags
        // appear until a star is chosen or a stored rating arrives.
        mNewCommetGirgViewAdapter = new NewCommetGirgViewAdapter(this, list, "1", "1", commentGv);// 默认展示的星级评价
        mReceiver = new NewCommentReceiver();
        IntentFilter intentFilter = new IntentFilter(Constants.RECEIVER_ACTION_NEW_COMMENT);
        // Registered with the highest priority and kept until onDestroy, so a submission broadcast
        // reloads the screen while the activity lives.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mReceiver, intentFilter);
        // Starts the request chain that all later screen content depends on.
        getJsData();
    }

    /*
     * 获取技师信息
     */
    private void getJsData() {
        // Opens the dialog that the whole load chain shares. Every exit from the chain must
        // dismiss it, or it stays on screen.
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(NewCommentActivity.this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "queryOrderInfo");
        params.addQueryStringParameter("clazz", "dcsCommon");
        params.addQueryStringParameter("cid", cid + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            OrderDetailGson entity = gson.fromJson(
                                    responseInfo.result, OrderDetailGson.class);
                            // A false flag ends the chain here with the server's message, so no
                            // appraisal or labels are requested.
                            if (!entity.getFlag()) {
                                dialog.dismiss();
                                ToastUtil.showToast(NewCommentActivity.this,
                                        entity.getMsg());
                            } else {
                                try {
                                    // This call only sends the appraisal request and returns. Its
                                    // response arrives later, so fillData runs first and fills the
                                    // order header from this response.
                                    getCommentData(dialog);
                                    fillData(entity);
                                } catch (Exception e) {
                                    dialog.dismiss();
                                    Log.e("订单详情", "订单详情空指针" + e.toString());
                                }
                            }
                        } catch (Exception e) {
                            // Parsing failures, including the null result Gson gives for an empty
                            // body, close the dialog without a message.
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(NewCommentActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    /*
     * 获取评论项
     */
    private void getCommentStarData(final LoaderProgressDialog dialog) {
        // Called only from getCommentData when the order has neither a rating nor a complaint. It
        // is the step that ends the shared dialog.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getAppraiseLable");
        params.addQueryStringParameter("clazz", "dcsCommon");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {// 确保访问服务器正确
                            // Dismissed before parsing, so the dialog closes whatever the response
                            // contains.
                            dialog.dismiss();
                            Gson gson = new Gson();
                            NewCommentStarGson entity = gson.fromJson(
                                    responseInfo.result, NewCommentStarGson.class);
                            if (!entity.getFlag()) {
                                ToastUtil.showToast(NewCommentActivity.this,
                                        entity.getMsg());
                            } else {
                                try {
                                    // Stored for later star clicks. No tags are drawn here, so the
                                    // tag area stays empty until a star is chosen.
                                    data = entity.getData();
                                    // The app background color marks the unrated state; the first
                                    // star click switches both layouts to white.
                                    commentRl.setBackgroundColor(getResources().getColor(R.color.new_app_bg_color));
                                    layoutLl.setBackgroundColor(getResources().getColor(R.color.new_app_bg_color));
                                } catch (Exception e) {
                                    Log.e("订单详情", "订单详情空指针" + e.toString());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(NewCommentActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    // 星型标签点击
    public class MyOnclickListener implements View.OnClickListener {
        /**
         * The star index, 0 to 4, this listener was built with. It selects both the stars to light
         * and which star level's labels to load.
         */
        private int id;

        public MyOnclickListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // While the money row is visible, the first click hides it, shows the text box, submit
            // button and tag area, and switches both backgrounds to white.
            if (moneyLl.getVisibility() == View.VISIBLE) {
                moneyLl.setVisibility(View.GONE);
                commentEt.setVisibility(View.VISIBLE);
                commentBtn.setVisibility(View.VISIBLE);
                commentGv.setVisibility(View.VISIBLE);
                commentRl.setBackgroundColor(getResources().getColor(R.color.white));
                layoutLl.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Example: id 2 lights stars 0, 1 and 2, and the next loop clears 3 and 4. Id 4 lights
            // all five and skips the clearing loop.
            for (int i = 0; i <= id; i++) {
                starMap.get(i).setImageResource(
                        R.drawable.new_comment_start_per_icon);
            }
            if (id != 4) {
                for (int i = id + 1; i < 5; i++) {
                    starMap.get(i).setImageResource(
                            R.drawable.new_comment_start_nor_icon);
                }
            }
            // The star level passed on is id plus one, as a string, so id 0 sends "1" and id 4
            // sends "5". The caption uses the first label's star description, or a built-in text
            // when that level has no labels.
            switch (id) {
                case 0:
                    upListData(list, "1", data == null ? null : data.getStar1());
                    if (data != null && data.getStar1() != null && data.getStar1().size() > 0) {
                        starTv.setText(data.getStar1().get(0).getStarDepict());
                    } else {
                        starTv.setText(R.string.new_comment_star_1);
                    }
                    break;
                case 1:
                    upListData(list, "2", data == null ? null : data.getStar2());
                    if (data != null && data.getStar2() != null && data.getStar2().size() > 0) {
                        starTv.setText(data.getStar2().get(0).getStarDepict());
                    } else {
                        starTv.setText(R.string.new_comment_star_2);
                    }
                    break;
                case 2:
                    upListData(list, "3", data == null ? null : data.getStar3());
                    if (data != null && data.getStar3() != null && data.getStar3().size() > 0) {
                        starTv.setText(data.getStar3().get(0).getStarDepict());
                    } else {
                        starTv.setText(R.string.new_comment_star_3);
                    }
                    break;
                case 3:
                    upListData(list, "4", data == null ? null : data.getStar4());
                    if (data != null && data.getStar4() != null && data.getStar4().size() > 0) {
                        starTv.setText(data.getStar4().get(0).getStarDepict());
                    } else {
                        starTv.setText(R.string.new_comment_star_4);
                    }
                    break;
                case 4:
                    upListData(list, "5", data == null ? null : data.getStar5());
                    if (data != null && data.getStar5() != null && data.getStar5().size() > 0) {
                        starTv.setText(data.getStar5().get(0).getStarDepict());
                    } else {
                        starTv.setText(R.string.new_comment_star_5);
                    }
                    break;
            }

        }
    }

    /**
     * 更新评论标签数据
     */
    private void upListData(List<NewCommentStarDetail> list, String id,
                            List<NewCommentStarDetail> dataItem) {
        // When the label data or this level's labels are missing, it falls back to the shared
        // list, which is empty unless an earlier stored rating filled it. In every case the
        // adapter redraws commentGv for the given level.
        if (data == null) {
            mNewCommetGirgViewAdapter.upData(list, id, "1", commentGv);
            return;
        }
        if (dataItem == null) {
            mNewCommetGirgViewAdapter.upData(list, id, "1", commentGv);
            return;
        }
        mNewCommetGirgViewAdapter.upData(dataItem, id, "1", commentGv);
    }

    /*
     * 请求评论数据
     *
     * @ lablelList 评论标签项 @ star 星级 @ content
     */
    private void getCommentData(final LoaderProgressDialog dialog) {
        // Decides which of four states the screen shows, using the order's stored star value and
        // complaint status. A complaint counts as present when the status is neither "0" nor
        // empty.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getAppraise");
        params.addQueryStringParameter("clazz", "dcsCommon");
        params.addQueryStringParameter("orderCode", orderid);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        NewCommentContentGson entity = gson.fromJson(
                                responseInfo.result, NewCommentContentGson.class);
                        if (!entity.getFlag()) {
                            dialog.dismiss();
                            ToastUtil
                                    .showToast(NewCommentActivity.this, entity.getMsg());
                        } else if (entity.getData().getStar() != null
                                && !entity.getData().getStar().equals("")
                                || !entity.getData().getComlaintStatus().equals("0")
                                && !entity.getData().getComlaintStatus().equals("")) {
                            // Reached when a star value or a complaint exists. Example: star "4"
                            // with status "0" shows the rating only; star "4" with status "1"
                            // passes the middle test and the nested one and shows both; star ""
                            // with status "1" fails both tests and shows the complaint only.
                            if (entity.getData().getStar() != null
                                    && !entity.getData().getStar().equals("")
                                    && (entity.getData().getComlaintStatus().equals("0") || entity
                                    .getData().getComlaintStatus().equals(""))) {
                                dialog.dismiss();
                                commmentYesOrComlaintNo(entity);// 评论了没投诉
                            } else if (entity.getData().getStar() != null
                                    && !entity.getData().getStar().equals("")
                                    || entity.getData().getComlaintStatus().equals("0")
                                    || entity.getData().getComlaintStatus().equals("")) {
                                if (entity.getData().getStar() != null
                                        && !entity.getData().getStar().equals("")
                                        && !entity.getData().getComlaintStatus().equals("0")
                                        && !entity.getData().getComlaintStatus().equals("")) {
                                    dialog.dismiss();
                                    commmentYesOrComlaintYes(entity);// 既评论又投诉了
                                }
                            } else {
                                dialog.dismiss();
                                commmentNOOrComlaintYes(entity);// 没评论只投诉了
                            }
                        } else {
                            // Neither a rating nor a complaint exists, so the label sets are
                            // loaded and the user may rate; that request dismisses the dialog.
                            getCommentStarData(dialog);// 既没评论也没投诉，加载评论项
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(NewCommentActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    // http提交评论
    private void commentCommit(String star, String alids) {
        // Sends the typed text, the star level and the tag ids together with the user's phone
        // number. The text is trimmed, so whitespace alone is sent as empty.
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(NewCommentActivity.this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "addAppraise");
        params.addQueryStringParameter("clazz", "dcsCommon");
        params.addQueryStringParameter("cid", cid);
        params.addQueryStringParameter("content", commentEt.getText().toString().trim());
        params.addQueryStringParameter("star", star);
        params.addQueryStringParameter("alids", alids);
        params.addQueryStringParameter("phoneNum", mPreferenceUtils.getPhoneNum());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Log.e("评论Url", getRequestUrl());
                        Gson gson = new Gson();
                        CarWashOrderGson entity = gson.fromJson(
                                responseInfo.result, CarWashOrderGson.class);
                        if (!entity.getFlag()) {
                            ToastUtil.showToast(NewCommentActivity.this,
                                    entity.getMsg());
                        } else {
                            // Success is reported only through this broadcast, which the receiver
                            // registered in initData turns into a reload of the appraisal.
                            Intent intent = new Intent();
                            intent.setAction(Constants.RECEIVER_ACTION_NEW_COMMENT);
                            NewCommentActivity.this.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(NewCommentActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    /**
     * 前往投诉
     */
    @OnClick(R.id.new_comment_iv_complaints)
    public void goComplaints(View v) {
        // Hands over the header values as currently displayed, plus the phone and photo URL that
        // fillData stored.
        Intent intent = new Intent(this, NewComplaintsActivity.class);
        intent.putExtra("orderNumber", orderNumber.getText().toString());
        intent.putExtra("carNumber", carNumber.getText().toString());
        intent.putExtra("receviceTv", receviceTv.getText().toString());
        intent.putExtra("phone", phone);
        intent.putExtra("orderId", orderid);
        intent.putExtra("userHeadUrl", userHeadUrl);
        startActivity(intent);
    }

    /**
     * 评论提交
     */
    @OnClick(R.id.new_comment_btn_commit)
    public void CommentCommit(View view) {
        // The star level and selected tag ids come from whichever adapter is currently bound,
        // which the star clicks last updated.
        String star = mNewCommetGirgViewAdapter.getResultStar();
        List<String> list = mNewCommetGirgViewAdapter.getResultStarId();
        // Joins the tag ids with commas and no trailing separator. For example, ["3","7","9"]
        // becomes "3,7,9", and an empty selection becomes "".
        StringBuffer alids = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            alids.append(list.get(i));
            if (i != list.size() - 1) {
                alids.append(",");
            }
        }
        commentCommit(star, alids.toString());
    }

    /**
     * Turns the screen into a read-only view of an existing rating. The stars are disabled and lit
     * to the stored count, the tags are rebuilt from the stored labels, and the saved text is
     * shown in place of the input box.
     */
    private void commmentYesOrComlaintNo(NewCommentContentGson entity) {// 评论了没投诉
        Iterator<Map.Entry<Integer, ImageView>> iter = starMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, ImageView> entry = iter.next();
            entry.getValue().setEnabled(false);
        }
        // Example: stored star "3" lights indices 0, 1 and 2 and clears 3 and 4. The value must be
        // a whole number, or parseInt throws.
        int star = Integer.parseInt(entity.getData().getStar());
        for (int i = 0; i < starMap.size(); i++) {
            if (starMap.containsKey(i)) {
                ImageView imageView = starMap.get(i);
                if (i < star) {
                    imageView.setImageResource(R.drawable.new_comment_start_per_icon);
                } else {
                    imageView.setImageResource(R.drawable.new_comment_start_nor_icon);
                }
            }
        }
        list.clear();
        List<NewCommentContentGson.NewCommentContentDetail.NewCommentContentStarInfo> lableList = entity.getData()
                .getLableList();
        // 更新listView
        for (NewCommentContentGson.NewCommentContentDetail.NewCommentContentStarInfo contentStarInfo : lableList) {
            NewCommentStarDetail item = new NewCommentStarDetail();
            item.setLable(contentStarInfo.getLable());
            item.setLableType(contentStarInfo.getLableType());
            // Every stored label gets the same id "1"; only the label text and type come from the
            // response.
            item.setLableId("1");
            list.add(item);
        }
        // Replaces the adapter built in initData, so later calls such as CommentCommit read from
        // this one.
        mNewCommetGirgViewAdapter = new NewCommetGirgViewAdapter(NewCommentActivity.this, list, "2", "2", commentGv);
        commentGv.setEnabled(false);
        starTv.setText(entity.getData().getStarDepict());
        adviceTv.setText(entity.getData().getContent());
        // The divider appears only when there is both text and at least one label to separate.
        if (entity.getData().getContent() != null && !entity.getData().getContent().equals("") && list.size() > 0) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
        adviceTv.setVisibility(View.VISIBLE);
        commentGv.setVisibility(View.VISIBLE);
        comlaintTitleTv.setVisibility(View.GONE);
        comlaintContentTv.setVisibility(View.GONE);
        commentBtn.setVisibility(View.GONE);
        // Kept INVISIBLE rather than GONE here; the method for the rated-and-complained state
        // overrides it to GONE.
        commentEt.setVisibility(View.INVISIBLE);
        commentRl.setBackgroundColor(getResources().getColor(
                R.color.new_app_bg_color));
        layoutLl.setBackgroundColor(getResources().getColor(
                R.color.new_app_bg_color));
        moneyLl.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the complaint text. The stars, tags, input, submit button and complaint button
     * are all hidden, so no rating can be added from this state.
     */
    private void commmentNOOrComlaintYes(NewCommentContentGson entity) {// 没评论只投诉了
        commentTitleTv.setVisibility(View.GONE);
        starLL.setVisibility(View.GONE);
        starTv.setVisibility(View.GONE);
        commentEt.setVisibility(View.GONE);
        comlaintBtn.setVisibility(View.GONE);
        commentBtn.setVisibility(View.GONE);
        commentGv.setVisibility(View.GONE);
        comlaintTitleTv.setVisibility(View.VISIBLE);
        comlaintContentTv.setVisibility(View.VISIBLE);
        comlaintContentTv.setText(entity.getData().getComlaintContant());
        commentRl.setBackgroundColor(getResources().getColor(
                R.color.new_app_bg_color));
        layoutLl.setBackgroundColor(getResources().getColor(
                R.color.new_app_bg_color));
        moneyLl.setVisibility(View.VISIBLE);
    }

    private void commmentYesOrComlaintYes(NewCommentContentGson entity) {// 既评论了也投诉了
        // Runs the rating-only view first, then reverses the complaint parts it hid. Calling these
        // in the other order would hide the complaint again.
        commmentYesOrComlaintNo(entity);
        comlaintBtn.setVisibility(View.GONE);
        comlaintTitleTv.setVisibility(View.VISIBLE);
        comlaintContentTv.setVisibility(View.VISIBLE);
        lineViewTwo.setVisibility(View.VISIBLE);
        commentEt.setVisibility(View.GONE);
        comlaintContentTv.setText(entity.getData().getComlaintContant());
    }

    @OnClick(R.id.new_comment_phone)
    public void callPhone(View v) {
        // phone is null until the order info response has been handled.
        Tools.callTell(NewCommentActivity.this, phone);
    }

    /**
     * Called after a successful order info response. It also stores the photo URL and member phone
     * that goComplaints and callPhone use.
     */
    public void fillData(OrderDetailGson entity) {
        Tools.setImageModel(this, R.drawable.new_default_head_large, entity.getData().getPhoto(), headIv);
        userHeadUrl = entity.getData().getPhoto();
        orderNumber.setText(orderid);
        carNumber.setText(entity.getData().getCarNum());
        receviceTv.setText(entity.getData().getMemberName());
        // Example: a money value of 25 is shown as "¥ 25".
        moneyTV.setText("¥ " + entity.getData().getMoney());
        phone = entity.getData().getMemberPhone();
    }

    @OnClick(R.id.btn_back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.new_comment_money_ll)
    public void goOrderDetail(View v) {
        Intent toDetail = new Intent(this, CarWashOrderDetailActivity.class);
        // The order id reaches the next screen through UserInfoXML rather than as an intent extra,
        // so it is stored before that screen starts.
        mPreferenceUtils.setOrderId(cid);
        startActivity(toDetail);
    }

    /**
     * Receives the broadcast sent after a successful submission and reloads the appraisal under a
     * fresh dialog.
     */
    public class NewCommentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(NewCommentActivity.this);
            dialog.show();
            // Clears the fallback tag list before reloading; the stored-rating view then refills
            // it.
            list.clear();
            getCommentData(dialog);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is set in initData, which onCreate always runs. Unregistering here keeps the
        // receiver from outliving the activity.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}
