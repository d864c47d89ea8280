// Stand-in for Tencent YSDK (not served here): a sign-in and anti-addiction service; guest login only.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int ret;
}
