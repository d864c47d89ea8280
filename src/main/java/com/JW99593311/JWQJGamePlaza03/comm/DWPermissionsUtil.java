/*
 * Walks the user through storage permission requests one at a time and remembers the outcome in
 * local data. get reports success to DWApi at once in four cases: an earlier run stored full
 * acceptance, an earlier run stored a refusal, the OS is below API 23, or every permission has
 * been asked. Otherwise get shows an explanation dialog and then requests permissions[count] with
 * reCode[count]. On a grant, onRequestPermissionsResult advances count and calls get again, so
 * grants chain through the list. A denial records the refusal and shows a notice whose button also
 * reports success. Results with other request codes pass through to the activity.
 */
package com.JW99593311.JWQJGamePlaza03.comm;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.JW99593311.JWQJGamePlaza03.activity.DWApi;

public class DWPermissionsUtil {
    /**
     * One request code per step. Only the first permissions.length entries, two here, are used.
     */
    private static int[] reCode = {111, 222, 333};
    private static String[][] permissions = new String[][]{
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            },
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }
    };

    public static DWPermissionsUtil instance;
    /**
     * Set to false on any refusal, and set to true when a stored acceptance is found.
     */
    public boolean isSavePermissions = true;
    /**
     * Index of the next permission to request.
     */
    public int count = 0;
    public static DWPermissionsUtil ins(){
        if (instance == null)
            instance = new DWPermissionsUtil();

        return instance;
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        for (int i = 0; i < reCode.length; i++) {
            if (requestCode == reCode[i]) {
                // Only the first result is checked, since each request asks for a single
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许了授权
                    // Acceptance is saved only on the last step. With two permissions, count is 1
                    // when the second grant arrives.
                    if (count == DWPermissionsUtil.permissions.length - 1) //全部允许后才记下
                        DWUtil.saveLocalData(DWApi.m_activity, "is_permiss_1", "1");
                    // Incrementing count and then calling get either requests the next permission
                    // or, once count reaches the list length, reports success.
                    count++;
                    get();
                    DWUtil.logs("接受-----");
                } else {//拒绝了授权
                    isSavePermissions = false;
                    DWUtil.logs("拒绝-----");
                    // A stored refusal makes later get calls skip the prompts and report success
                    // with isSavePermissions set to false.
                    DWUtil.saveLocalData(DWApi.m_activity, "is_permiss_2", "1");

                    AlertDialog.Builder builder = new AlertDialog.Builder(DWApi.m_activity);
                    builder.setTitle("温馨提示：");
                    builder.setMessage("你已经拒绝了“储存空间”权限，将无法获得最新游戏资源。"
                    +"但你可以在 手机设置->应用管理 里面进行重新授权。");
                    builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DWApi.onSuccessPermissions();
                        }
                    });
                    builder.show();


                }
                return;
            }
        }

        // Request codes not found in reCode are forwarded to the activity's own handler.
        DWApi.m_activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void get() {
        // Any non-empty stored value counts as set.
        if(!DWUtil.readLocalData(DWApi.m_activity, "is_permiss_1").equals("")) {
            //已经请求过且接收过了
            isSavePermissions = true;
            DWUtil.logs("onSuccessPermissions-----11111");
            DWApi.onSuccessPermissions();
            return;
        }
        if (!DWUtil.readLocalData(DWApi.m_activity, "is_permiss_2").equals("")) {
            //请求接收过但拒绝了
            isSavePermissions = false;

            DWApi.onSuccessPermissions();
            return;
        }
        // Runtime permission requests apply from API 23 on, so older systems skip the prompts.
        if (Build.VERSION.SDK_INT < 23) {
            //如果是老版本，则直接返回结果
            DWApi.onSuccessPermissions();
            return;
        }
        if(count >= permissions.length) {
            //如果循环完毕,则返回结果
            DWApi.onSuccessPermissions();
            DWUtil.logs("onSuccessPermissions-----");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(DWApi.m_activity);
        builder.setTitle("温馨提示：");
        builder.setMessage("进入游戏时，需要检查游戏版本，如果需要更新，会将版本信息储存到手机储存空间中，"
                +"所以需要获取“储存空间”权限。接下来系统会询问您是否同意。");
        builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // count is read when the button is pressed, not when the dialog is built.
                DWApi.m_activity.requestPermissions(permissions[count], reCode[count]);
            }
        });
        builder.show();

    }

}
