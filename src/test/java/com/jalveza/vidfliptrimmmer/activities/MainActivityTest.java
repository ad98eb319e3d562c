/*
 * Robolectric tests that drive MainActivity by clicks and check what it starts: the video picker,
 * MyCreation, the system permission request, the app settings screen, the store or web page for
 * rating, a share chooser and the privacy policy page. Permission flows are stepped through by
 * granting permissions on the application shadow and calling onRequestPermissionsResult on the
 * PermissionFragment directly. Checks idle the main looper first so posted work has run.
 */
package com.jalveza.vidfliptrimmmer.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.host.DeviceHost;
import com.jalveza.vidfliptrimmmer.host.Launcher;
import com.jalveza.vidfliptrimmmer.permission.PermissionFragment;
import com.jalveza.vidfliptrimmmer.permission.PermissionMessageDilaogbox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity home;

    @Before
    public void setUp() throws IOException {
        DeviceHost.setUp();
        // PermissionFragment.count is static, so it is put back to zero before each test builds a
        // fresh MainActivity.
        PermissionFragment.count = 0;
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent nextStarted() {
        // Runs posted work so a start it triggers is recorded; returns null when nothing new was
        // started.
        shadowOf(getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private PermissionFragment gate() {
        shadowOf(getMainLooper()).idle();
        // The permission fragment is looked up under the tag "dialogfragment" in the framework
        // fragment manager; null when it is not attached.
        return (PermissionFragment) home.getFragmentManager().findFragmentByTag("dialogfragment");
    }

    /** The system's permission screen, which a request opens, asking for storage. */
    private void assertStorageRequested() {
        // A permission request shows up as a started activity with the platform's request action
        // and the permission names as an extra.
        Intent request = nextStarted();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE},
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    private ListPopupWindow openMore() {
        home.findViewById(R.id.more).performClick();
        // The click creates the popup, so the latest one on the application shadow is this
        // screen's menu.
        return shadowOf(app).getLatestListPopupWindow();
    }

    @Test
    public void launcherIntentOpensTheHomeScreenWithItsThreeEntries() {
        Activity started = Launcher.launch();
        assertTrue(started instanceof MainActivity);
        for (int id : new int[]{R.id.select_video, R.id.savedvideo, R.id.more}) {
            assertTrue(started.findViewById(id).isShown());
        }
    }

    @Test
    public void selectVideoOpensThePickerWhenStorageIsGranted() {
        // With storage already granted no request is made and the picker starts at once.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.select_video).performClick();
        assertEquals(VideoselctionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void myCreationAsksForStorageAndOpensOnTheGrant() {
        home.findViewById(R.id.savedvideo).performClick();
        PermissionFragment gate = gate();
        assertStorageRequested();
        // Until the result arrives nothing but the request itself has been started.
        assertNull(nextStarted());

        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // The grant is applied to the shadow before the callback, so a recheck inside it sees
        // storage granted.
        gate.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = nextStarted();
        assertEquals(MyCreation.class.getName(), intent.getComponent().getClassName());
        assertEquals("yes", intent.getStringExtra("fromMain"));
    }

    @Test
    public void aDenialWithRationaleExplainsAndAsksAgainOrGivesUp() {
        // With a rationale to show, a denial explains and offers to ask again instead of giving
        // up.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        home.findViewById(R.id.select_video).performClick();
        PermissionFragment gate = gate();
        assertStorageRequested();
        gate.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionMessageDilaogbox && dialog.isShowing());
        assertEquals("Please grant read and write external storage permission.",
                ((TextView) dialog.findViewById(R.id.permissionmessage)).getText().toString());
        // Asking again sends a fresh request and closes the dialog.
        dialog.findViewById(R.id.permissiongrant).performClick();
        assertStorageRequested();
        assertFalse(dialog.isShowing());

        gate.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog again = ShadowDialog.getLatestDialog();
        // Cancel after the second denial closes the dialog, removes the fragment and starts
        // nothing.
        again.findViewById(R.id.permissioncancel).performClick();
        assertFalse(again.isShowing());
        assertNull(gate());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theSecondDenialForGoodOpensTheAppSettings() {
        // No rationale here, so the first denial only shows a message pointing to the app
        // settings, and the second opens them.
        home.findViewById(R.id.select_video).performClick();
        PermissionFragment gate = gate();
        assertStorageRequested();
        gate.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Grant All the Permission Inside Your App setting.",
                ((TextView) dialog.findViewById(R.id.permissionmessage)).getText().toString());
        assertNull(nextStarted());

        gate.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        // The user grants storage there and comes back: the picker opens.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Once storage is granted, even a RESULT_CANCELED return from settings leads to the
        // picker.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(VideoselctionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void moreListsRateShareAndPrivacyPolicyInThatOrder() {
        ListAdapter rows = openMore().getListView().getAdapter();
        String[] expected = app.getResources().getStringArray(R.array.moreoption);
        // Three rows in the order of the moreoption string array: rate, share and privacy policy.
        assertEquals(3, rows.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], rows.getItem(i));
        }
    }

    @Test
    public void rateOpensTheStoreAppWhenItIsThere() {
        // Registering a store activity for the market link makes it resolvable, so the rate
        // dialog's yes targets the store package.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalveza.vidfliptrimmmer"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        store.activityInfo.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);

        openMore().performItemClick(0);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.yes).performClick();
        Intent intent = nextStarted();
        assertEquals(market.getData(), intent.getData());
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
        assertFalse(rate.isShowing());
    }

    @Test
    public void rateOpensTheWebPageWithoutTheStoreAndLaterCloses() {
        openMore().performItemClick(0);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.yes).performClick();
        // With nothing to resolve the market link, yes falls back to the listing's web page.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.jalveza.vidfliptrimmmer"), nextStarted().getData());

        openMore().performItemClick(0);
        Dialog later = ShadowDialog.getLatestDialog();
        // Later only closes the rate dialog.
        later.findViewById(R.id.later).performClick();
        assertFalse(later.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void shareOffersTheAppLinkThroughAChooser() {
        openMore().performItemClick(1);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text share whose text holds the app's listing link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.jalveza.vidfliptrimmmer"));
    }

    @Test
    public void privacyPolicyShowsTheBundledPageAndBackCloses() throws IOException {
        openMore().performItemClick(2);
        Intent intent = nextStarted();
        // The started intent is only recorded, not carried out, so it is used here to build
        // PrivacyPolicy.
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        WebView web = policy.findViewById(R.id.privacypolicyweb);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("privacypolicy.html")) {
            // Checks the bundled asset itself, not just the URL the WebView was given.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy policy"));
        }
        policy.findViewById(R.id.back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backLeavesTheApp() {
        // Back on the home screen finishes it.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
