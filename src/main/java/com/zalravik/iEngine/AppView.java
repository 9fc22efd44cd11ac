/*
 * Shows the renderer's frame buffer scaled to fill the view, and passes touches to the window
 * manager. The constructor registers a present callback with the renderer, so each presented frame
 * invalidates the view and onDraw redraws the current buffer. Touches are mapped to the
 * window-manager event types and scaled from view pixels to frame-buffer pixels before
 * TWindowManager.Mouse receives them.
 */
package com.zalravik.iEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalravik.SpinEngine.SECore;

/**
 * The view in layout main: shows the renderer's frame buffer stretched over the whole view and
 * turns touches into mouse input in design coordinates.
 */
public class AppView extends View
{
	/**
	 * The last view constructed; GetInstance returns it.
	 */
	private static AppView instance;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dst = new Rect();

	public AppView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		instance = this;
		TRenderer.GetInstance().SetOnPresent(new Runnable()
		{
			public void run() { invalidate(); }
		});
	}

	public static AppView GetInstance() { return instance; }

	@Override
	protected void onDraw(Canvas canvas)
	{
		dst.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(TRenderer.GetInstance().GetFrameBuffer(), null, dst, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		int type;
		switch (e.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN: type = TWindow.MOUSE_DOWN; break;
			case MotionEvent.ACTION_MOVE: type = TWindow.MOUSE_MOVE; break;
			case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: type = TWindow.MOUSE_UP; break;
			// Other actions, such as extra pointers going down or up, are consumed and not passed
			// on.
			default: return true;
		}
		// Guards the divisions below and ignores touches that arrive before a platform exists.
		if (getWidth() == 0 || getHeight() == 0 || TPlatform.GetInstance() == null) return true;
		Bitmap frame = TRenderer.GetInstance().GetFrameBuffer();
		SECore.ResetActivityTimer();
		// Scales view pixels to buffer pixels: on a 1600x1200 view with an 800x600 buffer, a touch
		// at (400, 300) reaches the window manager as (200, 150).
		TPlatform.GetInstance().GetWindowManager().Mouse(type, e.getX() * frame.getWidth() / getWidth(), e.getY() * frame.getHeight() / getHeight());
		return true;
	}
}
