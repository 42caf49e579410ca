/*
 * Drives MainActivity under Robolectric, with Host.setUp providing codecs and storage permission,
 * and checks each screen by what it shows and starts. The tests cover the permission path, each
 * tutorial step and the setting it stores, the preview controls, the drawer's dialogs and store
 * intents, the interstitial count, and the messages the Firebase services keep for the next start.
 * Helpers start the activity, run the main looper after each action so posted work has happened,
 * and read the latest dialog. startDone stores the finished tutorial first, so its dialogs stay
 * out of the way.
 */
package com.brisavel.slideshow3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brisavel.slideshow3.activity.MainActivity;
import com.brisavel.slideshow3.activity.MakeVideoActivity;
import com.brisavel.slideshow3.activity.PhotosActivity;
import com.brisavel.slideshow3.activity.PhotosActivityTest;
import com.brisavel.slideshow3.activity.PreviewFullscreenActivity;
import com.brisavel.slideshow3.activity.VideoSettingsActivity;
import com.brisavel.slideshow3.service.CustomFirebaseInstanceIdService;
import com.brisavel.slideshow3.service.CustomFirebaseMessagingService;
import com.brisavel.slideshow3.util.Settings;
import com.brisavel.sollara.AdActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Runs before each test, so start() sees storage granted unless a test denies it first.
	 */
	@Before
	public void setUp() {
		Host.setUp();
	}

	/**
	 * setup() takes the activity to resumed; idling then runs what it posted, such as the first
	 * dialog or the permission request. The controller is returned so a test can drive the
	 * lifecycle further.
	 */
	private static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/**
	 * Runs every task queued on the main looper; without it, dialogs and results posted from
	 * clicks would not yet be visible to the asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The most recent AlertDialog shown in this test, whichever activity showed it;
	 * ShadowAlertDialog.reset clears it.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/**
	 * Runs the drawer item's action through the NavigationView's menu, as a tap would, without
	 * opening the drawer.
	 */
	private static void select(Activity activity, int item) {
		((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		idle();
	}

	/**
	 * The first activity is only created, to get a context for storing TUTORIAL_DONE, and is then
	 * finished; the second one starts with the tutorial already done.
	 */
	private static MainActivity startDone() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		Settings.setTutorial(activity, Settings.TUTORIAL_DONE);
		activity.finish();
		return start().get();
	}

	@Test
	public void startWithPermissionShowsDrawerToolbarAndPreview() {
		MainActivity activity = start().get();
		assertNotNull(activity.findViewById(R.id.drawer_layout));
		assertEquals("Slideshow Maker", activity.getSupportActionBar().getTitle());
		assertNotNull(activity.findViewById(R.id.preview));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void startWithoutPermissionAsksThenSendsToSettingsAndCancelCloses() {
		// Denied before start, so the activity is expected to ask for the permission instead of
		// building the preview.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertNull(activity.findViewById(R.id.preview));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(MainActivity.PERMISSION_REQUEST_CODE, request.requestCode);

		// -1 is PackageManager.PERMISSION_DENIED; the force-permission dialog is checked only
		// after a pause and resume follow the denial.
		activity.onRequestPermissionsResult(1000, request.requestedPermissions, new int[] { -1 });
		controller.pause().resume();
		idle();
		AlertDialog settings = dialog();
		assertEquals(activity.getString(R.string.permission_force), shadowOf(settings).getMessage().toString());
		click(settings, AlertDialog.BUTTON_POSITIVE);
		// The settings screen is started for a result, with this app's package in a package: URI.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
		assertEquals("package:com.brisavel.slideshow3", intent.getDataString());

		// Cancelling the dialog, rather than pressing a button, is expected to finish the
		// activity.
		settings.cancel();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tutorialFollowsItsStates() {
		MainActivity activity = start().get();
		AlertDialog welcome = dialog();
		assertEquals(activity.getString(R.string.tutorial_title), shadowOf(welcome).getTitle().toString());
		// Accepting the welcome stores TUTORIAL_PHOTOS and opens the photo screen for
		// REQUEST_CODE_PHOTOS.
		click(welcome, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.TUTORIAL_PHOTOS, Settings.getTutorial(activity));
		ShadowActivity.IntentForResult photos = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhotosActivity.class.getName(), photos.intent.getComponent().getClassName());
		assertEquals(MainActivity.REQUEST_CODE_PHOTOS, photos.requestCode);

		// The photo screen moves PHOTOS to AUDIO; the return then shows the audio dialog.
		Settings.setTutorial(activity, Settings.TUTORIAL_AUDIO);
		shadowOf(activity).receiveResult(photos.intent, Activity.RESULT_OK, null);
		idle();
		// The negative button on the audio dialog moves straight to the preview step.
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Settings.TUTORIAL_PREVIEW, Settings.getTutorial(activity));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PreviewFullscreenActivity.class.getName(), preview.intent.getComponent().getClassName());

		// A cancelled result, as from back, still leads to the export step.
		shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
		idle();
		// The stored string holds HTML tags while the shown message is the text without them, so
		// the tags are stripped before comparing.
		assertEquals(activity.getString(R.string.tutorial_export).replaceAll("<[^>]+>", ""), shadowOf(dialog()).getMessage().toString());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.TUTORIAL_DONE, Settings.getTutorial(activity));
		assertEquals(MakeVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void cancelEndsTheTutorial() {
		MainActivity activity = start().get();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Settings.TUTORIAL_DONE, Settings.getTutorial(activity));
		// getNextStartedActivity is null here, so cancelling opens no screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void previewNeedsThreePhotosThenPlaysStopsAndSeeks() throws Exception {
		MainActivity activity = startDone();
		// Without seeded photos, both buttons only show a toast each: two in all, the last one
		// need_three_photos.
		activity.findViewById(R.id.buttonPlayPause).performClick();
		activity.findViewById(R.id.buttonMakeVideo).performClick();
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.need_three_photos), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		PhotosActivityTest.seed(activity, activity.getCacheDir());
		// A new activity is started so that it reads the seeded photos.
		activity = startDone();
		View playPause = activity.findViewById(R.id.buttonPlayPause);
		playPause.performClick();
		assertEquals(R.drawable.ic_pause_white_24dp, shadowOf(((android.widget.ImageView) playPause).getDrawable()).getCreatedFromResId());
		activity.findViewById(R.id.buttonStop).performClick();
		assertEquals(R.drawable.ic_play_arrow_white_24dp, shadowOf(((android.widget.ImageView) playPause).getDrawable()).getCreatedFromResId());

		SeekBar seekBar = activity.findViewById(R.id.seekBar);
		// Three photos give a maximum of 22000 ms, shown as "00:22" total.
		assertEquals(3 * 7000 + 1000, seekBar.getMax());
		// The listener is called directly, so 65000 passes even above the maximum, which
		// SeekBar.setProgress would clamp: 65000 ms is 65 s, or 1 min 5 s, shown as "01:05".
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65000, true);
		assertEquals("01:05", ((TextView) activity.findViewById(R.id.textViewElapsed)).getText().toString());
		assertEquals("00:22", ((TextView) activity.findViewById(R.id.textViewTotal)).getText().toString());
	}

	@Test
	public void drawerDialogsAndIntents() {
		MainActivity activity = startDone();
		select(activity, R.id.nav_license);
		assertEquals(activity.getString(R.string.licenses), shadowOf(dialog()).getTitle().toString());
		select(activity, R.id.nav_cookies);
		// A LinkMovementMethod on the message makes the cookie text's links tappable.
		assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getMovementMethod() instanceof LinkMovementMethod);

		select(activity, R.id.nav_rate);
		assertEquals("Rate Slideshow Maker", shadowOf(dialog()).getTitle().toString());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.brisavel.slideshow3", shadowOf(activity).getNextStartedActivity().getDataString());

		select(activity, R.id.nav_more);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		// AppMore cuts the package name at its last dot: com.brisavel.slideshow3 gives
		// com.brisavel.
		assertEquals("market://search?q=com.brisavel", shadowOf(activity).getNextStartedActivity().getDataString());

		select(activity, R.id.nav_share_app);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser carries the ACTION_SEND intent built by AppShare in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.brisavel.slideshow3"));
	}

	@Test
	public void everyFifthCountedReturnShowsTheInterstitial() {
		MainActivity activity = startDone();
		for (int i = 1; i <= 5; i++) {
			select(activity, R.id.nav_video_layout);
			// getNextStartedActivity removes the intent it returns, so the one read after the
			// result is only what the return started: null for the first four, AdActivity on the
			// fifth.
			Intent video = shadowOf(activity).getNextStartedActivity();
			assertEquals(VideoSettingsActivity.class.getName(), video.getComponent().getClassName());
			shadowOf(activity).receiveResult(video, Activity.RESULT_OK, null);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(i == 5 ? AdActivity.class.getName() : null, next == null ? null : next.getComponent().getClassName());
		}

		// A return that shows a tutorial dialog does not count.
		Settings.setTutorial(activity, Settings.TUTORIAL_PHOTOS);
		for (int i = 0; i < 5; i++) {
			select(activity, R.id.nav_photos_layout);
			// The photo screen's intent started by select is taken off the queue and returned to,
			// so the check after idle sees only what the return started.
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
			idle();
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void pushMessageIsShownOnceOnTheNextStart() {
		Robolectric.setupService(CustomFirebaseMessagingService.class)
				.onMessageReceived(new RemoteMessage("sender", Collections.<String, String>emptyMap(), "New effects"));
		MainActivity activity = startDone();
		assertEquals("New effects", shadowOf(dialog()).getMessage().toString());
		// Clearing the latest dialog lets the null below show that a second start does not show
		// the message again.
		ShadowAlertDialog.reset();
		start();
		assertNull(dialog());
	}

	@Test
	public void upgradeMessageAsksWithTextAndGoesStraightToTheStoreWithout() {
		CustomFirebaseMessagingService service = Robolectric.setupService(CustomFirebaseMessagingService.class);
		service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("UPGRADE", "1"), "Version 2"));
		MainActivity activity = startDone();
		assertEquals(activity.getString(R.string.updateAppTitle), shadowOf(dialog()).getTitle().toString());
		assertEquals("Version 2", shadowOf(dialog()).getMessage().toString());

		// An empty text skips the dialog and opens the store's details page at once.
		service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("UPGRADE", "1"), ""));
		activity = start().get();
		assertEquals("market://details?id=com.brisavel.slideshow3", shadowOf(activity).getNextStartedActivity().getDataString());

		// A data-only message, with no notification part, is kept as one without text
		service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("UPGRADE", "1"), null));
		activity = start().get();
		assertEquals("market://details?id=com.brisavel.slideshow3", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void tokenRefreshLogsTheToken() {
		Robolectric.setupService(CustomFirebaseInstanceIdService.class).onTokenRefresh();
		// The service logs under this tag; the first entry is expected to hold the current token.
		assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
				ShadowLog.getLogsForTag("CustomFirebaseIDService").get(0).msg);
	}
}
