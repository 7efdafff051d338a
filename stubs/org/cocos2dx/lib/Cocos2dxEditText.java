/*
 * Stand-in for the Cocos2d-x engine's text input view type (org.cocos2dx.lib.Cocos2dxEditText);
 * only named by ICocos2dxGLSurfaceView.
 */
package org.cocos2dx.lib;

public class Cocos2dxEditText {
}
