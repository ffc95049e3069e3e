/*
 * Opens the share board for a web link, limited to WeChat and WeChat Moments.
 */
package com.solnelor.huishouuser.utils;

import android.app.Activity;

import com.solnelor.huishouuser.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {
    public static ShareUtils initShare() {
        // Holds no state, so each call simply returns a new instance.
        return new ShareUtils();
    }

    /**
     * 把网页链接分享到微信和朋友圈
     */
    public ShareAction showShare(Activity activity, String desc, String title, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(new UMImage(activity, R.drawable.logo));
        // The link card shows the title, the description and the app logo as thumbnail. open()
        // shows the board at once, and the ShareAction is returned to the caller.
        ShareAction shareAction = new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        shareAction.open();
        return shareAction;
    }
}
