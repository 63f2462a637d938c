package com.baijiayun.livebase.context;

/** Stand-in for the BJY live SDK's constants that this app names. */
public class LPConstants {
    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPVideoViewType {
        SURFACE_VIEW
    }

    public enum LPAspectRatio {
        Fill
    }

    /** Why a session ended on this device. */
    public enum LPEndType {
        LoginConflict(1);

        private final int type;

        LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
