/*
 * Drives the app's main screen. It offers a navigation drawer that opens the photo, audio,
 * video-settings, export and output screens, plus a tutorial shown as a chain of dialogs. The
 * screen is wired up only after the base class reports a successful init. Until write access to
 * external storage is granted, the preview fragment is not loaded and the permission flow runs
 * instead. Each screen returns through onActivityResult, which moves the tutorial stage kept in
 * Settings forward and, when no tutorial dialog is due, counts toward an interstitial ad.
 */
package com.brisavel.slideshow3.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavel.sollara.AdActivity;
import com.brisavel.sollara.AppMore;
import com.brisavel.sollara.AppRate;
import com.brisavel.sollara.AppShare;
import com.brisavel.sollara.ConfigurationManager;
import com.brisavel.sollara.SollaRaActivityAds;
import com.brisavel.sollara.OnInitListener;
import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.fragment.PreviewFragment;
import com.brisavel.slideshow3.service.CustomFirebaseMessagingService;
import com.brisavel.slideshow3.util.Settings;

public class MainActivity extends SollaRaActivityAds implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request codes route results in onActivityResult. The values must stay distinct, or one
     * screen's result would go down another's branch. PERMISSION_REQUEST_CODE serves both the
     * runtime permission request and the return from the app settings screen.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;
    public static final int REQUEST_CODE_AUDIO = 1002;
    public static final int REQUEST_CODE_MAKE_VIDEO = 1007;
    private static final int REQUEST_CODE_MY_VIDEOS = 1005;
    public static final int REQUEST_CODE_PHOTOS = 1001;
    private static final int REQUEST_CODE_PREVIEW = 1003;
    private static final int REQUEST_CODE_VIDEO = 1004;
    /**
     * Interval used by showInterstitial: the counter must reach a multiple of this before an ad is
     * requested.
     */
    static final int SHOW_VIDEO_EACH = 5;
    /**
     * One dialog is created in onCreate and reused by checkPermission, which resets its title,
     * message and buttons on each use instead of building a new dialog.
     */
    AlertDialog alertDialog;
    FragmentManager fragmentManager;
    /**
     * Most recent tutorial dialog; showTutorial dismisses it if it is still showing, so tutorial
     * steps do not stack.
     */
    AlertDialog helpDialog;
    /**
     * Counts showInterstitial calls since the last ad or the last export launched from the drawer;
     * it stays between 0 and 4 between calls.
     */
    int skipVideo = 0;
    /**
     * Set by onRequestPermissionsResult when the user denied and the system will no longer show
     * the request; checkPermission then points the user to the app settings instead of asking
     * again.
     */
    private boolean permission_disabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings is initialised here, before any later callback reads the tutorial stage or the
        // photo count from it.
        Settings.init(this);
        this.alertDialog = new AlertDialog.Builder(this).create();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only a closed or missing drawer lets the default back
        // handling run.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Screens are opened for a result so that onActivityResult can react when they return; the
        // remaining items show a dialog or hand off to a library helper.
        if (id == R.id.nav_photos_layout) {
            Intent photos = new Intent(this, PhotosActivity.class);
            startActivityForResult(photos, REQUEST_CODE_PHOTOS);
        } else if (id == R.id.nav_audio_layout) {
            Intent audio = new Intent(this, AudioSettingsActivity.class);
            startActivityForResult(audio, REQUEST_CODE_AUDIO);
        } else if (id == R.id.nav_video_layout) {
            Intent video = new Intent(this, VideoSettingsActivity.class);
            startActivityForResult(video, REQUEST_CODE_VIDEO);
        } else if (id == R.id.nav_save_layout) {
            // Export needs at least three photos. With two, only a toast appears and no screen
            // opens.
            if (Settings.getNumPhotos(this) < 3) {
                final String message = getString(R.string.need_three_photos);
                showToast(this, message);
            } else {
                // Starting export from the drawer ends the tutorial and restarts the ad counter,
                // so the next interstitial comes only after five more counted returns.
                Settings.setTutorial(this, Settings.TUTORIAL_DONE);
                Intent video2 = new Intent(this, MakeVideoActivity.class);
                startActivityForResult(video2, REQUEST_CODE_MAKE_VIDEO);
                this.skipVideo = 0;
            }
        } else if (id == R.id.nav_my_videos_layout) {
            Intent my_videos = new Intent(this, OutputActivity.class);
            startActivityForResult(my_videos, REQUEST_CODE_MY_VIDEOS);
        } else if (id == R.id.nav_license) {
            showLicenses();
        } else if (id == R.id.nav_cookies) {
            showCookies();
        } else if (id == R.id.nav_rate) {
            AppRate.rate(this, getString(R.string.app_name));
        } else if (id == R.id.nav_more) {
            AppMore.more(this);
        } else if (id == R.id.nav_share_app) {
            AppShare.share(this, getString(R.string.app_name));
        }
        // The drawer closes for every item, and returning true lets the NavigationView mark the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Posts to the UI thread, so callers need not be on it.
     */
    public static void showToast(final Activity act, final String message) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(act, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void showLicenses() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(R.string.licenses);
        // The license text is rendered from HTML; unlike in showCookies, no movement method is
        // set, so its links are not made tappable.
        alert.setMessage(Html.fromHtml(getString(R.string.license)));
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.license_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    private void showCookies() {
        ((TextView) new AlertDialog.Builder(this).setTitle(R.string.cookies).setMessage(Html.fromHtml(getString(R.string.cookies_msg))).setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show().findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The listener is set before init is called, so the toolbar, drawer toggle, navigation
        // listener and content are wired only from the success callback; init is given the main
        // layout and the adView container id.
        setInitListener(new OnInitListener() {
            @Override
            public void onInitSuccessful() {
                LinearLayout adView = (LinearLayout) findViewById(R.id.adView);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar, R.string.navigation_open, R.string.navigation_close);
                toggle.syncState();
                NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(MainActivity.this);
                // Without storage write permission, the ad area is hidden and the permission flow
                // starts. The early return skips the preview, the tutorial and any stored
                // notification until a later run of this callback finds the permission granted.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    adView.setVisibility(View.GONE);
                    checkPermission();
                    return;
                }
                adView.setVisibility(View.VISIBLE);
                // replace rather than add keeps a single PreviewFragment in content_frame if this
                // callback runs again on a later resume.
                fragmentManager = getFragmentManager();
                PreviewFragment previewFragment = new PreviewFragment();
                fragmentManager.beginTransaction().replace(R.id.content_frame, previewFragment).commit();
                showTutorial();
                showNotification();
            }
        });
        init(false, null, R.layout.activity_main, R.id.adView, null, getString(R.string.app_name), 1, 20, false, 0, 0, 0L, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In the photos, audio and preview branches, the tutorial is offered first. The return
        // counts toward an interstitial only when showTutorial shows no dialog, so these branches
        // never raise an ad over a tutorial step.
        if (requestCode == REQUEST_CODE_PHOTOS) {
            if (!showTutorial()) {
                showInterstitial();
            }
        } else if (requestCode == REQUEST_CODE_AUDIO) {
            // A picked track is kept only if AudioSettingsActivity accepts its format. In that
            // case its URI string becomes the audio path and the tutorial moves to the preview
            // step. A cancelled pick changes nothing but still re-shows the current tutorial step.
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (AudioSettingsActivity.isCorrectFormatAudio(this, uri.toString())) {
                    Settings.setMp3FilePath(this, uri.toString());
                    Settings.setTutorial(this, Settings.TUTORIAL_PREVIEW);
                } else {
                    AudioSettingsActivity.showFormatError(this);
                }
            }
            if (!showTutorial()) {
                showInterstitial();
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW) {
            // Coming back from the fullscreen preview sets the export stage, so showTutorial
            // offers saving next.
            Settings.setTutorial(this, Settings.TUTORIAL_EXPORT);
            if (!showTutorial()) {
                showInterstitial();
            }
        } else if (requestCode == REQUEST_CODE_VIDEO) {
            // Video settings and the output list have no tutorial step, so their returns always
            // count toward the interstitial.
            showInterstitial();
        } else if (requestCode == REQUEST_CODE_MY_VIDEOS) {
            showInterstitial();
        } else if (requestCode == REQUEST_CODE_MAKE_VIDEO) {
            // A successful export opens the output list directly with no ad; that screen's own
            // return is counted later under REQUEST_CODE_MY_VIDEOS. A failed or cancelled export
            // counts immediately instead.
            if (resultCode == RESULT_OK) {
                Intent my_videos = new Intent(this, OutputActivity.class);
                startActivityForResult(my_videos, REQUEST_CODE_MY_VIDEOS);
            } else {
                showInterstitial();
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE) {
            // Return from the app settings screen opened by checkPermission. The permission is
            // checked again, and if it is still missing, the settings dialog or the system request
            // appears again.
            checkPermission();
        }
    }

    // Shows a skippable video ad once every five calls.
    private void showInterstitial() {
        // Example: starting from 0, calls one to four raise the counter to 4 with no ad. The fifth
        // makes it 5, and 5 % 5 == 0, so the counter resets to 0 and a skippable video
        // interstitial is requested.
        this.skipVideo++;
        if (this.skipVideo % SHOW_VIDEO_EACH == 0) {
            this.skipVideo = 0;
            showInterstitial(0, null, AdActivity.TypeInterstitial.SKIPPABLE_VIDEO);
        }
    }

    private boolean showTutorial() {
        // Returns true only for the four stages that map to a dialog; any other stored stage
        // returns false, which lets the callers in onActivityResult show an ad instead. The stage
        // is read again for each comparison.
        boolean tutorialDone = false;
        if (this.helpDialog != null && this.helpDialog.isShowing()) {
            this.helpDialog.dismiss();
        }
        // The welcome stage and the photos stage both show the welcome dialog.
        if (Settings.getTutorial(this).equals(Settings.TUTORIAL_WELCOME) || Settings.getTutorial(this).equals(Settings.TUTORIAL_PHOTOS)) {
            showWelcomeDialog();
            tutorialDone = true;
        } else if (Settings.getTutorial(this).equals(Settings.TUTORIAL_AUDIO)) {
            showAudioDialog();
            tutorialDone = true;
        } else if (Settings.getTutorial(this).equals(Settings.TUTORIAL_PREVIEW)) {
            showPreviewDialog();
            tutorialDone = true;
        } else if (Settings.getTutorial(this).equals(Settings.TUTORIAL_EXPORT)) {
            showExportDialog();
            tutorialDone = true;
        }
        return tutorialDone;
    }

    /**
     * Tutorial dialogs are not cancelable, so they close only through a button, and every Cancel
     * button sets the done stage, which ends the tutorial. Here, the main button sets the photos
     * stage before opening the photo screen.
     */
    private void showWelcomeDialog() {
        this.helpDialog = new AlertDialog.Builder(this).create();
        this.helpDialog.setTitle(R.string.tutorial_title);
        this.helpDialog.setMessage(Html.fromHtml(getString(R.string.tutorial_welcome)));
        this.helpDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.add_photos), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Settings.setTutorial(MainActivity.this, Settings.TUTORIAL_PHOTOS);
                Intent intent = new Intent(MainActivity.this, PhotosActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PHOTOS);
                dialog.dismiss();
            }
        });
        this.helpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Settings.setTutorial(MainActivity.this, Settings.TUTORIAL_DONE);
            }
        });
        this.helpDialog.setCancelable(false);
        this.helpDialog.show();
    }

    private void showPreviewDialog() {
        // This guard matters because showAudioDialog calls this method directly; it sets the
        // preview stage just before the call, so the dialog still opens. The preview button moves
        // to the export stage before launching the fullscreen preview.
        if (Settings.getTutorial(this).equals(Settings.TUTORIAL_PREVIEW)) {
            this.helpDialog = new AlertDialog.Builder(this).create();
            this.helpDialog.setTitle(R.string.tutorial_title);
            this.helpDialog.setMessage(Html.fromHtml(getString(R.string.tutorial_preview)));
            this.helpDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.preview), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Settings.setTutorial(MainActivity.this, Settings.TUTORIAL_EXPORT);
                    Intent intent = new Intent(MainActivity.this, PreviewFullscreenActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                    dialog.dismiss();
                }
            });
            this.helpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Settings.setTutorial(MainActivity.this, Settings.TUTORIAL_DONE);
                }
            });
            this.helpDialog.setCancelable(false);
            this.helpDialog.show();
        }
    }

    private void showExportDialog() {
        this.helpDialog = new AlertDialog.Builder(this).create();
        this.helpDialog.setTitle(R.string.tutorial_title);
        this.helpDialog.setMessage(Html.fromHtml(getString(R.string.tutorial_export)));
        this.helpDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stage is set to done before export starts, so no further tutorial dialog
                // follows when export returns.
                Settings.setTutorial(MainActivity.this, Settings.TUTORIAL_DONE);
                Intent intent = new Intent(MainActivity.this, MakeVideoActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MAKE_VIDEO);
                dialog.dismiss();
            }
        });
        this.helpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Settings.setTutorial(MainActivity.this, Settings.TUTORIAL_DONE);
            }
        });
        this.helpDialog.setCancelable(false);
        this.helpDialog.show();
    }

    /**
     * Offers three choices. Silent sets the preview stage and goes straight to the preview dialog.
     * Add audio opens the system audio picker, whose result onActivityResult checks. Cancel ends
     * the tutorial.
     */
    private void showAudioDialog() {
        this.helpDialog = new AlertDialog.Builder(this).create();
        this.helpDialog.setTitle(R.string.tutorial_title);
        this.helpDialog.setMessage(Html.fromHtml(getString(R.string.tutorial_audio)));
        this.helpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.audio_silent), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Settings.setTutorial(MainActivity.this, Settings.TUTORIAL_PREVIEW);
                showPreviewDialog();
                dialog.dismiss();
            }
        });
        this.helpDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.add_audio), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker lists external audio from MediaStore; the URI it returns is the
                // string Settings stores as the audio path.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_AUDIO);
                dialog.dismiss();
            }
        });
        this.helpDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Settings.setTutorial(MainActivity.this, Settings.TUTORIAL_DONE);
            }
        });
        this.helpDialog.setCancelable(false);
        this.helpDialog.show();
    }

    private void showNotification() {
        // A stored notification is used once: the marker, the message and the upgrade flag are
        // each read and then removed, so the next call finds nothing unless a new one has been
        // saved.
        ConfigurationManager cmNotification = new ConfigurationManager(getApplicationContext(), CustomFirebaseMessagingService.NOTIFICATION_CONFIG);
        if (cmNotification.contains(CustomFirebaseMessagingService.KEY_NOTIFICATION)) {
            cmNotification.remove(CustomFirebaseMessagingService.KEY_NOTIFICATION);
            String message = cmNotification.getString(CustomFirebaseMessagingService.KEY_NOTIFICATION_MESSAGE, "");
            cmNotification.remove(CustomFirebaseMessagingService.KEY_NOTIFICATION_MESSAGE);
            boolean upgrade = cmNotification.getBoolean(CustomFirebaseMessagingService.KEY_NOTIFICATION_UPGRADE, false);
            cmNotification.remove(CustomFirebaseMessagingService.KEY_NOTIFICATION_UPGRADE);
            // An upgrade notice with an empty message goes straight to the store; one with text is
            // passed to AppRate with the update title. Either way, the plain alert below is
            // skipped.
            if (upgrade) {
                if (message.equals("")) {
                    AppRate.gotoMarketWithoutAsk(this);
                    return;
                } else {
                    AppRate.market(this, getString(R.string.updateAppTitle), message);
                    return;
                }
            }
            // Any other notice shows its message, which may be empty, in a simple alert titled
            // with the app name.
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(R.string.app_name);
            alert.setMessage(message);
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    private void checkPermission() {
        // Does nothing once the permission is granted. Otherwise it asks through the system
        // request, unless an earlier denial set permission_disabled; in that case the user is sent
        // to the app details settings.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (this.permission_disabled) {
                this.alertDialog.setTitle(R.string.app_name);
                this.alertDialog.setMessage(getString(R.string.permission_force));
                this.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_APPLICATION_DETAILS_SETTINGS needs a URI naming this package; its
                        // scheme comes from a string resource. The settings screen's return lands
                        // in onActivityResult under PERMISSION_REQUEST_CODE.
                        Uri uri = Uri.fromParts(getString(R.string.permission_package), getPackageName(), null);
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The settings screen is not kept in the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.setData(uri);
                        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                    }
                });
                // Cancelling this dialog by back or an outside tap finishes the activity, so the
                // user either opens the settings or leaves the screen.
                this.alertDialog.setCancelable(true);
                this.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                this.alertDialog.show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                boolean disabled = false;
                // An empty result array, which the system delivers when the request is
                // interrupted, counts as a denial. A denial with no rationale to show means
                // further requests are blocked, so the flag is set; a denial that still allows a
                // rationale resets it to false. A grant leaves the flag unchanged.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        disabled = true;
                    }
                    this.permission_disabled = disabled;
                }
                // Nothing is re-requested here; the permission is checked again the next time the
                // init callback or a settings return runs checkPermission.
                return;
            default:
                return;
        }
    }

    private void updateUIFromPermission() {
    }
}
