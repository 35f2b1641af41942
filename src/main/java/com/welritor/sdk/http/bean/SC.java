/*
 * Declares an empty class SC with no fields or methods.
 */
package com.welritor.sdk.http.bean;

public class SC {
}
