package com.brisavel.slideshow3.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class AudioSettingsActivity extends AppCompatActivity {

	public static boolean isCorrectFormatAudio(Context context, String uri) {
		return false;
	}

	public static void showFormatError(Activity activity) {
	}
}
