/*
 * Bridges the WebView's chrome callbacks to the hosting Activity. Page titles and load progress
 * are passed unchanged to the two listeners given at construction. A page's request for a file
 * picker launches a system image chooser through that Activity. The pending upload callback is
 * parked in one of two fields: single-Uri for the openFileChooser entry points, Uri-array for
 * onShowFileChooser. The Activity's onActivityResult then reads it through the getters, delivers
 * the picked image and resets it to null, so the request codes used here must match the cases that
 * handler switches on.
 */
package com.evberia.rgd.web.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evberia.rgd.web.ui.WebViewActivity;

public class MyChromeClient extends WebChromeClient {

    /**
     * Pending callback from the single-Uri picker entry points; set when a chooser opens and
     * answered and nulled by the Activity's result handler.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Pending callback from onShowFileChooser; the array form lets an empty array report a
     * cancelled pick.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Activity that starts the chooser and therefore receives its result in onActivityResult.
     */
    private Activity mContext;
    private ReceivedTitleListener listener;
    private ProgressChangedListener onProgressChangedListener;

    /**
     * None of the arguments are checked here; a null listener fails only when its callback first
     * fires.
     */
    public MyChromeClient(Activity mContext, ReceivedTitleListener listener, ProgressChangedListener progressChangedListener) {
        this.mContext = mContext;
        this.listener = listener;
        this.onProgressChangedListener = progressChangedListener;
    }

    /**
     * These accessors let the Activity's result handler deliver the picked Uri and then clear the
     * slot with null.
     */
    public void setmUploadMessageForAndroid5(ValueCallback<Uri[]> mUploadMessageForAndroid5) {
        this.mUploadMessageForAndroid5 = mUploadMessageForAndroid5;
    }

    public ValueCallback<Uri[]> getmUploadMessageForAndroid5() {
        return mUploadMessageForAndroid5;
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Called after the base implementation, so the listener sees every title the WebView
        // reports, including address-like ones it may choose to ignore.
        listener.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        onProgressChangedListener.onProgressChanged(view, newProgress);

    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooserImpl(uploadMsg);
    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooserImpl(uploadMsg);
    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooserImpl(uploadMsg);
    }


    // For Android 5.0+
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView the request was taken, which obliges the app to call
        // onReceiveValue later; WebViewActivity.onActivityResult does so.
        openFileChooserImplForAndroid5(uploadMsg);
        return true;
    }


    /**
     * 旧版文件选择回调，返回单个Uri
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // CATEGORY_OPENABLE limits results to streams the caller can open, and the MIME filter
        // narrows them to images of any subtype.
        i.setType("image/*");
        // The result arrives in the Activity's onActivityResult under FILE_CHOOSER_RESULT_CODE,
        // which routes it to mUploadMessage.
        mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), WebViewActivity.FILE_CHOOSER_RESULT_CODE);
    }


    /**
     * 系统 Android 5.0 及以上调用
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Wraps the get-content intent in an explicit ACTION_CHOOSER with EXTRA_INTENT and
        // EXTRA_TITLE, the same shape Intent.createChooser builds.
        Intent contentSelectionIntent = new Intent(Intent.ACTION_CHOOSER);
        contentSelectionIntent.putExtra(Intent.EXTRA_INTENT, i);
        contentSelectionIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // A separate request code keeps this result apart from the single-Uri path.
        mContext.startActivityForResult(contentSelectionIntent, WebViewActivity.FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    /**
     * Implemented by the Activity, which passes itself for both listener arguments.
     */
    public interface ReceivedTitleListener {
        void onReceivedTitle(WebView view, String title);
    }

    public interface ProgressChangedListener {
        void onProgressChanged(WebView view, int newProgress);
    }

}
