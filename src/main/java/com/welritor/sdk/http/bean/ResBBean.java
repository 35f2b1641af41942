package com.welritor.sdk.http.bean;

/**
 * An answer whose data no caller reads.
 */
public class ResBBean {
}
