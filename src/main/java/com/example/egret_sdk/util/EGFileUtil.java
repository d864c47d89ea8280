/*
 * Wraps path-based file operations and logs through EGComUtil.log. The try blocks print exceptions
 * instead of rethrowing them, so callers see failure as a false return from deleteSingleFile or a
 * short or empty string from getFileFromSD.
 */
package com.example.egret_sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class EGFileUtil {

    private static String SDPATH = "";

    //===============================================
    //目录底层操作
    public static void createDir(String gamePath) {
        EGComUtil.log("创建目录    " + gamePath);
        // If the path already exists, nothing happens. The success message is logged only when
        // mkdirs created the folder.
        File file = new File(gamePath);
        try {
            if (!file.exists()) {
                if (file.mkdirs())
                    EGComUtil.log("gamexx_创建了文件夹");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * The message is logged only when createNewFile created the file.
     */
    public static void createFile(String gamePath) {
        EGComUtil.log("创建目录    " + gamePath);
        // createNewFile returns false when the file already exists and throws IOException when the
        // parent folder is missing. The parent folder therefore has to exist first, for example
        // through createDir.
        File file = new File(gamePath);
        try {
            if (file.createNewFile())
                EGComUtil.log("gamexx_创建了文件");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //===============================================
    //文件底层操作
    public static boolean deleteSingleFile(String filePath) {
        // Returns true only when the path names an existing regular file and delete succeeds; a
        // folder path returns false.
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                EGComUtil.log("Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else {
                EGComUtil.log("Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            EGComUtil.log("Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "失败！");
            return false;
        }

    }

    //===============================================
    public static String getFileFromSD(String filepath) {
        // readLine drops line endings and the lines are joined with nothing between them, so a
        // file with lines "a" and "b" returns "ab". If opening fails the result is empty; a later
        // failure returns what was read so far.
        String result = "";
        try {

            FileInputStream f = new FileInputStream(filepath);

            BufferedReader bis = new BufferedReader(new InputStreamReader(f));

            String line = "";
            while ((line = bis.readLine()) != null) {
                result += line;
            }
            bis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
