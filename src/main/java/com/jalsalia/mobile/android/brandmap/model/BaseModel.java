package com.jalsalia.mobile.android.brandmap.model;

/**
 * Declares no fields or methods.
 */
public class BaseModel {

}
