package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's share entity: no client is installed; it carries nothing,
 * it is only handed back to the app's listeners.
 */
public class SocializeEntity {
}
