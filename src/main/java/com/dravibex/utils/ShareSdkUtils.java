/*
 * Each public method builds a one-key share fixed to one platform with newShare, fills only the
 * fields that platform's method takes, and shows it with the given context. The link-style shares
 * all go through linkShare's title, text, URL and image. The others set their own fields: a title
 * URL and site fields for QZone.NAME, text and image for SinaWeibo.NAME, and text alone for
 * ShortMessage.NAME. initSharePlatform must have initialised the SDK before any share is shown.
 */
package com.dravibex.utils;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares to one platform each, through ShareSDK's one-key share. initSharePlatform must run
 * before any share.
 */
public class ShareSdkUtils {

	public static void initSharePlatform(Context context) {
		ShareSDK.initSDK(context);
	}

	public static void wechatShare(Context context, String title, String text, String url, String imageUrl) {
		linkShare(context, Wechat.NAME, title, text, url, imageUrl);
	}

	/**
	 * 微信朋友圈
	 */
	public static void friendsShare(Context context, String title, String text, String url, String imageUrl) {
		linkShare(context, WechatMoments.NAME, title, text, url, imageUrl);
	}

	/**
	 * Unlike linkShare, it sets a title URL instead of a URL, so the title carries the link.
	 */
	public static void qqShare(Context context, String title, String titleUrl, String text, String imageUrl) {
		OnekeyShare oks = newShare(QQ.NAME);
		oks.setTitle(title);
		oks.setTitleUrl(titleUrl);
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.show(context);
	}

	public static void qqZoneShare(Context context, String title, String titleUrl, String text, String site,
			String siteUrl, String imageUrl) {
		// The only share with site and site URL fields, in addition to the title link, text and
		// image.
		OnekeyShare oks = newShare(QZone.NAME);
		oks.setTitle(title);
		oks.setTitleUrl(titleUrl);
		oks.setText(text);
		oks.setSite(site);
		oks.setSiteUrl(siteUrl);
		oks.setImageUrl(imageUrl);
		oks.show(context);
	}

	/**
	 * No title or link: only text and an image URL are sent.
	 */
	public static void sinaShare(Context context, String text, String imageUrl) {
		OnekeyShare oks = newShare(SinaWeibo.NAME);
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.show(context);
	}

	public static void doubanShare(Context context, String title, String text, String url, String imageUrl) {
		linkShare(context, Douban.NAME, title, text, url, imageUrl);
	}

	public static void mailShare(Context context, String title, String text) {
		// Title and text only; no link or image is set.
		OnekeyShare oks = newShare(Email.NAME);
		oks.setTitle(title);
		oks.setText(text);
		oks.show(context);
	}

	public static void messageShare(Context context, String text) {
		OnekeyShare oks = newShare(ShortMessage.NAME);
		oks.setText(text);
		oks.show(context);
	}

	/**
	 * Shares a titled link with its image to platform.
	 */
	private static void linkShare(Context context, String platform, String title, String text, String url,
			String imageUrl) {
		OnekeyShare oks = newShare(platform);
		oks.setTitle(title);
		oks.setText(text);
		oks.setUrl(url);
		oks.setImageUrl(imageUrl);
		oks.show(context);
	}

	/**
	 * A one-key share that goes straight to platform, without the platform list.
	 */
	private static OnekeyShare newShare(String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(platform);
		return oks;
	}
}
