// Stand-in for the Logan log library's com.dianping.logan.LoganConfig. The key and IV are kept but unused: this
// stand-in writes plain text.
package com.dianping.logan;

public class LoganConfig {
    /**
     * This stub never reads it; real Logan caches there.
     */
    String cachePath;
    String path;
    byte[] encryptKey16;
    byte[] encryptIv16;

    public static class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            config.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            config.encryptIv16 = iv;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
