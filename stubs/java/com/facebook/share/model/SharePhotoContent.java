package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK 4.x SharePhotoContent. */
public final class SharePhotoContent {

    /**
     * Unlike the SDK's class, this stub has no getPhotos or getShareHashtag.
     */
    private final List<SharePhoto> photos;
    private final ShareHashtag hashtag;

    private SharePhotoContent(List<SharePhoto> photos, ShareHashtag hashtag) {
        this.photos = photos;
        this.hashtag = hashtag;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();
        private ShareHashtag hashtag;

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos, hashtag);
        }
    }
}
