package com.quaralia.dailyrecords;

/** Where the daily records go: the upload address and how many record files are kept on the device. */
public class RecordsConfig {
    public final String uploadUrl;
    public final long maxFile;

    private RecordsConfig(Builder builder) {
        this.uploadUrl = builder.uploadUrl;
        this.maxFile = builder.maxFile;
    }

    public static class Builder {
        private String uploadUrl;
        private long maxFile = 15;

        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setMaxFile(long maxFile) {
            this.maxFile = maxFile;
            return this;
        }

        public RecordsConfig build() {
            return new RecordsConfig(this);
        }
    }
}
