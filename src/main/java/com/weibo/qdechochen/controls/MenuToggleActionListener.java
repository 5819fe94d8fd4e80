/*
 * No-argument action callback, shaped like MenuActionListener but a separate type.
 */
package com.weibo.qdechochen.controls;

public interface MenuToggleActionListener {
    void onAction();
}
