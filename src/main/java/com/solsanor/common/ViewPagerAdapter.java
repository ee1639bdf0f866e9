package com.solsanor.common;

/**
 * Adapter of the image-text editor's pages. ImageTextEditActivity only declares a field of this
 * type; no page is built yet.
 */
public class ViewPagerAdapter {
}
