/*
 * One-method callback through which a holder releases its open dialog.
 */
package com.baidu.game;

/**
 * 登录界面关闭时需要释放的对话框
 */
public interface DialogResourceHolder {
	void dismiss();
}
