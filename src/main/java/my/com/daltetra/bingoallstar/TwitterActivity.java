/*
 * Turns a launch intent into a one-shot tweet attempt: onCreate reads the message extra, builds
 * the dialog through its own onCreateDialog, and hands the message, the dialog and the consumer
 * key and secret from resources to a TwitterController before calling login. The activity finishes
 * on any exception in onCreate, when the dialog is dismissed, or on a first Back press, and
 * twDialog is the state these paths share.
 */
package my.com.daltetra.bingoallstar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import my.com.daltetra.xgFramework.social.TwitterController;
import my.com.daltetra.xgFramework.social.TwitterCpp2Java;
import my.com.daltetra.xgFramework.social.TwitterDialog;
import my.com.daltetra.xgFramework.utils.Log;

/**
 * Posts the message passed in the TWEETMESSAGE intent extra through a
 * Twitter login dialog, then closes itself.
 */
public class TwitterActivity extends Activity {

	private static final String TAG = "TwitterApp";

	private static final int TWITTER_DIALOG_ID = 1;
	
	private Dialog twDialog;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
	        super.onCreate(savedInstanceState);
	        
	        context = this;
	        
	        String tweetText = getIntent().getStringExtra(
	                  TwitterCpp2Java.TWEET_MESSAGE);
	        
	        twDialog = onCreateDialog(TWITTER_DIALOG_ID);
	        // This guards the cast below; a null dialog or one that is not a TwitterDialog throws
	        // here and ends in the catch.
	        if(!(twDialog instanceof TwitterDialog)) {
	          throw new Exception();
	        }
	
	        String consumerKey = context.getResources().getString(
	        		R.string.twitterConsumerKey);
	        String consumerSecret = context.getResources().getString(
	        		R.string.twitterConsumerSecret);
	        
	        TwitterController twitterController = new TwitterController(this, 
	                  tweetText, (TwitterDialog)twDialog, consumerKey, consumerSecret);
	        twitterController.login();
        }
		catch(Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Fail to tweet");
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	  Dialog dialog;

	  switch(id) {
	  case TWITTER_DIALOG_ID:
	    dialog = new TwitterDialog(context);
	
	    ((TwitterDialog)dialog).setOnDismissListener(
	        new DialogInterface.OnDismissListener() {
	          @Override
	          public void onDismiss(DialogInterface dialog) {
	            
	            // Cleanup
	            removeDialog(TWITTER_DIALOG_ID);
	            // Finishing here makes every dismissal of the dialog the end of the activity.
	            TwitterActivity.this.finish();
	        }
	    });
	    break;
	
	  default:
	    dialog = super.onCreateDialog(id);
	  }
	  return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtnVal = true;
		
	  // Only the first Back event is handled here; repeats from a held key go to the default
	  // handling in the else branch.
	  if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    // twDialog is null if onCreate failed before the dialog was made.
	    if(twDialog != null) {
	      twDialog.dismiss();
	    }
	    finish();
	  }
	  else {
		  rtnVal = super.onKeyDown(keyCode, event);
	  }
	  return rtnVal;
	}
}
