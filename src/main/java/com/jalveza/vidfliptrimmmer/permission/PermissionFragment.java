/*
 * Runs a runtime-permission check inside a DialogFragment and reports the outcome through
 * OnPermissionresult. A caller first configures it with one of the CheckForPermission overloads,
 * which set the permission list, messages and listener, and then shows it; onStart reads that
 * list, so this order is required. On start it reports success and dismisses if every permission
 * is held, and otherwise asks the system. onRequestPermissionsResult then reports success, or
 * shows a message dialog that can ask again or cancel with onFail. A static counter opens the
 * app's settings screen on every second permanent denial, and onActivityResult checks again on
 * return.
 */
package com.jalveza.vidfliptrimmmer.permission;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalveza.vidfliptrimmmer.R;

import java.io.IOException;

public class PermissionFragment extends DialogFragment {
    private Context context;
    /**
     * Matched in onRequestPermissionsResult so that only this fragment's own request is handled.
     */
    private final int PERMISSION_REQUEST_CODE = 1;
    private OnPermissionresult onPermissionresult;
    private String[] Permissionstring;

    private boolean permissiongranted = false;
    private final int REQUEST_PERMISSION_SETTING = 2;
    private boolean rationaleNeeded = false;
    private boolean deniedForever = false;
    private String PermissionMessage1;
    private String PermissionMessage2;
    private String PermissionMessage3;
    /**
     * Set by onStop and consumed by the next onStart: the check runs on a start that follows
     * onCreateView and is skipped once on a start that follows a stop.
     */
    private boolean isstop=false;
    /**
     * Static, so it counts permanent denials across all instances and survives dismissal; it wraps
     * back to 0 at 2.
     */
    public static int count=0;


    private void ShowMessagedialog_After_Permission(String PerMessage){
        ShowMessagedialog_Befour_Request(PerMessage);
    }

 /**
  * Non-cancelable, so the user must pick a button: the permission button asks the system again and
  * closes only the message, while cancel reports onFail and closes both the message and this
  * fragment.
  */
 private void ShowMessagedialog_Befour_Request(String PerMessage) {

        final PermissionMessageDilaogbox messageDialog = new PermissionMessageDilaogbox(context, PerMessage);
        messageDialog.setCancelable(false);
        messageDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        messageDialog.getWindow().setDimAmount(0.2f);

        messageDialog.SetOnDialogclickListener(new PermissionMessageDilaogbox.onDialogclickListener() {

            @Override
            public void onPermissionclick() {
                RequestPermission();
                messageDialog.cancel();
            }

            @Override
            public void onCancleclick() {
                if (onPermissionresult != null){
                    onPermissionresult.onFail();
                }

                messageDialog.cancel();
                dismiss();
            }

        });

        messageDialog.show();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("PermissionFragment","inside of onCreatview");
        View view = inflater.inflate(R.layout.fragment_permission, container, false);
        // CheckPermission and the message dialog use this context, so they rely on onCreateView
        // having run first.
        context = view.getContext();
        isstop=false;
        return view;
    }

    @Override
    public void onStart() {
        Log.e("PermissionFragment","inside of onStart");

        super.onStart();
        if (!isstop) {
            Log.e("PermissionFragment","inside of onStart if");
            try {

                // An IOException thrown from the listener's onSuccess is only printed here.
                performafterpermission();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }else {
            Log.e("PermissionFragment","inside of onStart else");
            isstop = false;
        }
    }

    @Override
    public void onPause() {
        Log.e("PermissionFragment","inside of onPause");

        super.onPause();
    }

    @Override
    public void onResume() {
        Log.e("PermissionFragment","inside of onResume");

        super.onResume();
    }

    @Override
    public void onStop() {
        Log.e("PermissionFragment","inside of onStop");
        isstop=true;
        super.onStop();
    }

    /**
     * If every permission is held but no listener is set, nothing is reported and the dialog stays
     * open.
     */
    private void performafterpermission() throws IOException {
        if (CheckPermission()) {
            if (onPermissionresult != null) {
                onPermissionresult.onSuccess();
                dismiss();
            }
        } else {
            RequestPermission();
        }
    }

    /**
     * True only if every listed permission is granted; an empty list gives true, and a null list,
     * left when no CheckForPermission overload ran, throws.
     */
    private boolean CheckPermission() {
        for(String permission : Permissionstring){
            if (!(ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED))
                return false;
        }
        return true;
    }

    private void RequestPermission() {

            // Below API 23 permissions are granted at install time, so no request is made and no
            // result callback follows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(Permissionstring, PERMISSION_REQUEST_CODE);
            }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("MainActivityXXX", "inside of onResultpermission");
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults, which happens when the request is interrupted, counts as
            // denied.
            permissiongranted = grantResults.length > 0;
            // Any entry other than PERMISSION_GRANTED clears the flag, so success needs every
            // permission granted.
            for (int i : grantResults) {
                Log.d("Permissionfragment", "onRequestPermissionsResult: check " + i);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    permissiongranted = false;
                    Log.d("Permissionfragment", "onRequestPermissionsResult: false ");
                }
            }

            if (permissiongranted) {
                if (onPermissionresult != null) {
                    try {
                        onPermissionresult.onSuccess();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dismiss();
                }
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                    deniedForever = false;
                    rationaleNeeded = false;

                    // A permission that still has a rationale to show was denied without
                    // don't-ask-again, and one still denied without a rationale counts as
                    // permanently denied. With one of each, rationaleNeeded wins and
                    // PermissionMessage1 is shown.
                    for(String Permission : Permissionstring) {
                        if(shouldShowRequestPermissionRationale(Permission)){
                            rationaleNeeded = true;

                        } else if(ContextCompat.checkSelfPermission(context, Permission) != PackageManager.PERMISSION_GRANTED){
                            deniedForever = true;
                        }
                    }

                    if (rationaleNeeded) {
                        Log.d("Permissionfragment","onRequestPermissionsResult variable 1: else if");

                        ShowMessagedialog_After_Permission(PermissionMessage1);
                    } else if (!rationaleNeeded && deniedForever){
                        // The first permanent denial shows only the message, and the second also
                        // opens settings and resets the count: 0 goes to 1, then 2 goes back to 0.
                        count++;
                        Log.d("Permissionfragment","onRequestPermissionsResult: else if");
                        ShowMessagedialog_If_NeverAsk_checked(PermissionMessage2);
                        Log.d("Count","::"+count);
                        // On the second permanent denial, send the user to the app's settings screen
                        if (count==2){
                            count=0;
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            // NO_HISTORY keeps the settings screen off the back stack once the
                            // user leaves it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            // Started for a result, in this task, so onActivityResult checks the
                            // permission again when the user comes back.
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        }
                    }
                }

            }
        }
    }

    /**
     * Ignores requestCode and resultCode and decides from a fresh permission check; unlike the
     * other success paths it does not dismiss the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PermissionFragment","inside of activity result");
        if (CheckPermission()) {
            Log.d("Permission","Null");
            if (onPermissionresult != null) {
                Log.d("Permission","Success");
                try {
                    onPermissionresult.onSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (onPermissionresult != null) {
                Log.d("Permission","denied");

                onPermissionresult.onFail();

            }
        }
    }

    private void ShowMessagedialog_If_NeverAsk_checked(String PerMessage){
        ShowMessagedialog_Befour_Request(PerMessage);
    }

    /**
     * The first message is shown when a rationale is due and the second after a permanent denial.
     * Returns this so the call can be chained with show.
     */
    public PermissionFragment CheckForPermission(String[] permissionstring,String BeforeRequestMessage,String AfterRequestMessage,String GoToSettingMessage,OnPermissionresult onPermissionresult){
        this.onPermissionresult     = onPermissionresult;
        this.Permissionstring       = permissionstring;
        this.PermissionMessage1     = BeforeRequestMessage;
        this.PermissionMessage2     = AfterRequestMessage;
        this.PermissionMessage3     = GoToSettingMessage;
        Log.d("Permissionfragment","Permission size:"+this.Permissionstring.length);
        return this;
    }

    /**
     * One message serves the rationale case, and the settings message serves the permanent-denial
     * case.
     */
    public PermissionFragment CheckForPermission(String[] permissionstring,String BeforeAfterRequestMessage,String GoToSettingMessage,OnPermissionresult onPermissionresult){
        this.onPermissionresult     = onPermissionresult;
        this.Permissionstring       = permissionstring;
        this.PermissionMessage1     = BeforeAfterRequestMessage;
        this.PermissionMessage2     = GoToSettingMessage;
        this.PermissionMessage3     = BeforeAfterRequestMessage;
        Log.d("Permissionfragment","Permission size:"+this.Permissionstring.length);
        return this;
    }

    /**
     * A single message serves every case.
     */
    public PermissionFragment CheckForPermission(String[] permissionstring,String BeforeAfterGoToSettingMessage ,OnPermissionresult onPermissionresult){
        this.onPermissionresult     = onPermissionresult;
        this.Permissionstring       = permissionstring;
        this.PermissionMessage1     = BeforeAfterGoToSettingMessage;
        this.PermissionMessage2     = BeforeAfterGoToSettingMessage;
        this.PermissionMessage3     = BeforeAfterGoToSettingMessage;
        Log.d("Permissionfragment","Permission size:"+this.Permissionstring.length);
        return this;
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


    /**
     * onSuccess may throw IOException, and every call site here catches and prints it. onFail
     * comes from the message dialog's cancel button or from a failed check after settings.
     */
    public interface OnPermissionresult {
        void onSuccess() throws IOException;
        void onFail();
    }
}
