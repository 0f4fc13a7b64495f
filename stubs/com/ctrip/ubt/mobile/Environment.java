// Stand-in for the UBT (user behaviour tracking) SDK's environment switch.
package com.ctrip.ubt.mobile;

public enum Environment {
    DEV,
    PRD
}
