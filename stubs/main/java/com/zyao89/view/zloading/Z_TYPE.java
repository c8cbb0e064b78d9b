// Stand-in for ZLoading's Z_TYPE: the spinner types.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    DOUBLE_CIRCLE
}
