/*
 * Lets the upload screen ask its host to reload the album.
 */
package com.alvalor.meenginephone.fragment.zjmodule.album.callback;

public interface OnAlbumOperationCallback {
	public void onAlbumRefreshCallback();
}
