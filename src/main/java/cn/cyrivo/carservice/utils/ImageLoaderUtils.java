/*
 * Thin helpers over Universal Image Loader's shared ImageLoader, which has to be initialized
 * before loadImageToView runs, as that library requires. Each load builds fresh display options
 * with memory and disk caching. It attaches a listener that fades an image in only the first time
 * its URL completes in the process.
 */
package cn.cyrivo.carservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载（Universal Image Loader）
 */
public class ImageLoaderUtils {

	public static ImageLoader getInstance() {
		return ImageLoader.getInstance();
	}

	/**
	 * 加载网络图片到控件，defaultResId 为加载中、地址为空及失败时显示的图片，0 表示不显示
	 */
	public static void loadImageToView(Context context, int defaultResId, String url, ImageView imageView) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		// With 0, no image is configured for loading, for an empty URL or for a failure.
		if (defaultResId != 0) {
			builder.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
					.showImageOnFail(defaultResId);
		}
		// A new listener is made on every call, but its list is static, so the first-display
		// record is shared across all calls and views.
		getInstance().displayImage(url, imageView, builder.build(), new AnimateFirstDisplayListener());
	}

	/**
	 * 图片第一次显示时淡入
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener and loader thread; entries
		 * are only ever added here, and each distinct URL stays for the life of the process.
		 */
		public static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URL already in the list, such as a cached reload, is shown at once without the
				// fade; a null bitmap is ignored.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
