/*
 * Runs the app's home screen, where three tappable areas lead to other screens and a banner ad is
 * loaded once in onCreate. The two main entries first pass through a PermissionFragment dialog for
 * read-storage access, and only its onSuccess callback opens VideoselctionActivity or MyCreation.
 * The third entry anchors a ListPopupWindow built from the moreoption string array and filled by
 * the nested adapter. The popup's row position picks the action: a rate dialog, a plain-text share
 * chooser or the privacy screen. Pressing back closes this screen together with the activities
 * below it that share its affinity.
 */
package com.jalveza.vidfliptrimmmer.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalveza.vidfliptrimmmer.R;
import com.jalveza.vidfliptrimmmer.dataclass.SharePrefernceClass;
import com.jalveza.vidfliptrimmmer.permission.PermissionFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    LinearLayout selectvideo,mycration;
    FrameLayout moreoption;
    SharePrefernceClass sharePrefernceClass;
    private int SELECT_VIDEOS = 102;
    private static final int SELECT_VIDEOS_KITKAT = 101;
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and make the casts and listener setup fail.
        setContentView(R.layout.activity_main);
        selectvideo=findViewById(R.id.select_video);
        moreoption=findViewById(R.id.more);
        mycration=findViewById(R.id.savedvideo);

        // Kept in a field for the activity's lifetime, though onCreate uses it nowhere else.
        sharePrefernceClass=new SharePrefernceClass(this);

        // Load Banner AD
        AdView mAdView = findViewById(R.id.adView);
        // A default request with no extra targeting; the AdView loads it into the banner slot from
        // activity_main.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Each tap builds a new PermissionFragment and shows it through the platform fragment
        // manager under the tag dialogfragment, so the video picker only opens after the
        // permission flow calls onSuccess.
        selectvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Add a listener to discover whenever a read stoarage permission
                // has been either granted or denied.

                new PermissionFragment().CheckForPermission(new String[]
                                {Manifest.permission.READ_EXTERNAL_STORAGE},
                        "Please grant read and write external storage permission.",
                        "Grant All the Permission Inside Your App setting.",
                        new PermissionFragment.OnPermissionresult() {
                            @Override
                            public void onSuccess() throws IOException
                            {
                                Intent intent = new Intent(MainActivity.this,
                                        VideoselctionActivity.class);
                                MainActivity.this.startActivity(intent);
                            }

                            @Override
                            public void onFail() {
                                // Denial is only logged, so the user stays on this screen with no
                                // further feedback.
                                Log.e("MainActivityXXX", "inside of Fail button2");
                            }
                        }).show(getFragmentManager(), "dialogfragment");

            }
        });

        // Follows the same permission gate as the select button, but leads to MyCreation instead.
        mycration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Add a listener to discover whenever a read stoarage permission
                // has been either granted or denied.

                new PermissionFragment().CheckForPermission(new String[]
                                {Manifest.permission.READ_EXTERNAL_STORAGE},
                        "Please grant read and write external storage permission.",
                        "Grant All the Permission Inside Your App setting.",
                        new PermissionFragment.OnPermissionresult() {
                            @Override
                            public void onSuccess() throws IOException
                            {
                                Intent intent = new Intent(MainActivity.this,
                                        MyCreation.class);
                                // Marks the launch as coming from this screen, with the value yes,
                                // for the opened activity to read.
                                intent.putExtra("fromMain","yes");
                                MainActivity.this.startActivity(intent);
                            }

                            @Override
                            public void onFail() {
                                Log.e("MainActivityXXX", "inside of Fail button2");
                            }
                        }).show(getFragmentManager(), "dialogfragment");

            }
        });

        // Unlike the other two entries, the more-options menu needs no permission and opens at
        // once beneath the tapped view.
        moreoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListPopupWindow(view);
            }
        });
    }

    @Override
    protected void onActivityResult(int Req, int Res, Intent data) {
        // No request code is handled here; results only reach the superclass.
        super.onActivityResult(Req, Res, data);

    }

    /**
     * Static helper that turns milliseconds into an hours:minutes:seconds string, each part padded
     * to two digits.
     */
    public static String getTimeForTrackFormat(long timeInMills, boolean display) {
        String finalTimerString;

        // Convert total duration into time
        int minutes = (int) (timeInMills / (1000*60) % 60);
        // Seconds and minutes are each taken modulo 60 after integer division, so fractions of a
        // second are dropped.
        int seconds = (int) (timeInMills / 1000) % 60;

        // Worked example: 3,725,000 ms gives hours 1, minutes 2 and seconds 5, formatted as
        // 01:02:05. The display flag is not read.
        finalTimerString = String.format("%02d:%02d:%02d", (int)(timeInMills / (1000*60*60)%24), minutes, seconds);

        return finalTimerString;

    }
    private void showListPopupWindow(View aview) {
        //  Enabling Support Library's vector image support for API < 21
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // This call sets a process-wide AppCompat flag, so vector resources stay enabled for every
        // later screen as well.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        // The later setWidth call replaces this wrap-content width, while the wrap-content height
        // is kept.
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The order of the moreoption array must match the position checks in the item listener,
        // where 0 means rate, 1 share and 2 privacy policy.
        List<String> dataSource = Arrays.asList(getResources().getStringArray(R.array.moreoption));
        List<Integer> imageicon = new ArrayList();

        listPopupWindow.setAnchorView(aview);

        // A modal popup takes outside touches and dismisses itself instead of passing them to the
        // screen underneath.
        listPopupWindow.setModal(true);
        // 180 dp is converted to pixels using the screen density; on a density of 2.0 this gives
        // 360 px.
        listPopupWindow.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics()));

        // The delete-button callback only dismisses the popup; the icon list passed in is empty.
        final ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(this, dataSource,imageicon,
                new ListPopupWindowAdapter.OnClickDeleteButtonListener() {
                    @Override
                    public void onClickDeleteButton(int position) {
                        listPopupWindow.dismiss();
                    }
                });

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows are told apart by position alone, because the adapter reports an id of 0
                // for every row.
                if(position==0)
                    RateUsMethod();
                else if(position==1)
                {
                    // The share intent carries a subject and a short recommendation text with the
                    // app's store page address, and the chooser lets the user pick any app that
                    // accepts plain text.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Video Rotate, Flip with Trimmer");
                    String link = "https://play.google.com/store/apps/details?id=" + "com.jalveza.vidfliptrimmmer";
                    intent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + link + "\n\n");
                    MainActivity.this.startActivity(Intent.createChooser(intent, "choose one"));

                }
                else if(position==2)
                {
                    Intent intent=new Intent(MainActivity.this,PrivacyPolicy.class);
                    MainActivity.this.startActivity(intent);
                }
                // Reached for every position, including ones outside 0 to 2, so any tap closes the
                // popup.
                listPopupWindow.dismiss();
            }
        });

        // The adapter must be set before show, because the popup builds its list from it when it
        // appears.
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.show();
    }
    /**
     * Builds a custom two-button dialog; yes opens the app's store page and later just closes the
     * dialog.
     */
    private void RateUsMethod() {
        final Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView, since window features can't be requested
        // once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored, so the dialog closes only through its buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.rateusdialog);
        // The transparent window background lets the shape drawn by the rateusdialog layout show
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView btnyes = dialog.findViewById(R.id.yes);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before any launch, so it is already gone when the user
                // comes back from the store.
                dialog.cancel();

                boolean marketFound = false;
                // The market scheme is resolved first so that the store app can be targeted
                // directly by its package name.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.jalveza.vidfliptrimmmer"));


                final PackageManager manager = MainActivity.this.getPackageManager();
                // Every activity that answers the market intent is scanned, and the intent is
                // given an explicit component only for the entry from the com.android.vending
                // package.
                for (ResolveInfo info : manager.queryIntentActivities(intent, 0)) {
                    if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                        final ActivityInfo activity = info.activityInfo;
                        final ComponentName componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        // These flags start the store in its own task, resetting and clearing it
                        // as needed, instead of stacking it on top of this app.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setComponent(componentName);
                        MainActivity.this.startActivity(intent);

                        marketFound = true;
                    }
                }

                // When no resolver came from the store package, the same page is opened as a web
                // address instead.
                if (!marketFound) {
                    final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.jalveza.vidfliptrimmmer"));
                    MainActivity.this.startActivity(intent2);
                }

            }
        });

//------------MayBeLater Button-------------------
            TextView btnclose = dialog.findViewById(R.id.later);
        // Dismissing without launching anything leaves the user on this screen.
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Both listeners are attached before show, so the buttons respond as soon as the dialog
        // appears.
        dialog.show();
    }

    /**
     * ListPopupWindow Adapter
     */
    public static class ListPopupWindowAdapter extends BaseAdapter {
        private Activity mActivity;
        private LayoutInflater layoutInflater;
        private List<String> mDataSource = new ArrayList<>();
        List<Integer> imageicon = new ArrayList<>();

        private OnClickDeleteButtonListener clickDeleteButtonListener;

        /**
         * The data list is held as given, not copied; getCount and getView read it directly, so it
         * should not change while the popup is open.
         */
        public ListPopupWindowAdapter(Activity activity, List<String> dataSource,List<Integer> imagicon,
                                      OnClickDeleteButtonListener listener) {
            mActivity = activity;
            imageicon=imagicon;
            mDataSource = dataSource;
            layoutInflater = activity.getLayoutInflater();
            clickDeleteButtonListener = listener;
        }

        @Override
        public int getCount() {
            return mDataSource.size();
        }

        @Override
        public String getItem(int i) {
            return mDataSource.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Follows the view-holder pattern: a row is inflated once, its TextView is cached in the
         * tag, and a recycled convertView only needs its text reset.
         */
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.popupmenu_layout, null);
                holder.tvTitle=convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the title is bound, so every row shows text and no icon.
            holder.tvTitle.setText(mDataSource.get(i));


            return convertView;
        }

        /**
         * Called in MainActivity to dismiss the popup, but nothing in getView wires it to a row
         * button.
         */
        public interface OnClickDeleteButtonListener {
            void onClickDeleteButton(int position);
        }

        /**
         * Holds the cached row TextView so that recycled rows skip the findViewById lookup.
         */
        public class ViewHolder {
            private TextView tvTitle;
        }
    }

    @Override
    public void onBackPressed()
    {
        // finishAffinity finishes this activity and those below it in the task with the same
        // affinity, so back leaves the app instead of returning to an earlier screen.
        finishAffinity();
        super.onBackPressed();
    }

}
