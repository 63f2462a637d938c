/*
 * Static helpers for the video SDK that share no state: one maps a rotation enum to degrees using
 * the device's auto-rotate setting and display rotation, one halves and turns bitmaps, two even
 * out pixel sizes and fit a target size to a source aspect ratio, one checks a view's type, and
 * one reports the device's AVC codecs as JSON. Only matchSizeRatio calls another member,
 * filterOddValue, to make each output dimension even.
 */
package org.jaltavia.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.baijiayun.Size;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.webrtc.sdk.util.Utils;

public class BRTCUtility {

    /**
     * With auto-rotate on, 90 and 270 break out of the switch and return 0; only 180 then depends
     * on camera facing and display rotation. Example: auto-rotate on, front camera, display
     * rotation 0 gives 270.
     */
    public static int convertBRTCVideoRotationToInt(Context context, boolean isFrontCamera, BRTCDef.BRTCVideoRotation rotation) {
        boolean isAutoRotateOn = Utils.isAutoRotateOn(context);
        int displayRotation = Utils.getDisplayRotation(context);
        switch (rotation) {
            case BRTCVideoRotation_90:
                if (!isAutoRotateOn) {
                    return 90;
                }
                break;
            case BRTCVideoRotation_180:
                if (isAutoRotateOn) {
                    if (isFrontCamera) {
                        return displayRotation == 0 ? 270 : 90;
                    }
                    return displayRotation == 0 ? 90 : 270;
                } else if (displayRotation == 1) {
                    return isFrontCamera ? 90 : 270;
                } else {
                    return 180;
                }
            case BRTCVideoRotation_270:
                if (!isAutoRotateOn) {
                    return 270;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling comes before rotating, so the output is half size with width and height swapped:
        // a 640x480 bitmap becomes 240x320.
        matrix.postScale(0.5f, 0.5f);
        matrix.postRotate(90);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                matrix, true
        );
        return resizedBitmap;
    }

    public static String getSdkVersion() {
        return "3.2.6";
    }

    /**
     * @param value 需要过滤的值
     * @return 将传入的值偶数化
     */
    public static int filterOddValue(int value) {
        // Java's remainder keeps the sign, so only positive odd values are raised: 5 becomes 6,
        // while -3 gives -1 and stays -3.
        return value % 2 == 1 ? value + 1 : value;
    }

    /**
     * Writes the fitted size into target and returns that same object. Landscape example: source
     * 800x400 (ratio 2.0), target 640x480: width is capped at 400, the smaller source side, then
     * height = min(200, 480, 400) = 200, giving 400x200.
     */
    public static Size matchSizeRatio(Size source, Size target) {

        double sizeRatio = source.width * 1.0 / source.height;
        if (sizeRatio > 1) {
            int limitWidth = Math.min(source.width, source.height);
            int width = Math.min(target.width, limitWidth);
            if (width < target.width || (int) (width / sizeRatio) > target.height) {
                int height = Math.min((int) (width / sizeRatio), Math.min(target.height, source.height));
                target.setSize(filterOddValue(width), filterOddValue(height));
            } else {
                // Reached only when the target width is under the cap and its derived height fits,
                // so the target width is kept and the height follows the ratio.
                target.setSize(filterOddValue(target.width), filterOddValue((int) (target.width / sizeRatio)));
            }

        } else {
            // Square and portrait sources cap height instead. Example: source 400x800 (ratio 0.5),
            // target 640x480: height = min(480, 400) = 400 and width = min(200, 640, 400) = 200,
            // giving 200x400.
            int limitHeight = Math.min(source.width, source.height);
            int height = Math.min(target.height, limitHeight);
            int width = Math.min((int) (height * sizeRatio), Math.min(target.width, source.width));
            target.setSize(filterOddValue(width), filterOddValue(height));

        }

        return target;
    }

    public static boolean checkVideoViewType(BRTCVideoView videoView) {
        // instanceof also accepts subclasses and returns false for null, so a null view yields
        // false.
        if (videoView instanceof BRTCAdaptCanvas) {
            return true;
        }

        return false;
    }


    public static String getAvcMediaCodecInfo() {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        JsonObject content = new JsonObject();
        JsonArray jsonSupportCodecinfo = new JsonArray();
        for (MediaCodecInfo codecInfo : codecInfos) {
            if (codecInfo == null) {
                continue;
            }
            for (String s : codecInfo.getSupportedTypes()) {
                // The type match ignores case; each matching type adds one entry holding the codec
                // name.
                if (s.equalsIgnoreCase("video/avc")) {
                    JsonObject jsonCodecinfo = new JsonObject();
                    jsonCodecinfo.addProperty("name", codecInfo.getName());
                    MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(s);
                    if (cap != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            jsonCodecinfo.addProperty("maxInstances", cap.getMaxSupportedInstances());
                        }

                        StringBuilder sb = new StringBuilder();
                        for (int cf : cap.colorFormats) {
                            // Every format is followed by ", ", so the string ends with that
                            // separator.
                            sb.append("0x").append(Integer.toHexString(cf)).append(", ");
                        }
                        jsonCodecinfo.addProperty("colorFormats", sb.toString());
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        jsonCodecinfo.addProperty("isSoftwareOnly", codecInfo.isSoftwareOnly());
                        jsonCodecinfo.addProperty("isHardwareAccelerated", codecInfo.isHardwareAccelerated());
                    }

                    jsonSupportCodecinfo.add(jsonCodecinfo);
                }
            }
        }
        if (jsonSupportCodecinfo.size() > 0) {
            content.add("video_avc", jsonSupportCodecinfo);
            Gson gson = new Gson();
            return gson.toJson(content);
        }

        // An empty string, not JSON, tells callers that no AVC codec was found.
        return "";

    }
}
