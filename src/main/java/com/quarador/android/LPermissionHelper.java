/*
 * Holds one set of Android runtime permissions and asks for them as a group. requestPermission
 * checks each permission on Android M and later. If any one is missing, it asks for the whole
 * list, either at once or after the user accepts an LAlert dialog. When every permission is
 * already granted, or the device is older than M, it calls finish, which notifies each
 * IPermissionListener. Wherever requestPermission asks the system for permissions, it does not
 * call finish itself; finish is public for the code that receives the result.
 */
package com.quarador.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.quarador.android.widget.LAlert;

import java.util.ArrayList;

public class LPermissionHelper
{
    /**
     * Aliases of the Manifest permission strings, for callers of addPermission and
     * removePermission.
     */
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;
    public static final String PERMISSION_RECEIVE_SMS = Manifest.permission.RECEIVE_SMS;
    public static final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;
    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    public static final String PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    public static final String PERMISSION_USE_FINGERPRINT = Manifest.permission.USE_FINGERPRINT;

    private static LPermissionHelper instance = null;

    private final ArrayList<String> permissions = new ArrayList<String>();

    private final ArrayList<IPermissionListener> listeners = new ArrayList<IPermissionListener>();

    /**
     * Default dialog title; together with the content and button texts below, it is used only when
     * showAlert is true.
     */
    private String title = "权限申请提示";

    private String content = "正在准备申请应用权限，是否执行申请？";

    private String positiveText = "确定申请";

    private String negativeText = "退出应用";

    /**
     * False means permissions are requested straight away, with no dialog first.
     */
    private boolean showAlert = false;

    /**
     * Starts with eight default permissions; call removeAllPermission first to build a list from
     * scratch.
     */
    public LPermissionHelper()
    {
        if (this.permissions != null)
        {
            this.permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            this.permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            this.permissions.add(Manifest.permission.READ_PHONE_STATE);
            this.permissions.add(Manifest.permission.CAMERA);
            this.permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            this.permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            this.permissions.add(Manifest.permission.READ_CONTACTS);
            this.permissions.add(Manifest.permission.RECEIVE_SMS);
        }
    }

    /**
     * The dialog cannot be dismissed by the back key or an outside tap, so the user must press one
     * of the buttons. The positive button has id 1 and the negative has id 2; the listener decides
     * what each one does.
     */
    private void showPermissionAlert(Context context, LAlert.OnLAlertListener listener)
    {
        try
        {
            LAlert alert = new LAlert(context);
            if (alert != null)
            {
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);

                alert.setFilletRadius(6);

                alert.setTitle(this.title);
                alert.setContent(this.content);

                alert.addButton(1, this.positiveText);
                alert.addButton(2, this.negativeText);

                alert.setListener(listener);

                alert.show();
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
        }
    }

    public void setShowAlert(boolean showAlert)
    {
        this.showAlert = showAlert;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setButtonText(String positiveText, String negativeText)
    {
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    /**
     * Adds a listener once; a listener already present is not added again.
     */
    public void addListener(IPermissionListener listener)
    {
        if (this.listeners != null && !this.listeners.contains(listener))
        {
            this.listeners.add(listener);
        }
    }

    public void removeListener(IPermissionListener listener)
    {
        if (this.listeners != null && this.listeners.contains(listener))
        {
            this.listeners.remove(listener);
        }
    }

    /**
     * Ignores null or empty names and any name already in the list, so each permission is
     * requested only once.
     */
    public void addPermission(String permission)
    {
        try
        {
            if (!TextUtils.isEmpty(permission) && this.permissions != null)
            {
                boolean bcontains = false;
                for (int index = 0; index < this.permissions.size(); index++)
                {
                    String item = this.permissions.get(index);
                    if (permission.equals(item))
                    {
                        bcontains = true;
                        break;
                    }
                }

                if (bcontains == false)
                {
                    this.permissions.add(permission);
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
        }
    }

    /**
     * Removes one matching entry; null, empty or absent names do nothing.
     */
    public void removePermission(String permission)
    {
        try
        {
            if (!TextUtils.isEmpty(permission) && this.permissions != null)
            {
                if (this.permissions.contains(permission))
                {
                    this.permissions.remove(permission);
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
        }
    }

    public void removeAllPermission()
    {
        if (this.permissions != null)
        {
            this.permissions.clear();
        }
    }

    /**
     * Opens the system's app-details settings page for this package, where the user can grant
     * refused permissions by hand; any failure to start it is swallowed.
     */
    public void startSettings(Context context)
    {
        if (context != null)
        {
            try
            {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
            catch (Exception e)
            {

            }
            finally
            {
            }
        }
    }

    /**
     * Calls onPermissionFinish on each listener in the order they were added; an exception stops
     * the calls that remain.
     */
    public void finish()
    {
        try
        {
            if (this.listeners != null && this.listeners.size() > 0)
            {
                for (int index = 0; index < this.listeners.size(); index++)
                {
                    this.listeners.get(index).onPermissionFinish();
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The context must be an Activity for a request to be made; any other kind fails the cast, the
     * exception is swallowed and nothing happens. Requests use request code 1.
     */
    public void requestPermission(final Context context)
    {
        try
        {
            if (context != null && this.permissions != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // Stays true if the package info cannot be read or the list is empty, which
                    // leads to finish.
                    boolean isPassed = true;
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null)
                    {
                        int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
                        // Apps targeting 23 or higher use the platform check. Lower targets go
                        // through PermissionChecker, which also takes the app-op state into
                        // account.
                        if (targetSdkVersion >= 23)
                        {
                            for (int index = 0; index < this.permissions.size(); index++)
                            {
                                // Stops at the first permission that is not granted. For example,
                                // with READ_EXTERNAL_STORAGE granted and CAMERA denied, the loop
                                // ends at CAMERA with false, and the whole list is requested
                                // below, including the permission already granted.
                                isPassed = (context.checkSelfPermission(this.permissions.get(index)) == PackageManager.PERMISSION_GRANTED);
                                if (!isPassed)
                                {
                                    break;
                                }
                            }
                        }
                        else
                        {
                            for (int index = 0; index < this.permissions.size(); index++)
                            {
                                isPassed = (PermissionChecker.checkSelfPermission(context, this.permissions.get(index)) == PackageManager.PERMISSION_GRANTED);
                                if (!isPassed)
                                {
                                    break;
                                }
                            }
                        }
                    }

                    if (isPassed == false)
                    {
                        if (this.showAlert == false)
                        {
                            ActivityCompat.requestPermissions((Activity)context, this.permissions.toArray(new String[this.permissions.size()]), 1);
                        }
                        else
                        {
                            this.showPermissionAlert(context, new LAlert.OnLAlertListener() {
                                @Override
                                public void onLAlertButtonClick(LAlert alert, int buttonId, String text)
                                {
                                    try
                                    {
                                        if (alert != null)
                                        {
                                            alert.dismiss();
                                            // The dialog is closed and released before acting on
                                            // the choice, so it is never left on screen behind the
                                            // system prompt.
                                            alert.OnDestroy();
                                        }

                                        if (1 == buttonId)
                                        {
                                            ActivityCompat.requestPermissions((Activity)context, permissions.toArray(new String[permissions.size()]), 1);
                                        }
                                        else
                                        {
                                            // Any button other than id 1, which here means the
                                            // negative button, sends the "appfinish" message to
                                            // FrameworkManager.
                                            FrameworkManager.getInstance().LSMsgCall(-1, "appfinish");
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                    finally
                                    {
                                    }
                                }

                                @Override
                                public void onLAlertCancel(LAlert alert)
                                {

                                }
                            });
                        }
                    }
                    else
                    {
                        this.finish();
                    }
                }
                else
                {
                    // Before Android M, permissions are granted at install time, so the listeners
                    // are notified at once.
                    this.finish();
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public synchronized static LPermissionHelper getInstance()
    {
        if (LPermissionHelper.instance == null)
        {
            LPermissionHelper.instance = new LPermissionHelper();
        }

        return LPermissionHelper.instance;
    }

    public interface IPermissionListener
    {
        void onPermissionFinish();
    }
}
