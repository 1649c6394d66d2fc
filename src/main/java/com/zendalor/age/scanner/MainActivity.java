/*
 * Runs a touch-driven scan screen: pressing the thumb button starts a sweeping line animation, a
 * scanning sound and a repeating timer. The timer's third tick and the finger lift both call
 * finishScanIfLineEnded(), which shows a random age only once the line animation has ended;
 * lifting before a result shows an error instead. The touch listener and the timer callback share
 * the flags fingerup, timer_done and animation_end, and the callback runs through the Handler
 * rather than on the Timer's thread. StartApp ads are shown on launch, on the more and share
 * buttons, on every fifth press and from the back menu. The ad object follows the activity's
 * resume and pause.
 */
package com.zendalor.age.scanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements Animation.AnimationListener {
	
	ImageView more_btn;
	Button buttonThumb;
	Button buttonResult;
	Button buttonShare;
	ImageView image_line;
	boolean animation_end=false;
	/**
	 * One Timer serves every scan; each press schedules a new task on it, and onDestroy() cancels
	 * it.
	 */
	Timer t = new Timer();
	
	
	Handler handler = new Handler();
	
	Animation Anim_sequential;
	MediaPlayer myPlayer;
	/**
	 * Counts ticks of the current scan task; it is reset to 0 by doTimerTask() and after the third
	 * tick.
	 */
	int nCounter=0;
	TimerTask mTimerTask;
	Animation animationBlink;
	float inch;
	int value;
	/**
	 * Counts thumb presses for CallAds(); it goes back to 0 when it reaches 5.
	 */
	int finger_ads_counter=0;
	/**
	 * Set by a finger lift before the timer finished; the third tick reads it to skip showing a
	 * result, then clears it.
	 */
	boolean fingerup=false;
	/**
	 * True once the third tick ran with the finger still down; the finger-up handler then skips
	 * its own finishScanIfLineEnded() call.
	 */
	boolean timer_done=false;
	String packageName;
    private StartAppAd startAppAd = new StartAppAd(this);
    int countDialog=0;
    boolean ads=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		  // The SDK is initialised here, before any ad call this activity makes.
		  StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		  startAppAd.showAd();
		  startAppAd.loadAd();
		packageName=getApplicationContext().getPackageName();
		
		buttonThumb=findViewById(R.id.button_thumb);
		buttonResult=findViewById(R.id.button_result);
		image_line=findViewById(R.id.imageView_line);
		buttonShare=findViewById(R.id.button_share);
		more_btn=findViewById(R.id.imageView1);
		
		Anim_sequential  = AnimationUtils.loadAnimation(getApplicationContext(),R.drawable.sequential1);
		Anim_sequential.setAnimationListener(this);
		animationBlink  = AnimationUtils.loadAnimation(getApplicationContext(),R.drawable.blink);
		animationBlink.setAnimationListener(this);
		
		more_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				  startAppAd.showAd();
				  startAppAd.loadAd();
				  
				try
				{
				    // The market: scheme needs a store app; without one, ActivityNotFoundException
				    // falls through to the same search on the Play website.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:samplestudio")));
				}
				catch (android.content.ActivityNotFoundException anfe)
				{
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:samplestudio")));
				}
			}
		});

	      buttonShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				startAppAd.showAd();
				  startAppAd.loadAd();
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Voice Lie Detector");
					// Shares this app's Play Store page, built from the package name read in
					// onCreate().
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+packageName);
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
	      
	      
	      buttonThumb.setOnTouchListener(new View.OnTouchListener() {
				
				@SuppressLint("ClickableViewAccessibility")
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                // Each press clears the result, starts the line sweep and the timer, replaces
	                // any audio still playing with the scan sound, and may show an ad.
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                	finger_ads_counter++;
	                	 image_line.setVisibility(View.VISIBLE);
	                	buttonThumb.setBackgroundResource(R.drawable.scaning_selecter);
	                	image_line.startAnimation(Anim_sequential);
	                	doTimerTask();
	                	CheckMediaPlayer();
	                  MusicAcitivity.playAudio(MainActivity.this,R.raw.scan_inprogress);
	                  buttonResult.setText("");
	                  CallAds(finger_ads_counter);
	                }
	                
	                else if (event.getAction() == MotionEvent.ACTION_UP) {
	                	buttonThumb.setBackgroundResource(R.drawable.scaning);
	                	// If the timer has not finished, fingerup tells a pending third tick to
	                	// skip its result. finishScanIfLineEnded() still shows a result if the line animation
	                	// has already run out.
	                	if(timer_done==false)
	                	{
	                		fingerup=true;
	                		finishScanIfLineEnded();
	                		 CheckMediaPlayer();
	                	}
	                	 // animation_end is set only by finishScanIfLineEnded(). When it is true a result has
	                	 // been shown, so only the scan line is cleared. Otherwise the press
	                	 // counts as cut short.
	                	 if (	animation_end==true)
	                	{
	                		 fingerup=false;
	                		 	animation_end=false;
                 		 		timer_done=false;
                 		 		Log.d("TAG", " finger upifffffffffffff");
            	              	Anim_sequential.cancel();
            	                image_line.clearAnimation();
            	                image_line.setVisibility(View.INVISIBLE);
	 			 }
	                	 else
	                	 {
	                		 // finger lifted before the scan finished
	                		 Log.d("TAG", "ended finger up elseeeeeeeeeeeeeeeee");
	                		 CheckMediaPlayer();
	                		 fingerup=false;
	                		 timer_done=false;
	                		 // Example: a lift at 2 s, before the third tick at 3.1 s, cancels the
	                		 // task here, so that tick never runs.
	                		 stopTask();
	                		 buttonResult.setBackgroundResource(R.drawable.scan_in_progress);
	                		 buttonResult.setText(R.string.error);
	       	              	 MusicAcitivity.playAudio(MainActivity.this,R.raw.error_sound);
	       	              	 Anim_sequential.cancel();
	       	                 image_line.clearAnimation();
	       	                 image_line.setVisibility(View.INVISIBLE);
	                	 }
	                }
	                // Consuming the event keeps this view receiving the rest of the gesture,
	                // including ACTION_UP.
	                return true;
	            }
	        });      
	}






	/**
	 * On the fifth press it shows an ad and restarts the count, so ads appear on every fifth
	 * press.
	 */
	public void CallAds(int adsCounter) {
		if(adsCounter==5)
		{
			finger_ads_counter=0;
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}





	public void CheckMediaPlayer(){
		if(MusicAcitivity.IsAudioPlaying()){
			MusicAcitivity.stopAudio();
			  }
	}
	
	// Finishes the scan on the third tick unless the finger was lifted first.
	public void doTimerTask(){
		nCounter=0;
        	mTimerTask = new TimerTask() {
            public void run() {
                // The Timer runs on its own thread; posting moves the view and flag updates onto
                // the thread that owns the Handler, the one that built the activity.
                handler.post(new Runnable() {
                    public void run() {
                    	nCounter++;
                    	if(nCounter==3)
                    	{
                    		nCounter=0;
                       		mTimerTask.cancel();
                       		// If the line animation has not ended yet, finishScanIfLineEnded()
                       		// shows nothing; the later finger lift then finds timer_done true and
                       		// animation_end false, so it reports the error.
                       		if(fingerup==false)
                       		{
                       			timer_done=true;
                       			CheckMediaPlayer();
                       			finishScanIfLineEnded();
                       		}
                       		else
                       		{
                       			fingerup=false;
                       			timer_done=false;
                       		}
                    	}
                    }
                });
            }
        };
        // The first tick comes after 500 ms and the next ones every 1300 ms, so the third tick
        // falls at 500 + 2 × 1300 = 3100 ms after the press.
        t.schedule(mTimerTask, 500, 1300);  
    }
    
    public void stopTask(){
    	// mTimerTask is null until the first press schedules a task.
    	if(mTimerTask!=null)
    	mTimerTask.cancel();
    }
    
	/**
	 * The listener callbacks do nothing; whether the scan line finished is polled through
	 * hasEnded() instead.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	/**
	 * Stores and returns whether the line animation has ended. Only then does it stop the timer,
	 * play the finish sound, hide the line and show an age; the finger-up handler later reads
	 * animation_end.
	 */
	public boolean finishScanIfLineEnded(){
		
		animation_end=Anim_sequential.hasEnded();
		
		if(animation_end){
			stopTask();
			CheckMediaPlayer();
      	  	MusicAcitivity.playAudio(this,R.raw.finish_sound);
      	  		Log.d("TAG", "ended");
      	  		Anim_sequential.cancel();
      	                image_line.clearAnimation();
    	  		image_line.setVisibility(View.INVISIBLE);
    	  		// random age from 5 to 39
    	  		value = new Random().nextInt(35) + 5;
    	  		  showAge(value);
        }
		return animation_end;
	}
	
	  public void showAge(int value)
	  {
		// Values below 20 use a lower-case lead-in; both branches start the blink and set the
		// result background.
		if(value<20){
        	buttonResult.setText("your are old "+value+" years!");
      	  	buttonResult.startAnimation(animationBlink);
      	  		buttonResult.setBackgroundResource(R.drawable.result_age);
		}else{
			buttonResult.setText("Your are old "+value+" years!");
			buttonResult.startAnimation(animationBlink);
			buttonResult.setBackgroundResource(R.drawable.result_age);
		}
		
	}
	  
	  
	@Override
	public void onBackPressed() {
		// While countDialog is 0, back opens the dialog instead of leaving the activity.
		if(countDialog==0)
		{
			showBackMenu();
			 startAppAd.showAd();
			  startAppAd.loadAd();
		}
		else
			
			startAppAd.onBackPressed();
		 
	};
	 public void showBackMenu()
	  {
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(R.string.app_name);
          // Item indices follow the order of R.array.dialog_array: 0 opens this app's store page,
          // 1 the publisher search, 2 closes the activity, and 3 only shows an ad.
          builder.setItems(R.array.dialog_array, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                 switch(which){
                 case 0:
          			 startAppAd.showAd();
 					  startAppAd.loadAd();
         		     // This uses the same market-then-web fallback as the more button, here for
         		     // this app's details page.
         		     Intent i_rateus = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName()));
         		     try
     				 {
         		     startActivity(i_rateus);
     				 }
     				 catch (android.content.ActivityNotFoundException anfe)
     				 {
     				     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
     				 }
         		     break;
                  case 1:
         			 startAppAd.showAd();
  					  startAppAd.loadAd();
        		     try
     				 {
     				     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:samplestudio")));
     				 }
     				 catch (android.content.ActivityNotFoundException anfe)
     				 {
     				     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:samplestudio")));
     				 }
        		     break;
        		     
                  case 2:
         	          finish();
                      break;
                      
                  case 3:
        			  startAppAd.showAd();
        			  startAppAd.loadAd();
                     break;
                  }
              }
            });
          builder.create().show();
	  }
	 
	 

	    @Override
	    public void onResume() {
	        super.onResume();
	        // The ad object is told of resume and pause so it follows the activity lifecycle.
	        startAppAd.onResume();
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        startAppAd.onPause();
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Stops the shared Timer so no pending tick posts work to a destroyed activity's
	        // views.
	        t.cancel();
	    }
     
}
