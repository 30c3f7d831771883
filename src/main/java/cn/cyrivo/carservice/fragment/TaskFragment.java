/*
 * Task tab fragment whose view is just the fragment_task layout.
 */
package cn.cyrivo.carservice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrivo.carservice.R;

/**
 * 任务页：暂无任务
 */
public class TaskFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager itself adds the returned view to the
		// container.
		return inflater.inflate(R.layout.fragment_task, container, false);
	}
}
