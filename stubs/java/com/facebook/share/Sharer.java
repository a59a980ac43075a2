/* Stand-in for the Facebook SDK's Sharer: holds the share Result type; no share ever succeeds here. */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
