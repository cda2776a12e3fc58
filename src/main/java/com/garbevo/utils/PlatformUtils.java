/*
 * Lets native code tell the running game script to save its data through the engine's script
 * bridge.
 */
package com.garbevo.utils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Calls into the game's script object UtilsPlatform. Call these on the GL thread.
 */
public class PlatformUtils {

	public static void saveGameData() {
		Cocos2dxJavascriptJavaBridge.evalString("UtilsPlatform.saveGameData();");
	}
}
