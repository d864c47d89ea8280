// Stand-in for Tencent YSDK (not served here): a sign-in and anti-addiction service; guest login only.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + "}";
    }
}
