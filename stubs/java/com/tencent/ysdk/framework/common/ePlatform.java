// Stand-in for Tencent YSDK (not served here): a sign-in and anti-addiction service; guest login only.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    Guest
}
