// Stand-in for the junyufr liveness SDK (com.junyufr.sdk.live, not served): how hard an action is judged.
package com.junyufr.sdk.live.enums;

public enum ActionDifficult {
    EASY
}
