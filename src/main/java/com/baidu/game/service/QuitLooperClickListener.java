/*
 * Cancel handler for the amount dialog: it quits BaiduGameProxy.looper when one is set, then
 * closes the dialog.
 */
package com.baidu.game.service;

import android.content.DialogInterface;

class QuitLooperClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if(BaiduGameProxy.looper!=null){
			BaiduGameProxy.looper.quit();
		}
		dialog.dismiss();
	}
}
