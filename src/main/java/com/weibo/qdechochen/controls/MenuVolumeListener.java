/*
 * Marker interface with no methods, so implementers provide nothing.
 */
package com.weibo.qdechochen.controls;

public interface MenuVolumeListener {
}
