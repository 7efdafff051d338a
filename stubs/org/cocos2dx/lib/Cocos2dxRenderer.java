/*
 * Stand-in for the Cocos2d-x engine's GL renderer type (org.cocos2dx.lib.Cocos2dxRenderer); only
 * named by ICocos2dxGLSurfaceView.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
