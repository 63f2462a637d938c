/*
 * Runs screen sharing as a video capturer. startCapture saves the size and frame rate, moves
 * mState from idle to initializing and posts a start message to a dedicated handler thread. That
 * thread registers a broadcast receiver and launches ScreenCaptureAssistantActivity, whose
 * onCreate stores itself in a static field and broadcasts. The receiver then has that activity ask
 * for media-projection consent, and the result returns to the handler thread, which either builds
 * and starts the capturer or reports a quit. init must run before startCapture so the handler
 * exists, and mState, isEnabled and the capturer field are shared between caller threads, the
 * handler thread and the projection callback.
 */
package org.jaltavia.sdk.vcap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.utils.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.jaltavia.webrtc.sdk.util.Utils;

public class BRTCScreenCaptureWrapper extends BRTCVideoCapturerWrapper {

  private static final String TAG                             = "ScreenCaptureWrapper";

  public static final  int    MEDIA_PROJECTION_REQUEST_CODE = 1001;

  /**
   * mState holds only these two values; any value other than idle blocks a new startCapture until
   * a stop, quit or system stop resets it.
   */
  public static final  int    SCREEN_STATE_IDLE        = 0;
  public static final  int    SCREEN_STATE_INITIALIZING = 1;

  /**
   * Broadcast by the assistant activity from onCreate and matched by the receiver, which is what
   * starts the consent request.
   */
  public static final String  ASSISTANT_ACTIVITY_CREATED_INTENT = "BRTCScreenCapture.OnAssistantActivityCreated";

  /**
   * Message codes for ScreenHandler; both senders remove pending messages of the same code first,
   * so at most one of each kind is queued.
   */
  public static final int     MSG_SCREEN_INIT_PROJECTION = 2;
  public static final int     MSG_SCREEN_START          = 3;
  public static final int     MSG_SCREEN_STOP           = 4;
  public static final int     MSG_SCREEN_QUIT           = 5;

  /**
   * Static so the receiver can reach the activity instance created by the system; startCapture
   * treats a non-null value as a share already in progress.
   */
  private static ScreenCaptureAssistantActivity screenCaptureActivity;
  private        HandlerThread                  screenShareThread;
  private        ScreenHandler                  screenShareHandler;
  private        ScreenCapturerAndroid          screenCapturerAndroid;
  private final BRTCScreenBroadcastReceiver      screenBroadcastReceiver    = new BRTCScreenBroadcastReceiver(this);
  private MediaProjectionManager mediaProjectionManager;
  private ScreenCapturerEventListener screenCapturerEventListener  = null;
  /**
   * Written by startCapture on the caller's thread and read later on the handler thread when
   * capture starts.
   */
  private int mWidth;
  private int mHeight;
  private int mFps;
  private View floatingWindow;
  /**
   * Set true as soon as a projection result is processed, and false on any stop, quit or system
   * stop.
   */
  private boolean isEnabled;
  /**
   * Atomic because it is read and set from the caller's thread, the handler thread and the
   * projection stop callback.
   */
  private final AtomicInteger mState = new AtomicInteger(SCREEN_STATE_IDLE);

  public enum ScreenStopReason {
    /**
     * 用户主动停止
     */
    STOP_BY_USER,
    /**
     * 系统中断的屏幕共享
     */
    STOP_BY_SYSTEM,
    /**
     * 还没开始共享就被停止
     */
    STOP_NOT_EXPECTED
  }


  /**
   * INVALID_STATE and ALREADY_START come from startCapture; NOT_READY when init has not created
   * the handler; the last two come from checking the consent result.
   */
  public enum ScreenShareErrorCode {
    NO_ERROR,
    INVALID_STATE,
    ALREADY_START,
    NOT_READY,
    INVALID_MEDIA_PROJECTION_REQUEST_CODE,
    MEDIA_PROJECTION_PERMISSION_DENIED
  }

  public static void setScreenCaptureActivity(ScreenCaptureAssistantActivity activity) {
    screenCaptureActivity = activity;
  }


  /**
   * Called from the receiver once the assistant activity exists; it links the activity back to
   * this wrapper so onActivityResult can reach screenCaptureActivityResult, then launches the
   * system consent screen.
   */
  private void startScreenCaptureActicity() {
    if (screenCaptureActivity != null) {
      screenCaptureActivity.setScreenCaptureWrapper(this);
      if (mediaProjectionManager == null) {
        mediaProjectionManager = (MediaProjectionManager) screenCaptureActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      }
      screenCaptureActivity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), MEDIA_PROJECTION_REQUEST_CODE);
    }
  }

  /**
   * Routes the consent result to the handler thread: with a non-idle state and a non-null Intent
   * it queues the init message, otherwise it resets to idle and queues a quit. A denied result
   * that still carries an Intent takes the init path and is reported there as
   * MEDIA_PROJECTION_PERMISSION_DENIED.
   */
  private void screenCaptureActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtil.i(TAG, "screenCaptureActivityResult, requestCode: " + requestCode
        + ", resultCode: " + resultCode);
    if (mState != null && mState.get() != SCREEN_STATE_IDLE && data != null) {
      Message message = new Message();
      message.what = MSG_SCREEN_INIT_PROJECTION;
      message.arg1 = requestCode;
      message.arg2 = resultCode;
      message.obj = data;
      if (screenShareHandler != null) {
        screenShareHandler.removeMessages(MSG_SCREEN_INIT_PROJECTION);
        screenShareHandler.sendMessage(message);
      }
    } else {
      if (mState != null) {
        mState.set(SCREEN_STATE_IDLE);
      }
      // 必须取消屏幕分享
      Message message = new Message();
      message.what = MSG_SCREEN_QUIT;
      message.arg1 = requestCode;
      message.arg2 = resultCode;
      message.obj = data;
      if (screenShareHandler != null) {
        screenShareHandler.removeMessages(MSG_SCREEN_QUIT);
        screenShareHandler.sendMessage(message);
      }
    }
  }

  private void notifyError(ScreenShareErrorCode code, String desc) {
    if (screenCapturerEventListener != null) {
      screenCapturerEventListener.onScreenCaptureError(code, desc);
    }
  }

  public void setScreenCapturerEventListener(ScreenCapturerEventListener screenCapturerEventListener) {
    this.screenCapturerEventListener = screenCapturerEventListener;
  }

  private class ScreenHandler extends Handler {
    public ScreenHandler(Looper looper) {
      super(looper);
    }

    /**
     * Runs on the handler thread. The receiver is registered before the activity starts, so the
     * created broadcast cannot be missed.
     */
    private void processScreenStartMessage() {
      if (context == null) {
        LogUtil.e(TAG, "Context is null");
        return;
      }
      if (mediaProjectionManager == null) {
        mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      }
      if (!screenBroadcastReceiver.isRegistered()) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ASSISTANT_ACTIVITY_CREATED_INTENT);
        context.registerReceiver(screenBroadcastReceiver, filter);
        screenBroadcastReceiver.setRegistered(true);
      }
      Intent intent = new Intent(context, ScreenCaptureAssistantActivity.class);
      // Required because the context may not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }

    /**
     * With no capturer yet, it checks the request code first and then the result code, and only on
     * RESULT_OK builds and initialises a new capturer. If a capturer already exists, it skips
     * those checks and restarts capture with the saved size and frame rate.
     */
    private void processScreenInitProjectionMessage(int requestCode, int resultCode, Intent data) {
      if (context == null) {
        LogUtil.e(TAG, "Context is null, cannot process screen init projection message");
        return;
      }
      isEnabled = true;
      if (screenCapturerAndroid == null) {
        try {
          // Consent has arrived, so no further created broadcasts are needed.
          if (screenBroadcastReceiver.isRegistered()) {
            context.unregisterReceiver(screenBroadcastReceiver);
            screenBroadcastReceiver.setRegistered(false);
          }
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }
        if (requestCode != MEDIA_PROJECTION_REQUEST_CODE) {
          LogUtil.e(TAG, "requestCode(" + requestCode + ") is not MEDIA_PROJECTION_REQUEST_CODE");
          notifyError(ScreenShareErrorCode.INVALID_MEDIA_PROJECTION_REQUEST_CODE, "Unknown requestCode: " + requestCode);
          return;
        }

        if (resultCode != Activity.RESULT_OK) {
          LogUtil.e(TAG, "Screen Cast Permission Denied, resultCode: " + resultCode);
          notifyError(ScreenShareErrorCode.MEDIA_PROJECTION_PERMISSION_DENIED, "Permission denied, resultCode: " + resultCode);
          return;
        } else {
          // The system ended the projection. This resets the state and reports STOP_BY_SYSTEM, and
          // the capturer is stopped and cleared on the setup thread so the next consent builds a new one.
          screenCapturerAndroid = new ScreenCapturerAndroid(data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
              LogUtil.i(TAG, "MediaProjection.Callback.onStop");
              if (screenShareHandler != null) {
                // Stopping and clearing the capturer is posted so the field is changed on the
                // handler thread, while the state reset and listener call happen right here in the
                // callback.
                screenShareHandler.post(() -> {
                  if (screenCapturerAndroid != null) {
                    screenCapturerAndroid.stopCapture();
                  }
                  screenCapturerAndroid = null;
                });
              }
              if (mState != null) {
                mState.set(SCREEN_STATE_IDLE);
              }
              isEnabled = false;
              if (screenCapturerEventListener != null) {
                screenCapturerEventListener.onScreenCaptureStoped(ScreenStopReason.STOP_BY_SYSTEM);
              }
            }
          });
          // surfaceTextureHelper and proxyCaptureObserver come from the base capturer, whose init
          // must have run.
          screenCapturerAndroid.initialize(surfaceTextureHelper, context,
              proxyCaptureObserver);
        }
      }

      if (screenCapturerAndroid != null) {
        screenCapturerAndroid.startCapture(mWidth, mHeight, mFps);
      }
      if (screenCapturerEventListener != null) {
        screenCapturerEventListener.onScreenCaptureStarted();
      }
    }

    /**
     * Notifies the listener with STOP_BY_USER before stopping the capturer, then drops it so the
     * next consent builds a fresh one.
     */
    private void processScreenStopMessage() {
      if (mState != null) {
        mState.set(SCREEN_STATE_IDLE);
      }
      isEnabled = false;
      if (screenCapturerEventListener != null) {
        screenCapturerEventListener.onScreenCaptureStoped(ScreenStopReason.STOP_BY_USER);
      }
      if (context != null && screenBroadcastReceiver.isRegistered()) {
        context.unregisterReceiver(screenBroadcastReceiver);
        screenBroadcastReceiver.setRegistered(false);
      }
      if (screenCapturerAndroid != null) {
        screenCapturerAndroid.stopCapture();
      }

      screenCapturerAndroid = null;
    }

    /**
     * Handles a missing consent result: nothing was captured, so only state, the listener and the
     * receiver are reset.
     */
    private void processScreenQuitMessage() {
      if (mState != null) {
        mState.set(SCREEN_STATE_IDLE);
      }

      isEnabled = false;
      if (screenCapturerEventListener != null) {
        screenCapturerEventListener.onScreenCaptureStoped(ScreenStopReason.STOP_NOT_EXPECTED);
      }
      if (context != null && screenBroadcastReceiver.isRegistered()) {
        context.unregisterReceiver(screenBroadcastReceiver);
        screenBroadcastReceiver.setRegistered(false);
      }
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SCREEN_START:
          processScreenStartMessage();
          break;
        case MSG_SCREEN_INIT_PROJECTION:
          processScreenInitProjectionMessage(msg.arg1, msg.arg2, (Intent) msg.obj);
          break;
        case MSG_SCREEN_STOP:
          processScreenStopMessage();
          break;
        case MSG_SCREEN_QUIT:
          processScreenQuitMessage();
          break;
        default:
          break;
      }
    }

  }

  BRTCScreenCaptureWrapper(Context context) {
    super(context, true);
  }

  /**
   * stopCapture queues a stop message; quitSafely still delivers messages already due, so that
   * stop runs before the looper exits, and join waits at most 2000 ms for it.
   */
  public void destroy() {
    LogUtil.i(TAG, "destroy BRTCScreenCaptureWrapper");
    stopCapture();
    if (screenShareThread != null) {
      screenShareThread.quitSafely();
      try {
        screenShareThread.join(2000);
      } catch (InterruptedException e) {
        e.printStackTrace();
        screenShareThread.interrupt();
      }
      screenShareThread = null;
    }
    screenShareHandler = null;
    super.destroy();
  }

  @Override
  public void createUniqueId() {
    // The "Screen" prefix plus the identity hash gives each instance its own id string.
    capturerUniqueId = "Screen" + hashCode();
  }

  @Override
  protected void init() {
    super.init();
    screenShareThread = new HandlerThread("screen_setup_thread", 5);
    screenShareThread.start();
    screenShareHandler = new ScreenHandler(screenShareThread.getLooper());
  }

  @Override
  public void startCapture(int width, int height, int fps) {

    if (mState.get() != SCREEN_STATE_IDLE) {
      notifyError(ScreenShareErrorCode.INVALID_STATE, "Current state is " + mState.get() + ", cannot start screen share again");
      return;
    }

    if (screenCaptureActivity != null) {
      notifyError(ScreenShareErrorCode.ALREADY_START, "Screen capture is already started");
      return;
    }
    mState.set(SCREEN_STATE_INITIALIZING);

    if (screenShareHandler == null) {
      mState.set(SCREEN_STATE_IDLE);
      notifyError(ScreenShareErrorCode.NOT_READY, "Screen capture handler is null");
      return;
    }

    mWidth = width;
    mHeight = height;
    mFps = fps;
    screenShareHandler.removeMessages(MSG_SCREEN_START);
    screenShareHandler.sendEmptyMessage(MSG_SCREEN_START);
  }

  @Override
  public void stopCapture() {
    hideFloatingWindow();
    if (mState.get() == SCREEN_STATE_IDLE) {
      return;
    }
    if (screenShareHandler != null) {
      screenShareHandler.removeMessages(MSG_SCREEN_STOP);
      screenShareHandler.sendEmptyMessage(MSG_SCREEN_STOP);
    } else {
      mState.set(SCREEN_STATE_IDLE);
    }

    isEnabled = false;
  }

  /**
   * Returns false before consent has created a capturer or after a stop has cleared it; otherwise
   * toggles the stream without stopping capture.
   */
  public boolean pauseCapture() {
    if (screenCapturerAndroid == null) {
      return false;
    }
    screenCapturerAndroid.enableScreenStream(false);
    return true;
  }

  public boolean resumeCapture() {
    if (screenCapturerAndroid == null) {
      return false;
    }
    screenCapturerAndroid.enableScreenStream(true);
    return true;
  }

  /**
   * From API 23 the overlay permission is checked first and only a toast is shown without it. The
   * window type depends on the SDK level, and the view is added on the UI thread.
   */
  public void showFloatingWindow(View floatingView) {
    if (floatingView == null) {
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && !Settings.canDrawOverlays(floatingView.getContext())) {
      Toast.makeText(context.getApplicationContext(), "Can't show floating window for no drawing overlay permission", Toast.LENGTH_SHORT).show();
      return;
    }
    // Stored before the add is posted so hideFloatingWindow can find it.
    floatingWindow = floatingView;
    final WindowManager windowManager = (WindowManager) floatingView.getContext().getSystemService(Context.WINDOW_SERVICE);
    int type;
    if (Build.VERSION.SDK_INT >= 26) {
      type = 2038;
    } else if (Build.VERSION.SDK_INT > 24) {
      type = 2002;
    } else {
      type = 2005;
    }

    WindowManager.LayoutParams mLayout = new WindowManager.LayoutParams(type);
    mLayout.flags = 8;
    mLayout.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
    mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
    mLayout.format = PixelFormat.TRANSLUCENT;
    Utils.runOnUiThread(() -> windowManager.addView(floatingView, mLayout));

  }
  /**
   * Reads and clears the field on the UI thread, the same thread that performs the add.
   */
  public void hideFloatingWindow() {
    Utils.runOnUiThread(() -> {
      if (floatingWindow != null) {
        WindowManager windowManager = (WindowManager) floatingWindow.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeViewImmediate(floatingWindow);
        floatingWindow = null;
      }
    });
  }


  /**
   * Reflects the flag above, which stopCapture clears at once while the actual stop may still be
   * queued.
   */
  public boolean isEnabled() {
    return this.isEnabled;
  }

  /**
   * 利用系统的方案完成屏幕分享时，使用了这个Activity来完成相关的交互
   */
  public static class ScreenCaptureAssistantActivity extends Activity {

    private BRTCScreenCaptureWrapper screenCaptureWrapper;

    public void setScreenCaptureWrapper(BRTCScreenCaptureWrapper screenCaptureWrapper) {
      this.screenCaptureWrapper = screenCaptureWrapper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Registering the static reference before broadcasting lets the receiver find this instance
      // when it handles the broadcast.
      setScreenCaptureActivity(this);
      sendBroadcast(new Intent(ASSISTANT_ACTIVITY_CREATED_INTENT));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (screenCaptureWrapper == null) {
        LogUtil.e(TAG, "ScreenCaptureWrapper is null for BRTCScreenCaptureActivity.onActivityResult");
      } else {
        screenCaptureWrapper.screenCaptureActivityResult(requestCode, resultCode, data);
      }
      finish();
      screenCaptureWrapper = null;
      setScreenCaptureActivity(null);
    }
  }

  /**
   * Tracks registration itself so each register and unregister call happens at most once per
   * start.
   */
  private class BRTCScreenBroadcastReceiver extends BroadcastReceiver {
    private boolean isRegistered;
    private BRTCScreenCaptureWrapper captureWrapper;
    public BRTCScreenBroadcastReceiver(BRTCScreenCaptureWrapper captureWrapper) {
      this.captureWrapper = captureWrapper;
    }

    public boolean isRegistered() {
      return isRegistered;
    }

    public void setRegistered(boolean registered) {
      isRegistered = registered;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

      if (captureWrapper == null) {
        return;
      }
      String action = intent.getAction();
      // Any other action is ignored.
      if (action.equalsIgnoreCase(ASSISTANT_ACTIVITY_CREATED_INTENT)) {
        captureWrapper.startScreenCaptureActicity();
      }
    }
  }

  /**
   * onScreenCaptureError from startCapture runs on the caller's thread; the other callbacks run on
   * the handler thread or in the projection stop callback.
   */
  public interface ScreenCapturerEventListener {
    void onScreenCaptureStarted();
    void onScreenCaptureStoped(ScreenStopReason reason);
    void onScreenCaptureError(ScreenShareErrorCode code, String errorMessage);
  }

}
