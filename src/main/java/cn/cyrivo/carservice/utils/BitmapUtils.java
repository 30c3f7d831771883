/*
 * Builds an upside-down copy of the bottom part of a bitmap, faded from partly opaque to
 * transparent, to be shown under the original.
 */
package cn.cyrivo.carservice.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class BitmapUtils {

	/**
	 * @param height
	 *            倒影高度占原图高度的比例，为 0 时取三分之一
	 */
	public static Bitmap createReflectedBitmap(Bitmap originalImage,
			float height) {
		if (originalImage == null) {
			return null;
		}
		int oWidth = originalImage.getWidth();
		int oHeight = originalImage.getHeight();

		int reflectionWidth = originalImage.getWidth();

		// height is a fraction of the original height: with oHeight 300, 0.5 gives 150 rows and 0
		// gives 300 / 3 = 100.
		int reflectionHeight = (height == 0f) ? oHeight / 3
				: (int) (oHeight * height);

		if (oWidth == 0 || oHeight == 0) {
			return null;
		}

		Bitmap reflectionImage = null;

		// 创建矩阵
		Matrix mt = new Matrix();
		// 沿y轴反转
		mt.preScale(1, -1);

		try {
			// Takes the bottom rows starting at oHeight - reflectionHeight and flips them through
			// the matrix. A zero row count (oHeight below 3 with height 0) or a fraction above 1
			// gives invalid arguments and ends in the catch.
			reflectionImage = Bitmap.createBitmap(originalImage, 0, oHeight
					- reflectionHeight, reflectionWidth, reflectionHeight, mt,
					false);

			if (reflectionImage == null) {
				return null;
			}

			// 利用反射部分图像创建一个画板
			Canvas canvas = new Canvas(reflectionImage);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			//线性渐变
			LinearGradient shader = new LinearGradient(0, 0, 0,
					reflectionImage.getHeight(), 0x70ffffff, 0x00ffffff,
					Shader.TileMode.MIRROR);
			paint.setShader(shader);
			// DST_IN keeps the reflection's pixels but scales their alpha by the gradient's, which
			// runs from 0x70 at the top to 0 at the bottom.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, 0, reflectionImage.getWidth(),
					reflectionImage.getHeight(), paint);
		} catch (Exception e) {
			e.printStackTrace();
			reflectionImage = null;
		}
		return reflectionImage;
	}

}
