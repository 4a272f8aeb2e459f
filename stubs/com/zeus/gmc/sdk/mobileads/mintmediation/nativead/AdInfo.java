/*
 * Stand-in for the mediation SDK's native AdInfo (not part of this project): the texts of a
 * loaded native ad that the host lays out.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

public class AdInfo {
    private String title;
    private String desc;
    private String callToActionText;

    /** The host here lays out only the texts, so the type is not kept. */
    public void setType(int type) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }
}
