package com.baijiayun.network;

/** Stand-in for the BJY SDK's HttpException: a failed request of the media service. */
public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
