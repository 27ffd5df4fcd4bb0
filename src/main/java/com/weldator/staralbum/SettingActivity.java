/*
 * Settings screen for slideshow, screen-off playback, particle and live-wallpaper options.
 * Checkbox and particle changes are written to the "SlideShow_Data" preferences as they happen.
 * Render mode and the two numeric selectors live in fields and go through SlideShowSettings: they
 * are loaded in onCreate and onResume and saved in onPause. The live-wallpaper switch opens the
 * system chooser, and onActivityResult syncs the switch to the outcome while the static
 * initialized flag stops the listener from reacting. A static wallpaper image can be saved to a
 * cache file, with its path kept in preferences, and later restored when the switch is turned off.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvito.EffectRenderer;
import com.telvito.RenderStyle;
import com.weldator.recommend.RecommendActivity;
import com.weldator.staralbum.Data.SlideShowSettings;
import com.weldator.staralbum.media.Analytics;
import com.weldator.staralbum.media.ThumbnailLoader;
import com.weldator.staralbum.ui.DataSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends Activity implements View.OnClickListener {

    CheckBox screenOffPlayCheckBox;
    CheckBox screenOffMuteCheckBox;
    RadioButton modeTvRadio;
    RadioButton modeAlbumRadio;
    RadioButton modeRandomRadio;
    DataSelector albumSelector;
    DataSelector randomSelector;
    /**
     * 0 album, 1 random, 2 TV. It is read from SlideShowSettings in onCreate, changed by the mode
     * radio group and saved in onPause.
     */
    int renderMode = 1;

    CheckBox particleCheckBox;
    private RadioGroup particleGroup;

    SharedPreferences prefs;

    /** tv settings **/
    ColorStateList activeTextColor;
    /**
     * The checked mode radio gets the active color list and the other two get the inactive one.
     */
    ColorStateList inactiveTextColor;
    private RadioGroup sourceGroup;
    /**
     * While this dialog is showing, onClick ignores every click.
     */
    Dialog tvDialog;
    /** live wallpaper **/
    Drawable wallpaperDrawable;
    Context appContext;
    private CheckBox wallpaperCheckBox;
    /**
     * Static, so it is shared by every instance. The wallpaper listener acts only while it is
     * true; onActivityResult clears it while setting the switch from code.
     */
    private static boolean initialized;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.staralbum_setting);
        Window window = getWindow();
        // Runs the settings screen fullscreen, with no status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.tv_settings).setOnClickListener(this);
        findViewById(R.id.setting_help).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        View featuredApps = findViewById(R.id.setting_featured_apps);
        featuredApps.setOnClickListener(this);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Featured apps and their divider show only when the locale language ends with "zh".
        if (!language.endsWith("zh")) {
            featuredApps.setVisibility(View.GONE);
            findViewById(R.id.line_fearureapp).setVisibility(View.GONE);
        }
        wallpaperCheckBox = (CheckBox) findViewById(R.id.is_live_wallpaper);
        // Mode 0 is private mode; the same file holds every key read and written in this class.
        prefs = getSharedPreferences("SlideShow_Data", 0);
        boolean isLiveWallpaperSet = isLiveWallpaperSet();
        // Set before the listener is attached, so this initial value never opens the chooser.
        wallpaperCheckBox.setChecked(isLiveWallpaperSet);

        wallpaperCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // user presses live wallpaper switch
                if (!initialized) {
                    return;
                }
                try {
                    // Checking the switch opens the chooser (request 1). Unchecking first tries to
                    // put back the saved static image and opens the chooser (request 2) only when
                    // no saved image could be applied. A missing chooser activity is logged only.
                    if (isChecked) {
                        startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 1);
                    } else if (!restoreStaticWallpaper()) {
                        // cancel live wallpaper
                        startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 2);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        particleCheckBox = (CheckBox) findViewById(R.id.particle_checkbox);
        // Particles default to on, and a change is also pushed to EffectRenderer immediately.
        boolean useParticle = prefs.getBoolean("setting_use_particle", true);
        particleCheckBox.setChecked(useParticle);
        particleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("setting_use_particle", isChecked).commit();
                EffectRenderer.setEnabled(isChecked);
            }
        });
        screenOffPlayCheckBox = (CheckBox) findViewById(R.id.screen_off_play);
        // Screen-off auto play defaults to off; mute below defaults to on.
        boolean screenOffPlay = prefs.getBoolean("screen_off_auto_play", false);
        screenOffPlayCheckBox.setChecked(screenOffPlay);
        screenOffPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // user presses screen display switch
                prefs.edit().putBoolean("screen_off_auto_play", isChecked).commit();
            }
        });
        screenOffMuteCheckBox = (CheckBox) findViewById(R.id.setting_bgmusic);
        boolean screenOffMute = prefs.getBoolean("pref_screen_off_display_mute", true);
        screenOffMuteCheckBox.setChecked(screenOffMute);
        screenOffMuteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // user presses screen music switch
                prefs.edit().putBoolean("pref_screen_off_display_mute", isChecked)
                    .commit();
            }
        });

        sourceGroup = (RadioGroup) findViewById(R.id.render_mode);
        modeAlbumRadio = (RadioButton) findViewById(R.id.mode_album_radio);
        modeTvRadio = (RadioButton) findViewById(R.id.mode_tv_radio);
        modeRandomRadio = (RadioButton) findViewById(R.id.mode_random_radio);

        albumSelector = (DataSelector) findViewById(R.id.mode_album_selector);
        randomSelector = (DataSelector) findViewById(R.id.mode_random_selector);

        // The album selector accepts 5 to 500 and the random selector 1 to 100.
        albumSelector.setRange(5, 500);
        randomSelector.setRange(1, 100);

        renderMode = SlideShowSettings.getCutType(this);
        inactiveTextColor = getResources().getColorStateList(R.color.setting_gray_color);
        activeTextColor = getResources().getColorStateList(R.color.setting_item_normal_state);
        // 0: album, 1: random, 2: tv
        switch (renderMode) {
            case 0:
                modeAlbumRadio.setChecked(true);
                modeAlbumRadio.setTextColor(activeTextColor);
                modeRandomRadio.setTextColor(inactiveTextColor);
                modeTvRadio.setTextColor(inactiveTextColor);
                albumSelector.setEnable(true);
                randomSelector.setEnable(false);
                break;
            case 1:
                modeRandomRadio.setChecked(true);
                modeRandomRadio.setTextColor(activeTextColor);
                modeTvRadio.setTextColor(inactiveTextColor);
                modeAlbumRadio.setTextColor(inactiveTextColor);
                randomSelector.setEnable(true);
                albumSelector.setEnable(false);
                break;
            case 2:
                modeTvRadio.setChecked(true);
                modeTvRadio.setTextColor(activeTextColor);
                modeRandomRadio.setTextColor(inactiveTextColor);
                modeAlbumRadio.setTextColor(inactiveTextColor);
                randomSelector.setEnable(false);
                albumSelector.setEnable(false);
                break;
            default:
                break;
        }
        // Only changes fields and views; renderMode reaches SlideShowSettings in saveSettings
        // during onPause.
        sourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.mode_album_radio:
                        modeAlbumRadio.setTextColor(activeTextColor);
                        modeTvRadio.setTextColor(inactiveTextColor);
                        modeRandomRadio.setTextColor(inactiveTextColor);
                        renderMode = 0;
                        albumSelector.setEnable(true);
                        randomSelector.setEnable(false);
                        break;
                    case R.id.mode_random_radio:
                        modeRandomRadio.setTextColor(activeTextColor);
                        modeTvRadio.setTextColor(inactiveTextColor);
                        modeAlbumRadio.setTextColor(inactiveTextColor);
                        renderMode = 1;
                        randomSelector.setEnable(true);
                        albumSelector.setEnable(false);
                        break;
                    case R.id.mode_tv_radio:
                        modeTvRadio.setTextColor(activeTextColor);
                        modeRandomRadio.setTextColor(inactiveTextColor);
                        modeAlbumRadio.setTextColor(inactiveTextColor);
                        renderMode = 2;
                        randomSelector.setEnable(false);
                        albumSelector.setEnable(false);
                        break;
                }
            }
        });

        particleGroup = (RadioGroup) findViewById(R.id.particle_group);
        // The stored value is a child position, defaulting to 5, so the group must have more
        // children than that value or getChildAt returns null.
        int particleIndex = prefs.getInt("pref_selected_particle_id", 5);
        View radioButton = particleGroup.getChildAt(particleIndex);
        particleGroup.check(radioButton.getId());
        particleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saves the checked child's position, the same form onCreate reads back.
                int index = group.indexOfChild(group.findViewById(checkedId));
                prefs.edit().putInt("pref_selected_particle_id", index).commit();
            }
        });
        // Set last, so none of the setup above triggers the wallpaper chooser.
        initialized = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.resumeSession(this);
        // Reloaded on every resume so the selectors show the stored counts; onPause writes them
        // back.
        albumSelector.setValue(SlideShowSettings.getRecordImages(this));
        randomSelector.setValue(SlideShowSettings.getRecordSize(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.pauseSession(this);
        saveSettings();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while the TV dialog is open or when ThumbnailLoader reports a double
        // click.
        if (tvDialog != null) {
            if (tvDialog.isShowing()) {
                return;
            }
        }
        if (ThumbnailLoader.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.tv_settings:
                showTvDialog();
                break;
            case R.id.setting_help:
                openHelp();
                break;
            case R.id.setting_featured_apps: {
                Intent intent = new Intent(this, RecommendActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
                break;
            case R.id.setting_about: {
                Analytics.trackEvent(this, "cp_click_sel_about");
                Intent intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the mode and both selector values; called from onPause.
     */
    private void saveSettings() {
        SlideShowSettings.setCutType(this, renderMode);
        SlideShowSettings.setRecordImages(this, albumSelector.getValue());
        SlideShowSettings.setRecordSize(this, randomSelector.getValue());
    }

    private void showTvDialog() {
        Analytics.trackEvent(this, "cp_click_sel_ontv");
        // 0: not found; 1: xiaomi; 2: wifi-display
        int platform = 0;
        // The brand check comes first, so a matching device gets platform 1 even if it also
        // supports wifi display.
        if (isXiaomiDevice()) {
            platform = 1;
        } else if (isWifiDisplaySupported()) {
            platform = 2;
        }
        tvDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.sample_record_dialog, null);

        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText(R.string.enjoy_tv);
        TextView subTitle = (TextView) view.findViewById(R.id.gravity);
        subTitle.setVisibility(View.VISIBLE);
        // Only platform 2 keeps the negative button, which opens wifi display settings. The other
        // two branches hide it and turn the positive button into a plain OK.
        if (platform == 2) {
            subTitle.setText(R.string.enjoy_wifitv_hint);
            view.findViewById(R.id.button_space).setBackgroundResource(
                R.drawable.switch_indicator);
            view.findViewById(R.id.button_bar).setVisibility(View.VISIBLE);
        } else if (platform == 1) {
            view.findViewById(R.id.negative_button).setVisibility(View.GONE);
            Button button = (Button) view.findViewById(R.id.positive_button);
            button.setText(android.R.string.ok);
            subTitle.setText(R.string.enjoy_xiaomi_tv_hint);
        } else {
            view.findViewById(R.id.negative_button).setVisibility(View.GONE);
            Button button = (Button) view.findViewById(R.id.positive_button);
            button.setText(android.R.string.ok);
            subTitle.setText(R.string.enjoy_tv_hint);
            subTitle.setGravity(Gravity.CENTER);
        }
        view.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wifi display settings action is started only on API 16 and above; the dialog
                // closes either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    startActivity(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"));
                }
                tvDialog.dismiss();

            }
        });
        view.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDialog.dismiss();

            }
        });
        tvDialog.setContentView(view);
        tvDialog.setCanceledOnTouchOutside(true);
        Window window = tvDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnimBottom);
        tvDialog.show();
    }

    /**
     * Looks for an activity that handles the wifi display settings action. An entry counts only if
     * it needs no permission, lacks FLAG_CLEAR_TASK_ON_LAUNCH, and either the build brand equals
     * one fixed value or its uiOptions is above 0.
     */
    private boolean isWifiDisplaySupported() {
        Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
        boolean availableActivityFound = false;
        if (activities.size() > 0) {
            for (ResolveInfo resolveInfo : activities) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    if (activityInfo.permission == null
                        && (activityInfo.flags & ActivityInfo.FLAG_CLEAR_TASK_ON_LAUNCH) == 0) {
                        boolean isConsumerEdition = activityInfo.uiOptions > 0;
                        if (Build.BRAND.equals("google") || isConsumerEdition) {
                            availableActivityFound = true;
                        }
                    }
                }
            }
        }
        return availableActivityFound;
    }

    private boolean isXiaomiDevice() {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        // Compares a fixed vendor string with both brand and manufacturer; equals is
        // case-sensitive, so a different case does not match.
        return "Xiaomi".equals(brand) || "Xiaomi".equals(manufacturer);
    }

    private void openHelp() {
        Analytics.trackEvent(this, "cp_click_sel_help");
        Intent intent = new Intent(this, HelpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /** for wallpaper */
    final boolean isLiveWallpaperSet() {
        // A null WallpaperInfo means a static wallpaper is set. Otherwise the result is true only
        // when the live wallpaper comes from this package.
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
        if (wallpaperInfo != null) {
            String changeName = wallpaperInfo.getPackageName();
            String ourName = getPackageName();
            return ourName.equals(changeName);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the switch shows the chooser's outcome; it does not open the chooser again
        initialized = false;
        switch (requestCode) {
            // Request 1 comes from checking the switch: the switch mirrors whether our live
            // wallpaper is now active. If it is, any held drawable is applied as the static image
            // and the chosen style is logged.
            case 1: {
                boolean isLiveWallpaperSet = isLiveWallpaperSet();
                if (isLiveWallpaperSet) {
                    wallpaperCheckBox.setChecked(true);
                    if (wallpaperDrawable != null) {
                        applyStaticWallpaper();
                    }
                    // The label names the enum constant at the stored ordinal, with the default
                    // style's ordinal as the fallback.
                    Analytics.trackEventWithLabel(this, "wallpaper_setup",
                        "set " + RenderStyle.values()[
                            prefs.getInt("pref_render_type", RenderStyle.RENDER_STYLE_DEFAULT.ordinal())
                        ].name() + " as live wallpaper");
                } else {
                    wallpaperCheckBox.setChecked(false);
                }
                break;
            }
            // Request 2 comes from unchecking when no saved image could be restored. If another
            // wallpaper was picked, the saved path is removed and the cancel is logged.
            case 2:
                if (isLiveWallpaperSet()) {
                    wallpaperCheckBox.setChecked(true);
                    if (wallpaperDrawable != null) {
                        applyStaticWallpaper();
                    }
                } else {
                    wallpaperCheckBox.setChecked(false);
                    prefs.edit()
                        .remove("last_static_wallpaper_path").commit();
                    Analytics.trackEventWithLabel(this, "wallpaper_cancel", "select other live wallpaper");
                }
            default:
                break;
        }
        initialized = true;
    }

    /**
     * Sizes the bitmap from the drawable's intrinsic size, so the drawable must report a positive
     * width and height. Opaque drawables use RGB_565, at 2 bytes per pixel, and others use
     * ARGB_8888 to keep alpha.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Always writes the same file name in the external cache, replacing the previous image.
     * Returns the absolute path, or null when opening or writing the file fails.
     */
    static String saveBitmapToCache(Bitmap bitmap, Context context) {
        File file = new File(context.getExternalCacheDir(), "last_static_wallpaper.png");
        String path = file.getAbsolutePath();
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = null;
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * Converts and sets the wallpaper on a new thread, away from the main thread. After setBitmap
     * succeeds, the image is cached and its path stored for restoreStaticWallpaper. An IOException
     * is logged and reported.
     */
    private void applyStaticWallpaper() {
        // set wallpaper static image
        if (wallpaperDrawable != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(SettingActivity.this);
                    Bitmap bitmap = drawableToBitmap(wallpaperDrawable);
                    try {
                        wallpaperManager.setBitmap(bitmap);
                        String path = saveBitmapToCache(bitmap, SettingActivity.this);
                        prefs.edit()
                            .putString("last_static_wallpaper_path", path).commit();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Analytics.trackEventWithLabel(SettingActivity.this, "wallpaper_cancel", e.getMessage());
                    }
                }
            }).start();
        }
    }

    /**
     * Returns true only when a saved path exists, the file opens and setWallpaper completes. It
     * returns false when there is no path, the file is missing or writing fails, and the caller
     * then falls back to the chooser.
     */
    final boolean restoreStaticWallpaper() {
        String path = prefs.getString("last_static_wallpaper_path", null);
        if (path != null) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (is != null) {
                try {
                    setWallpaper(is);
                    is.close();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
