package com.brisavel.slideshow3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.util.Settings;

/**
 * Audio on or off, the music file, fade-out and loop.
 */
public class AudioSettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

	private static final int REQUEST_CODE_PICK = 1;

	CheckBox checkBoxAudio;
	CheckBox checkBoxFadeOut;
	CheckBox checkBoxLoop;
	TextView textViewFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_settings_layout);

		checkBoxAudio = (CheckBox) findViewById(R.id.checkBoxAudio);
		checkBoxFadeOut = (CheckBox) findViewById(R.id.checkBoxFadeOut);
		checkBoxLoop = (CheckBox) findViewById(R.id.checkBoxLoop);
		textViewFile = (TextView) findViewById(R.id.textViewFile);

		// The stored values are shown before the listeners are set, so showing them stores nothing.
		checkBoxAudio.setChecked(Settings.getAudioEnabled(this));
		checkBoxFadeOut.setChecked(Settings.getFadeOut(this));
		checkBoxLoop.setChecked(Settings.getLoop(this));
		checkBoxAudio.setOnCheckedChangeListener(this);
		checkBoxFadeOut.setOnCheckedChangeListener(this);
		checkBoxLoop.setOnCheckedChangeListener(this);
		textViewFile.setText(Settings.getMp3FilePath(this));

		findViewById(R.id.buttonPick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_PICK);
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == checkBoxAudio)
			Settings.setAudioEnabled(this, isChecked);
		else if (buttonView == checkBoxFadeOut)
			Settings.setFadeOut(this, isChecked);
		else
			Settings.setLoop(this, isChecked);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// A rejected file leaves the stored choice as it was.
			if (isCorrectFormatAudio(this, uri.toString())) {
				Settings.setMp3FilePath(this, uri.toString());
				textViewFile.setText(uri.toString());
			} else {
				showFormatError(this);
			}
		}
	}

	/**
	 * True for an MP3, the format the export decodes. A content Uri's type comes from its
	 * provider (MediaStore gives "audio/mpeg"); a file Uri has none, so its extension decides.
	 */
	public static boolean isCorrectFormatAudio(Context context, String uri) {
		String type = context.getContentResolver().getType(Uri.parse(uri));
		if (type == null)
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri).toLowerCase());
		return "audio/mpeg".equals(type);
	}

	public static void showFormatError(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.audio)
				.setMessage(R.string.audio_format_error)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
