/*
 * Hosts the Cocos2d-x game as its activity and passes Android events into the JavaScript engine.
 * onCreate stores the instance in the static app field before handing it to ConfigManager and
 * AdColonyManager. The static helpers below reach the activity through that field, so they need
 * onCreate to have run. Link data reaches the script through handleIntent, from
 * handleActivityIntent for the launching intent and from onNewIntent for later ones. The back key
 * opens an exit dialog that saves game data on the GL thread and then ends the process.
 */
package com.garbevo.slotsarabiannights;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.garbevo.utils.AdColonyManager;
import com.garbevo.utils.ConfigManager;
import com.garbevo.utils.PlatformUtils;
import com.garbevo.utils.UtilOthers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity{
    private static AppActivity app = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The static field is set before the managers receive the activity. AdColonyManager.create
		// ignores any later call once its instance exists.
		app = this;
        ConfigManager.getConfigManager().setContext(app);
        AdColonyManager.create(app);

        //禁止屏幕休眠
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create a stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }



    /**
     * The value of the "my_data" query parameter wins; without it the whole query string is passed
     * on, or "" when the link has no query. It is URL-encoded before being placed between double
     * quotes in a script string, so quotes and backslashes in the link cannot end the literal
     * early. The script runs on the GL thread, which is where the engine evaluates JavaScript.
     */
    public void handleIntent(Intent intent,final boolean isOnCreate){
        if(intent!=null) {
            Uri uri = intent.getData();
            if(uri!=null) {
                String data = uri.getQueryParameter("my_data");
                if(data==null)
                {
                    data = uri.getQuery();
                }
                final String dataStr = data == null ? "" : data;

                app.runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        String cmd="";
                        String data = "";
                        try {
                            data = URLEncoder.encode(dataStr,"utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // True comes only from handleActivityIntent and false only from
                        // onNewIntent. Example: a link ending in ?my_data=a b gives dataStr "a b",
                        // which is encoded as "a+b", so a new intent evaluates
                        // UtilsPlatform.runExternalCommand("a+b");.
                        if(isOnCreate) {
                            cmd = String.format("UtilsPlatform.addExternalCommand(\"%s\");", data);
                        } else {
                            cmd = String.format("UtilsPlatform.runExternalCommand(\"%s\");", data);
                        }
                        Cocos2dxJavascriptJavaBridge.evalString(cmd);

                    }
                });
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent,false);
    }

    /**
     * Replays getIntent(), which stays the launching intent because onNewIntent here never calls
     * setIntent. It does nothing before onCreate has set app.
     */
    static public void handleActivityIntent(){
        if(app!=null)
        {
            app.handleIntent(app.getIntent(),true);
        }

    }

    // the back key asks for confirmation before exiting
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts; a held key repeats with a rising repeat count and would
        // otherwise open more dialogs. Returning true consumes the event, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("System Alert!")
                    .setMessage("Are you sure exit the game?")
                    .setPositiveButton("Sure",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // The save runs on the GL thread, and the process is ended
                                    // there once it has returned.
                                    app.runOnGLThread(new Runnable(){

                                        @Override
                                        public void run() {
                                            PlatformUtils.saveGameData();

                                            // The save and these two steps run in order on the GL
                                            // thread, so saveGameData has returned before
                                            // killProcess ends the whole process.
                                            AppActivity.this.moveTaskToBack(true);
                                            android.os.Process
                                                    .killProcess(android.os.Process
                                                            .myPid());
                                        }

                                    });
                                }

                            }
                    )
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Log.i("alertdialog", " 请保存数据！");
                                }

                            }).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Posts the dialog to the UI thread and returns the fixed string "showAlertDialog" at once,
     * before the dialog appears. app must already be set, because it is used without a check.
     */
    public static String showAlertDialog(final String title, final String message) {
        app.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(AppActivity.app).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setIcon(R.drawable.icon);
                alertDialog.show();
            }
        });

        return "showAlertDialog";
    }

    /**
     * The argument is ignored; the result is the device's language, as ConfigManager reports it.
     */
    public static String getDeviceLanguage(String title)
    {
        return UtilOthers.getDeviceLanguage();
    }
}
