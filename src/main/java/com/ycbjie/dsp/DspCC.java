/*
 * Holds the short-video catalogue as a JSON tree of types, their subs and each sub's series with
 * an episode count, plus the current type, sub and series indexes, and answers queries against
 * that selection. setData parses the JSON and initData must follow to refresh the type name and
 * fragment arrays. Later lookups walk data, subs() and series() from the current indexes, treating
 * any missing level as an empty array. getCspVideoUrl joins the keys of the selected type, sub and
 * series under DWUtil.resIp into an .mp4 path.
 */
package com.ycbjie.dsp;

import android.app.Activity;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏发来的短视频数据与当前选择:
 * [{"name":大类名,"frag":"0"/"1"/"2","key":..,"subs":[{"name":小类名,"key":..,"series":[{"name":剧名,"key":..,"count":集数}]}]}]
 */
public class DspCC {
    public static Activity mainActivity;
    public static DspToEgCallBack dspToEgCallBack;

    public static int curType = 0;    //当前大类
    public static int curTypeS = 0;   //当前小类
    public static int curTypeSS = 0;  //当前剧(列表中的位置)

    public static String[] dataTypeNameList = new String[0];
    public static String[] dataTypeFragmentList = new String[0];

    private static JSONArray data = new JSONArray();
    private static List<Integer> cspPostList = new ArrayList<>();

    public static void setData(String json) {
        try {
            // Malformed JSON keeps the previous data and only prints the error.
            data = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void initData() {
        dataTypeNameList = names(data);
        dataTypeFragmentList = new String[data.length()];
        for (int i = 0; i < data.length(); i++) {
            // Each element must be an object; a non-object entry makes optJSONObject return null
            // and this line throw NullPointerException.
            dataTypeFragmentList[i] = data.optJSONObject(i).optString("frag");
        }
    }

    private static String[] names(JSONArray arr) {
        String[] list = new String[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
            list[i] = arr.optJSONObject(i).optString("name");
        }
        return list;
    }

    private static JSONArray child(JSONArray arr, int index, String name) {
        // An index out of range or a missing field yields an empty array instead of null, so
        // callers chain lookups without checks.
        JSONObject obj = arr.optJSONObject(index);
        JSONArray ret = obj == null ? null : obj.optJSONArray(name);
        return ret == null ? new JSONArray() : ret;
    }

    private static JSONArray subs() {
        return child(data, curType, "subs");
    }

    private static JSONArray series() {
        return child(subs(), curTypeS, "series");
    }

    private static String key(JSONArray arr, int index) {
        JSONObject obj = arr.optJSONObject(index);
        return obj == null ? "" : obj.optString("key");
    }

    //当前大类的小类名
    public static String[] getSubTypeNameList() {
        return names(subs());
    }

    //当前小类的剧名; 当前大类不是这种碎片(frag)时为空
    public static String[] getCspSubTypeNameList(int frag) {
        // frag is compared as text, so frag 2 matches "2"; a curType past the array, including
        // before initData, gives an empty list.
        if (curType >= dataTypeFragmentList.length || !dataTypeFragmentList[curType].equals(frag + "")) {
            return new String[0];
        }
        return names(series());
    }

    //列表位置按数据中的顺序排列
    public static void createCspPostList(String[] nameList) {
        // Identity mapping: list position i maps to series i, so getCspRealPos(3) is 3, and
        // positions outside the list come back unchanged.
        cspPostList = new ArrayList<>();
        for (int i = 0; i < nameList.length; i++) {
            cspPostList.add(i);
        }
    }

    public static int getCspRealPos(int pos) {
        return pos >= 0 && pos < cspPostList.size() ? cspPostList.get(pos) : pos;
    }

    //当前剧的集数
    public static int getCspSubTypeCount() {
        return getCspSubTypeCount(curTypeSS);
    }

    //列表中第pos部剧的集数
    public static int getCspSubTypeCount(int pos) {
        // An out-of-range position gives a null object and a count of 0.
        JSONObject obj = series().optJSONObject(getCspRealPos(pos));
        return obj == null ? 0 : obj.optInt("count");
    }

    public static String resType() {
        return key(data, curType);
    }

    public static String resTypes() {
        return key(subs(), curTypeS);
    }

    public static String resTypess(int pos) {
        return key(series(), pos);
    }

    //第pos集的地址; 只有一集的剧(pos 为 -1 或 0)只有一个地址
    public static String getCspVideoUrl(int pos) {
        return "http://" + DWUtil.resIp + "/dsp/" + resType() + "/" + resTypes() + "/"
                + resTypess(getCspRealPos(curTypeSS)) + (pos < 0 || getCspSubTypeCount() == 1 ? "" : "/" + (pos + 1)) + ".mp4";
    }
}
