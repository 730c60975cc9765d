// Stand-in for the vendor map SDK (a renderer): the options an overlay is made from.
package com.baidu.mapapi.map;

/**
 * 覆盖物选项
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
