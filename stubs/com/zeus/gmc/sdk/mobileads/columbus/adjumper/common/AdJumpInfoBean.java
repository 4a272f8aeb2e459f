/*
 * Stand-in for the Columbus SDK's AdJumpInfoBean (not part of this project): what ClickAdTask
 * hands the jumper - the ad info the ad-jump trackers read, and the jump control parsed from the
 * ad's "adJumpControl" JSON ({"sendLog", "jumpMode", "mode"}; none or bad JSON gives null).
 */
package com.zeus.gmc.sdk.mobileads.columbus.adjumper.common;

import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.msa.adjump.common.AdInfoBean;
import com.zeus.gmc.sdk.mobileads.msa.adjump.common.JumpControlInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJumpInfoBean {
    private final AdInfoBean adInfo = new AdInfoBean();
    private JumpControlInfo jumpControlInfo;

    public AdInfoBean getAdInfo() {
        return adInfo;
    }

    public JumpControlInfo getJumpControlInfo() {
        return jumpControlInfo;
    }

    public static class Builder {
        private final AdJumpInfoBean bean = new AdJumpInfoBean();

        public Builder setLandingPageUrl(String url) {
            bean.adInfo.setLandingPageUrl(url);
            return this;
        }

        public Builder setDownloadPackageName(String packageName) {
            bean.adInfo.setDownloadPackageName(packageName);
            return this;
        }

        public Builder setDspName(String dspName) {
            bean.adInfo.setDspName(dspName);
            return this;
        }

        public Builder setAdId(long adId) {
            bean.adInfo.setAdId(adId);
            return this;
        }

        /** The stand-in jumper opens every target type the same way, so it is not kept. */
        public Builder setTargetType(int targetType) {
            return this;
        }

        public Builder setAdJumpControl(String adJumpControl) {
            if (!TextUtils.isEmpty(adJumpControl)) {
                try {
                    JSONObject json = new JSONObject(adJumpControl);
                    bean.jumpControlInfo = new JumpControlInfo(json.optInt("sendLog"), json.optInt("jumpMode"),
                            json.optInt("mode"));
                } catch (JSONException e) {
                    // bad control JSON: no control info, so the trackers send nothing
                }
            }
            return this;
        }

        public Builder setTagID(String tagId) {
            bean.adInfo.setTagID(tagId);
            return this;
        }

        public Builder setEx(String ex) {
            bean.adInfo.setEx(ex);
            return this;
        }

        public AdJumpInfoBean build() {
            return bean;
        }
    }
}
