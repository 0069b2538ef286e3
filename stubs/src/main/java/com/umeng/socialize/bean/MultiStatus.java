package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's per-account status of a follow: no client is installed; it carries nothing.
 */
public class MultiStatus {
}
