package com.baijiayun.constant;

/** Stand-in for the BJY SDK's video definitions: the one the app asks for. */
public enum VideoDefinition {
    _720P
}
