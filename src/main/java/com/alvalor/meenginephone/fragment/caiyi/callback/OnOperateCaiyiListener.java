/*
 * Callbacks to hide the picture panel or remove a picture by index.
 */
package com.alvalor.meenginephone.fragment.caiyi.callback;

public interface OnOperateCaiyiListener {

	void onHideFragmentListener();
	void onCancelPicListener(int picIndex);

}
