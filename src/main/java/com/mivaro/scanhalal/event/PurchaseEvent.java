/*
 * Marker type with no fields; its class alone is the information.
 */
package com.mivaro.scanhalal.event;

public class PurchaseEvent {
}
