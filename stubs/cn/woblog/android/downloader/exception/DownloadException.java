package cn.woblog.android.downloader.exception;

/**
 * Stand-in for the cn.woblog downloader's DownloadException: written from this app's calls.
 * The code is the one the app's DownloadTip turns into a message: 0 no URL, 1 no path, 2 bad URL,
 * 3 server or connection error, 5 file write error, 6 empty file.
 */
public class DownloadException extends Exception {
    private final int code;

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
