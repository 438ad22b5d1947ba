/*
 * Drives ThemeStoreActivity under Robolectric to check what the installed-themes tab lists and
 * what each menu option does. Helpers fake the inputs the tab reads: theme apps registered with
 * the shadow PackageManager, config entries and folders under FileUtil.THEME_FILE_PATH, and DIY
 * themes in the diy_theme preferences. launch() builds the activity, and names(), menu(), choose()
 * and broadcasts() read back the grid, the option dialog and the intents sent. Inputs must be in
 * place before launch, because later changes show only after update().
 */
package com.kl.launcher.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.kl.launcher.setting.data.SettingData;
import com.kl.launcher.theme.ColorThemeConfigActivity;
import com.kl.launcher.theme.store.beans.ThemeDataBeans;
import com.kl.launcher.theme.store.config.ThemeConfigService;
import com.kl.launcher.util.FileUtil;
import com.launcher.kingking.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThemeInstalledViewTest {
    /**
     * These three are intent actions a theme app may answer, and the tests expect an app answering
     * any of them to be listed.
     */
    private static final String GAU = "com.gau.go.launcherex.theme";
    private static final String ADW = "org.adw.launcher.THEMES";
    private static final String KL = "com.kl.launcher.themes";
    private static final String OCEAN = "com.example.themes.ocean";
    private static final String FOREST = "com.example.themes.forest";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every entry added so far. downloadedTheme rewrites the whole config file from it, so
     * entries keep the order in which they were added.
     */
    private final List<String> config = new ArrayList<>();
    /**
     * Kept so that a test can destroy the activity it launched and run its teardown.
     */
    private ActivityController<ThemeStoreActivity> controller;

    @After
    public void deleteThemeFolder() {
        // Removes every folder and file the test wrote, so none of them leaks into the next test.
        FileUtil.deleteFolder(FileUtil.THEME_FILE_PATH);
    }

    private static void setTabType(int type) {
        // commit writes synchronously, so the value is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(SettingData.PREF_THEME_TAB_INIT_TYPE, type).commit();
    }

    /** A theme app answering the given intents; apk is its resource package, or null. */
    private void addThemePackage(String pkg, String label, String apk, Intent... intents) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        if (apk != null) {
            // Both source paths point at the file, so the package's resources can be loaded from
            // it. With null the package has no resource file.
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = new File(apk).getAbsolutePath();
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        for (Intent intent : intents) {
            // Each intent gets its own resolve entry, so a package answering two intents comes
            // back from two queries, as the duplicate tests need.
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            resolveInfo.activityInfo.packageName = pkg;
            resolveInfo.activityInfo.name = pkg + ".Theme";
            // The tests expect this label as the theme's name in the grid.
            resolveInfo.activityInfo.nonLocalizedLabel = label;
            resolveInfo.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
        }
    }

    /** A config entry, and its folder, modified at the given time, unless that is 0. */
    private File downloadedTheme(String pkg, String name, long lastModified) throws IOException {
        config.add("{\"package_name\":\"" + pkg + "\",\"theme_name_en\":\"" + name + "\"}");
        // The JSON carries only the package and English-name fields of the config format.
        write(ThemeConfigService.THEME_CONFIG_FILE, "{\"themes\":[" + String.join(",", config) + "]}");
        // The folder is named from the package's twentieth character on: com.example.themes.ocean
        // gives ocean. A package of 19 characters or fewer, such as com.short, gives an empty
        // name, and so the theme base folder itself.
        File folder = new File(FileUtil.THEME_FILE_PATH + pkg.substring(Math.min(19, pkg.length())));
        // With 0 no folder is made, and the tests expect such a theme to be left out of the list.
        if (lastModified != 0) {
            folder.mkdirs();
            folder.setLastModified(lastModified);
        }
        return folder;
    }

    private static void write(String name, String text) throws IOException {
        // Creates the base folder first, because FileOutputStream does not create missing parents.
        new File(FileUtil.THEME_FILE_PATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(FileUtil.THEME_FILE_PATH + name)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static void wallpaper(String themeName) throws IOException {
        // Spaces are removed as in ThemeListAdapter, so the wallpaper for Blue Sky lands in
        // BlueSky/wallpaper.jpg. The 1000 by 500 picture does not have the target's aspect, so
        // applying it must crop.
        File file = new File(FileUtil.THEME_FILE_PATH + themeName.replace(" ", "") + "/wallpaper.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void addDiyTheme(String name) {
        // A DIY theme needs both this preference entry and a folder of the same name. The listing
        // test adds DIY_lost with only the entry.
        app.getSharedPreferences("diy_theme", 0).edit().putString(name, name).commit();
        new File(FileUtil.THEME_FILE_PATH + name).mkdirs();
    }

    private ThemeStoreActivity launch(String appliedPkg) {
        Intent intent = new Intent(app, ThemeStoreActivity.class).putExtra("EXTRA_THEME_PKG", appliedPkg);
        // setup runs create, start and resume, so the grid is filled when this returns.
        controller = Robolectric.buildActivity(ThemeStoreActivity.class, intent).setup();
        return controller.get();
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.grid_view);
    }

    /** The grid's theme names, the applied one with a "*". */
    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(activity).getAdapter().getCount(); i++) {
            // The cast holds because ThemeListAdapter hands back the ThemeDataBeans objects it was
            // given.
            ThemeDataBeans theme = (ThemeDataBeans) grid(activity).getAdapter().getItem(i);
            names.add(theme.mThemeName + (theme.mIsApply ? "*" : ""));
        }
        return names;
    }

    /** Tab type 0 with the theme app Alpha: [Native, Alpha], Native applied. */
    private ThemeStoreActivity launchWithThemeApp() {
        setTabType(0);
        addThemePackage("com.example.alpha", "Alpha", null, new Intent(KL));
        return launch("native");
    }

    /** Taps the grid entry and returns the menu that opens. */
    private static ListView menu(Activity activity, int position) {
        // Passes no view, so only the position and id reach the click listener.
        grid(activity).performItemClick(null, position, position);
        // The newest dialog is taken as the menu, and its ListView is the first child of the
        // content frame.
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<Object> options(ListView menu) {
        List<Object> options = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            options.add(menu.getAdapter().getItem(i));
        }
        return options;
    }

    /** Taps the menu row of the grid entry, then runs what that posts. */
    private static void choose(Activity activity, int position, String option) {
        ListView menu = menu(activity, position);
        // indexOf gives -1 for an option the menu lacks, and the click below then fails, so tests
        // pass only options the menu shows.
        int row = options(menu).indexOf(option);
        // A real row is built through getView because DialogListAdapter tags it with its text,
        // which the click handler reads.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        // Advancing the clock by a second runs the work the click posted, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Filters by action because other broadcasts may be sent along the way.
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void listsBuiltInsThemeAppsDownloadedAndDiyThemesInOrder() throws IOException {
        setTabType(2);
        addThemePackage("com.example.alpha", "Alpha", null, new Intent(GAU), new Intent(ADW));
        // Beta is found through a main intent with a theme category rather than a bare action.
        addThemePackage("com.example.beta", "Beta", null,
                new Intent(Intent.ACTION_MAIN).addCategory("com.anddoes.launcher.THEME"));
        downloadedTheme(OCEAN, "Ocean", 2_000_000_000_000L);
        downloadedTheme("com.example.themes.gone", "Gone", 0);
        downloadedTheme(FOREST, "Forest", 1_000_000_000_000L);
        addDiyTheme("DIY_mine");
        app.getSharedPreferences("diy_theme", 0).edit().putString("DIY_lost", "DIY_lost").commit();

        // Built-ins come first, then the theme apps, with Alpha listed once although it answers
        // two intents. Downloaded themes follow, oldest folder first, so Forest comes before Ocean
        // although Ocean was added first. Gone and DIY_lost have no folder and are dropped, and
        // Ocean carries the applied mark.
        assertEquals(Arrays.asList("Android O", "Android O round", "Teardrop", "Square", "Android O native", "Native",
                "Alpha", "Beta", "Forest", "Ocean*", "DIY_mine"), names(launch(OCEAN)));
    }

    @Test
    public void builtInsFollowTheTabType() {
        // No tab type is set, so the default 1 applies. After the destroy, type 9 yields no
        // built-ins, and with nothing installed the grid is empty.
        assertEquals(Arrays.asList("Android O", "S8", "iOS N", "Teardrop", "Square", "Native"), names(launch(null)));
        controller.destroy();
        setTabType(9);
        assertEquals(Arrays.asList(), names(launch(null)));
    }

    @Test
    public void configEntryWithShortPackageNameEndsTheConfigButKeepsTheRest() throws IOException {
        setTabType(0);
        downloadedTheme(FOREST, "Forest", 1_000_000_000_000L);
        downloadedTheme("com.short", "Short", 0);
        downloadedTheme(OCEAN, "Ocean", 2_000_000_000_000L);
        addDiyTheme("DIY_mine");

        // Forest, added before the short entry, is listed, but Ocean, added after it, is not,
        // while the DIY theme still shows.
        assertEquals(Arrays.asList("Native*", "Forest", "DIY_mine"), names(launch("native")));
    }

    @Test
    public void menuOffersUninstallForAllButBuiltIns() {
        ThemeStoreActivity activity = launchWithThemeApp();

        // Entry 0 is the built-in Native and has no Uninstall option, while Alpha at 1 has one.
        assertEquals(Arrays.asList("Apply", "Share", "Rate"), options(menu(activity, 0)));
        assertEquals(Arrays.asList("Apply", "Share", "Rate", "Uninstall"), options(menu(activity, 1)));
    }

    @Test
    public void applyingAThemeAppSetsItsWallpaperAndBroadcastsIt() {
        setTabType(0);
        // Gives the package a resource file, target/theme.apk relative to the working directory,
        // for applying to read.
        addThemePackage("com.example.theme.wallpaper", "Sunset", "target/theme.apk", new Intent(KL));
        ThemeStoreActivity activity = launch("native");
        choose(activity, 1, "Apply");

        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog was the last dialog shown, and it is closed again once applying ends.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        Intent applied = broadcasts("com.kl.launcher.ACTION_APPLY_THEME").get(0);
        assertEquals("com.example.theme.wallpaper", applied.getStringExtra("EXTRA_THEME_PKG"));
        assertEquals("Sunset", applied.getStringExtra("EXTRA_THEME_NAME"));
        assertEquals(Arrays.asList("Native", "Sunset*"), names(activity));
        // Checks the cells themselves and not only the data, so the adapter must have been told to
        // redraw.
        assertEquals(View.GONE, grid(activity).getChildAt(0).findViewById(R.id.theme_applied).getVisibility());
        assertEquals(View.VISIBLE, grid(activity).getChildAt(1).findViewById(R.id.theme_applied).getVisibility());
        // Applying must log an analytics event under the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("ui_icon_pack_apply_para")));
    }

    @Test
    public void applyingADownloadedThemeBroadcastsItsFileAndSetsItsWallpaper() throws Exception {
        setTabType(0);
        downloadedTheme(OCEAN, "Blue Sky", 1_000_000_000_000L);
        wallpaper("Blue Sky");
        ThemeStoreActivity activity = launch("native");
        choose(activity, 1, "Apply");

        Intent applied = broadcasts("com.kl.launcher.ACTION_APPLY_THEME").get(0);
        // The file name is the folder name, ocean, not the theme name.
        assertEquals("ocean", applied.getStringExtra("EXTRA_THEME_FILE_NAME"));
        assertEquals(OCEAN, applied.getStringExtra("EXTRA_THEME_PKG"));
        assertEquals("Blue Sky", applied.getStringExtra("EXTRA_THEME_NAME"));
        assertEquals(Arrays.asList("Native", "Blue Sky*"), names(activity));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Waits up to 500 times 10 ms, five seconds, for the saved height before checking the
        // wallpaper, then runs anything posted to the main looper.
        for (int i = 0; i < 500 && !prefs.contains("wallpaper_height"); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The bitmap that was set must match the saved size, and its width must be twice the
        // display's, as getWallpaperSuggest computes.
        assertEquals(prefs.getInt("wallpaper_width", 0), set.getWidth());
        assertEquals(prefs.getInt("wallpaper_height", 0), set.getHeight());
        assertEquals(2 * activity.getResources().getDisplayMetrics().widthPixels, set.getWidth());
    }

    @Test
    public void applyingTheColourThemeOpensItsConfigScreen() {
        // Type 5 puts the colour theme at entry 0.
        setTabType(5);
        ThemeStoreActivity activity = launch("native");
        choose(activity, 0, "Apply");

        assertEquals(ColorThemeConfigActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the config screen takes the place of the apply broadcast.
        assertTrue(broadcasts("com.kl.launcher.ACTION_APPLY_THEME").isEmpty());
    }

    @Test
    public void shareOffersAChooserNamingTheThemeAndItsStorePage() {
        ThemeStoreActivity activity = launchWithThemeApp();
        choose(activity, 1, "Share");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Only the two ends are checked, so the exact store address can change without breaking
        // the test.
        assertTrue(text, text.startsWith("Alpha ") && text.endsWith("details?id=com.example.alpha"));
    }

    @Test
    public void rateOpensTheStorePage() {
        ThemeStoreActivity activity = launchWithThemeApp();
        choose(activity, 1, "Rate");

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Both the market form and the web form end this way, so the check holds whichever one
        // AppUtil.gotoGooglePlay picks.
        assertTrue(store.getDataString().endsWith("details?id=com.example.alpha"));
    }

    @Test
    public void uninstallOfAThemeAppOpensTheSystemUninstall() {
        ThemeStoreActivity activity = launchWithThemeApp();
        choose(activity, 1, "Uninstall");

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The data is the package URI that AppUtil.uninstalledApp builds.
        assertEquals("package:com.example.alpha", uninstall.getDataString());
    }

    @Test
    public void uninstallOfADownloadedThemeDeletesItsFiles() throws IOException {
        setTabType(0);
        File folder = downloadedTheme(OCEAN, "Ocean", 1_000_000_000_000L);
        // The zip is named after the theme folder, ocean, and sits beside it in the base folder.
        write("ocean.zip", "zip");
        ThemeStoreActivity activity = launch("native");
        choose(activity, 1, "Uninstall");

        assertFalse(folder.exists());
        assertFalse(new File(FileUtil.THEME_FILE_PATH + "ocean.zip").exists());
        assertEquals(Arrays.asList("Native*"), names(activity));
        // Exactly one uninstalled broadcast is expected.
        assertEquals(1, broadcasts(ThemeOnlineView.ACTION_UNINSTALLED_THEME).size());
    }

    @Test
    public void uninstallOfADiyThemeRemovesItsPreferenceAndFolder() throws IOException {
        setTabType(0);
        // Ocean has no folder, so it is not listed, and the DIY theme sits at index 1.
        downloadedTheme(OCEAN, "Ocean", 0);
        addDiyTheme("DIY_mine");
        ThemeStoreActivity activity = launch("native");
        choose(activity, 1, "Uninstall");

        assertFalse(app.getSharedPreferences("diy_theme", 0).contains("DIY_mine"));
        assertFalse(new File(FileUtil.THEME_FILE_PATH + "DIY_mine").exists());
        assertEquals(Arrays.asList("Native*"), names(activity));
    }

    @Test
    public void uninstallOfTheAppliedThemeAppliesEntryZeroFirst() throws IOException {
        File folder = downloadedTheme(OCEAN, "Ocean", 1_000_000_000_000L);
        ThemeStoreActivity activity = launch(OCEAN);
        // With the default type 1 there are six built-ins, so Ocean is at 6. Uninstalling the
        // applied theme must first apply entry 0, whose package is com.kl.launcher.androidL, and
        // move the mark to Android O.
        choose(activity, 6, "Uninstall");

        assertEquals("com.kl.launcher.androidL",
                broadcasts("com.kl.launcher.ACTION_APPLY_THEME").get(0).getStringExtra("EXTRA_THEME_PKG"));
        assertEquals(Arrays.asList("Android O*", "S8", "iOS N", "Teardrop", "Square", "Native"), names(activity));
        assertFalse(folder.exists());
    }

    @Test
    public void hostCallsMarkTheAppliedThemeUpdateInPlaceAndRelease() throws IOException {
        setTabType(0);
        downloadedTheme(OCEAN, "Ocean", 1_000_000_000_000L);
        wallpaper("Ocean");
        ThemeStoreActivity activity = launch("native");
        assertEquals(Arrays.asList("Native*", "Ocean"), names(activity));
        // Kept to show that update() reuses the adapter rather than replacing it.
        Object adapter = grid(activity).getAdapter();

        // Alpha is installed after launch, so only the update() call below can add it. The tab is
        // the only child of the activity's content frame.
        addThemePackage("com.example.alpha", "Alpha", null, new Intent(KL));
        ((ThemeInstalledView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).update();
        assertSame(adapter, grid(activity).getAdapter());
        // Theme apps go before downloaded themes, so Alpha lands between Native and Ocean.
        assertEquals(Arrays.asList("Native*", "Alpha", "Ocean"), names(activity));

        shadowOf(Looper.getMainLooper()).idle();
        // Cell 2 is Ocean, whose preview was decoded from the wallpaper written above.
        ImageView preview = grid(activity).getChildAt(2).findViewById(R.id.theme_preview);
        Bitmap bitmap = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        controller.destroy();
        // Destroying the activity must recycle the cached previews and empty the list the grid
        // shows.
        assertTrue(bitmap.isRecycled());
        assertEquals(0, grid(activity).getAdapter().getCount());
    }

    /** A theme app found again by a later intent must not shift the index of the next one. */
    @Test
    public void themeAppsAfterADuplicateKeepTheirIndex() {
        setTabType(0);
        addThemePackage("com.example.p1", "P1", null, new Intent(GAU), new Intent(ADW));
        addThemePackage("com.example.p2", "P2", null, new Intent(ADW));
        ThemeStoreActivity activity = launch("com.example.p2");
        // P1 answers two intents and P2 answers one, yet P2 must stay the third entry and carry
        // the mark.
        assertEquals(Arrays.asList("Native", "P1", "P2*"), names(activity));
        choose(activity, 1, "Apply");

        // Applying the entry at index 1 must apply P1, which shows that the duplicate did not
        // shift the indexes.
        assertEquals(Arrays.asList("Native", "P1*", "P2"), names(activity));
    }
}
