/*
 * Callback that fills a given SwipeMenu through its single create method.
 */
package cn.cyrivo.carservice.widget;

public interface SwipeMenuCreator {
	
	public abstract void create(SwipeMenu menu);

}
