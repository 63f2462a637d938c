package com.baijiayun.download.constant;

/** Stand-in for the BJY download states, with the type codes the app reads (0 to 4). */
public enum TaskStatus {
    New(0), Downloading(1), Pause(2), Error(3), Finish(4);

    private final int type;

    TaskStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
