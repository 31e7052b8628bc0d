/*
 * ShareSDK's real OnekeyShare shows its own platform panel instead. Here disableSSOWhenAuthorize
 * does nothing, and each non-null value not already contained in the text is joined into one text.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (not served by any registry):
 * collects title, text, image and urls and shows Android's share chooser with them.
 */
public class OnekeyShare {

    private String mTitle, mText, mImageUrl, mUrl, mTitleUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void show(Context context) {
        StringBuilder text = new StringBuilder();
        for (String s : new String[]{mText, mUrl, mTitleUrl, mImageUrl}) {
            if (s != null && text.indexOf(s) < 0) {
                text.append(text.length() > 0 ? "\n" : "").append(s);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, mTitle).putExtra(Intent.EXTRA_TEXT, text.toString());
        context.startActivity(Intent.createChooser(send, mTitle));
    }
}
