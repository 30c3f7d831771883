/*
 * Builds a color filter that replaces every pixel's RGB with the given color's RGB while keeping
 * the pixel's alpha.
 */
package cn.cyrivo.carservice.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

	public static ColorFilter getColorFilter(int color) {
		int r,g,b;
		// Dividing by 0xFFFF truncates to the red byte: red 0x80 gives 8388608 / 65535 = 128.
		r = (0xFF0000 & color) / 0XFFFF;
		g = (0xFF00 & color) / 0XFF;
		b = (0xFF & color);
		ColorFilter colorFilter = new ColorMatrixColorFilter(new float[] {
				0, 0, 0, 0, r,
				0, 0, 0,0, g,
				0, 0, 0, 0, b,
				0, 0, 0, 1, 0});
		return colorFilter;
	}

}
