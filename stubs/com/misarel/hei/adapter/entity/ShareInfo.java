/*
 * Stand-in for the HeSDK adapter framework's share request (the HeSDK is not part of this
 * project): what the game asks to share, as the HeSDK hands it to an adapter.
 */
package com.misarel.hei.adapter.entity;

import com.misarel.hei.adapter.constants.ShareType;

public class ShareInfo {
    private final ShareType shareType;
    private final String shareTitle;
    private final String shareText;
    private String imgPath;

    public ShareInfo(ShareType shareType, String shareTitle, String shareText, String imgPath) {
        this.shareType = shareType;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        this.imgPath = imgPath;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
