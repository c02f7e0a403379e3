// Stand-in for the zxing Android app's CameraManager (not a Maven artifact): the app only names
// the type (CaptureActivityInterface.getCameraManager); no capture code uses it.
package com.google.zxing.client.android.camera;

/**
 * It has no members, unlike the zxing app's CameraManager, which opens the device camera and
 * drives its preview.
 */
public class CameraManager {
}
