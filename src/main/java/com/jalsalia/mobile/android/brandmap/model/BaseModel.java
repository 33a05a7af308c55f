/*
 * An empty class with no fields or methods; it adds no behavior.
 */
package com.jalsalia.mobile.android.brandmap.model;

public class BaseModel {

}
