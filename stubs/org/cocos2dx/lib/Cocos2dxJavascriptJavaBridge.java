// Stand-in for the Cocos2d-x engine's script bridge, which no registry serves. There is no script
// engine behind it: each script is logged under the tag TAG, which shows what the game's script
// was asked to do.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "evalString";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
