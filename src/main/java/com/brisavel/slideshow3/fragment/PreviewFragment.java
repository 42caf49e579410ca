/*
 * Drives an on-screen slideshow preview by wiring the play/pause, stop, fullscreen and add buttons
 * to a SlideshowSurfaceView, and keeps a seek bar and elapsed/total time labels in step with it.
 * The surface view reports progress and completion through listener callbacks, which are posted to
 * the UI thread before they touch any widget. A drag on the seek bar pauses playback and resumes
 * it afterwards only if it was running. The fragment's resume, pause and destroy calls are
 * forwarded to the surface view. While playing, the button row fades out after a delay and comes
 * back on a touch, on stop, or at the end of a fade if playback has stopped.
 */
package com.brisavel.slideshow3.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.activity.AudioSettingsActivity;
import com.brisavel.slideshow3.activity.MainActivity;
import com.brisavel.slideshow3.activity.MakeVideoActivity;
import com.brisavel.slideshow3.activity.PhotosActivity;
import com.brisavel.slideshow3.activity.PreviewFullscreenActivity;
import com.brisavel.slideshow3.core.SlideshowAnimation;
import com.brisavel.slideshow3.core.SlideshowSurfaceView;
import com.brisavel.slideshow3.util.Settings;

public class PreviewFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SlideshowSurfaceView.OnProgressListener, SlideshowSurfaceView.OnCompletionListener {

    private static final int REQUEST_CODE_FULLSCREEN = 123;
    /**
     * Runs the delayed fade-out of the button row; hideButtons keeps at most one such runnable
     * pending.
     */
    final Handler handlerHideButtons = new Handler();
    /**
     * Holds the pending fade-out so that hideButtons can cancel it before it schedules a new one.
     */
    Runnable runnableHideButtons = null;
    SlideshowSurfaceView slideshowSurfaceView;
    SeekBar seekBar;
    FloatingActionButton buttonPlayPause;
    LinearLayout buttons;
    TextView textViewElapsed;
    TextView textViewTotal;
    /**
     * Records whether playback was running when a seek-bar drag began, so onStopTrackingTouch
     * resumes only in that case.
     */
    boolean bPlaying = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preview_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here because onCreateView has already returned the inflated layout,
        // so getView() is non-null.
        slideshowSurfaceView = (SlideshowSurfaceView) getView().findViewById(R.id.preview);

        FloatingActionButton buttonStop = (FloatingActionButton) getView().findViewById(R.id.buttonStop);
        buttonStop.setOnClickListener(this);

        FloatingActionButton buttonFullscreen = (FloatingActionButton) getView().findViewById(R.id.buttonFullscreen);
        buttonFullscreen.setOnClickListener(this);

        buttonPlayPause = (FloatingActionButton) getView().findViewById(R.id.buttonPlayPause);
        buttonPlayPause.setOnClickListener(this);

        seekBar = (SeekBar) getView().findViewById(R.id.seekBar);
        // The seek bar uses the same millisecond scale as the surface view's position and
        // duration; onProgressListener later updates both max and progress.
        seekBar.setMax(slideshowSurfaceView.getDuration());
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(this);
        slideshowSurfaceView.setOnProgressListener(this);
        slideshowSurfaceView.setOnCompletionListener(this);
        // A tap on the preview itself goes to onClick, which shows the buttons again and restarts
        // the fade timer.
        slideshowSurfaceView.setOnClickListener(this);

        FloatingActionButton buttonAddPhotos = (FloatingActionButton) getView().findViewById(R.id.buttonAddPhotos);
        buttonAddPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the activity, so the result arrives in the activity's
                // onActivityResult under MainActivity's request code.
                getActivity().startActivityForResult(new Intent(getActivity(), PhotosActivity.class),
                    MainActivity.REQUEST_CODE_PHOTOS);
            }
        });

        FloatingActionButton buttonAddAudio = (FloatingActionButton) getView().findViewById(R.id.buttonAddAudio);
        buttonAddAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), AudioSettingsActivity.class),
                        MainActivity.REQUEST_CODE_AUDIO);
            }
        });

        FloatingActionButton buttonMakeVideo = (FloatingActionButton) getView().findViewById(R.id.buttonMakeVideo);
        buttonMakeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than three photos, for example two, a toast is shown and video
                // creation does not start.
                if (Settings.getNumPhotos(getActivity()) < 3 ) {
                    String text = getString(R.string.need_three_photos);
                    MainActivity.showToast(getActivity(), text);
                } else {
                    // Marks the tutorial as finished before the app moves on to video creation.
                    Settings.setTutorial(getActivity(), Settings.TUTORIAL_DONE);
                    getActivity().startActivityForResult(new Intent(getActivity(), MakeVideoActivity.class),
                            MainActivity.REQUEST_CODE_MAKE_VIDEO);
                }
            }
        });

        buttons = (LinearLayout) getView().findViewById(R.id.buttons);
        textViewElapsed = (TextView) getView().findViewById(R.id.textViewElapsed);
        textViewTotal = (TextView) getView().findViewById(R.id.textViewTotal);
        // These are the starting labels; onProgressChanged keeps them current after this.
        textViewElapsed.setText(millisToTime(slideshowSurfaceView.getPosition()));
        textViewTotal.setText(millisToTime(slideshowSurfaceView.getDuration()));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        slideshowSurfaceView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        slideshowSurfaceView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        slideshowSurfaceView.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview:
                // The buttons reappear at once and fade after 2000 ms, but only if playback is
                // still running by then.
                hideButtons(2000);
                break;
            case R.id.buttonStop:
                stop();
                break;
            case R.id.buttonPlayPause:
                if (slideshowSurfaceView.isPlaying())
                    pause();
                else
                    play();
                break;
            case R.id.buttonFullscreen:
                // Playback is paused and the surface view's cache is cleared before the fullscreen
                // activity starts; startActivity is used because no result is expected.
                pause();
                slideshowSurfaceView.clearCache();

                Intent intent = new Intent(getActivity(), PreviewFullscreenActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Rewinds to the start and leaves the controls ready to play again, with the play icon showing
     * and the buttons fully visible. The completion callback also ends up here.
     */
    public void stop() {
        slideshowSurfaceView.rewind();
        buttonPlayPause.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        showButtons();
    }

    /**
     * Applies the same three-photo minimum as video creation. Otherwise it starts playback,
     * switches to the pause icon and schedules the fade with a delay of 0, so the buttons begin
     * fading on the handler's next turn.
     */
    public void play() {
        if (Settings.getNumPhotos(getActivity()) < 3 ) {
            String text = getString(R.string.need_three_photos);
            MainActivity.showToast(getActivity(), text);
        } else {
            slideshowSurfaceView.play();
            buttonPlayPause.setImageResource(R.drawable.ic_pause_white_24dp);
            hideButtons(0);
        }
    }

    /**
     * Stops the surface view without rewinding, so the position is kept. The buttons are not shown
     * again here; the fade's end listener does that if playback has stopped.
     */
    public void pause() {
        slideshowSurfaceView.stop();
        buttonPlayPause.setImageResource(R.drawable.ic_play_arrow_white_24dp);
    }

    /**
     * Fires for user drags and also for setProgress calls from onProgressListener. Only user
     * changes are sent to the surface view, so the view's own position is not fed back to it.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser)
            slideshowSurfaceView.setPosition(progress);

        textViewElapsed.setText(millisToTime(slideshowSurfaceView.getPosition()));
        textViewTotal.setText(millisToTime(slideshowSurfaceView.getDuration()));
    }

    /**
     * For example, 3723000 ms gives 1 h, 2 min and 3 s, shown as "01:02:03"; 75000 ms has zero
     * hours and is shown as "01:15".
     */
    private String millisToTime(long milliseconds) {
        int seconds = (int) (milliseconds / 1000) % 60 ;
        int minutes = (int) (milliseconds / (1000 * 60) % 60);
        int hours   = (int) (milliseconds / (1000 * 60 * 60) % 24);

        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Read before pause() changes the playing state.
        bPlaying = slideshowSurfaceView.isPlaying();
        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (bPlaying)
            play();
    }

    /**
     * The surface view calls this and may do so off the UI thread, so the seek bar update is
     * posted with runOnUiThread. The setProgress call then triggers onProgressChanged with
     * fromUser false, which refreshes the labels.
     */
    @Override
    public void onProgressListener(final int max, final int progress) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setMax(max);
                seekBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onCompletionListener() {
        // Posted to the UI thread as well; stop() rewinds and shows the buttons again.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    public int getDuration() {
        return slideshowSurfaceView.getDuration();
    }

    public SlideshowAnimation getSlideshowAnimation() { return slideshowSurfaceView.getSlideshowAnimation(); }

    /**
     * Shows the buttons at full opacity, cancels any pending fade, then after the given number of
     * ms fades them to transparent if playback is running. At the end of the fade it checks again:
     * if playback stopped during the fade, the buttons are restored rather than hidden.
     */
    private void hideButtons(int elapsed) {
        showButtons();

        if (runnableHideButtons != null)
            handlerHideButtons.removeCallbacks(runnableHideButtons);

        runnableHideButtons = new Runnable() {
            @Override
            public void run() {
                if (slideshowSurfaceView.isPlaying()) {
                    buttons.animate()
                            .alpha(0.0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (slideshowSurfaceView.isPlaying())
                                        buttons.setVisibility(View.GONE);
                                    else
                                        showButtons();
                                }
                            });
                }
            }
        };
        handlerHideButtons.postDelayed(runnableHideButtons, elapsed);
    }

    /**
     * Alpha must be reset because a finished fade leaves it at 0, and without this the row would
     * stay invisible even when VISIBLE.
     */
    private void showButtons() {
        buttons.setVisibility(View.VISIBLE);
        buttons.setAlpha(1.0f);
    }
}
