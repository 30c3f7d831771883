/*
 * withNumber and setDuration return the RiseNumberTextView, so setup calls can be chained before
 * start.
 */
package cn.cyrivo.carservice.widget;

/**
 * RiseNumberTextView基本设置方法接口
 * 
 */
public interface RiseNumberBase {
    
    public RiseNumberTextView setDuration(long duration);

    public void setOnEnd(RiseNumberTextView.EndListener callback);

    public void start();

    public RiseNumberTextView withNumber(float number);

    public RiseNumberTextView withNumber(int number);

}
