// Stand-in for Tencent YSDK (not served here): a sign-in and anti-addiction service; guest login only.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
}
