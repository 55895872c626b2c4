/*
 * Saves one article for offline reading. start asks DataProvider for the article detail and passes
 * this object as the handler. When the getArticleDetail call succeeds, the image addresses in the
 * content are queued, the article is saved as a collection, and the image service is woken. Start,
 * error and finish callbacks are ignored, so a failed fetch saves nothing.
 */
package com.belnonex.gameguider.offlinedown;

import android.content.Context;

import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.helpers.JsoupParseHelper;
import com.belnonex.gameguider.model.ContentDetail;
import com.belnonex.gameguider.provider.DBProvider;
import com.belnonex.gameguider.provider.DataProvider;

/**
 * 下载一篇收藏文章的离线内容：getArticleDetail 把文章存进 Constants.OfflineDatePath，
 * 这里把文章里的图片记进数据库、保存收藏，再让 OfflineImageDownService 下载图片
 */
public class ContentDowner implements ViewActionHandle {

	private Context context;

	public ContentDowner(Context context) {
		this.context = context;
	}

	public void start(String aid) {
		new DataProvider(context, this).getArticleDetail(aid);
	}

	@Override
	public void handleActionSuccess(String tag, Object obj) {
		if (tag.equals("getArticleDetail")) {
			ContentDetail detail = (ContentDetail) obj;
			DBProvider dbProvider = DBProvider.getinstance(context);
			if (detail.getContent() != null) {
				for (String url : JsoupParseHelper.getImgs(detail.getContent())) {
					// addDownImage keeps addresses that are already recorded, so an image used by
					// several articles is queued only once.
					dbProvider.addDownImage(url);
				}
			}
			dbProvider.addCollect(detail);
			OfflineImageDownService.actionUpDate(context);
		}
	}

	@Override
	public void handleActionStart(String tag, Object obj) {
	}

	@Override
	public void handleActionError(String tag, Object obj) {
	}

	@Override
	public void handleActionFinish(String tag, Object obj) {
	}
}
