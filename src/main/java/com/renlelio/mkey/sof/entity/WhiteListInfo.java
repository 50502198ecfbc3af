package com.renlelio.mkey.sof.entity;

/** White-list query state. */
public class WhiteListInfo {
}
