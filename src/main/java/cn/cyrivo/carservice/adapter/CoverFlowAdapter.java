/*
 * Abstract source of a bitmap count and one bitmap per position.
 */
package cn.cyrivo.carservice.adapter;

import android.graphics.Bitmap;

/**
 * CoverFlowView 的数据源：图片数量和每一张图片
 */
public abstract class CoverFlowAdapter {

	public abstract int getCount();

	public abstract Bitmap getImage(int position);
}
