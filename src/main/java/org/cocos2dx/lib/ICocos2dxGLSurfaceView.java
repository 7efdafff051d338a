/*
 * Declares what a GL surface view offers callers: running work through queueEvent, reaching its
 * view, edit text and renderer, editing text, and pausing or resuming.
 */
package org.cocos2dx.lib;

import android.view.View;

public interface ICocos2dxGLSurfaceView {
	void queueEvent(Runnable r);
	
	View getView();
	void setCocos2dxEditText(Cocos2dxEditText cocos2dxEditText);
	Cocos2dxEditText getCocos2dxEditText();
	boolean requestFocus();
	void setCocos2dxRenderer(Cocos2dxRenderer cocos2dxRenderer);
	void deleteBackward();
	void insertText(String text);
	void onResume();
	void onPause();
}
