/*
 * Robolectric tests that launch MainActivity from its launcher intent and drive it as a user
 * would: touches on the thumb button, clicks on share and more apps, and the back-key menu. Each
 * test gets a fresh activity from the @Before method, which also swaps in a timer whose first run
 * is an hour away, so the scan moves on only when ticks() runs the activity's TimerTask by hand.
 * Results are read from the result button's text and background, the sound from MusicAcitivity's
 * static player, started intents from the shadow activity, and ad calls from the log lines the
 * StartApp stubs write.
 */
package com.zendalor.age.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;
import android.os.SystemClock;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The market search address that More apps must start while a store app can take it.
	 */
	static final String STORE_SEARCH = "market://search?q=pub:samplestudio";

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void startFromTheLauncher() {
		// The host's part: MediaPlayer.create finds the raw sounds, each 3 s long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Launching through the package's launch intent gives the activity the launcher category,
		// which the first test checks.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zendalor.age.scanner");
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		// The test ticks the activity's own TimerTask instead of waiting for the real timer.
		activity.t = new Timer(true) {
			@Override
			public void schedule(TimerTask task, long delay, long period) {
				super.schedule(task, 3_600_000, period);
			}
		};
	}

	void touch(int action) {
		// Down time, event time, position and meta state are all zero; only the action matters to
		// the thumb button's touch handling.
		activity.buttonThumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	// Idling the main looper also runs the scan line's frames, each moving the clock on, until it ends.
	void ticks(int n) {
		// Runs the task synchronously; ticks(0) only idles the looper, letting the scan line run
		// out without any tick.
		for (int i = 0; i < n; i++)
			activity.mTimerTask.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String result() {
		return activity.buttonResult.getText().toString();
	}

	int background(View view) {
		// Compares drawables by the resource id they were created from, so the tests check which
		// image was set.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	int sound() {
		return shadowOf(MusicAcitivity.player).getSourceResId();
	}

	List<String> adCalls() {
		// Both stubs log under this tag, so the list keeps the order in which the activity called
		// the ad SDK.
		return ShadowLog.getLogsForTag("StartAppAd").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	Intent started() {
		// Each call takes the next started intent off the queue, so two clicks need two calls.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchShowsTheScreenAndHandsTheLifecycleToTheAds() {
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		for (int id : new int[] {R.id.button_thumb, R.id.button_result, R.id.button_share, R.id.imageView1})
			assertTrue(activity.findViewById(id).isShown());
		assertEquals(View.INVISIBLE, activity.image_line.getVisibility());
		controller.pause();
		// Setup gives init, one showAd and loadAd pair, then onResume; pausing adds onPause.
		assertEquals(List.of("init YOUR_DEVELOPER_ID YOUR_APP_ID", "showAd", "loadAd", "onResume", "onPause"), adCalls());
	}

	@Test
	public void heldPressShowsAnAgeAtTheThirdTick() {
		long pressed = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.scaning_selecter, background(activity.buttonThumb));
		assertEquals(View.VISIBLE, activity.image_line.getVisibility());
		assertSame(activity.Anim_sequential, activity.image_line.getAnimation());
		assertEquals(R.raw.scan_inprogress, sound());
		assertEquals("", result());
		ticks(2);
		assertEquals("", result());
		assertTrue(activity.Anim_sequential.hasEnded());
		// The line animation ended before the bound of 500 ms plus two periods of 1300 ms, 3100
		// ms, because idling advanced the clock through its frames.
		assertTrue(SystemClock.uptimeMillis() - pressed < 500 + 2 * 1300);
		ticks(1);
		// The third tick is the first to write a result; the first two leave it empty.
		assertTrue(result(), result().matches("[Yy]our are old \\d+ years!"));
		assertTrue(activity.value >= 5 && activity.value <= 39);
		assertEquals(R.drawable.result_age, background(activity.buttonResult));
		assertTrue(activity.animationBlink.hasEnded());
		assertEquals(R.raw.finish_sound, sound());
		assertEquals(View.INVISIBLE, activity.image_line.getVisibility());
		touch(MotionEvent.ACTION_UP);
		assertEquals(R.drawable.scaning, background(activity.buttonThumb));
		assertNull(activity.image_line.getAnimation());
		// Lifting after the result keeps the age instead of switching to the error.
		assertTrue(result().endsWith(" years!"));
	}

	@Test
	public void ageBelowTwentyStartsInSmallLetters() {
		// Ages below 20 start with a small letter: 19 gives your, 20 gives Your.
		activity.showAge(19);
		assertEquals("your are old 19 years!", result());
		activity.showAge(20);
		assertEquals("Your are old 20 years!", result());
	}

	@Test
	public void earlyLiftShowsTheErrorAndStopsTheTimer() {
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals(activity.getString(R.string.error), result());
		assertEquals(R.drawable.scan_in_progress, background(activity.buttonResult));
		assertEquals(R.raw.error_sound, sound());
		assertEquals(View.INVISIBLE, activity.image_line.getVisibility());
		// TimerTask.cancel returns false once the task is already cancelled, so false shows the
		// activity stopped it.
		assertFalse("the timer still runs", activity.mTimerTask.cancel());
	}

	@Test
	public void liftAfterTheLineRanOutShowsTheAgeAtOnce() {
		touch(MotionEvent.ACTION_DOWN);
		// The line ends before the lift, so the age appears without waiting for the third tick.
		ticks(0); // the line runs out, before any tick
		touch(MotionEvent.ACTION_UP);
		assertTrue(result(), result().matches("[Yy]our are old \\d+ years!"));
		assertFalse("the timer still runs", activity.mTimerTask.cancel());
	}

	@Test
	public void eachSoundStopsThePlayingOne() {
		touch(MotionEvent.ACTION_DOWN);
		MediaPlayer scan = MusicAcitivity.player;
		assertTrue(MusicAcitivity.IsAudioPlaying());
		touch(MotionEvent.ACTION_UP);
		// The scan sound was released when the error sound started, and the new player is the one
		// reported.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(scan).getState());
		assertTrue(MusicAcitivity.IsAudioPlaying());
		MusicAcitivity.stopAudio();
		assertFalse(MusicAcitivity.IsAudioPlaying());
	}

	@Test
	public void everyFifthPressShowsAnAd() {
		// Presses 5 and 10 log a showAd and the other eight do not.
		for (int press = 1; press <= 10; press++) {
			ShadowLog.clear();
			touch(MotionEvent.ACTION_DOWN);
			touch(MotionEvent.ACTION_UP);
			assertEquals(press % 5 == 0, adCalls().contains("showAd"));
		}
	}

	@Test
	public void shareOpensAChooserWithTheStoreLink() {
		activity.buttonShare.performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Voice Lie Detector", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=com.zendalor.age.scanner",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreAppsOpensTheStoreOrElseTheWeb() {
		// Without activity checks Robolectric accepts the market intent although nothing resolves
		// it.
		activity.more_btn.performClick();
		assertEquals(STORE_SEARCH, started().getDataString());
		String web = "http://play.google.com/store/search?q=pub:samplestudio";
		// With checks on, the market intent no longer resolves, so starting it fails and the
		// activity falls back to the web address.
		onlyABrowserTakes(web);
		activity.more_btn.performClick();
		assertEquals(web, started().getDataString());
	}

	// No store app is installed: only a browser takes the web address.
	void onlyABrowserTakes(String web) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the VIEW intent for this exact address resolves; the market address stays
		// unresolved.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(activity.getApplication()).checkActivities(true);
	}

	AlertDialog menu() {
		activity.onBackPressed();
		// The back press builds the menu dialog; the latest shown dialog is the one returned.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backOpensTheMenu() {
		AlertDialog menu = menu();
		assertEquals(activity.getString(R.string.app_name), shadowOf(menu).getTitle());
		assertArrayEquals(new String[] {"Rate us", "More apps", "Exit", "Cancel"}, shadowOf(menu).getItems());
		shadowOf(menu).clickOnItem(0);
		// Rate us uses the market details address while a store app can take it.
		assertEquals("market://details?id=com.zendalor.age.scanner", started().getDataString());
		shadowOf(menu()).clickOnItem(1);
		assertEquals(STORE_SEARCH, started().getDataString());
		String web = "http://play.google.com/store/apps/details?id=com.zendalor.age.scanner";
		onlyABrowserTakes(web);
		// After only the browser resolves, Rate us falls back to the web details address.
		shadowOf(menu()).clickOnItem(0);
		assertEquals(web, started().getDataString());
		ShadowLog.clear();
		menu = menu();
		shadowOf(menu).clickOnItem(3);
		assertFalse(menu.isShowing());
		// Opening the menu and cancelling it logs two showAd and loadAd pairs, and the dialog
		// closes without finishing the activity.
		assertEquals(List.of("showAd", "loadAd", "showAd", "loadAd"), adCalls());
		assertFalse(activity.isFinishing());
		// Exit is the only item that finishes the activity.
		shadowOf(menu()).clickOnItem(2);
		assertTrue(activity.isFinishing());
	}
}
