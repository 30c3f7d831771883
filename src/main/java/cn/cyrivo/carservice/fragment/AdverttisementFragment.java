/*
 * Shows one advertisement image sized from the screen width, with a close button and a tap-through
 * to a detail page; both actions finish the hosting activity. The values come from the
 * four-argument constructor, and when url is null or empty a bundled drawable is shown instead.
 * The no-argument constructor leaves every field null.
 */
package cn.cyrivo.carservice.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AdvertisementDetailActivity;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.utils.ImageLoaderUtils;

/***
 * 首页广告风采布局
 * 
 *
 */
@SuppressLint("ValidFragment")
public class AdverttisementFragment extends Fragment
{
	private String url;
	private ImageView img;
	private String ybatId;
	private String title;
	private String context;

	public AdverttisementFragment()
	{

	}

	/**
	 * The context parameter is a string, passed on later as the contentUrl extra, not an Android
	 * Context.
	 */
	public AdverttisementFragment(String url, String ybatId, String title, String context)
	{
		this.url = url;
		this.ybatId = ybatId;
		this.title = title;
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_adverttisement, null);
		findView(view);
		return view;
	}

	private void findView(View view)
	{
		try
		{
			// The log call is guarded so a failure there does not stop the view setup below.
			Log.e("广告风采", url);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		img = (ImageView) view.findViewById(R.id.adverttisement_image);
		ImageButton toClose = (ImageButton) view.findViewById(R.id.adverttisement_cancel);

		toClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}

		});

		int screenWidth = Constants.screenWidth;
		// The image is 65% of the screen width with width:height 3:4. On a 1080-pixel screen,
		// width is 702 and height 702*4/3 = 936. If Constants.screenWidth is still 0, the image
		// gets zero size.
		int width = (int) (screenWidth * 0.65);
		int height = width * 4 / 3;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		img.setLayoutParams(layoutParams);
		if(url != null && !url.equals(""))
		{
			ImageLoaderUtils.loadImageToView(getActivity(), 0, url, img);
		}
		else
		{
			img.setImageResource(R.drawable.advertisement1);
		}
		img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The title goes out under the key content and the context string under
				// contentUrl. Finishing afterwards drops the ad screen from the back stack.
				Intent intent = new Intent(getActivity(), AdvertisementDetailActivity.class);
				intent.putExtra("ybatId", ybatId);
				intent.putExtra("content", title);
				intent.putExtra("contentUrl", context);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}
}
