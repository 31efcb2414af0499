/*
 * Hides the activity's keyboard bar while the soft keyboard seems open and shows it otherwise,
 * checked on every global layout pass.
 */
package pe.quavevel.actionbox;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MseActivity activity;
	private final LinearLayout layout;

	KeyboardVisibilityListener(MseActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}
	
	public void onGlobalLayout() {
		Rect rect = new Rect();
		
		layout.getWindowVisibleDisplayFrame(rect);
		// The visible frame shrinks by the keyboard's height: a 1920 px root with a 1100 px frame
		// gives 820, above 100.
		int heightdiff = layout.getRootView().getMeasuredHeight() - (rect.bottom - rect.top);
		
		// a large difference means the soft keyboard is shown
		if( heightdiff > 100 ) activity.keyboardBar.setVisibility(View.GONE);
		else activity.keyboardBar.setVisibility(View.VISIBLE);
	}
	
}
