/*
 * Declares three view modes: VIEW_MODE_PREVIEW, VIEW_MODE_STILL_01 and VIEW_MODE_STILL.
 */
package kr.co.quadalio.smartmirror.ui;

public enum ViewModeType {
    VIEW_MODE_PREVIEW,
    VIEW_MODE_STILL_01,
    VIEW_MODE_STILL
}
