/*
 * Runs MainActivity through its whole Robolectric lifecycle and lets the main looper drain. It
 * then draws the window's decor view into a bitmap saved as a PNG and prints the toolbar title and
 * any dialog still on screen.
 */
package com.brisavel.slideshow3;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brisavel.slideshow3.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B test -Dtest=StartApp` launches MainActivity as Android does, with the host's
 * part only, writes target/screens/main.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.setUp();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Idling runs the posted main-thread work, so the drawn screen and any dialog show the
		// state after start-up.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour for the
		// lossless PNG.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screens/main.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("Screen: " + png.getAbsolutePath());
		System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog line is printed only when a dialog exists and is still showing.
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
	}
}
