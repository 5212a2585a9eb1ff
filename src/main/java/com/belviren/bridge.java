/*
 * Bridges Unity script calls to Android UI on the current Unity activity: each UI method posts its
 * work with runOnUiThread and returns before that work runs. The static mActivity is filled on the
 * UI thread by instance(). The static mDialog is shared by ShowProgress and HideProgress, so a
 * show must come before its hide. Alert choices and cancels go back to Unity through
 * UnitySendMessage as plain strings.
 */
package com.belviren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class bridge extends UnityPlayerActivity {
    
    /**
     * Volatile so the wait loop in instance() sees the write made on the UI thread.
     */
    private static volatile bridge mActivity;
    /**
     * Each ShowProgress replaces this reference, so HideProgress dismisses only the most recent
     * dialog.
     */
    private static     ProgressDialog mDialog;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

	public static bridge instance()
	{
		// Once mActivity is set, the wait loop exits at once. A later call can then return the
		// earlier object before its own posted construction replaces it.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity = new bridge();
				Log.i("JavaClass", "Constructor called with currentActivity = " + String.valueOf(mActivity));
			}
		});

		// spins until the UI thread has created the instance
		while (mActivity == null)
		{
			Log.i("Call","wait for true");
		}

		return mActivity;
	}

	public void RefreshMedia(final String path)
	{
	 Log.d("Unity", "Anvika 1 "+path);
	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		public void run() {
		Log.d("Unity", "Anvika 2 "+path);	
		try{
			Log.d("Unity", "Anvika 3 "+path);	
		 // Asks the media scanner to index this one path as a JPEG. The null callback means no
		 // completion is reported. The log after the catch runs whether or not the call threw.
		 MediaScannerConnection.scanFile(UnityPlayer.currentActivity, new String[] { path }, new String[] { "image/jpeg" }, null);
		 }catch(Exception e) 
		 {
			 e.printStackTrace(); 
				Log.d("Unity", "Anvika 4 "+e.getMessage());
		 }
		 Log.d("Unity", "Anvika Refresh media sucssecfully");
	}
	});
	}



/**
 * Returns a fixed value.
 * @return 5
 */
public int getData(){
int d=5;		   
Log.i( "JavaClass", "getActivityCacheDir "+d );
  return d;
}
	//show wait msg... user can't edit
public void ShowProgress(final String Message,final String Title)
{
	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		public void run() {		
				mDialog  = new ProgressDialog(UnityPlayer.currentActivity);
				mDialog.setMessage(Message);
				mDialog.setTitle(Title);
				// Not cancelable, so the back key cannot close it; only HideProgress does.
				mDialog.setCancelable(false);
				mDialog.show();
				
			}
		});

}
	
//hide wait msg... user can edit
	public void HideProgress()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {		
						
					// Relies on ShowProgress having stored mDialog first.
					mDialog.dismiss();
				}
			});
	}



	public static void ShowToast(final String message)
	{Log.i("show dialog", "please wait 1.  " + message);
	// Static, unlike ShowMsg, so Unity can call it without first getting an instance; both show
	// the same short toast.
	UnityPlayer.currentActivity.runOnUiThread   
	(
		new Runnable()
		{ 
    		public void run()                       
    		{
        		Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT ).show();  
        		Log.i("show dialog", "Success.  " + message);    
    		}
		}
	);
	}

	   
	public void ShowMsg(final String message)
	{
		UnityPlayer.currentActivity.runOnUiThread
		(

			new Runnable(){
				public void run()
				{
					Log.i("show dialog", "please wait ShowMsg.  " + message);
					Toast.makeText(UnityPlayer.currentActivity, message , Toast.LENGTH_SHORT ).show();
					Log.i("show dialog", "Success.  " + message);
				}



			}
		);
	}

	//show alert with title, message and two buttons; the choice is sent to Unity
	public void ShowAlert(final String title,final String msg, final String positiveButton,final String negativeButton)
	{
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					public void run() {		
							
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnityPlayer.currentActivity);
	    alt_bld.setMessage(msg);
	    alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {    
            public void onCancel(DialogInterface dialog) { 
                // Back key or an outside touch sends this fixed text to the same Unity method that
                // the buttons use, so Unity gets one string for each outcome.
                UnityPlayer.UnitySendMessage("IndiaNICAndroidManager", "myClick", "Event Cancled");
            }
        });
	    
	    alt_bld.setPositiveButton(positiveButton,
	    new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	       Log.i("click",positiveButton);
	       // The button label itself is sent, so Unity tells the buttons apart only by their text;
	       // two equal labels can't be distinguished.
	       UnityPlayer.UnitySendMessage("IndiaNICAndroidManager", "myClick", positiveButton);
	       
	    }
	    });
	    
	    alt_bld.setNegativeButton(negativeButton,
	    new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	        Log.i("click",negativeButton);
	        UnityPlayer.UnitySendMessage("IndiaNICAndroidManager", "myClick", negativeButton);
	    }
	    });
			    		
	    AlertDialog alert = alt_bld.create();
	    alert.setTitle(title);
		alert.show();
				}
	            });
				
	}

	/**
	 * Runs on the calling thread, unlike the UI methods, because nothing here is posted with
	 * runOnUiThread.
	 */
	public void GetDataFromUrl()
	{
	JSONParser jParser = new JSONParser();

    jParser.getJSONFromUrl("http://api.studio.example/api.php?Key=YOUR_API_KEY&Action=ip2details");
	}

	}
