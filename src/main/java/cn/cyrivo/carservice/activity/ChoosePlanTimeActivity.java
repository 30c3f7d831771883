/*
 * Shows four day tabs for choosing a service time, each backed by its own PlanTimeFragment. The
 * "workTime" extra supplies a list of day entries. onCreate injects the views, then initData
 * copies the first four dates into the day fields and tab labels. initView then gives each day's
 * entry and date to a fragment as arguments. FragmentTabAdapter places the fragments in
 * tab_content, watches the RadioGroup and reports the chosen position back into index.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.FragmentTabAdapter;
import cn.cyrivo.carservice.fragment.PlanTimeFragment;
import cn.cyrivo.carservice.model.ChooseTimeGson;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_choose_plan_time)
public class ChoosePlanTimeActivity extends FragmentActivity {

    @ViewInject(R.id.tab_rb_filter_a)
    private RadioButton rba;
    @ViewInject(R.id.tab_rb_filter_b)
    private RadioButton rbb;
    @ViewInject(R.id.tab_rb_filter_c)
    private RadioButton rbc;
    @ViewInject(R.id.tab_rb_filter_d)
    private RadioButton rbd;
    @ViewInject(R.id.tabs_rg_filter)
    private RadioGroup rgs;

    /**
     * Public and static, so the list assigned by initData stays reachable from other classes after
     * this screen has loaded it.
     */
    public static List<ChooseTimeGson.ChooseTimeInfo> cpt_lists;

    private PlanTimeFragment oneFragment;
    private PlanTimeFragment twoFragment;
    private PlanTimeFragment threeFragment;
    private PlanTimeFragment fourFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Position of the tab last reported by the adapter's listener; it starts at 0, the first day.
     */
    private int index = 0;

    private String day0 = "";
    private String day1 = "";
    private String day2 = "";
    private String day3 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.inject(this);
        initData();
        initView();


    }

    private void initData() {
        // Entries 0 to 3 are read directly, so the extra must hold at least four entries: fewer
        // throws IndexOutOfBoundsException, and a missing extra throws NullPointerException.
        cpt_lists = (List<ChooseTimeGson.ChooseTimeInfo>) getIntent().getSerializableExtra("workTime");
        day0 = cpt_lists.get(0).getDateStr();
        day1 = cpt_lists.get(1).getDateStr();
        day2 = cpt_lists.get(2).getDateStr();
        day3 = cpt_lists.get(3).getDateStr();
        rbb.setText(day1);
        rbc.setText(day2);
        rbd.setText(day3);
    }

    private void initView() {
        oneFragment = new PlanTimeFragment();
        twoFragment = new PlanTimeFragment();
        threeFragment = new PlanTimeFragment();
        fourFragment = new PlanTimeFragment();
        // Fragment i gets list entry i under "list" and the matching date under "date", so tab,
        // fragment and day line up by position.
        try {
            Bundle bundlea = new Bundle();
            bundlea.putSerializable("list", cpt_lists.get(0));
            bundlea.putString("date", day0);
            oneFragment.setArguments(bundlea);
            Bundle bundleb = new Bundle();
            bundleb.putString("date", day1);
            bundleb.putSerializable("list", cpt_lists.get(1));
            twoFragment.setArguments(bundleb);
            Bundle bundlec = new Bundle();
            bundlec.putString("date", day2);
            bundlec.putSerializable("list", cpt_lists.get(2));
            threeFragment.setArguments(bundlec);
            Bundle bundled = new Bundle();
            bundled.putString("date", day3);
            bundled.putSerializable("list", cpt_lists.get(3));
            fourFragment.setArguments(bundled);
        } catch (Exception e) {

        }
        // The adapter receives the fragments in this order, first day first.
        fragments.add(oneFragment);
        fragments.add(twoFragment);
        fragments.add(threeFragment);
        fragments.add(fourFragment);
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                ChoosePlanTimeActivity.this.index = index;
            }
        });

    }

}
