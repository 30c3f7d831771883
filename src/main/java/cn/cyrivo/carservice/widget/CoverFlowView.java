/*
 * Lays out one ImageView per adapter image in a horizontal row. Each view gets zero base width and
 * weight 1, so they share the width equally. setAdapter rebuilds the row from scratch. A click
 * passes its position to the listener, which is read at click time, so it can be set before or
 * after the adapter.
 */
package cn.cyrivo.carservice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyrivo.carservice.adapter.CoverFlowAdapter;

/**
 * 横向排列显示 adapter 中的图片，点击图片时通知监听
 */
public class CoverFlowView<A extends CoverFlowAdapter> extends LinearLayout {

	/**
	 * Of the three callbacks, only topImageClicked is ever invoked by this view.
	 */
	public interface CoverFlowListener<V extends CoverFlowAdapter> {
		void imageOnTop(CoverFlowView<V> coverFlowView, int position, float left, float top, float right,
				float bottom);

		void topImageClicked(CoverFlowView<V> coverFlowView, int position);

		void invalidationCompleted();
	}

	private CoverFlowListener<A> mCoverFlowListener;

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(A adapter) {
		// Replacing the adapter drops the old views and their click handlers. The adapter is not
		// kept, so later data changes show only when setAdapter runs again.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			ImageView image = new ImageView(getContext());
			image.setImageBitmap(adapter.getImage(i));
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCoverFlowListener != null) {
						mCoverFlowListener.topImageClicked(CoverFlowView.this, position);
					}
				}
			});
			addView(image, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	public void setCoverFlowListener(CoverFlowListener<A> listener) {
		mCoverFlowListener = listener;
	}
}
