/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), outside code that no
 * registry here serves. It is written from what MainActivity calls and holds only those members:
 * it wraps the activity's window content, lays the menu over it from the chosen side, as wide as
 * the screen less the behind offset, and shows, hides and toggles it, telling the listeners.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private int mode = LEFT;
	private int behindOffset = 0;
	private View menu;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
		placeMenu();
	}

	/** Swipes are not played here: the menu opens and closes through showMenu and toggle. */
	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		placeMenu();
	}

	/** SLIDING_WINDOW: puts this view between the window and its content, so the menu's views are the window's. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
		View content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		menu.setVisibility(GONE);
		addView(menu);
		placeMenu();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public void showMenu(boolean animate) {
		menu.setVisibility(VISIBLE);
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void toggle() {
		if (menu.getVisibility() == VISIBLE) {
			menu.setVisibility(GONE);
			if (closedListener != null) {
				closedListener.onClosed();
			}
		}
		else {
			showMenu(true);
		}
	}

	private void placeMenu() {
		if (menu != null) {
			int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
			menu.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT,
					mode == LEFT ? Gravity.LEFT : Gravity.RIGHT));
		}
	}
}
