// Stand-in for Umeng push's ITagManager (only its Result type), written for this project.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public final String status;

        public Result(String status) { this.status = status; }
    }
}
