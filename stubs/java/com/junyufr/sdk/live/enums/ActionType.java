// Stand-in for the junyufr liveness SDK (com.junyufr.sdk.live, not served): the actions a user is asked to do.
package com.junyufr.sdk.live.enums;

public enum ActionType {
    SHAKE, NOD, MOUTH
}
