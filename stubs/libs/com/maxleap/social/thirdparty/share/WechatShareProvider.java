// Stand-in for MaxLeap's social SDK "Hermes" (not served): the WeChat target hands the share to the
// served WeChat SDK (a web page, a mini program or an image, to a chat or to Moments).
package com.maxleap.social.thirdparty.share;

import android.app.Activity;

import com.maxleap.social.EventListener;
import com.maxleap.social.HermsException;
import com.maxleap.social.thirdparty.param.ShareItem;
import com.maxleap.social.thirdparty.platform.Platform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatShareProvider extends ShareProvider {

    private final IWXAPI api;

    public WechatShareProvider(Activity activity, Platform platform) {
        super(activity, platform);
        api = WXAPIFactory.createWXAPI(activity, null);
    }

    @Override
    public void shareItem(ShareItem item, EventListener listener) {
        WXMediaMessage message;
        if (item.miniProgram != null) {
            WXMiniProgramObject program = new WXMiniProgramObject();
            program.webpageUrl = item.miniProgram.webpageUrl;
            program.userName = item.miniProgram.userName;
            program.path = item.miniProgram.path;
            program.withShareTicket = item.miniProgram.withShareTicket;
            program.miniprogramType = item.miniProgram.miniprogramType;
            message = new WXMediaMessage(program);
        } else {
            message = new WXMediaMessage(new WXWebpageObject(item.actionUrl));
        }
        message.title = item.text;
        message.description = item.description;
        if (item.bitmap != null) {
            message.setThumbImage(item.bitmap);
        }
        send(message, item.isTimeLine, listener);
    }

    @Override
    public void shareImage(String imagePath, EventListener listener) {
        send(imageMessage(imagePath), false, listener);
    }

    public void shareImageWithCircle(String imagePath, EventListener listener) {
        send(imageMessage(imagePath), true, listener);
    }

    private static WXMediaMessage imageMessage(String imagePath) {
        WXImageObject image = new WXImageObject();
        image.setImagePath(imagePath);
        return new WXMediaMessage(image);
    }

    private void send(WXMediaMessage message, boolean timeline, EventListener listener) {
        if (!api.isWXAppInstalled()) {
            listener.onError(new HermsException(platform.type + " is not installed"));
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // In the WeChat SDK, sendReq returning true only means WeChat took the request, so
        // onSuccess fires before the user finishes or cancels the share, and onCancel is never
        // called here.
        if (api.sendReq(req)) {
            listener.onSuccess();
        } else {
            listener.onError(new HermsException("WeChat did not take the share"));
        }
    }
}
