/*
 * Keeps a process-wide list of activities through a lazily created singleton, so the app can
 * finish all of them at once. It also offers a confirm dialog whose confirm button does that and
 * then ends the process.
 */
package com.JW99593311.JWQJGamePlaza03.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.LinkedList;
import java.util.List;

public class DWActivityCon {

    /**
     * Activities are only ever added to this list, so finished ones stay referenced until exit.
     */
    private List<Activity> activityList = new LinkedList<>();

    private static DWActivityCon instance;

    private DWActivityCon() {
    }

    public static DWActivityCon getInstance() {
        if (null == instance) {
            instance = new DWActivityCon();
        }
        return instance;
    }
    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
    // 遍历所有Activity并finish
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Ends the process right after the finish requests are issued.
        System.exit(0);
    }

    public void onKeyDown(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示：");
        builder.setMessage("您确定退出？");
        // The negative button carries the "确定" label and exits the app. The positive button
        // carries "取消" and only closes the dialog.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getInstance().exit();
            }
        });
        builder.setPositiveButton("取消", null);
        builder.show();
    }
}
