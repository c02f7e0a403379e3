/*
 * Exposes a capture screen's message handler, camera manager and activity to code that needs them.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;

import com.google.zxing.client.android.camera.CameraManager;

public interface CaptureActivityInterface {
	
	public Handler getHandler();
	
	public CameraManager getCameraManager();
	
	public Activity getActivity();
}
