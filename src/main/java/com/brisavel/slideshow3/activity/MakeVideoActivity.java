package com.brisavel.slideshow3.activity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.android.media.cts.EncodeAndMux;
import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.core.BitmapAnimation;
import com.brisavel.slideshow3.core.SlideshowAnimation;
import com.brisavel.slideshow3.core.SlideshowSequence;
import com.brisavel.slideshow3.encoder.AudioLoader;
import com.brisavel.slideshow3.encoder.Muxer;
import com.brisavel.slideshow3.encoder.PCMFadeInOut;
import com.brisavel.slideshow3.util.Settings;
import com.ringdroid.soundfile.SoundFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Encodes the slideshow, with its audio when set, into an MP4 in OutputActivity's folder on a
 * worker thread. RESULT_OK once the file is written; back cancels.
 */
public class MakeVideoActivity extends AppCompatActivity {

    ProgressBar progressBar;
    File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(progressBar);

        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        output = new File(OutputActivity.getFolder(this), "slideshow_" + name + ".mp4");

        String audio = Settings.getMp3FilePath(this);
        if (Settings.getAudioEnabled(this) && audio != null && !audio.equals("")) {
            // The loader's thread reports the sound from SoundFile.create, or null after
            // AudioLoader's own toast.
            AudioLoader.loadFromFile(this, getPath(audio), new SoundFile.ProgressListener() {
                @Override
                public void reportCompleted(SoundFile soundFile) {
                    if (soundFile != null)
                        makeVideo(soundFile);
                    else
                        done(false);
                }
            });
        } else {
            // A cancel left from an earlier run would stop this one at once.
            AudioLoader.cancel(false);
            new Thread() {
                @Override
                public void run() {
                    makeVideo(null);
                }
            }.start();
        }
    }

    @Override
    public void onBackPressed() {
        // The worker stops at the next frame and removes what it wrote.
        AudioLoader.cancel(true);
        super.onBackPressed();
    }

    /**
     * AudioLoader opens a file path, while the audio is stored as the picker's Uri.
     */
    private String getPath(String audio) {
        Uri uri = Uri.parse(audio);
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return uri.getPath();

        // The media store's DATA column, as for picked photos.
        return PhotosActivity.queryData(this, uri, null, null);
    }

    private void makeVideo(SoundFile soundFile) {
        File video = new File(getCacheDir(), "video.mp4");
        File audio = null;
        boolean ok = false;

        try {
            // Built from Settings as SlideshowSurfaceView does for the preview.
            int width = Settings.getVideoWidth(this);
            int height = Settings.getVideoHeight(this);
            BitmapAnimation[] bitmapAnimation = Settings.getBitmapAnimations(this);
            SlideshowSequence slideshowSequence = new SlideshowSequence(Settings.getDurationByFrame(this), Settings.getDurationFade(this), bitmapAnimation, width, height);
            SlideshowAnimation slideshowAnimation = new SlideshowAnimation(slideshowSequence, width, height, bitmapAnimation, Settings.getBitmapTexts(this));

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int frames = slideshowAnimation.getFrameCount();
            progressBar.setMax(frames);

            EncodeAndMux encoder = new EncodeAndMux(width, height, video.getAbsolutePath());
            for (int i = 0; i < frames && !AudioLoader.isCancel(); i++) {
                // In encode mode every call moves the show on by one frame time.
                slideshowAnimation.draw(canvas, true, false);
                encoder.encodeFrame(bitmap);
                progressBar.setProgress(i + 1);
            }
            encoder.finish();
            slideshowAnimation.clearBitmapCache();

            if (soundFile != null && !AudioLoader.isCancel())
                audio = encodeAudio(soundFile, slideshowAnimation.getDuration());

            ok = !AudioLoader.isCancel() && Muxer.mux(audio, video, output);
        } catch (Exception e) {
            e.printStackTrace();
        }

        video.delete();
        if (audio != null)
            audio.delete();

        if (!ok) {
            output.delete();
            if (!AudioLoader.isCancel())
                MainActivity.showToast(this, getString(R.string.video_error));
        }
        done(ok);
    }

    /**
     * Fits the sound to the video's length (looped when loop is on, else cut), fades its tail when
     * fade-out is on, and encodes it as AAC into an .m4a, the form Muxer copies from.
     */
    private File encodeAudio(SoundFile soundFile, int duration) throws IOException {
        int sampleRate = soundFile.getSampleRate();
        int channels = soundFile.getChannels();
        byte[] samples = soundFile.getSamples();

        File pcm = new File(getCacheDir(), "audio.pcm");
        FileOutputStream out = new FileOutputStream(pcm);
        long length = (long) duration * sampleRate / 1000 * channels * 2;
        for (long written = 0; written < length && samples.length > 0; written += samples.length) {
            out.write(samples, 0, (int) Math.min(samples.length, length - written));
            if (!Settings.getLoop(this))
                break;
        }
        out.close();

        if (Settings.getFadeOut(this)) {
            File faded = new File(getCacheDir(), "faded.pcm");
            new PCMFadeInOut(pcm.getAbsolutePath(), faded.getAbsolutePath(), sampleRate, channels, Settings.getTimeFadeOut(this));
            pcm.delete();
            pcm = faded;
        }

        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        File m4a = new File(getCacheDir(), "audio.m4a");
        EncodeAndMux encoder = new EncodeAndMux(format, m4a.getAbsolutePath());

        FileInputStream in = new FileInputStream(pcm);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0)
            encoder.write(buffer, read);
        in.close();
        pcm.delete();
        encoder.finish();

        return m4a;
    }

    private void done(final boolean ok) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(ok ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
    }
}
