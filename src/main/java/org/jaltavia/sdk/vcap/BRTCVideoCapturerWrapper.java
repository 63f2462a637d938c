/*
 * Abstract base for video capture. The constructor fixes the capturer's unique id first, because
 * init creates the SurfaceTextureHelper from that id and builds a logging observer that prints it.
 * Subclasses supply startCapture and stopCapture, and destroy disposes the helper.
 */
package org.jaltavia.sdk.vcap;

import android.content.Context;

import com.baijiayun.CapturerObserver;
import com.baijiayun.SurfaceTextureHelper;
import com.baijiayun.utils.LogUtil;

/**
 * Base of the video capturers: names the capturer, then sets up the helper thread and the observer
 * that the capturer reports to.
 */
public abstract class BRTCVideoCapturerWrapper {

  private static final String TAG = "VideoCapturerWrapper";

  protected Context context;
  protected final boolean isScreencast;
  protected String capturerUniqueId;
  protected SurfaceTextureHelper surfaceTextureHelper;
  protected CapturerObserver proxyCaptureObserver;

  /**
   * The order here is required: createUniqueId must set capturerUniqueId before init reads it. It
   * runs before any subclass field initializers, so it can rely only on context and isScreencast,
   * which are set just above.
   */
  BRTCVideoCapturerWrapper(Context context, boolean isScreencast) {
    this.context = context;
    this.isScreencast = isScreencast;
    createUniqueId();
    init();
  }

  public abstract void createUniqueId();

  protected void init() {
    surfaceTextureHelper = SurfaceTextureHelper.create(capturerUniqueId);
    proxyCaptureObserver = new CapturerObserver() {
      @Override
      public void onCapturerStarted(boolean success) {
        LogUtil.i(TAG, capturerUniqueId + " started: " + success);
      }

      @Override
      public void onCapturerStopped() {
        LogUtil.i(TAG, capturerUniqueId + " stopped");
      }
    };
  }

  public abstract void startCapture(int width, int height, int fps);

  public abstract void stopCapture();

  /**
   * Because the helper is set to null after it is disposed, a second destroy does nothing.
   */
  public void destroy() {
    if (surfaceTextureHelper != null) {
      surfaceTextureHelper.dispose();
      surfaceTextureHelper = null;
    }
  }
}
