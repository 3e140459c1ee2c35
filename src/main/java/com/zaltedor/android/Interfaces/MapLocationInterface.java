/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.zaltedor.android.Interfaces;

public interface MapLocationInterface {

}
