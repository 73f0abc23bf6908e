/*
 * DrawerLayout subclass whose touch handling can be switched off and which catches exceptions from
 * drawing and touch handling. setEnabled keeps the public enabled field in step with the view's
 * own enabled state. Both touch handlers check that field first and return false when it is off. A
 * drawing failure goes to the application's uncaught-error handler, while a touch failure is
 * dropped silently.
 */
package com.lorsaza.gphone.base.appdrawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.BaseApplication;

public class blBaseDrawerLayout
  extends androidx.drawerlayout.widget.DrawerLayout
{
  /**
   * Read by both touch handlers; assigning it directly instead of through setEnabled leaves the
   * view's own enabled state unchanged.
   */
  public boolean enabled;
  
  public blBaseDrawerLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setEnabled(true);
  }
  
  @Override
  public boolean drawChild(Canvas canvas, View child, long drawingTime)
  {
    try
    {
      boolean result = super.drawChild(canvas, child, drawingTime);
      return result;
    }
    catch (Throwable e)
    {
      // report drawing errors instead of crashing
      BaseApplication.getInstance().handleUncaught(Thread.currentThread(), e);
    }
    // Reached only after a drawing exception has been reported; the child is treated as not having
    // drawn.
    return false;
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    if (!this.enabled) {
      return false;
    }
    try
    {
      boolean result = super.onInterceptTouchEvent(event);
      return result;
    }
    catch (Throwable e) {}
    return false;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    return super.onKeyUp(keyCode, event);
  }
  
  @Override
  @SuppressLint({"ClickableViewAccessibility"})
  public boolean onTouchEvent(MotionEvent event)
  {
    if (!this.enabled) {
      return false;
    }
    try
    {
      super.onTouchEvent(event);
      // Returns true even when the superclass did not consume the event, so an enabled layout
      // claims every touch sequence it is offered.
      return true;
    }
    catch (Throwable e) {}
    return false;
  }
  
  @Override
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    super.setEnabled(enabled);
  }
}
